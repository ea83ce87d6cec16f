package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Frequency range for the FFT.
 */
@StarBean(display = "Frequency Range", hint = "Frequency Range for Fourier transforms")
public class FrequencyRange extends ClientServerObject
{

  /**
   * Construct a new FrequencyRange with the given key.
   *
   * @param key the client server object key used to register this instance
   *            to the Neo object registry
   */
  public FrequencyRange(ClientServerObjectKey key)
  {
    super(key);
  }


  /**
   * @return the expression input for the start
   */
  @StarBeanProperty(display = "Start Frequency", hint = "Start frequency used in the Fft analysis")
  public ScalarPhysicalQuantityInput getStartFrequencyInput()
  {
    // Unlike the octave-band class, both frequencies are editable bean properties here. The value
    // lives in the StartFrequency child quantity.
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
   * @return the expression input for the end
   */
  @StarBeanProperty(display = "Cut-off Frequency", hint = "Cut-off frequency used in the Fft analysis")
  public ScalarPhysicalQuantityInput getEndFrequencyInput()
  {
    // The value lives in the EndFrequency child quantity.
    return getEndFrequency().getInput();
  }

  /**
   * Set the cutoff frequency as an expression input string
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
