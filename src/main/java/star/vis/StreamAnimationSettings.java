package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Animates tracer particles along a streamline
 */
@StarBean(display = "Streamline Settings", hint = "Streamline animation settings", visualId = "AnimationNodeIcon")
public class StreamAnimationSettings extends AnimationSettings {
  public StreamAnimationSettings(final ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the tracer delay time
   *
   * @return The tracer delay in seconds
   */
  @StarBeanProperty(display = "Delay Between Tracers (sec)", hint = "The amount of time between tracers")
  public double getTracerDelay() {
    return getDouble("TracerDelay");
  }
  /**
   * Set the tracer delay time
   *
   * @param delay The tracer delay in seconds
   */
  public void setTracerDelay(double delay) {
    // Delays below 0.05 s are raised to 0.05; for example, 0.01 is stored as 0.05.
    if( delay < 0.05 )
      delay = 0.05;
    set("TracerDelay", delay);
  }

  /**
   * Get the tracer head type
   *
   * @return The head type
   */
  public int getHeadType() {
    // The head type is stored as a raw int; its setter applies no range check, unlike the other
    // setters here.
    return getInt("HeadType");
  }
  /**
   * Set the tracer head type
   *
   * @param type The head type
   */
  public void setHeadType(int type) {
    set("HeadType", type);
  }

  /**
   * Get the tracer head size
   *
   * @return The tracer head size
   */
  @StarBeanProperty(display = "Head Size", hint = "Size of the tracer head")
  public double getHeadSize() {
    return getDouble("HeadSize");
  }
  /**
   * Set the tracer head size
   *
   * @param size The desired tracer head size
   */
  public void setHeadSize(double size) {
    // Negative sizes are stored as 0.
    if( size < 0.0 )
      size = 0.0;
    set("HeadSize", size);
  }

  /**
   * Get the tracer tail length
   *
   * @return The tail length in seconds
   */
  @StarBeanProperty(display = "Tail Length (sec)", hint = "Length of tracer, measured in seconds")
  public double getTailTime() {
    return getDouble("TailTime");
  }
  /**
   * Set the tracer tail length
   *
   * @param time Tail length in seconds
   */
  public void setTailTime(double time) {
    // Negative times are stored as 0.
    if( time < 0.0 )
      time = 0.0;
    set("TailTime", time);
  }

  /**
   * Get the tracer cycle time
   *
   * @return The tracer cycle time in seconds
   */
  @StarBeanProperty(display = "Cycle Time (sec)", hint = "Length of time for a tracer to completely exit the domain")
  public double getCycleTime() {
    return getDouble("CycleTime");
  }
  /**
   * Set the tracer cycle time
   *
   * @param t The desired tracer cycle time in seconds
   */
  public void setCycleTime(double t) {
    set("CycleTime", clampCycleTime(t));
  }

}
