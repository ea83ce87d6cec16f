/*
 * Contract exposing a coordinate system and a switch for showing an editor.
 */
package star.common;

public interface ShapeDataProvider {
  public CoordinateSystem getCoordinateSystem();

  public void setShowingEditor(boolean showEditor);
}
