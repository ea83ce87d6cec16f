/*
 * Declares the hub contact boundary type, adding nothing beyond BoundaryType's key-taking
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Hub Contact Boundary", hint = "A hub contact boundary")
public class HubContactBoundary extends BoundaryType
{
  public HubContactBoundary(ClientServerObjectKey key)
  {
    super(key);
  }
}
