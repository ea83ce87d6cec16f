/*
 * Provides a generic base for annotations that show a ViewObject such as a scene, plot or layout.
 * The object is stored through the inherited client-server object slot under a single tag key. The
 * opacity and default width, height and position overrides only call the superclass; they add
 * property-sheet labels, bounds and an animation binding, and the default setters are final. The
 * auto-refresh methods keep only their signatures: the setters do nothing and the query answers
 * true.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.ViewObject;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBeanProperty;

/**
 * Base class of annotations displaying objects such as post-scenes, plots, or layouts.
 * 
 */
public abstract class ViewObjectAnnotation<T extends ViewObject> extends Annotation {

  /**
   * Key under which setViewObject stores the object and getViewObject reads it back, so the two
   * must use the same tag.
   */
  private static final String VIEW_OBJECT_TAG = "ViewObject";

  protected ViewObjectAnnotation(ClientServerObjectKey key) {
    super(key);
  }

  public final void setViewObject(T obj) {
    set(VIEW_OBJECT_TAG, obj);
  }

  /**
   *
   * @return the typed view object associated with this annotation
   */
  protected T getViewObject() {
    // Because of erasure, this cast to T is not checked here; an object of another type stored
    // under the tag only fails where the caller uses it as T.
    return (T) getClientServerObject(VIEW_OBJECT_TAG);
  }

  /**
   * Re-declared only to attach metadata: the property sheet and screenplay animation see opacity
   * bounded to the closed range 0 to 1.
   */
  @Override
  @StarBeanProperty(display = "Opacity", hint = "Image opacity")
  @StarBeanBounded(min = 0.0, max = 1.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Annotation_Opacity)
  public double getOpacity() {
    return super.getOpacity();
  }

  @Override
  public void setOpacity(double opacity) {
    super.setOpacity(opacity);
  }

  /**
   * The lower bound excludes zero, so the property editor accepts only strictly positive widths;
   * the same rule holds for the default height below.
   */
  @Override
  @StarBeanProperty(display="Default Width", hint = "Default width", expert = true)
  @StarBeanBounded(min = 0.0, includeMin = false)
  public double getDefaultWidth() {
    return super.getDefaultWidth();
  }

  /**
   * Final, so subclasses cannot change how the default size and position are stored.
   */
  @Override
  public final void setDefaultWidth(double width) {
    super.setDefaultWidth(width);
  }

  @Override
  @StarBeanProperty(display="Default Height", hint = "Default height", expert = true)
  @StarBeanBounded(min = 0.0, includeMin = false)
  public double getDefaultHeight() {
    return super.getDefaultHeight();
  }

  @Override
  public final void setDefaultHeight(double height) {
    super.setDefaultHeight(height);
  }

  @Override
  @StarBeanProperty(display="Default Position", hint = "Default position", expert = true)
  public DoubleVector getDefaultPosition() {
    return super.getDefaultPosition();
  }

  @Override
  public final void setDefaultPosition(DoubleVector position) {
    super.setDefaultPosition(position);
  }

  /**
   * @deprecated Has no effect.
   */
  @Deprecated
  public final void setAutoRefreshOn() {
  }

  /**
   * @deprecated Has no effect.
   */
  @Deprecated
  public final void setAutoRefreshOff() {
  }

  /**
   * @deprecated Always returns true.
   */
  @Deprecated
  public final boolean isAutoRefreshOn() {
    return true;
  }

}
