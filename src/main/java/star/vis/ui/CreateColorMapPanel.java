package star.vis.ui;

import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.LookupTable;
import star.vis.LookupTableManager;

/**
 * UI for creating a new colormap, or editing an existing one. 
 * The actual logic is delegated to the ColorMapPanel. 
 *
 */
public class CreateColorMapPanel extends SourceEditorPanel
{
    @StarField("Create Color Map")
    private static final String CREATE_COLOR_MAP = Localizer.getField("CREATE_COLOR_MAP");

    private ColorMapPanel _cmapPanel;
    
    /**
     * This method generates the UI for use in creating a new colormap
     * 
     * @param manager
     */
    public CreateColorMapPanel(LookupTableManager manager)
    {
        // The second argument is false here and true in the edit constructor. No source is loaded
        // for a new colormap.
        this._cmapPanel = new ColorMapPanel(manager, false);

        this.setTitle(CREATE_COLOR_MAP);
        this.add(_cmapPanel);
    }

    /**
     * This method generates the UI used to edit an existing colormap
     * 
     * @param manager
     * @param lut
     */
    public CreateColorMapPanel(LookupTableManager manager, LookupTable lut)
    {
        // The source is loaded before the title is built. lut must be non-null, because its
        // presentation name is read.
        this._cmapPanel = new ColorMapPanel(manager, true);
        this._cmapPanel.updatePanelWithSource(lut);
        this.setTitle(String.format(EDIT_TITLE_FORMAT, lut.getPresentationName()));
        this.add(_cmapPanel);
    }

    /**
     * Used to set the source colormap to be edited by the panel. 
     * @param lut
     */
    public void setColorMapSource(LookupTable lut)
    {
        this._cmapPanel.updatePanelWithSource(lut);
    }

    @Override
    public void onApply()
    {
        _cmapPanel.applyActionPerformed();
    }

    @Override
    public void onClose()
    {
        _cmapPanel.onClose();
    }

}
