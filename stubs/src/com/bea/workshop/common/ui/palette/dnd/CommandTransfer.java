// Stand-in for the maker's palette framework (here a plain palette view): carries a palette item's command in a drag within the workbench.
package com.bea.workshop.common.ui.palette.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class CommandTransfer extends ByteArrayTransfer {
    private static final String TYPE_NAME = "palette-command";
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static final CommandTransfer INSTANCE = new CommandTransfer();
    private CommandTransferType _data;

    public static CommandTransfer getInstance() {
        return INSTANCE;
    }

    @Override
    protected void javaToNative(Object object, TransferData data) {
        _data = (CommandTransferType) object;
        super.javaToNative(TYPE_NAME.getBytes(), data);
    }

    @Override
    protected Object nativeToJava(TransferData data) {
        super.nativeToJava(data);
        return _data;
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
