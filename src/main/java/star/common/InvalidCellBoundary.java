/*
 * Boundary type for invalid cell boundaries; it only forwards its key to BoundaryType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Invalid cell boundary.
 */
@StarBean(display="Invalid Cell Boundary", hint="Invalid cell boundary type")
public class InvalidCellBoundary extends BoundaryType
{
  public InvalidCellBoundary(ClientServerObjectKey key)
  {
    super(key);
  }
}
