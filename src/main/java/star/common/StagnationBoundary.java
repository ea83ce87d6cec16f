/*
 * Boundary type labelled Stagnation Inlet; it is built from a key and adds no behaviour to
 * BoundaryType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Stagnation Inlet", hint = "Stagnation inlet boundary type")
public class StagnationBoundary extends BoundaryType
{
  public StagnationBoundary(ClientServerObjectKey key)
  {
    super(key);
  }
}
