/*
 * Tree node for the data focus manager. Its menu offers new, edit, paste and refresh, and its only
 * new type creates a data focus. It accepts pasted data foci by creating copies that get a
 * copy-style name. Creation runs through EdtUtils.supplyAsync, which pairs the manager's
 * createDataFocus with this node's selectAndExpandNodeFor. Paste types from the base class come
 * first, followed by the data focus copy entry.
 */
package star.vis.datafocus.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.CopyPropertiesPasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusManager;

public class DataFocusManagerNode extends ClientServerObjectManagerNode {

    /**
     * Logger for flavor errors met while building paste types.
     */
    private static final Logger logger
            = Logger.getLogger(ClientServerObjectManagerNode.class.getName());

    public DataFocusManagerNode(DataFocusManager focusManager) throws IntrospectionException {
        super(focusManager);
    }

    public DataFocusManager getDataFocusManager() {
        return (DataFocusManager) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entry is a menu separator between the new/edit group and paste/refresh.
        return new SystemAction[]{
            SystemAction.get(NewObjectAction.class),
            getEditAction(),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)};
    }

    @Override
    public NewType[] getNewTypes() {
        // A single new type, so this node offers only the creation of a data focus.
        return new NewType[]{new NewDataFocusType()};
    }

    @StarField("Data Focus")
    private static final String NEW_DATA_FOCUS_LABEL = Localizer.getField("NEW_DATA_FOCUS_LABEL");

    private class NewDataFocusType extends NewType {
        public String getName() {
            return NEW_DATA_FOCUS_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(this.getClass());
        }

        /**
         * The manager's createDataFocus is handed over as a supplier, and selectAndExpandNodeFor
         * as the step that follows it.
         */
        public void create() throws IOException {
            EdtUtils.supplyAsync(DataFocusManagerNode.this.getDataFocusManager()::createDataFocus,
                    DataFocusManagerNode.this::selectAndExpandNodeFor);
        }
    }

    @StarField("Copy here")
    public static final String COPY_HERE = Localizer.getField("COPY_HERE");

    @StarField("%1$s %2$d")
    public static final String COPY_NAME = Localizer.getField("COPY_NAME");

    @StarField("Unable to paste Filter: %s - contains objects not found in destination Simulation")
    public static final String PASTE_FAIL_MSG = Localizer.getField("PASTE_FAIL_MSG");

    /**
     * Copy-paste of a data focus into this manager. The base CopyPropertiesPasteType is given this
     * node, the source focus and the Copy here label.
     */
    private class DataFocusPasteType extends CopyPropertiesPasteType<DataFocus> {
        public DataFocusPasteType(DataFocus focus) {
            super(DataFocusManagerNode.this, focus, COPY_HERE);
        }

        @Override
        protected DataFocus createNew() {
            DataFocusManager manager = DataFocusManagerNode.this.getDataFocusManager();
            return manager.createDataFocus();
        }

        @Override
        protected DataFocus createCopy() {
            // The name is derived from the source before the copy is made. If the base copy
            // returns null, no name is set and null is passed on.
            DataFocusManager manager = DataFocusManagerNode.this.getDataFocusManager();
            String displayName = manager.formatDisplayNameForCopy(getCopySource());
            DataFocus newFocus = super.createCopy();
            if (newFocus != null) {
                newFocus.setPresentationName(displayName);
            }
            return newFocus;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Base paste types are added first, then a copy entry when a data focus is on the
        // clipboard. Errors reading the flavor are logged as warnings.
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(DataFocusNode.DATA_FOCUS_FLAVOR)) {
                DataFocus dataFocus = (DataFocus) t.getTransferData(DataFocusNode.DATA_FOCUS_FLAVOR);
                l.add(new DataFocusPasteType(dataFocus));
            }
        } catch (UnsupportedFlavorException | IOException e) {
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        }

    }


}
