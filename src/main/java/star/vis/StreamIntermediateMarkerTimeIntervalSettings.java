/*
 * Stores the integration-time gap between intermediate direction markers as a plain double under
 * the key "TimeInterval" in the object's keyed property store. StreamMarkerSettings.getStepSize
 * reads the same key directly when time-based markers are selected.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Integration time interval",
  hint = "Set integration time intervals for markers display"
)
public class StreamIntermediateMarkerTimeIntervalSettings extends ClientServerObject {
  public StreamIntermediateMarkerTimeIntervalSettings(
    ClientServerObjectKey key
  ) {
    super(key);
  }

  @StarBeanProperty(
    display = "Time Interval",
    hint = "Time interval between directional indicators."
  )
  public double getTimeInterval() {
    return this.getDouble("TimeInterval");
  }

  public void setTimeInterval(double v) {
    this.set("TimeInterval", v);
  }

  public boolean isGraphicsObject() {
    return true;
  }
}
