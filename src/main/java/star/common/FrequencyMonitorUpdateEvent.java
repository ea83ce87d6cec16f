package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An event criterion observing the number of monitor samples taken up to the current number of solver iterations,
 * steps or timesteps, based on a defined sampling frequency.
 */
@StarBean(display = "Monitor Frequency", hint = "An event criterion observing the number of monitor samples.",
  visualId = "FrequencyMonitorEventIcon")
public class FrequencyMonitorUpdateEvent extends MonitorUpdateEvent
{
  /**
   * Property key of the sampling frequency. The bean annotation bounds it to at least 1.
   */
  private static final String SAMPLE_FREQUENCY = "SampleFrequency";
  private static final String START_COUNT = "StartCount";

  /**
   * Create a new FrequencyMonitorUpdateEvent for the given ClientServerObject key.
   *
   * @param key the key of the ClientServerObject to which this object will be bound
   */
  public FrequencyMonitorUpdateEvent(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the sample frequency value at which the event will trigger.
   *
   * @return the sample frequency associated with this event
   */
  @StarBeanProperty(display = "Sample Frequency", hint = "Set the number of samples triggering the event.", index = 4)
  @StarBeanBounded(min = 1)
  public int getSampleFrequency()
  {
    // The minimum of 1 is enforced only through the bean annotation; setSampleFrequency stores any
    // int as given.
    return getInt(SAMPLE_FREQUENCY);
  }

  /**
   * Sets the sample frequency value at which the event will trigger.
   *
   * @param frequency a positive frequency
   */
  public void setSampleFrequency(int frequency)
  {
    set(SAMPLE_FREQUENCY, frequency);
  }

  /**
   * Gets the current start count for this criterion.  Once the value is reached the
   * criterion will start taking into account the number of samples taken.
   *
   * @return the start count
   */
  @StarBeanProperty(display = "Start Count", hint = "Set the sample count required before the event will trigger.",
    index = 5)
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
    return super.journalChild(child);
  }
}
