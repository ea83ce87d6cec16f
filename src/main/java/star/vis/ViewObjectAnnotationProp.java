/*
 * Supplies the per-view properties of an annotation that displays a view object. Its widget is a
 * ViewObjectWidget built from the view-object renderer and the object's key string. Each getter
 * and setter pair overrides an AnnotationProp accessor and only calls the superclass. The
 * overrides exist to hang display names, hints, expert flags and screenplay animation bindings on
 * the inherited width, height, position, interactivity, coordinate system and location.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBeanProperty;
import star.vis.scenegraph.ui.AnnotationWidget;
import star.vis.scenegraph.ui.ViewObjectWidget;

public abstract class ViewObjectAnnotationProp extends AnnotationProp {

  protected ViewObjectAnnotationProp(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  protected AnnotationWidget createWidget() {
    // The widget is tied to this object through its key string, so a widget always draws the
    // renderer of the prop that created it.
    return new ViewObjectWidget(getViewObjectRenderer(), getObjectKeyAsString());
  }

  /**
   * Width, height and position each carry a screenplay binding, so they can be animated;
   * interactivity, coordinate system and location have none.
   */
  @Override
  @StarBeanProperty(display = "Width", hint = "Width of the annotation in this view")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Width)
  public double getWidth() {
    return super.getWidth();
  }

  @Override
  public void setWidth(double width) {
    super.setWidth(width);
  }

  @Override
  @StarBeanProperty(display = "Height", hint = "Height of the annotation in this view")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Height)
  public double getHeight() {
    return super.getHeight();
  }

  @Override
  public void setHeight(double height) {
    super.setHeight(height);
  }

  @Override
  @StarBeanProperty(display = "Position", hint = "Position of the annotation in this view")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Position)
  public DoubleVector getPosition() {
    return super.getPosition();
  }

  @Override
  public void setPosition(DoubleVector position) {
    super.setPosition(position);
  }

  /**
   * The hint limits mouse dragging to Viewport coordinates and the Foreground location; nothing in
   * this override enforces that rule.
   */
  @Override
  @StarBeanProperty(expert = true, display = "Interactive", hint = "Interactively move annotation with the mouse.  " +
                    "(Valid only in 'Viewport' coordinates and 'Foreground' location)")
  public boolean getInteractive() {
    return super.getInteractive();
  }

  @Override
  public void setInteractive(boolean interactive) {
    super.setInteractive(interactive);
  }

  /**
   * The getter is named getCoordinateSystemEnum while its setter is setCoordinateSystem, so the
   * bean property pairing comes from the annotation and superclass rather than from matching
   * names; the same pattern holds for location.
   */
  @Override
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system in which annotation's position and size are defined",
                    link = "CoordinateSystem", expert = true)
  public CoordinateSystemMode getCoordinateSystemEnum() {
    return super.getCoordinateSystemEnum();
  }

  @Override
  public void setCoordinateSystem(CoordinateSystemMode v) {
    super.setCoordinateSystem(v);
  }

  @Override
  @StarBeanProperty(display = "Location", hint = "Location of the annotation relative to the 3D objects",
                    expert=true, link="Location")
  public DisplayLocationMode getLocationEnum() {
    return super.getLocationEnum();
  }

  @Override
  public void setLocation(DisplayLocationMode location) {
    super.setLocation(location);
  }
}
