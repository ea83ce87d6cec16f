package star.meshing.vis;

import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;

/**
 * This class provides picking services for editing curves
 */
public class EditCurvesPickWidget extends ManualRepairWidget
{
    public EditCurvesPickWidget(DrawableScene dScene)
    {
        super(dScene);
    }
    
  /**
   * This method returns the picked edge id
   */
  public int getPickedEdgeId()
  {
		// Reads the value held under "PickedEdgeId" when called, so it reflects the most recent
		// pick.
		NeoProperty props = getProperties();
		return props.getInt("PickedEdgeId");
  }
}
