/*
 * Client-server object that stores a band count, lower and upper band bounds and a current band
 * number under keys. getInput takes a snapshot of the first three into a CustomBandsInput, and
 * setInput writes back only the fields that differ. The CustomBandsInput property is a second name
 * for the same getInput and setInput pair.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Custom Bands", hint="Used to define a set of custom frequency bands")
public class CustomBands extends ClientServerObject
{
  /**
   * This constant holds the key for the current band number; the other keys are written inline.
   */
  private static final String _currentBandNumberTag = "CurrentBandNumber";
  
  public CustomBands(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public int getNumBands()
  {
    return getInt("NumBands");
  }
  public void setNumBands(int value)
  {
    set("NumBands", value);
  }

  public DoubleVector getLowValues()
  {
    return getDoubleVector("LowValues");
  }
  public void setLowValues(DoubleVector value)
  {
    set("LowValues", value);
  }

  public DoubleVector getHighValues()
  {
    return getDoubleVector("HighValues");
  }
  public void setHighValues(DoubleVector value)
  {
    set("HighValues", value);
  }

  public CustomBandsInput getInput()
  {
    return new CustomBandsInput(this);
  }

  public void setInput(CustomBandsInput value)
  {
    // Each field is compared before it is set, so equal values are not rewritten; for example, if
    // only the high values differ, only setHighValues is called.
    if(getNumBands() != value.getNumBands())
      setNumBands(value.getNumBands());
    if(!getLowValues().equals(value.getLowValues()))
      setLowValues(value.getLowValues());
    if(!getHighValues().equals(value.getHighValues()))
      setHighValues(value.getHighValues());
  }

  @StarBeanProperty(display = "Current Frequency Band", hint="Current frequency band for fourier transforms")
  public int getCurrentBandNumber()
  {
    return getInt(_currentBandNumberTag);
  }
  public void setCurrentBandNumber(int value)
  {
    set(_currentBandNumberTag, value);
  }

  @StarBeanProperty(display = "Custom Bands", hint="Definition of customBands", autolink=false, editor=CustomBandsInputEditor.class)
  public CustomBandsInput getCustomBandsInput()
  {
    // Builds a new input on each read, so edits to the returned object change nothing here until
    // it is passed back to the setter.
    return this.getInput();
  }

  public void setCustomBandsInput(CustomBandsInput value)
  {
    this.setInput(value);
  }
}
