package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.scenegraph.ui.AnnotationWidget;

/**
 * A dynamic 2D grid with spacing adjustable by the user.
 */
@StarBean(
    display = "Scene Grid Annotation",
    hint = "Displays a Cartesian grid")
public class SceneGridAnnotationProp extends AnnotationProp {

  public SceneGridAnnotationProp(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the location of this object on the specified viewpoint
   */
  @Override
  @StarBeanProperty(
      display = "Location",
      hint = "Location of the annotation relative to the 3D objects",
      expert = true, link = "Location")
  public DisplayLocationMode getLocationEnum() {
    // The override only attaches the expert "Location" property annotation; the value comes
    // unchanged from the superclass.
    return super.getLocationEnum();
  }

  /**
   * Sets the location that this object appears to draw
   *
   * @param location  The new location
   */
  @Override
  public void setLocation(DisplayLocationMode location) {
    // Delegates unchanged to the superclass, so setting a location behaves as for any other
    // annotation prop.
    super.setLocation(location);
  }

  /**
   * Overridden so that no widget is created for this annotation.
   *
   * @return null.
   */
  @Override
  protected AnnotationWidget createWidget() {
    // This annotation never creates a widget of its own.
    return null;
  }

}
