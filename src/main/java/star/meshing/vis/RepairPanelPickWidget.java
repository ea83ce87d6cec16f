/*
 * Adds a reader for the "ThisPick" property to the manual repair widget, turning the stored
 * integer into one of two pick kinds.
 */
package star.meshing.vis;

import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;

/**
 * <p>This is a specialization of the ManualRepairWidget class</p>
 */
public class RepairPanelPickWidget extends ManualRepairWidget
{
    public static enum thisPick
    {
        PICKNORMAL,PICKPOINT
    }
    
    public RepairPanelPickWidget(DrawableScene dScene)
    {
        super(dScene);
    }

    public thisPick getThisPick()
    {
        NeoProperty props = getProperties();
        int pickMode = props.getInt("ThisPick");
            
        // 0 maps to PICKNORMAL and 1 to PICKPOINT; any other stored value falls back to
        // PICKNORMAL.
        switch (pickMode) 
        {
        case 0:
            return thisPick.PICKNORMAL;
        case 1:
            return thisPick.PICKPOINT;
        default:
            return thisPick.PICKNORMAL;
        }
    }
}
