package star.meshing.vis;

import star.vis.scenegraph.DrawableScene;

/**
 * <p>This class provides picking services for chasing edges</p>
 */
public class ChaseEdgesPickWidget extends ManualRepairWidget
{
    /**
     * Adds nothing to ManualRepairWidget; it is only a separate type with the same properties and
     * getters.
     */
    public ChaseEdgesPickWidget(DrawableScene dScene)
    {
        super(dScene);
    }
}
