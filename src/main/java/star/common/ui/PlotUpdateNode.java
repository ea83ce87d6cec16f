/*
 * Node for a plot update that supports copying and pasting update settings. clipboardCopy adds
 * PLOTUPDATE_FLAVOR, which carries this node's update. createPasteTypes offers a paste only for an
 * update from the same simulation, and that paste copies the source's properties into this node's
 * update.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.common.PlotUpdate;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PlotUpdateNode extends StarUpdateNode {

    private static final DataFlavor PLOTUPDATE_FLAVOR =
            new DataFlavor(PlotUpdate.class, "PlotUpdate");

    private PlotUpdate _plotUpdate = null;

    public PlotUpdateNode(PlotUpdate pu)
    throws IntrospectionException {
        super(pu);
        this._plotUpdate = pu;
    }

    public PlotUpdate getPlotUpdate() {
        return this._plotUpdate;
    }

    /*
     *   Copy & Paste Support
     */
    @StarField("Copy view")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class PlotUpdatePasteType extends PasteType {
        private PlotUpdate _pasteNode;

        public PlotUpdatePasteType(PlotUpdate pasteNode) {
            this._pasteNode = pasteNode;
        }

        @Override
        public String getName() {
            return PlotUpdateNode.COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            // Copies the clipboard update's properties into this node's update; returning null
            // leaves the clipboard unchanged, following the PasteType convention.
            PlotUpdateNode.this._plotUpdate.copyProperties(this._pasteNode);
            return null;
        }
    };

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        try {
            // Only updates whose root object is this node's simulation are offered for pasting;
            // anything else adds no paste type.
            if (t.isDataFlavorSupported(PLOTUPDATE_FLAVOR)) {
                PlotUpdate plotUpdate = (PlotUpdate) t
                .getTransferData(PLOTUPDATE_FLAVOR);

                // If the plot update came from another simulation,
                // he's not much use to us
                if (ApplicationManager.getSingleton().getRootObject(plotUpdate) ==
                        getSimulation())
                    l.add(new PlotUpdatePasteType(plotUpdate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();
        // Wraps the default transferable so its existing flavors stay available next to the added
        // one.
        ExTransferable et = ExTransferable.create(deflt);

        et.put(new ExTransferable.Single(PLOTUPDATE_FLAVOR) {
            @Override
            protected Object getData() {
                // The data is read when a consumer requests it and is this node's update object.
                return PlotUpdateNode.this._plotUpdate;
            }
        });

        return et;
    }
}
