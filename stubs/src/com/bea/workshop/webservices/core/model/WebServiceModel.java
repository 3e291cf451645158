// Stand-in for the maker's web service core: the model of one service source file, read with JDT's DOM and kept up to date.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.ast.*;
import com.bea.workshop.common.model.*;
import com.bea.workshop.common.util.ValidateEditUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.model.template.WebMethodBean;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.*;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.*;
import org.eclipse.swt.widgets.Display;

/**
 * Reads the file's unit (its working copy when one is open) and the endpoint and callback interfaces it names;
 * reads again after each of its own edits and, through the manager, after each change of those units. Objects
 * keep their identity across reads; listeners get Added, Removed and Updated events, then ModelUpdateFinished,
 * on the UI thread. Requests edit the source through the AST edit helpers and ask the artifact edit guards first.
 */
public class WebServiceModel implements IComponentModel, IWebServiceModel {
    static final String WEB_SERVICE = "javax.jws.WebService";
    static final String WEB_METHOD = "javax.jws.WebMethod";
    static final String ONEWAY = "javax.jws.Oneway";
    static final String MESSAGE_BUFFER = "weblogic.jws.MessageBuffer";
    static final String CONVERSATION = "weblogic.jws.Conversation";
    static final String CALLBACK = "weblogic.jws.Callback";
    static final String WSDL = "weblogic.jws.WSDL";
    static final String CONTROL = "org.apache.beehive.controls.api.bean.Control";
    static final String EVENT_HANDLER = "org.apache.beehive.controls.api.events.EventHandler";
    private static final Pattern QUALIFIED = Pattern.compile("(?<![\\w$.])(?:[a-z_$][\\w$]*\\.)+[A-Z][\\w$]*(?:\\.[A-Z][\\w$]*)*");
    private static final Pattern SIMPLE = Pattern.compile("(?<![\\w$.])[A-Z][\\w$]*(?:\\.[A-Z][\\w$]*)*");

    private final IFile _file;
    private final ICompilationUnit _unit;
    private final List<IModelListener> _listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean _scheduled = new AtomicBoolean();
    private volatile boolean _updated;
    private volatile boolean _valid;
    private Map<String, String> _sources = Map.of();
    WebServiceElement _service;
    List<WebMethodElement> _methods = List.of();
    List<WebMethodElement> _callbacks = List.of();
    List<ControlReferenceElement> _controls = List.of();
    List<EventHandlerElement> _handlers = List.of();
    private IType _callbackType;
    IType _seiType;
    private int _batchDepth;
    /** The guards' answers within one runRequest, by artifact. */
    private Map<IType, Boolean> _decisions;

    WebServiceModel(IFile file) {
        _file = file;
        _unit = JavaCore.createCompilationUnitFrom(file);
    }

    public IFile getFile() {
        return _file;
    }

    ICompilationUnit getUnit() {
        return _unit;
    }

    // ---- reading and events

    /** Reads the sources again and tells the listeners what changed (nothing when the sources did not change). */
    void update() {
        List<ModelEvent> events = new ArrayList<>();
        List<IModelListener> listeners;
        synchronized (this) {
            ModelReader read = new ModelReader(this);
            try {
                read.read();
            } catch (Exception e) {
                LoggingService.logException(WebServicesCorePlugin.getDefault(), e);
                return;
            }
            List<WebServiceElement> service = merge(_service == null ? List.<WebServiceElement>of() : List.of(_service),
                read._service == null ? List.<WebServiceElement>of() : List.of(read._service), events);
            _service = service.isEmpty() ? null : service.get(0);
            _methods = merge(_methods, read._methods, events);
            _callbacks = merge(_callbacks, read._callbacks, events);
            _controls = merge(_controls, read._controls, events);
            _handlers = merge(_handlers, read._handlers, events);
            _callbackType = read._callbackType;
            _seiType = read._seiType;
            _valid = read._valid;
            boolean changed = !_updated || !events.isEmpty() || !read._sources.equals(_sources);
            _sources = read._sources;
            _updated = true;
            if (!changed) return;
            events.add(new ModelEvent(ModelEvent.Type.ModelUpdateFinished, _service, this, null));
            listeners = new ArrayList<>(_listeners);
        }
        deliver(events, listeners);
    }

