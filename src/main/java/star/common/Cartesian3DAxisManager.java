package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class handles axes for Cartesian 3D plots.
 * 
 */
@StarBean(display = "Axes", hint = "3D Cartesian axis manager")
public class Cartesian3DAxisManager extends AxisManager
{
  /**
    * Constructs a Cartesian3DAxisManager 
    * 
    * @param key The object key
    */
  public Cartesian3DAxisManager(ClientServerObjectKey key)
  {
    // Built from its key alone; all behavior comes from AxisManager.
    super(key);
  }
}
