package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Displays an animation along streamlines.
 *
 * @see StreamAnimationSettings
 * @see StreamDisplayer
 * @see StreamMarkerSettings
 */
@StarBean(display = "Animations", hint = "Streamline animations")
public class StreamDisplayerAnimationManager extends DisplayerAnimationManager {

  public StreamDisplayerAnimationManager(final ClientServerObjectKey key) {
    super(key);
  }

  public StreamAnimationSettings getSettings() {
    // The first element of getObjects; an empty collection throws ArrayIndexOutOfBoundsException.
    return (StreamAnimationSettings) getObjects().toArray()[0];
  }

  /**
   * Get the animation mode for this stream displayer
   *
   * @return OFF or TRACER
   * @see #setMode(StreamDisplayerAnimationMode)
   */
  // If there is no "Mode" property, OFF is returned.
  @StarBeanProperty(display = "Animation Mode", hint = "Method of Animation", link = "Mode")
  public StreamDisplayerAnimationMode getStreamDisplayerAnimationModeEnum() {
    if (hasProperty("Mode")) {
      return getEnum("Mode", StreamDisplayerAnimationMode.class);
    }
    return StreamDisplayerAnimationMode.OFF;
  }

  /**
   * Set the animation mode for this streamline displayer
   *
   * @param v OFF or TRACER
   */
  public void setMode(StreamDisplayerAnimationMode v) {
    set("Mode", v);
  }

  /**
   * Get the animation mode for this stream displayer
   *
   * @return 0 for OFF or 1 for TRACER
   * @see #setMode(int)
   */
  @Deprecated
  public int getMode() {
    return getStreamDisplayerAnimationModeEnum().getValue();
  }

  /**
   * Set the animation mode for this streamline displayer
   *
   * @param v 0 for OFF or 1 for TRACER
   */
  @Deprecated
  public void setMode(int v) {
    setMode(SerializableEnum.Utils.<StreamDisplayerAnimationMode>getElement(StreamDisplayerAnimationMode.class, v));
  }

  @Override
  public boolean hasAnimationEnabled() {
    // Exactly the inverse of isEmpty.
    return getStreamDisplayerAnimationModeEnum() != StreamDisplayerAnimationMode.OFF;
  }

  @Override
  public boolean isEmpty() {
    return getStreamDisplayerAnimationModeEnum() == StreamDisplayerAnimationMode.OFF;
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objs = new Vector<Object>();

    // The settings are a child only in TRACER mode, so OFF yields an empty collection.
    if( getStreamDisplayerAnimationModeEnum() == StreamDisplayerAnimationMode.TRACER )
      objs.add(getSettings());

    return objs;
  }
}
