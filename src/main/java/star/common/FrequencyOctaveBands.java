package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * the frequency octave band number.
 */
@StarBean(display = "Octave Frequency Bands", hint = "Frequency band for fourier transforms")
public class FrequencyOctaveBands extends ClientServerObject
{

  /**
   * Construct a new FrequencyOctaveBands with the given key.
   *
   * @param key the client server object key used to register this instance
   *            to the Neo object registry
   */
  public FrequencyOctaveBands(ClientServerObjectKey key)
  {
    // Only registers the key. The band settings live in the properties and child quantities below.
    super(key);
  }


  /**
   * @return the current frequency band
   */
  @StarBeanProperty(display = "Current Frequency Band", hint = "Current frequency band for fourier transforms")
  public int getCurrentBandNumber()
  {
    // This one is editable, unlike the band count, which is read-only.
    return getInt("CurrentBandNumber");
  }

  /**
   * Set the current frequency band
   *
   * @param v the octave band number
   */
  public void setCurrentBandNumber(int v)
  {
    set("CurrentBandNumber", v);
  }

  /**
   * @return the number of octave bands
   */
  @StarBeanProperty(display = "Number of Frequency Bands", hint = "Number of frequency bands for fourier transforms",
    readOnly = true)
  public int getOctaveBandNumber()
  {
    // Read-only in the property sheet, with no setter in this class.
    return getInt("OctaveBandNumber");
  }

  /**
   * @return the expression input for the start frequency
   */
  @StarBeanProperty(display = "Start Frequency", hint = "Start frequency for current frequency band", readOnly = true)
  public ScalarPhysicalQuantityInput getStartFrequencyInput()
  {
    // The value lives in the StartFrequency child quantity. It is read-only in the property sheet,
    // yet settable through the setter below.
    return getStartFrequency().getInput();
  }

  /**
   * Set the start frequency as an expression input string
   *
   * @param v the expression input
   */
  public void setStartFrequencyInput(ScalarPhysicalQuantityInput v)
  {
    getStartFrequency().setInput(v);
  }

  /**
   * @return the expression input for the end frequency
   */
  @StarBeanProperty(display = "Cut-off Frequency", hint = "Cut-off frequency for current frequency band", readOnly = true)
  public ScalarPhysicalQuantityInput getEndFrequencyInput()
  {
    // The value lives in the EndFrequency child quantity. It is read-only in the property sheet,
    // yet settable through the setter below.
    return getEndFrequency().getInput();
  }

  /**
   * Set the frequency cut as an expression input string
   *
   * @param v the expression input
   */
  public void setEndFrequencyInput(ScalarPhysicalQuantityInput v)
  {
    getEndFrequency().setInput(v);
  }

  public ScalarPhysicalQuantity getStartFrequency()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("StartFrequency");
  }

  public ScalarPhysicalQuantity getEndFrequency()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("EndFrequency");
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // Identity comparison against the current children decides which accessor path is journaled.
    if (child == getStartFrequency())
      j += "getStartFrequency()";
    else if (child == getEndFrequency())
      j += "getEndFrequency()";
    else
      j += super.journalChild(child);

    return j;
  }
}
