package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The controller that interfaces the Simple Threshold panel
 * to the surface mesh edit widget.
 *
 */
@StarBean(
            display = "Surface Mesh Widget Simple Threshold",
            hint = "Surface mesh widget simple threshold"
            )
public class SurfaceMeshWidgetSimpleThreshold extends SurfaceMeshWidgetThresholdBase
    {
    /**
     * The simple threshold options. This object keeps items either
     * selected or at their default states in this options panel
     * while the panel is open and valid.
     */
    SimpleThresholdOptions _options = null;

    /**
     * Creates the SurfaceMeshWidgetSimpleThreshold.
     */
    public SurfaceMeshWidgetSimpleThreshold(ClientServerObjectKey key)
        {
        super(key);
        }

    /**
     * Gets the simple threshold options definition object.
     */
    @Override
    public SimpleThresholdOptions getThresholdPanelOptions()
        {
        // The options object is created on first request and then reused. It keeps the panel's
        // state until deletePanelOptions clears it, after which the next call builds a fresh one
        // with default state.
        if (_options == null)
            {
            _options = new SimpleThresholdOptions(this);
            }
        return _options;
        }

    /**
     * Deletes this simple threshold options object.
     */
    @Override
    public void deletePanelOptions()
        {
        // Dropping the reference is enough to make the next getThresholdPanelOptions call start
        // from defaults.
        _options = null;
        }
    }
