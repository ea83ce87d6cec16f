/*
 * Shows a SceneUpdate as a tree node whose settings can be copied onto another node through the
 * clipboard. clipboardCopy adds a flavour carrying the live SceneUpdate to the default
 * transferable. createPasteTypes offers a copy paste only when such a transferable comes from the
 * same simulation as this node. That paste passes the copied update to copyProperties on this
 * node's update.
 */
package star.vis.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.common.ui.StarUpdateNode;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.SceneUpdate;

public class SceneUpdateNode extends StarUpdateNode {

    /**
     * Flavour keyed on the SceneUpdate class, shared by the copy and paste sides so each
     * recognises the other.
     */
    private static final DataFlavor SCENEUPDATE_FLAVOR = new DataFlavor(SceneUpdate.class, "SceneUpdate");
    private SceneUpdate _sceneUpdate = null;

    public SceneUpdateNode(SceneUpdate su) throws IntrospectionException {
        super(su);
        _sceneUpdate = su;
    }

    public SceneUpdate getSceneUpdate() {
        return _sceneUpdate;
    }

    @StarField("Copy view")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class SceneUpdatePasteType extends PasteType  {

        private SceneUpdate _pasteNode;

        public SceneUpdatePasteType (SceneUpdate pasteNode) {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            _sceneUpdate.copyProperties(_pasteNode);
            return null;
        }

    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        try {
            if (t.isDataFlavorSupported(SCENEUPDATE_FLAVOR)) {
                SceneUpdate vv = (SceneUpdate) t.getTransferData(SCENEUPDATE_FLAVOR);

                // Updates from another simulation get no paste option.
                if (ApplicationManager.getSingleton().getRootObject(vv) == getSimulation())
                    l.add(new SceneUpdatePasteType(vv));
            }
        } catch (Exception e) {
            // Any failure while reading the transferable is rethrown unchecked as a NeoException.
            throw new NeoException(e);
        }
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create( deflt );

        et.put(new ExTransferable.Single(SCENEUPDATE_FLAVOR) {
            @Override
            protected Object getData() {
                // Returns the node's own object when asked, rather than a copy made at copy time.
                return _sceneUpdate;
            }
        });

        return et;
    }
}
