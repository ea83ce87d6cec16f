/*
 * Baffle boundary type bean. It adds nothing to BoundaryType apart from its constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Baffle Boundary", hint = "Baffle boundary type")
public class BaffleBoundary extends BoundaryType
{

  public BaffleBoundary(ClientServerObjectKey key)
  {
    super(key);
  }
}
