/*
 * Wraps a gap distance quantity held as a child object named GapDistance and exposes its input as
 * a bean property bounded at zero or above. Reads and writes both go through getGapDistance, which
 * fetches that child anew on each call. journalChild writes the getter call into a child's journal
 * path.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Minimum Gap Distance 
 * <br>
 * Specifies the minimum gap distance. This can help to trigger the 
 * closing of a Overset Mesh Zero Gap interface at a specified gap distance. 
 */ 
@StarBean(display = "Minimum Gap Distance",
          hint = "Specifies the minimum gap distance. This can help to " +
          "trigger the closing of a Overset Mesh Zero Gap interface at " +
          "a specified gap distance.")
public class MinimumGapDistance extends ClientServerObject {

  @StarField(value = "Minimum Gap Distance must be >= 0")
  private static final String INVALID_NUMLAYERS = Localizer.getField("INVALID_NUMLAYERS");
  
  public MinimumGapDistance(ClientServerObjectKey key) {
    super(key);
  }

  public void setGapDistanceInput(star.common.ScalarPhysicalQuantityInput newValue) 
  {
    // Replaces the child quantity's input without firing a property change, unlike setGapDistance.
    this.getGapDistance().setInput(newValue);
  }

  @StarBeanProperty(display = "Minimum Gap Distance", 
      hint = "Specifies the minimum gap distance. This can help to trigger " +
          "the closing of a Overset Mesh Zero Gap interface at a specified gap distance.")
  @StarBeanBounded(min = 0.0, includeMin = true)
  public star.common.ScalarPhysicalQuantityInput getGapDistanceInput()
  {
    return this.getGapDistance().getInput();
  }

  public star.common.ScalarPhysicalQuantity getGapDistance() 
  {
    // The child is looked up by name on every call, and the cast requires it to be a
    // ScalarPhysicalQuantity.
    return (star.common.ScalarPhysicalQuantity) this.getClientServerObject("GapDistance");
  }

  public void setGapDistance(star.common.ScalarPhysicalQuantityInput newValue) {
    this.getGapDistance().setInput(newValue);  
    // The event is named GapDistanceInput, the property exposed by the annotated getter, not
    // GapDistance.
    this.firePropertyChange("GapDistanceInput");
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    // The journal path is the owner's symbol plus a dot, with getGapDistance() added only for the
    // gap distance child; any other child gets the bare symbol and trailing dot.
    String j = this.asJournalSymbol() + ".";
    if (child == this.getGapDistance()) {
      j += "getGapDistance()";
    }
    return j;
  }
}