    /** Keeps the objects whose keys come again (taking their new state), adds the new ones, disposes the rest. */
    private <T extends ModelElement> List<T> merge(List<T> old, List<T> fresh, List<ModelEvent> events) {
        Map<String, T> byKey = new LinkedHashMap<>();
        for (T o : old) byKey.put(o._key, o);
        List<T> result = new ArrayList<>();
        for (T f : fresh) {
            T o = byKey.remove(f._key);
            if (o == null) {
                result.add(f);
                events.add(new ModelEvent(ModelEvent.Type.Added, f, this, null));
            } else {
                for (String property : o.takeFrom(f)) events.add(new ModelEvent(ModelEvent.Type.Updated, o, this, property));
                result.add(o);
            }
        }
        for (T o : byKey.values()) {
            o.dispose();
            events.add(new ModelEvent(ModelEvent.Type.Removed, o, this, null));
        }
        return result;
    }

    /** On the UI thread: now when called there, else later. */
    private void deliver(List<ModelEvent> events, List<IModelListener> listeners) {
        Runnable run = () -> {
            for (ModelEvent e : events) {
                for (IModelListener l : listeners) {
                    if (!_listeners.contains(l)) continue;
                    try {
                        l.modelChanged(e);
                    } catch (RuntimeException x) {
                        LoggingService.logException(WebServicesCorePlugin.getDefault(), x);
                    }
                }
            }
        };
        if (Display.getCurrent() != null) run.run();
        else if (!Display.getDefault().isDisposed()) Display.getDefault().asyncExec(run);
    }

    /** A first ModelUpdateFinished for the listeners that join right after the model is made. */
    void announce() {
        if (!Display.getDefault().isDisposed()) {
            Display.getDefault().asyncExec(() -> deliver(List.of(new ModelEvent(ModelEvent.Type.ModelUpdateFinished, _service, this, null)),
                new ArrayList<>(_listeners)));
        }
    }

    /** One read later on the UI thread, however many changes ask for it meanwhile. */
    void scheduleUpdate() {
        Display display = Display.getDefault();
        if (display.isDisposed() || _scheduled.getAndSet(true)) return;
        display.asyncExec(() -> {
            _scheduled.set(false);
            update();
        });
    }

    /** Whether a change of these units (paths), or units added or removed in its project, may change this model. */
    boolean isAffectedBy(Collection<String> units, Collection<String> projects) {
        if (projects.contains(_file.getProject().getName()) || units.contains(_file.getFullPath().toString())) return true;
        for (String path : _sources.keySet()) {
            if (units.contains(path)) return true;
        }
        return false;
    }

    public void addListener(IModelListener listener) {
        if (!_listeners.contains(listener)) _listeners.add(listener);
    }

    public void removeListener(IModelListener listener) {
        _listeners.remove(listener);
    }

    // ---- state

    public boolean waitForInitialUpdate() throws UpdateBlockedException {
        return waitForInitialUpdate(-1, true, null);
    }

    /** Reads now when no read has finished yet; blocked when the sources cannot be read. */
    public boolean waitForInitialUpdate(long timeout, boolean block, IProgressMonitor monitor) throws UpdateBlockedException {
        if (!_updated) update();
        if (!_updated) throw new UpdateBlockedException("The web service model of " + _file.getFullPath() + " cannot be read");
        return true;
    }

    public boolean hasBeenUpdated() {
        return _updated;
    }

    /** Read, with a web service and without syntax errors. */
    public boolean isValidState() {
        return _updated && _valid && _service != null;
    }

    public boolean isReadOnly() {
        return readOnly(_file);
    }

    /** For a split service: its endpoint interface is not a writable source; for an interface: the file is read-only. */
    public boolean isInterfaceArtifactReadOnly() {
        WebServiceElement ws = _service;
        if (ws == null) return false;
        if (ws.isServiceEndpointInterface()) return isReadOnly();
        return ws.isSourceSplit() && (_seiType == null || _seiType.getCompilationUnit() == null || readOnly(_seiType.getResource()));
    }

