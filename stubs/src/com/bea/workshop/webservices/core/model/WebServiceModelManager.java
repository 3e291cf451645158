// Stand-in for the maker's web service core: one web service model per service source file, and the artifact edit guards.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.webservices.core.util.WebServiceUtil;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.*;

public class WebServiceModelManager {
    private static final WebServiceModelManager INSTANCE = new WebServiceModelManager();
    private final List<IWebServiceArtifactEditGuard> _guards = new CopyOnWriteArrayList<>();
    private final Map<IFile, WebServiceModel> _models = new ConcurrentHashMap<>();
    private boolean _listening;

    public static WebServiceModelManager getInstance() {
        return INSTANCE;
    }

    public void addArtifactEditGuard(IWebServiceArtifactEditGuard guard) {
        _guards.add(guard);
    }

    public List<IWebServiceArtifactEditGuard> getArtifactEditGuards() {
        return _guards;
    }

    /** Whether the artifact may be edited: every guard is asked when it was generated from a WSDL. */
    public boolean shouldModifyArtifact(IWebServiceModel model, IType artifact) {
        if (!isGenerated(model, artifact)) return true;
        for (IWebServiceArtifactEditGuard guard : _guards) {
            if (!guard.shouldModifyArtifact(model, artifact)) return false;
        }
        return true;
    }

    /** Generated: its model's @WebService names a wsdlLocation (the service, its SEI and callback interface alike). */
    private static boolean isGenerated(IWebServiceModel model, IType artifact) {
        return model instanceof WebServiceModel && ((WebServiceModel) model).isGenerated();
    }

    /** The model of the service source file, the same one each time; null for a file that is not a web service. */
    public static IWebServiceModel getWebServiceModel(IFile file) {
        if (file == null || !WebServiceUtil.isWebService(file)) return null;
        return INSTANCE.modelFor(file);
    }

    private synchronized WebServiceModel modelFor(IFile file) {
        WebServiceModel model = _models.get(file);
        if (model == null) {
            if (!_listening) {
                JavaCore.addElementChangedListener(this::elementChanged, ElementChangedEvent.POST_CHANGE | ElementChangedEvent.POST_RECONCILE);
                _listening = true;
            }
            model = new WebServiceModel(file);
            _models.put(file, model);
            model.update();
            model.announce();
        }
        return model;
    }

    /** A change of a unit a model read (or a unit added or removed in its project) has that model read again. */
    private void elementChanged(ElementChangedEvent event) {
        Set<String> units = new HashSet<>();
        Set<String> projects = new HashSet<>();
        collect(event.getDelta(), units, projects);
        for (WebServiceModel model : _models.values()) {
            if (model.isAffectedBy(units, projects)) model.scheduleUpdate();
        }
    }

    private static void collect(IJavaElementDelta delta, Set<String> units, Set<String> projects) {
        IJavaElement element = delta.getElement();
        if (element.getElementType() >= IJavaElement.COMPILATION_UNIT) {
            IJavaElement unit = element.getAncestor(IJavaElement.COMPILATION_UNIT);
            if (unit instanceof ICompilationUnit) {
                units.add(unit.getPath().toString());
                if (unit == element && delta.getKind() != IJavaElementDelta.CHANGED) projects.add(unit.getJavaProject().getElementName());
            }
            return;
        }
        for (IJavaElementDelta child : delta.getAffectedChildren()) collect(child, units, projects);
    }
}
