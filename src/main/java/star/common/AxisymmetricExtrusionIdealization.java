/*
 * Axisymmetric extrusion idealization bean. All its behavior comes from ExtrusionIdealization; the
 * constructor only passes the remote object key on.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Axisymmetric Extrusion Idealization", hint = "An idealization represented by a rotational extrusion of a 2D region about the X-axis of the chosen Coordinate System")
public class AxisymmetricExtrusionIdealization extends ExtrusionIdealization
{

  public AxisymmetricExtrusionIdealization(ClientServerObjectKey key)
  {
    super(key);
  }
}
