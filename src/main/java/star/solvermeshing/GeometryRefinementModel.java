package star.solvermeshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Model;
import star.locale.annotation.StarBean;

/**
 * Model to support geometry refinement
 */
@StarBean(display="Geometry Refinement", hint="Refines the solver side geometry")
public class GeometryRefinementModel extends Model
{
  /**
   * Constructor
   *
   * @param key A key that identifies this object.
   */
  public GeometryRefinementModel(ClientServerObjectKey key)
  {
      // Only forwards the key; this model keeps no settings of its own.
      super(key);
   }
}
