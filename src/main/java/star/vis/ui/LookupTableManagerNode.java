/*
 * Tree node for the lookup table manager. It supplies the context menu and a "new" entry that
 * either creates a table directly or opens a colour map panel in the selected scene. It also adds
 * a paste entry that copies a connected lookup table from the clipboard.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.ImportColorMapAction;
import star.vis.LookupTable;
import star.vis.LookupTableManager;
import star.vis.Scene;
import star.vis.SceneManager;

public class LookupTableManagerNode extends ClientServerObjectManagerNode {
    public LookupTableManagerNode(LookupTableManager aLookupTableManager)
        throws IntrospectionException
    {
        super(aLookupTableManager);
    }

    public LookupTableManager getLookupTableManager() {
        return (LookupTableManager) this.getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        // Null entries are menu separators.
        return new SystemAction[] {
            SystemAction.get(NewObjectAction.class),
            this.getEditAction(),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class),
            null,
            SystemAction.get(ImportColorMapAction.class),
        };
    }
    @StarField("Lookup Table")
    private static final String TABLE_LABEL = Localizer.getField("TABLE_LABEL");
    private class CreateLookupTable extends NewType {
        public CreateLookupTable() {
        }

        @Override
        public String getName() {
            return TABLE_LABEL;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateLookupTable.class);
        }

        @Override
        public void create() throws java.io.IOException {
            // With no SceneManager, no selected scene, or a scene already editing a part, the
            // table is created without a panel. Otherwise a CreateColorMapPanel is shown as the
            // scene's widget panel in create mode with OK and Cancel.
            SceneManager sceneManager = getRootProcessObject().getRootObject().has(SceneManager.class);
            Scene scene = sceneManager!=null ? sceneManager.getSelectedScene() : null;
            if (scene == null || scene.isEditingPart()) {
                // Hands the manager's createLookupTable and this node's selectNodeFor to
                // EdtUtils.supplyAsync.
                EdtUtils.supplyAsync(getLookupTableManager()::createLookupTable, LookupTableManagerNode.this::selectNodeFor);
            } else {
                EdtUtils.invokeLater(()->{
                    SourceEditorPanel sep = new CreateColorMapPanel(getLookupTableManager());
                    sep.setScene(scene);
                    scene.setWidgetPanel(sep);
                    scene.setWidgetPanelToCreateMode();
                    scene.showWidgetPanel();
                    scene.getSceneWidgetControl().setModeToOkCancel();
                });
            }
        }
    }

    @StarField("Copy table")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
    @Override
    public NewType[] getNewTypes() {
        return new NewType[] {new CreateLookupTable()};
    }

    /**
     * Pastes under COPY_LABEL, and createNew gets a fresh table from the manager for the
     * superclass to fill.
     */
    private class ViewPasteType extends RenameableTypePasteType<LookupTable> {
        public ViewPasteType(LookupTable data) {
            super(LookupTableManagerNode.this, data, COPY_LABEL);
        }

        @Override
        protected LookupTable createNew() {
            return getLookupTableManager().createLookupTable();
        }
    }

    @Override
    protected void createPasteTypes(Transferable transferable,
        List<PasteType> pasteTypes) {
        super.createPasteTypes(transferable, pasteTypes);

        try {
            if ( transferable.isDataFlavorSupported ( LookupTable.LUT_FLAVOR ) ) {
                LookupTable lookupTable = (LookupTable)
                    transferable.getTransferData ( LookupTable.LUT_FLAVOR );

                if ( lookupTable != null && lookupTable.isConnected ( ) )
                    pasteTypes.add ( new ViewPasteType ( lookupTable ) );
            }
        } catch ( Exception e ) {
            NeoErrorManager.getSingleton().notify ( e );
        }
    }
}
