// Stand-in for the maker's web service core model: reads a service, its endpoint interface and callback interface with JDT's DOM.
package com.bea.workshop.webservices.core.model;

import static com.bea.workshop.webservices.core.model.WebServiceModel.*;

import com.bea.workshop.common.ast.ReaderUtil;
import com.bea.workshop.common.model.IDiagnostic.Level;
import com.bea.workshop.common.ui.dialogs.ShowDontShowToggleValue;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import java.util.*;

import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jdt.core.*;
import org.eclipse.jdt.core.dom.*;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * One read of a model's sources, with bindings (the plug-in's objects resolve them to Java elements); the model
 * merges the result into the objects it keeps.
 */
class ModelReader {
    private final WebServiceModel _model;
    private final IJavaProject _project;
    /** The source of every unit read, by path, so an unchanged read can be told. */
    final Map<String, String> _sources = new LinkedHashMap<>();
    WebServiceElement _service;
    final List<WebMethodElement> _methods = new ArrayList<>();
    final List<WebMethodElement> _callbacks = new ArrayList<>();
    final List<ControlReferenceElement> _controls = new ArrayList<>();
    final List<EventHandlerElement> _handlers = new ArrayList<>();
    IType _callbackType;
    IType _seiType;
    boolean _valid;

    ModelReader(WebServiceModel model) {
        _model = model;
        _project = model.getUnit().getJavaProject();
    }

    void read() throws JavaModelException {
        ICompilationUnit unit = _model.getUnit();
        if (!unit.exists()) return;
        CompilationUnit ast = parse(unit);
        TypeDeclaration td = ReaderUtil.getPrimaryType(ast);
        Annotation ws = ReaderUtil.findAnnotation(td, WEB_SERVICE);
        if (ws == null) return;
        _valid = !ReaderUtil.hasSyntaxErrors(ast);
        IType type = unit.getType(td.getName().getIdentifier());
        WebServiceElement s = _service = new WebServiceElement(_model, td, type);
        String name = ReaderUtil.getStringValue(ws, "name");
        s.set("name", name != null ? name : td.getName().getIdentifier());
        s.set("serviceName", ReaderUtil.getStringValue(ws, "serviceName"));
        s.set("wsdlLocation", ReaderUtil.getStringValue(ws, "wsdlLocation"));
        s.set("interface", td.isInterface());
        s.set("buffered", has(td, MESSAGE_BUFFER));
        String sei = td.isInterface() ? null : ReaderUtil.getStringValue(ws, "endpointInterface");
        s.set(IWebService.PROP_ServiceEndpointInterface, sei);
        Annotation wsdl = ReaderUtil.findAnnotation(td, WSDL);
        Expression exposed = wsdl == null ? null : ReaderUtil.getMemberValue(wsdl, "exposed");
        if (exposed != null && "false".equals(exposed.toString()) && showHiddenWsdlWarning()) {
            s.diagnose(Level.Warning, "The WSDL of " + s.getName() + " is not exposed (@WSDL(exposed=false))");
        }
        if (!Modifier.isPublic(td.getModifiers())) s.diagnose(Level.Error, "The web service " + s.getName() + " must be public");
        if (!td.isInterface() && (Modifier.isFinal(td.getModifiers()) || Modifier.isAbstract(td.getModifiers()))) {
            s.diagnose(Level.Error, "The web service class " + s.getName() + " must be neither final nor abstract");
        }

        if (td.isInterface()) {
            for (MethodDeclaration md : td.getMethods()) _methods.add(method(md, null, md, type, false));
        } else if (sei != null) {
            readSplit(s, td, type, sei);
        } else {
            readClass(td, type, ast);
        }
        readCallback(s, td, ast);
    }

    /**
     * The class's @WebMethod methods, then those its superclasses in source declare and the classes below do not
     * (a lower method with the same signature overrides them); @Control fields likewise.
     */
    private void readClass(TypeDeclaration td, IType type, CompilationUnit ast) throws JavaModelException {
        Map<String, WebMethodElement> byKey = new LinkedHashMap<>();
        Set<String> below = new HashSet<>();
        readHandlers(td, type);
        for (int depth = 0; td != null && depth < 10; depth++) {
            boolean inherited = depth > 0;
            List<String> here = new ArrayList<>();
            for (MethodDeclaration md : td.getMethods()) {
                String key = "method:" + signature(md);
                if (md.isConstructor()) continue;
                here.add(key);
                WebMethodElement lower = byKey.get(key);
                if (lower != null && has(md, WEB_METHOD)) lower.set("overriding", true);
                if (below.contains(key) || !has(md, WEB_METHOD)) continue;
                byKey.put(key, (WebMethodElement) method(md, md, null, type, false).set("inherited", inherited).set("readOnly", inherited));
            }
            below.addAll(here);
            readFields(td, type, ast, inherited);
            Type sup = td.getSuperclassType();
            IType superType = sup == null ? null : findSourceType(ast, sup);
            if (superType == null) break;
            ast = parse(superType.getCompilationUnit());
            td = ReaderUtil.findType(ast, superType.getElementName());
            type = superType;
        }
        _methods.addAll(byKey.values());
    }

