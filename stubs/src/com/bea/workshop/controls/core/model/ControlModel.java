// Stand-in for the maker's controls plug-ins: the controls of a project, its source types annotated @ControlInterface or @ControlExtension.
package com.bea.workshop.controls.core.model;

import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.swt.widgets.Display;

/**
 * Scans the project's sources when first asked and after each change of a unit of the project; listeners get a
 * ModelUpdateFinished (on the UI thread) when the controls or their methods changed. Controls and methods keep
 * their identity across scans; a method that is gone is disposed.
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
            boolean changed;
            synchronized (this) {
                changed = _stale && scan();
            }
            if (!changed) return;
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

    /** Reads the project's controls again; returns whether anything changed. */
    private boolean scan() {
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
        boolean changed = !fresh.keySet().equals(_controls.keySet());
        for (Map.Entry<String, Control> e : fresh.entrySet()) {
            Control old = _controls.get(e.getKey());
            if (old != null) {
                changed |= old.takeFrom(e.getValue());
                e.setValue(old);
            }
        }
        for (Map.Entry<String, Control> e : _controls.entrySet()) {
            if (!fresh.containsKey(e.getKey())) e.getValue().dispose();
        }
        _controls = fresh;
        return changed;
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
        return event ? new EventSetMethodInfo(m.getElementName(), type, returnType, params)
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