    public IWebService getWebService() {
        return _service;
    }

    /** The service type; the file's primary type (maybe not existing) when there is no service. */
    public Object getArtifact() {
        WebServiceElement ws = _service;
        if (ws != null && ws._type != null) return ws._type;
        IType primary = _unit.findPrimaryType();
        return primary != null ? primary : _unit.getType(_file.getFullPath().removeFileExtension().lastSegment());
    }

    public IType getCallbackArtifact() {
        return _callbackType;
    }

    public synchronized List<IModelObject> getModelObjects() {
        List<IModelObject> all = new ArrayList<>();
        if (_service != null) all.add(_service);
        all.addAll(_methods);
        all.addAll(_callbacks);
        all.addAll(_controls);
        all.addAll(_handlers);
        return all;
    }

    List<IControlReference> getControlReferences() {
        return new ArrayList<>(_controls);
    }

    /** Whether the service was generated from a WSDL. */
    boolean isGenerated() {
        WebServiceElement ws = _service;
        return ws != null && ws.str("wsdlLocation") != null;
    }

    private static boolean readOnly(IResource resource) {
        ResourceAttributes attributes = resource == null ? null : resource.getResourceAttributes();
        return attributes == null || attributes.isReadOnly();
    }

    // ---- requests

    /** Runs the requests as one edit: the model reads the sources once at the end, and each guard is asked once. */
    public IStatus runRequest(ISingleEditRequest request) {
        if (_batchDepth++ == 0) _decisions = new HashMap<>();
        try {
            IStatus status = request.runRequest();
            return status != null ? status : Status.OK_STATUS;
        } catch (ModelEditException e) {
            return error(e.getMessage(), e);
        } finally {
            if (--_batchDepth == 0) {
                _decisions = null;
                update();
            }
        }
    }

    private IStatus batch(Supplier<IStatus> requests) {
        return runRequest(requests::get);
    }

    private interface Change {
        void apply(TypeDeclaration type, WriterContext ctx) throws CoreException;
    }

    /**
     * Edits the type's unit. When the change touches the source, the guards are asked (for a generated
     * artifact) and a read-only file must be made writable; a refusal leaves the source as it was (CANCEL).
     */
    private IStatus edit(IType type, Change change) {
        if (type == null || type.getCompilationUnit() == null) return error("There is no source to edit", null);
        WriterContext ctx = EditUtil.startEdit(type.getCompilationUnit());
        boolean allowed = true;
        try {
            try {
                TypeDeclaration td = ReaderUtil.findType(ctx.getCompilationUnit(), type.getElementName());
                if (td == null) throw new IllegalStateException(type.getElementName() + " is not in " + ctx.getUnit().getElementName());
                change.apply(td, ctx);
                allowed = !ctx.hasChanges() || mayEdit(type);
            } catch (RuntimeException e) {
                ctx.discard();
                return error(e.getMessage(), e);
            } finally {
                if (!allowed) ctx.discard();
                EditUtil.endEdit(ctx);
            }
        } catch (Exception e) {
            return error("Cannot edit " + type.getElementName(), e);
        }
        if (!allowed) return Status.CANCEL_STATUS;
        if (_batchDepth == 0) update();
        return Status.OK_STATUS;
    }

    private boolean mayEdit(IType type) {
        Boolean known = _decisions == null ? null : _decisions.get(type);
        if (known != null) return known;
        boolean ok = WebServiceModelManager.getInstance().shouldModifyArtifact(this, type);
        if (ok && readOnly(type.getResource())) ok = ValidateEditUtil.validateEdit(new IFile[] { (IFile) type.getResource() }).isOK();
        if (_decisions != null) _decisions.put(type, ok);
        return ok;
    }

    private static IStatus error(String message, Throwable t) {
        IStatus status = new Status(IStatus.ERROR, WebServicesCorePlugin.PLUGIN_ID, message != null ? message : String.valueOf(t), t);
        LoggingService.logError(WebServicesCorePlugin.getDefault(), status.getMessage());
        return status;
    }

