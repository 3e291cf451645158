// Stand-in for the maker's controls plug-ins: the controls of a project, its source types annotated @ControlInterface or @ControlExtension.
package com.bea.workshop.controls.core.model;

import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.util.WebServiceUtil;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.*;
import org.eclipse.swt.widgets.Display;

/**
 * Scans the project's sources when first asked and after each change of a unit of the project; listeners get a
 * ModelUpdateFinished (on the UI thread) when the controls or their methods changed; the methods of the scan
 * before are then disposed.
 */
class ControlModel implements IControlModel {
    static final String CONTROL_INTERFACE = "org.apache.beehive.controls.api.bean.ControlInterface";
    static final String CONTROL_EXTENSION = "org.apache.beehive.controls.api.bean.ControlExtension";
    static final String EVENT_SET = "org.apache.beehive.controls.api.events.EventSet";
    private static final Pattern NAME = Pattern.compile("(?<![\\w$.])[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*");

    private final IProject _project;
    private final List<IModelListener> _listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean _scheduled = new AtomicBoolean();
    private Map<String, Control> _controls = new LinkedHashMap<>();
    private boolean _stale = true;
    /** What the listeners were last told of (the first scan when none were told yet). */
    private String _notified;

    ControlModel(IProject project) {
        _project = project;
        JavaCore.addElementChangedListener(this::elementChanged, ElementChangedEvent.POST_CHANGE);
    }

    public synchronized List<IControl> getControls() {
        if (_stale) scan();
        return new ArrayList<>(_controls.values());
    }

    public IControl findControlByTypeName(String fullyQualifiedName) {
        for (IControl c : getControls()) {
            if (c.getTypeName().equals(fullyQualifiedName)) return c;
        }
        return null;
    }

    public void addListener(IModelListener listener) {
        if (!_listeners.contains(listener)) _listeners.add(listener);
    }

    public void removeListener(IModelListener listener) {
        _listeners.remove(listener);
    }

    private void elementChanged(ElementChangedEvent event) {
        if (!touches(event.getDelta())) return;
        synchronized (this) {
            _stale = true;
        }
        Display display = Display.getDefault();
        if (display.isDisposed() || _scheduled.getAndSet(true)) return;
        display.asyncExec(() -> {
            _scheduled.set(false);
            String before;
            synchronized (this) {
                before = _notified;
                if (_stale) scan();
                _notified = _controls.toString();
            }
            if (_notified.equals(before)) return;
            ModelEvent finished = new ModelEvent(ModelEvent.Type.ModelUpdateFinished, null, this, null);
            for (IModelListener l : _listeners) l.modelChanged(finished);
        });
    }

    private boolean touches(IJavaElementDelta delta) {
        IJavaElement e = delta.getElement();
        if (e.getElementType() == IJavaElement.JAVA_PROJECT && !e.getElementName().equals(_project.getName())) return false;
        if (e.getElementType() == IJavaElement.COMPILATION_UNIT) return true;
        for (IJavaElementDelta child : delta.getAffectedChildren()) {
            if (touches(child)) return true;
        }
        return false;
    }

    /** Reads the project's controls again, keeping the ones before when nothing changed. */
    private void scan() {
        _stale = false;
        Map<String, Control> fresh = new LinkedHashMap<>();
        try {
            IJavaProject project = JavaCore.create(_project);
            if (project.exists()) {
                for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
                    if (root.getKind() != IPackageFragmentRoot.K_SOURCE || !project.equals(root.getJavaProject())) continue;
                    for (IJavaElement pkg : root.getChildren()) {
                        for (ICompilationUnit unit : ((IPackageFragment) pkg).getCompilationUnits()) {
                            for (IType type : unit.getTypes()) {
                                if (WebServiceUtil.isAnnotated(type, CONTROL_INTERFACE) || WebServiceUtil.isAnnotated(type, CONTROL_EXTENSION)) {
                                    fresh.put(type.getFullyQualifiedName('.'), read(type));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JavaModelException e) {
            LoggingService.logException(WebServicesCorePlugin.getDefault(), e);
        }
        if (_notified == null) _notified = fresh.toString();
        if (fresh.toString().equals(_controls.toString())) return;
        for (Control c : _controls.values()) c.dispose();
        _controls = fresh;
    }

    /** The control's methods with those of its super-interfaces in source, and the methods of the @EventSet interfaces they nest. */
    private static Control read(IType type) throws JavaModelException {
        Control control = new Control(type.getElementName(), type.getFullyQualifiedName('.'));
        List<IType> todo = new ArrayList<>(List.of(type));
        for (int i = 0; i < todo.size() && i < 20; i++) {
            IType t = todo.get(i);
            for (IMethod m : t.getMethods()) control.add(method(t, m, false), false);
            for (IType member : t.getTypes()) {
                if (!WebServiceUtil.isAnnotated(member, EVENT_SET)) continue;
                for (IMethod m : member.getMethods()) control.add(method(member, m, true), true);
            }
            for (String name : t.getSuperInterfaceNames()) {
                IType sup = resolve(t, name);
                if (sup != null && sup.getCompilationUnit() != null && !todo.contains(sup)) todo.add(sup);
            }
        }
        return control;
    }

    private static ControlMethodInfo method(IType declaring, IMethod m, boolean event) throws JavaModelException {
        List<String> params = new ArrayList<>();
        for (String p : m.getParameterTypes()) params.add(qualify(declaring, Signature.toString(p)));
        String returnType = qualify(declaring, Signature.toString(m.getReturnType()));
        String type = declaring.getFullyQualifiedName('.');
        return event ? new ControlMethodInfo.Event(m.getElementName(), type, returnType, params)
            : new ControlMethodInfo(m.getElementName(), type, returnType, params);
    }

    /** The type as written, with each name the declaring type resolves given qualified (java.lang and primitives stay simple). */
    private static String qualify(IType declaring, String type) throws JavaModelException {
        Matcher m = NAME.matcher(type);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            IType resolved = Character.isUpperCase(m.group().charAt(0)) ? resolve(declaring, m.group()) : null;
            String name = resolved == null || resolved.getFullyQualifiedName('.').startsWith("java.lang.")
                && resolved.getFullyQualifiedName('.').indexOf('.', 10) < 0 ? m.group() : resolved.getFullyQualifiedName('.');
            m.appendReplacement(sb, Matcher.quoteReplacement(name));
        }
        return m.appendTail(sb).toString();
    }

    private static IType resolve(IType from, String name) throws JavaModelException {
        String[][] found = from.resolveType(name);
        if (found == null || found.length != 1) return null;
        String qualified = found[0][0].isEmpty() ? found[0][1] : found[0][0] + "." + found[0][1];
        return from.getJavaProject().findType(qualified);
    }
}
