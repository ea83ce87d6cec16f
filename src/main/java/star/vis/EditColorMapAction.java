/*
 * Lets the user edit the color map of one selected user-defined lookup table, either in the
 * selected scene's widget panel or in a modal dialog. setEnabled allows the action only when
 * exactly one lookup table is selected, that table is a user table, and the current scene is not
 * editing a part. performAction uses the scene panel when a selected scene exists and is not
 * editing a part, and otherwise opens the dialog, whose OK result writes the map back.
 */
package star.vis;

import java.awt.Dialog;
import java.util.Collection;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.common.ComponentSettings;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.ui.ColorMapPanel;
import star.vis.ui.CreateColorMapPanel;

/**
 * This action creates Edit Color source action that opens color map for editing.
 */
@StarAction(display = "Edit with Color Map Editor")
public class EditColorMapAction
        extends CreateSourceAction
{
    @StarField("Edit Color Map")
    private static final String EDIT_COLOR_MAP = Localizer.getField("EDIT_COLOR_MAP");

    /**
     * Returns null; performAction builds its own panels instead.
     */
    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return null;
    }

    protected Object manualCreate(Simulation sim)
    {
        return null;
    }

    @Override
    public void setEnabled(boolean v)
    {
        LookupTable lut = lookupObject(LookupTable.class);
        if (lut != null)
        {
            Collection<LookupTable> lookupTables = lookupObjects(LookupTable.class);
            Scene scene = getCurrentScene();

            // The requested state survives only if the selection is exactly one user table; with
            // two tables selected the result is false whatever v is.
            boolean selectionOk = v;
            if (!lut.isUser() || (lookupTables.size() != 1))
            {
                selectionOk = false;
            }

            // No current scene counts as not editing a part.
            boolean editingScene = false;
            if (scene != null)
            {
                editingScene = scene.isEditingPart();
            }
            super.setEnabled(selectionOk && !editingScene);
        }
        else
        {
            super.setEnabled(false);
        }
    }

    public void performAction()
    {
        LookupTable lut = lookupObject(LookupTable.class);
        if (lut != null)
        {
            // The selected scene comes from VisRegistry here, while setEnabled checks
            // getCurrentScene.
            Scene scene = VisRegistry.getDefault().getSelectedScene();

            if ((scene != null) && !scene.isEditingPart())
            {
                SourceEditorPanel sep = new CreateColorMapPanel(lut.getLookupTableManager(), lut);
                sep.setScene(scene);
                scene.setWidgetPanel(sep);
                scene.showWidgetPanel();
                // No color map is set in this branch; the change is left to the panel shown in the
                // scene.
                scene.getSceneWidgetControl().setModeToOkCancel();
            }
            else
            {
                ColorMapPanel cmapPanel = new ColorMapPanel(lut.getLookupTableManager(), false);

                cmapPanel.setPreviewMode(0);
                // The panel is filled from the existing table, so editing starts from the current
                // map.
                cmapPanel.updatePanelWithSource(lut);

                if (colorMapSelected(cmapPanel))
                {
                    // Only OK writes the map back; cancelling or closing leaves the table
                    // unchanged.
                    lut.setColorMap(cmapPanel.getColorMap());
                }
            }
        }
    }

    private boolean colorMapSelected(ColorMapPanel cmapPanel)
    {
        cmapPanel.setBorder(NeoGui.createDialogContentBorder());

        DialogDescriptor descriptor = new DialogDescriptor(cmapPanel, EDIT_COLOR_MAP);

        descriptor.setModal(true);
        descriptor.setOptionType(DialogDescriptor.OK_CANCEL_OPTION);

        Dialog dialog = NeoGui.createDialog(descriptor);

        // Settings keyed by the panel's simple class name are restored before showing and saved
        // after the modal dialog returns, so they carry over between uses.
        ComponentSettings dialogSettings = new ComponentSettings(dialog, cmapPanel);
        dialogSettings.setPrefix(cmapPanel.getClass().getSimpleName());

        dialogSettings.restore();

        // Blocks until the user closes the dialog, because it is modal.
        dialog.setVisible(true);

        dialogSettings.save();

        return descriptor.getValue() == NotifyDescriptor.OK_OPTION;
    }
}