    /** The endpoint interface's methods (and those of its super-interfaces in source), each matched to the class's method. */
    private void readSplit(WebServiceElement s, TypeDeclaration impl, IType implType, String sei) throws JavaModelException {
        _seiType = _project.findType(sei);
        if (_seiType == null) {
            s.diagnose(Level.Error, "The endpoint interface " + sei + " cannot be found");
        } else if (_seiType.getCompilationUnit() != null) {
            Set<String> seen = new HashSet<>();
            List<IType> todo = new ArrayList<>(List.of(_seiType));
            for (int i = 0; i < todo.size() && i < 10; i++) {
                CompilationUnit ast = parse(todo.get(i).getCompilationUnit());
                TypeDeclaration td = ReaderUtil.findType(ast, todo.get(i).getElementName());
                if (td == null) continue;
                for (MethodDeclaration md : td.getMethods()) {
                    MethodDeclaration implMd = ReaderUtil.findMethod(impl, md.getName().getIdentifier(), ReaderUtil.getParameterTypes(md));
                    String key = "method:" + signature(md);
                    if (!seen.add(key)) {
                        for (WebMethodElement m : _methods) if (m._key.equals(key)) m.set("seiOverriding", true);
                        continue;
                    }
                    WebMethodElement m = method(md, implMd, md, implType, false);
                    m.set("seiInherited", i > 0).set("implemented", implMd != null);
                    m.set("readOnly", !writable(todo.get(i).getCompilationUnit()));
                    if (implMd == null) m.diagnose(Level.Error, "The web method " + m.getMethodName() + " is not implemented by " + impl.getName());
                    _methods.add(m);
                }
                for (Object o : td.superInterfaceTypes()) {
                    IType t = findSourceType(ast, (Type) o);
                    if (t != null && !todo.contains(t)) todo.add(t);
                }
            }
        }
        readFields(impl, implType, (CompilationUnit) impl.getRoot(), false);
        readHandlers(impl, implType);
    }

    /** The first @Callback field whose type is an interface in source: its methods are the callback methods. */
    private void readCallback(WebServiceElement s, TypeDeclaration td, CompilationUnit ast) throws JavaModelException {
        for (FieldDeclaration fd : td.getFields()) {
            if (!has(fd, CALLBACK)) continue;
            IType t = findSourceType(ast, fd.getType());
            if (t == null || !t.isInterface()) {
                s.diagnose(Level.Warning, "The callback field type " + fd.getType() + " is not an interface in source");
                continue;
            }
            _callbackType = t;
            s.set("callbackReadOnly", !writable(t.getCompilationUnit()));
            TypeDeclaration cb = ReaderUtil.findType(parse(t.getCompilationUnit()), t.getElementName());
            for (MethodDeclaration md : cb.getMethods()) {
                _callbacks.add((WebMethodElement) method(md, md, null, t, true).set("readOnly", s.is("callbackReadOnly")));
            }
            return;
        }
    }

    private void readFields(TypeDeclaration td, IType type, CompilationUnit ast, boolean inherited) {
        for (FieldDeclaration fd : td.getFields()) {
            if (!has(fd, CONTROL)) continue;
            String fqn = ReaderUtil.resolveTypeName(ast, fd.getType().toString());
            for (Object o : fd.fragments()) {
                String name = ((VariableDeclarationFragment) o).getName().getIdentifier();
                ModelElement ref = new ControlReferenceElement(_model, "control:" + name, fd, type);
                _controls.add((ControlReferenceElement) ref.set("fieldName", name).set("type", fqn)
                    .set("inherited", inherited).set("readOnly", inherited));
            }
        }
    }

    private void readHandlers(TypeDeclaration td, IType type) {
        for (MethodDeclaration md : td.getMethods()) {
            Annotation a = ReaderUtil.findAnnotation(md, EVENT_HANDLER);
            if (a == null) continue;
            Expression eventSet = ReaderUtil.getMemberValue(a, "eventSet");
            ModelElement h = new EventHandlerElement(_model, "handler:" + signature(md), md, type);
            _handlers.add((EventHandlerElement) h.set("name", md.getName().getIdentifier())
                .set("field", ReaderUtil.getStringValue(a, "field")).set("eventName", ReaderUtil.getStringValue(a, "eventName"))
                .set("eventSet", eventSet instanceof TypeLiteral ? ((TypeLiteral) eventSet).getType().toString() : null));
        }
    }

