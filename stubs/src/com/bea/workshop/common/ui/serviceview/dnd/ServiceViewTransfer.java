// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): carries design view objects in a drag within the workbench.
package com.bea.workshop.common.ui.serviceview.dnd;

import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;

import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ServiceViewTransfer extends ByteArrayTransfer {
    private static final String TYPE_NAME = "service-view-objects";
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static final ServiceViewTransfer INSTANCE = new ServiceViewTransfer();
    private List<IServiceViewObject> _objects;

    public static ServiceViewTransfer getInstance() {
        return INSTANCE;
    }

    /** The objects of the drag under way, or null. */
    public List<IServiceViewObject> getObjects() {
        return _objects;
    }

    public void setObjects(List<IServiceViewObject> objects) {
        _objects = objects;
    }

    @Override
    protected void javaToNative(Object object, TransferData data) {
        super.javaToNative(TYPE_NAME.getBytes(), data);
    }

    @Override
    protected Object nativeToJava(TransferData data) {
        super.nativeToJava(data);
        return _objects;
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }
}
