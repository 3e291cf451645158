/*
 * Activates the web services UI bundle. The constructor publishes the instance through a static
 * field. start registers an edit guard with the web service model manager and hands this plugin's
 * preference store to the core plugin. stop clears the static field again. The Images enum lists
 * icon paths that are loaded into the plugin's image registry when that registry is first built,
 * and its accessors read through the shared instance, so they work only while the plugin is
 * active.
 */
package com.bea.workshop.webservices.ui;

import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.model.IWebServiceArtifactEditGuard;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class WebServicesUIPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.bea.workshop.webservices.ui";
    /**
     * Set by the constructor and cleared in stop. getDefault, log and the Images accessors all
     * read it, so before construction or after stop they see null.
     */
    private static WebServicesUIPlugin _plugin;
    
    public WebServicesUIPlugin() {
        _plugin = this;
    }
    
    @Override
    public void start(BundleContext aContext) throws Exception {
        super.start(aContext);
        
        // Add an artifact guard that asks the update behavior preference
        // whether a generated artifact may be modified
        WebServiceModelManager.getInstance().addArtifactEditGuard(new IWebServiceArtifactEditGuard() {
            public boolean shouldModifyArtifact(IWebServiceModel model, IType artifact) {
                // With no artifact the guard refuses modification. Otherwise the decision rests
                // only on the file name of the artifact's resource, checked against the update
                // behavior preference.
                if (artifact == null) return false;
                
                String name = artifact.getResource().getName();
                return ServiceViewPreferences.UpdateBehavior.checkBehavior(name);
            }
        });
        
        // Gives the core plugin access to this UI plugin's preference store.
        WebServicesCorePlugin.setUIPreferenceStore(getPreferenceStore());
    }
    
    @Override
    public void stop(BundleContext aContext) throws Exception {
        super.stop(aContext);
        
        // Cleared only after super.stop returns, so code that runs during the superclass shutdown
        // still finds the instance.
        _plugin = null;
    }
    
    public static WebServicesUIPlugin getDefault() {
        return _plugin;
    }
    
    public static void log(Throwable aThrowable) {
        LoggingService.logException(getDefault(), aThrowable);
    }
    
    @Override
    protected void initializeImageRegistry(ImageRegistry aRegistry) {
        // Registers every image listed in the enum; a path that fails to load is logged and left
        // out of the registry.
        for (Images img : Images.values()) {
            img.init(aRegistry);
        }
    }
    
    public static enum Images {
        // webservices icons
        WEB_SERVICE("icons/web-service-16.png"),
        ELEMENTS("icons/design-elements-folder-16.png"),
        CONTROLS("icons/controls-folder-16.png"),
        METHOD("icons/new-web-method-16.png"),
        CALLBACK("icons/new-callback-16.png"),
        DELEGATE("icons/web-method-delegate-16.png"),
        INHERITED_DELEGATE("icons/web-method-delegate-inherited-16.png"),
        CONTROL("icons/new-control-reference-16.png"),
        GHOSTED_CONTROL("icons/control-ghost-16.gif"),
        
        // decorators
        BUFFER_DECORATOR("icons/buffer.png"),
        CLASS_BUFFER_DECORATOR("icons/buffer-class.png"),
        START_DECORATOR("icons/start.png"),
        CONTINUE_DECORATOR("icons/continue.png"),
        STOP_DECORATOR("icons/stop.png"),
        CLASS_CONTINUE_DECORATOR("icons/continue-class-16.png"),
        
        // wizard images
        NEW_WS_WIZ("icons/wws-wiz.gif"),
        WEB_PROJ_WIZ("icons/ws-proj-wiz.gif");
        
        /**
         * Icon path inside this bundle, used both to load the image and as its key in the
         * registry.
         */
        private String _key;
        
        private Images(String aKey) {
            _key = aKey;
        }
        
        private void init(ImageRegistry aReg) {
            ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, _key);
            if (desc == null) {
                // The key is never put in the registry, so later getImage and getImageDescriptor
                // calls return null for it.
                LoggingService.logError(getDefault(), "ERROR LOADING IMAGE " + _key);
            } else {
                aReg.put(_key, desc);
            }
        }
        
        public Image getImage() {
            return getDefault().getImageRegistry().get(_key);
        }
        
        public ImageDescriptor getImageDescriptor() {
            return getDefault().getImageRegistry().getDescriptor(_key);
        }
    }
}
