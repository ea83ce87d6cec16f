/*
 * An abstract task pane that can itself be dragged and dropped within the same JVM. It advertises
 * one local-object data flavor, and getTransferData hands back the pane instance itself for that
 * flavor.
 */
package star.meshing.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import star.base.neo.NeoException;
import star.common.ui.StarTaskPane;

public abstract class DNDTaskPane extends StarTaskPane implements Transferable {

    /**
     * DataFlavor representing this DNDTaskPane.
     */
    static public final DataFlavor DATA_FLAVOR;
    
    static {
        try {
            // The local-objectref MIME type ties the flavor to DNDTaskPane; a
            // ClassNotFoundException is wrapped in NeoException, which makes class initialization
            // fail.
            DATA_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class=star.meshing.ui.DNDTaskPane");
        } catch (ClassNotFoundException ex) {
            throw new NeoException(ex);
        }
    }

    public abstract String getPersistenceKey();

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        final DataFlavor[] flavors = { null };
        flavors[0] = DATA_FLAVOR;

        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        final DataFlavor[] flavors = { null };
        flavors[0] = DATA_FLAVOR;

        for (DataFlavor f : flavors) {
            if (f.equals(flavor)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
     
        DataFlavor thisFlavor = null;
        thisFlavor = DATA_FLAVOR;

        // A matching flavor yields this pane itself, not a copy; any other flavor yields null.
        if (thisFlavor != null && flavor.equals(thisFlavor)) {
            return this;
        }

        return null;
    }

}
