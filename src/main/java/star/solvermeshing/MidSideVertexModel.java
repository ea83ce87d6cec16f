package star.solvermeshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Model;
import star.locale.annotation.StarBean;

/**
 * Model to support mid-side-vertex management
 */
@StarBean(display="Mid Side Vertex", hint="Adds Mid Side Vertices")
public class MidSideVertexModel extends Model
{
  /**
   * Constructor
   *
   * @param key A key that identifies this object.
   */
  public MidSideVertexModel(ClientServerObjectKey key)
  {
      // Only forwards the key; this model keeps no settings of its own.
      super(key);
   }
}
