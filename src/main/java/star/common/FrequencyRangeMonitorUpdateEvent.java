package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An event criterion observing the number of monitor samples taken up to the current number of solver iterations,
 * steps or timesteps, based on a defined sampling range.
 */
@StarBean(display = "Monitor Frequency Range", hint = "An event criterion observing the number of monitor samples.",
  visualId = "FrequencyRangeMonitorEventIcon")
public class FrequencyRangeMonitorUpdateEvent extends MonitorUpdateEvent
{
  private static final String RANGE_OPTION = "RangeOption";
  private static final String RANGE_VALUE = "RangeValue";
  private static final String START_COUNT = "StartCount";

  /**
   * Create a new FrequencyRangeMonitorUpdateEvent for the given ClientServerObject key.
   *
   * @param key the key of the ClientServerObject to which this object will be bound
   */
  public FrequencyRangeMonitorUpdateEvent(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the range option for this event.
   *
   * @return the UpdateEventRangeOption object
   */
  public UpdateEventRangeOption getRangeOption()
  {
    // The cast assumes the RangeOption child is an UpdateEventRangeOption.
    return (UpdateEventRangeOption)getClientServerObject(RANGE_OPTION);
  }

  /**
   * Gets the range mode (less than '<' or greater than '>') to use when comparing the frequency value with the range
   * value.
   *
   * @return the current operator
   */
  @StarBeanProperty(display = "Range Operation",
    hint = "Specify the greater or less than operator.", index = 4)
  public EnumeratedOptionInput getRangeMode()
  {
    // The operator is the option's currently selected input.
    return getRangeOption().getSelectedInput();
  }

  /**
   * Sets the range mode (less than '<' or greater than '>') to use when comparing the frequency value with the range
   * value.
   *
   * @param newMode a new operator for this frequency range
   */
  public void setRangeMode(EnumeratedOptionInput newMode)
  {
    getRangeOption().setSelectedInput(newMode);
    // The selection is stored in the child option rather than as a property of this object. The
    // change is therefore announced explicitly under RANGE_OPTION.
    firePropertyChange(RANGE_OPTION);
  }

  /**
   * Gets the range value this event uses.
   *
   * @return the range value
   */
  @StarBeanProperty(display = "Range Value", hint = "Set the number of samples triggering the event.", index = 5)
  @StarBeanBounded(min = 1)
  public int getRangeValue()
  {
    // The minimum of 1 is enforced only through the bean annotation; setRangeValue stores any int
    // as given.
    return getInt(RANGE_VALUE);
  }

  /**
   * Sets the expected range value for this event.
   *
   * @param value the range value
   */
  public void setRangeValue(int value)
  {
    set(RANGE_VALUE, value);
  }

  /**
   * Gets the current start count for this criterion.  Once the value is reached the
   * criterion will start taking into account the number of samples taken.
   *
   * @return the start count
   */
  @StarBeanProperty(display = "Start Count", hint = "Set the sample count required before the event will trigger.",
    index = 6)
  @StarBeanBounded(min = 0)
  public int getStartCount()
  {
    // The bean annotation bounds this to 0 or more, but setStartCount does not check it.
    return getInt(START_COUNT);
  }

  /**
   * Modifies the start count used when evaluating this criterion.
   *
   * @param start the non-negative start count
   */
  public void setStartCount(int start)
  {
    set(START_COUNT, start);
  }

  /*
  ******************************************************************************
  ********************************* Journaling **********************************
  ******************************************************************************
  */

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // Only the range option gets its own path. Any other child is journaled by the superclass, and
    // that result replaces the prefix built above.
    if (child == getRangeOption())
      j += "getRangeOption()";
    else
      j = super.journalChild(child);

    return j;
  }
}
