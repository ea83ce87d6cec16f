/*
 * Editable snapshot of a band count and the low and high bound vectors, used as the value of the
 * custom bands property. Both constructors build new DoubleVector instances from the source's
 * vectors, so this input holds its own vector objects. The setters refill those instances in
 * place. Equality compares all three fields, and toString joins the count in brackets with the two
 * vectors.
 */
package star.base.report;

import star.base.neo.DoubleVector;
import star.base.neo.NeoInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(inherit = false, display="Custom Bands", hint="Used to define a set of custom frequency bands")
public class CustomBandsInput extends NeoInput
{
  private int _numBands;
  private DoubleVector _lowValues;
  private DoubleVector _highValues;
  
  public CustomBandsInput(CustomBands customBands)
  {
    _numBands = customBands.getNumBands();
    // A new DoubleVector is made here because setLowValues later refills this object in place and
    // must not touch the source's vector.
    _lowValues  = new DoubleVector(customBands.getLowValues());
    _highValues = new DoubleVector(customBands.getHighValues());
  }

  public CustomBandsInput(CustomBandsInput customBandsInput)
  {
    _numBands = customBandsInput.getNumBands();
    _lowValues  = new DoubleVector(customBandsInput.getLowValues());
    _highValues = new DoubleVector(customBandsInput.getHighValues());
  }

  /**
   * Refills the existing target instead of swapping the reference, so vectors already returned by
   * the getters see the new values. Passing the target itself leaves it as it is.
   */
  private void setComponents(DoubleVector values, DoubleVector target)
  {
    if (values == target) return;
    target.clear();
    target.addAll(values);
  }

  @StarBeanProperty(display="Number Bands", hint="Number of frequency bands defined")
  public int getNumBands()
  {
    return _numBands;
  }
  public void setNumBands(int value)
  {
    // The count is set on its own, and nothing here ties it to the lengths of the vectors.
    _numBands = value;
  }
  
  @StarBeanProperty(display="Lower Band Values", hint="The lower values of the bands")
  public DoubleVector getLowValues()
  {
    return _lowValues;
  }
  public void setLowValues(DoubleVector value)
  {
    setComponents(value, _lowValues);
  }
  
  @StarBeanProperty(display="Higher Band Values", hint="The higer values of the bands")
  public DoubleVector getHighValues()
  {
    return _highValues;
  }
  public void setHighValues(DoubleVector value)
  {
    setComponents(value, _highValues);
  }
  
  public boolean equals(Object other)
  {
    if(this==other)
      return true;

    // The exact class is checked, so an instance of a subclass never equals an instance of this
    // class.
    if(other==null || other.getClass()!=CustomBandsInput.class)
      return false;

    CustomBandsInput otherInput = (CustomBandsInput)other;
    if(getNumBands() != otherInput.getNumBands() ||
       !getLowValues().equals(otherInput.getLowValues()) ||
       !getHighValues().equals(otherInput.getHighValues()))
    {
      return false;
    }
    return true;
  }
  
  public String toString()
  {
    // For example, with 3 bands this gives "[3]" followed directly by the low and high vectors'
    // own strings.
    String numBandsString = "[" + new Integer(getNumBands()) + "]";
    return numBandsString + getLowValues().toString() + getHighValues().toString();
  }
}
