package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The spacing in display units
 */
@StarBean(
    display = "Display Spacing",
    hint = "Spacing for grid in display units")
public class SceneGridDisplaySpacing extends ClientServerObject {

  public SceneGridDisplaySpacing(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sets the horizontal spacing
   *
   * @param hs The horizontal spacing.
   */
  public void setHorizontalSpacing(int hs) {
    // Zero or negative spacing is dropped silently and the stored value stays as it was; no
    // exception tells the caller the value was rejected.
    if (hs <= 0) {
      return;
    }
    this.set("HorizontalSpacing", hs);
  }

  /**
   * Gets the horizontal spacing
   *
   * @return The horizontal spacing.
   */
  @StarBeanProperty(
      display = "Horizontal Spacing",
      hint = "Spacing along the horizontal direction")
  public int getHorizontalSpacing() {
    return getInt("HorizontalSpacing");
  }

  /**
   * Sets the vertical spacing
   *
   * @param vs The vertical spacing.
   */
  public void setVerticalSpacing(int vs) {
    // Same rule as the horizontal setter: values of zero or below leave the stored spacing
    // untouched.
    if (vs <= 0) {
      return;
    }
    this.set("VerticalSpacing", vs);
  }

  /**
   * Gets the vertical spacing
   *
   * @return The vertical spacing.
   */
  @StarBeanProperty(
      display = "Vertical Spacing",
      hint = "Spacing along the vertical direction")
  public int getVerticalSpacing() {
    return getInt("VerticalSpacing");
  }

  /**
   * Gets the parent scene grid
   *
   * @return the SceneGrid object
   */
  public SceneGrid getSceneGrid() {
    // Assumes the parent is a SceneGrid; any other parent type throws ClassCastException.
    return (SceneGrid) getParent();
  }
  
}
