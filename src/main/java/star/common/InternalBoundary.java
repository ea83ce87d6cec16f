/*
 * Boundary type for internal interface boundaries; it only forwards its key to BoundaryType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Internal interface boundary.
 */
@StarBean(display="Internal Interface Boundary", hint="Internal interface boundary type")
public class InternalBoundary extends BoundaryType
{
  public InternalBoundary(ClientServerObjectKey key)
  {
    super(key);
  }
}
