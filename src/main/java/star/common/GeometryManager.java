/*
 * Declares how a geometry manager node appears in the tree: visibility, order and geometry
 * display.
 */
package star.common;

public interface GeometryManager {
  public boolean childVisible();
  public int childOrder();
  public boolean geometryVisible();
}