    /**
     * Adds a web method: `@WebMethod public void name() {}`, or with a bean a delegate that calls the control's
     * method through its field. A split service gets the declaration in its endpoint interface as well.
     */
    IStatus addWebMethod(String name, WebMethodBean bean) {
        WebServiceElement ws = _service;
        if (ws == null || !ws.canAddWebMethod()) return error("No web method can be added to " + _file.getName(), null);
        IControlMethod delegate = bean == null ? null : bean.getDelegate();
        String returnType = delegate == null ? "void" : delegate.getReturnType();
        List<String> types = delegate == null ? List.of() : delegate.getParameterTypes();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) names.add("arg" + i);
        String body = delegate == null ? "" : ("void".equals(returnType) ? "" : "return ") + bean.getControlFieldName() + "."
            + delegate.getMethodName() + "(" + String.join(", ", names) + ");";
        return batch(() -> {
            if (ws.isSourceSplit()) {
                IStatus status = edit(_seiType, (td, ctx) -> WriterUtil.insertMethod(td, "@" + WriterUtil.ensureImport(td, WEB_METHOD, ctx)
                    + "\n" + declaration(td, returnType, name, types, names, ctx) + ";", ctx));
                if (!status.isOK()) return status;
            }
            return edit(ws._type, (td, ctx) -> WriterUtil.insertMethod(td, (ws.isSourceSplit() ? "" : "@" + WriterUtil.ensureImport(td, WEB_METHOD, ctx) + "\n")
                + "public " + declaration(td, returnType, name, types, names, ctx) + block(body), ctx));
        });
    }

    /** Adds `void name();` to the callback interface. */
    IStatus addCallbackMethod(String name) {
        if (_callbackType == null) return error(_file.getName() + " has no callback interface", null);
        return edit(_callbackType, (td, ctx) -> WriterUtil.insertMethod(td, "void " + name + "();", ctx));
    }

    /** Adds to the class a method for an endpoint interface method it lacks, with the interface's parameter names. */
    IStatus addImplementation(WebMethodElement m) {
        if (m.isDisposed() || !m.canAddImplementation() || !(m._node instanceof MethodDeclaration)) return error("Nothing to implement", null);
        MethodDeclaration iface = (MethodDeclaration) m._node;
        CompilationUnit seiAst = (CompilationUnit) iface.getRoot();
        String returnType = qualify(seiAst, m.getReturnType());
        List<String> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object o : iface.parameters()) names.add(((SingleVariableDeclaration) o).getName().getIdentifier());
        for (String t : m.getParameterTypes()) types.add(qualify(seiAst, t));
        String value = switch (returnType) {
            case "void" -> null;
            case "boolean" -> "false";
            case "int", "long", "short", "byte", "char", "float", "double" -> "0";
            default -> "null";
        };
        return edit(_service._type, (td, ctx) -> WriterUtil.insertMethod(td, "public " + declaration(td, returnType, m.getMethodName(), types, names, ctx)
            + block(value == null ? "" : "return " + value + ";"), ctx));
    }

    /** A method body with the statement, if any, one level in. */
    private static String block(String statement) {
        return " {\n" + (statement.isEmpty() ? "" : "\t" + statement + "\n") + "}";
    }

    private static String declaration(TypeDeclaration td, String returnType, String name, List<String> types, List<String> names, WriterContext ctx) {
        List<String> params = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) params.add(typeRef(td, types.get(i), ctx) + " " + names.get(i));
        return typeRef(td, returnType, ctx) + " " + name + "(" + String.join(", ", params) + ")";
    }

    /** The type as the unit should write it: each qualified name imported where it can be. */
    private static String typeRef(TypeDeclaration td, String type, WriterContext ctx) {
        Matcher m = QUALIFIED.matcher(type);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(WriterUtil.ensureImport(td, m.group(), ctx)));
        return m.appendTail(sb).toString();
    }

    /** The type with each simple name the unit uses resolved to its qualified name. */
    private String qualify(CompilationUnit ast, String type) {
        Matcher m = SIMPLE.matcher(type);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(ReaderUtil.resolveTypeName(ast, m.group())));
        return m.appendTail(sb).toString();
    }

    /** Removes the method: from the callback interface, or from the class and, for a split service, its endpoint interface. */
    IStatus removeMethod(WebMethodElement m) {
        if (m.isDisposed() || !m.canRemove()) return error("The web method cannot be removed", null);
        boolean split = !m.isCallback() && _service != null && _service.isSourceSplit();
        return batch(() -> {
            IStatus status = Status.OK_STATUS;
            if (split) status = edit(_seiType, (td, ctx) -> WriterUtil.remove(method(td, m), ctx));
            if (status.isOK() && (!split || m.isImplemented())) status = edit(m._type, (td, ctx) -> WriterUtil.remove(method(td, m), ctx));
            return status;
        });
    }

    IStatus setMarker(WebMethodElement m, String annotation, boolean on) {
        boolean now = ONEWAY.equals(annotation) ? m.isOneWay() : m.isBuffered();
        if (now == on) return Status.OK_STATUS;
        if (on && !m.canSetOneWay()) return error("The web method " + m.getMethodName() + " must return void and throw nothing", null);
        return annotate(m, annotation, on, "");
    }

    /** Replaces the method's @Conversation with one of the phase; null removes it. */
    IStatus setConversationPhase(WebMethodElement m, IWebMethod.Phase phase) {
        if (phase == m.getConversationPhase()) return Status.OK_STATUS;
        return annotate(m, CONVERSATION, phase != null, phase == null ? null : "(%s.Phase." + phase.name().toUpperCase() + ")");
    }

    /**
     * Removes the annotation from each declaration of the method and, when on, adds it (arguments with %s for
     * its name) to one: for a split service @Oneway goes to the endpoint interface, the others to the class.
     */
    private IStatus annotate(WebMethodElement m, String annotation, boolean on, String args) {
        if (m.isDisposed() || m.isReadOnly()) return error("The web method cannot be changed", null);
        boolean split = !m.isCallback() && _service != null && _service.isSourceSplit() && _seiType != null;
        IType addTo = split && (ONEWAY.equals(annotation) || !m.isImplemented()) ? _seiType : m._type;
        List<IType> targets = new ArrayList<>();
        if (!split || m.isImplemented()) targets.add(m._type);
        if (split) targets.add(_seiType);
        return batch(() -> {
            for (IType target : targets) {
                IStatus status = edit(target, (td, ctx) -> {
                    MethodDeclaration md = method(td, m);
                    for (Object o : md.modifiers()) {
                        if (o instanceof Annotation && ReaderUtil.isAnnotation((Annotation) o, annotation)) WriterUtil.remove((Annotation) o, ctx);
                    }
                    if (on && target.equals(addTo)) {
                        String name = WriterUtil.ensureImport(td, annotation, ctx);
                        WriterUtil.addAnnotation(md, "@" + name + args.replace("%s", name), ctx);
                    }
                });
                if (!status.isOK()) return status;
            }
            return Status.OK_STATUS;
        });
    }

    private static MethodDeclaration method(TypeDeclaration td, WebMethodElement m) {
        MethodDeclaration md = ReaderUtil.findMethod(td, m.getMethodName(), m.getParameterTypes());
        if (md == null) throw new IllegalStateException(m.getMethodName() + " is not in " + td.getName());
        return md;
    }

    /** Removes the @Control field (just its fragment when the declaration has several). */
    IStatus removeControlReference(ControlReferenceElement ref) {
        if (ref.isDisposed() || !ref.canRemove()) return error("The control reference cannot be removed", null);
        return edit(ref._type, (td, ctx) -> {
            for (FieldDeclaration fd : td.getFields()) {
                for (Object o : fd.fragments()) {
                    if (((VariableDeclarationFragment) o).getName().getIdentifier().equals(ref.getFieldName())) {
                        WriterUtil.remove(fd.fragments().size() == 1 ? fd : (VariableDeclarationFragment) o, ctx);
                        return;
                    }
                }
            }
            throw new IllegalStateException(ref.getFieldName() + " is not in " + td.getName());
        });
    }
}
