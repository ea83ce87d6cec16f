/*
 * Groups the marker options for a streamline display: flags for start and end points, and the
 * choice of intermediate markers with its spacing settings. The intermediate choice lives in a
 * StreamIntermediateMarkerOption child, and its selected code decides the rest: 1 means geometric
 * spacing and 2 means time intervals. getChildren, getShowIntermediate, getUseTime and getStepSize
 * all branch on that code, so only the matching settings object is listed or read.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.EnumeratedOptionInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Markers",
  hint = "Streamline marker settings."
)
public class StreamMarkerSettings extends ClientServerObject {
  public StreamMarkerSettings(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Empty means no intermediate markers are shown. The start and end point flags are not
   * consulted, so settings with only those turned on still count as empty.
   */
  public boolean isEmpty() {
    return !this.getShowIntermediate();
  }

  public boolean isGraphicsObject() {
    return true;
  }

  @StarBeanProperty(
    display = "Display Start Point Markers",
    hint = "Display the start point markers for the streamlines"
  )
  public boolean getShowStartPoints() {
    return this.getBoolean("ShowStartPoints");
  }

  public void setShowStartPoints(boolean v) {
    this.set("ShowStartPoints", v);
  }

  @StarBeanProperty(
    display = "Display End Point Markers",
    hint = "Display the end point markers for the streamlines"
  )
  public boolean getShowEndPoints() {
    return this.getBoolean("ShowEndPoints");
  }

  public void setShowEndPoints(boolean v) {
    this.set("ShowEndPoints", v);
  }

  public StreamIntermediateMarkerOption getStreamIntermediateMarkerOption() {
    return (StreamIntermediateMarkerOption) this.getClientServerObject(
        "StreamIntermediateMarkerOption"
      );
  }

  @StarBeanProperty(
    display = "Display Intermediate Markers",
    hint = "Display intermediate markers showing stream direction"
  )
  public EnumeratedOptionInput getStreamIntermediateMarkerOptionInput() {
    return this.getStreamIntermediateMarkerOption().getSelectedInput();
  }

  /**
   * After the selection is stored, a property change is fired under this input's name and change
   * observers are notified, so listeners on either channel see the new marker mode.
   */
  public void setStreamIntermediateMarkerOptionInput(
    EnumeratedOptionInput newValue
  ) {
    this.getStreamIntermediateMarkerOption().setSelectedInput(newValue);
    this.firePropertyChange("StreamIntermediateMarkerOptionInput");
    this.getChangedObservable().notifyObservers();
  }

  /**
   * Returns the selected intermediate markers setting as an option input.
   *
   * @return The selected marker option.
   */
  public EnumeratedOptionInput getIntermediateMarkerOp() {
    // Alias that reads and writes the same selection as the StreamIntermediateMarkerOption input
    // accessors.
    return this.getStreamIntermediateMarkerOptionInput();
  }

  /**
   * Sets the selected intermediate markers setting, by passing it an option input.
   *
   * @param newValue The new marker option.
   */
  public void setIntermediateMarkerOp(EnumeratedOptionInput newValue) {
    this.setStreamIntermediateMarkerOptionInput(newValue);
  }

  /**
   * True for code 1 (geometric) or code 2 (time); code 0 or any other value gives false.
   */
  public boolean getShowIntermediate() {
    if (this.getStreamIntermediateMarkerOption().getSelected() == 1) {
      return true;
    } else {
      return this.getStreamIntermediateMarkerOption().getSelected() == 2;
    }
  }

  public StreamIntermediateMarkerTimeIntervalSettings getTimeIntervalSettings() {
    return (StreamIntermediateMarkerTimeIntervalSettings) this.getClientServerObject(
        "StreamTimeIntervalSettings"
      );
  }

  public StreamIntermediateMarkerGeometricDistanceSettings getGeometricDistanceSettings() {
    return (StreamIntermediateMarkerGeometricDistanceSettings) this.getClientServerObject(
        "StreamGeometricDistanceSettings"
      );
  }

  /**
   * Lists only the settings object for the active mode: code 2 yields the time-interval settings,
   * code 1 the geometric ones, and any other code an empty collection. The option object itself is
   * never listed, though journalChild still names it.
   */
  public Collection<Object> getChildren() {
    Vector<Object> children = new Vector();
    if (this.getStreamIntermediateMarkerOption().getSelected() == 2) {
      children.add(this.getTimeIntervalSettings());
    } else if (this.getStreamIntermediateMarkerOption().getSelected() == 1) {
      children.add(this.getGeometricDistanceSettings());
    }

    return children;
  }

  /**
   * Maps each known child, matched by identity, to the getter that returns it, so journal text can
   * reach it again. Unknown children fall back to the superclass, which discards the prefix built
   * here.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getStreamIntermediateMarkerOption()) {
      j = j + "getStreamIntermediateMarkerOption()";
    } else if (child == this.getTimeIntervalSettings()) {
      j = j + "getTimeIntervalSettings()";
    } else if (child == this.getGeometricDistanceSettings()) {
      j = j + "getGeometricDistanceSettings()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * True only when time-interval markers are selected (code 2).
   */
  public boolean getUseTime() {
    if (this.getStreamIntermediateMarkerOption().getSelected() == 2) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns the marker spacing in the active mode's own terms: the raw TimeInterval double for
   * code 2, the step-size quantity's internal value for code 1, and 0 otherwise. Pair it with
   * getUseTime to tell time from distance; for example, code 2 with an interval of 0.5 gives 0.5
   * while getUseTime is true.
   */
  public double getStepSize() {
    double step = 0;
    if (this.getStreamIntermediateMarkerOption().getSelected() == 2) {
      // Reads the same stored property that getTimeInterval returns.
      step = this.getTimeIntervalSettings().getDouble("TimeInterval");
    } else if (this.getStreamIntermediateMarkerOption().getSelected() == 1) {
      step = this.getGeometricDistanceSettings()
                 .getStepSizeQuantity().getInternalValue();
    }
    
    return step;
  }
}