    /** A web method from its declaration (sig), the class's method (impl) and the interface's (iface), either may be null. */
    private WebMethodElement method(MethodDeclaration sig, MethodDeclaration impl, MethodDeclaration iface, IType type, boolean callback) {
        String methodName = sig.getName().getIdentifier();
        WebMethodElement m = new WebMethodElement(_model, (callback ? "callback:" : "method:") + signature(sig), impl != null ? impl : iface, type);
        m._otherNode = impl != null && iface != impl ? iface : null;
        Annotation wm = ReaderUtil.findAnnotation(impl, WEB_METHOD);
        if (wm == null) wm = ReaderUtil.findAnnotation(iface, WEB_METHOD);
        String operation = ReaderUtil.getStringValue(wm, "operationName");
        String returnType = sig.getReturnType2() == null ? "void" : sig.getReturnType2().toString();
        m.set("name", operation != null ? operation : methodName).set("methodName", methodName).set("callback", callback);
        m.set("parameterTypes", ReaderUtil.getParameterTypes(sig)).set("returnType", returnType);
        m.set("throws", !sig.thrownExceptionTypes().isEmpty()).set("implemented", impl != null);
        m.set("oneWay", has(impl, ONEWAY) || has(iface, ONEWAY)).set("buffered", has(impl, MESSAGE_BUFFER) || has(iface, MESSAGE_BUFFER));
        IWebMethod.Phase phase = phase(impl);
        m.set("phase", phase != null ? phase : phase(iface));
        if (impl != null && impl == sig && !callback && !(impl.getParent() instanceof TypeDeclaration && ((TypeDeclaration) impl.getParent()).isInterface())) {
            if (!Modifier.isPublic(impl.getModifiers())) m.diagnose(Level.Error, "The web method " + methodName + " must be public");
            if (Modifier.isStatic(impl.getModifiers())) m.diagnose(Level.Error, "The web method " + methodName + " must not be static");
        }
        if (m.isOneWay() && !"void".equals(returnType)) m.diagnose(Level.Error, "The one-way web method " + methodName + " must return void");
        return m;
    }

    /** The phase of @Conversation(Phase.START|CONTINUE|FINISH) on the method, or null. */
    private static IWebMethod.Phase phase(MethodDeclaration md) {
        Annotation a = ReaderUtil.findAnnotation(md, CONVERSATION);
        Expression value = a == null ? null : ReaderUtil.getMemberValue(a, "value");
        if (value == null) return null;
        String text = value.toString();
        String constant = text.substring(text.lastIndexOf('.') + 1);
        for (IWebMethod.Phase p : IWebMethod.Phase.values()) {
            if (p.name().equalsIgnoreCase(constant)) return p;
        }
        return null;
    }

    private static boolean has(BodyDeclaration decl, String annotation) {
        return ReaderUtil.findAnnotation(decl, annotation) != null;
    }

    private static String signature(MethodDeclaration md) {
        List<String> simple = new ArrayList<>();
        for (String t : ReaderUtil.getParameterTypes(md)) simple.add(ReaderUtil.simpleErasure(t));
        return md.getName().getIdentifier() + "(" + String.join(",", simple) + ")";
    }

    private IType findSourceType(CompilationUnit ast, Type type) throws JavaModelException {
        IType t = _project.findType(ReaderUtil.resolveTypeName(ast, type.toString()));
        return t != null && t.getCompilationUnit() != null ? t : null;
    }

    private CompilationUnit parse(ICompilationUnit unit) throws JavaModelException {
        _sources.put(unit.getPath().toString(), unit.getSource());
        return ReaderUtil.parse(unit, true);
    }

    private static boolean writable(ICompilationUnit unit) {
        ResourceAttributes attributes = unit.getResource() == null ? null : unit.getResource().getResourceAttributes();
        return attributes != null && !attributes.isReadOnly();
    }

    /** The hidden-WSDL warning shows while the UI's preference says so (or before the UI has handed its store over). */
    private static boolean showHiddenWsdlWarning() {
        IPreferenceStore store = WebServicesCorePlugin.getUIPreferenceStore();
        String value = store == null ? "" : store.getString(WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY);
        return value.isEmpty() || ShowDontShowToggleValue.SHOW.toString().equals(value);
    }
}
