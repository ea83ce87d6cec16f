/*
 * Exposes a polynomial's properties as named values on a client-server object and converts them to
 * and from an editable PolynomialInput. Each getter reads the stored value under its property key,
 * and each setter writes it back with set. getInput builds a new PolynomialInput from the current
 * values. setInput writes an edited one back field by field, touching only the fields that differ.
 * journalChild produces the journal expression for the two Units children and defers to the
 * superclass for any other child.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
   display="Polynomial",
   hint="A polynomial"
)
public class Polynomial extends ClientServerObject 
                        implements MaterialPolynomial {
   /**
    * Property keys shared by the getters and setters; a getter and its setter must use the same
    * key, or a written value cannot be read back.
    */
   public static final String PROP_REAL_EXPONENTS = "UseRealExponents";
   public static final String PROP_NUMBER_OF_INTERVALS = "NumberOfIntervals";
   public static final String PROP_INTERVAL_RANGES = "IntervalRanges";
   public static final String PROP_NUMBER_OF_COEFFICIENTS = "NumberOfCoefficients";
   public static final String PROP_COEFFICIENTS = "Coefficients";
   public static final String PROP_EXPONENTS = "Exponents";
   public static final String PROP_INPUT = "Input";
   
   public Polynomial(ClientServerObjectKey key) {
      super(key);
   }
   
   @StarBeanProperty(
      display="Number of Intervals",
      hint="Number of intervals in piecewise polynomial"
   )
   public int getNumberOfIntervals() {
      return getInt(PROP_NUMBER_OF_INTERVALS);
   }
   
   public void setNumberOfIntervals(int value) {
      set(PROP_NUMBER_OF_INTERVALS, value);
   }
   
   @StarBeanProperty(
      display="Interval Ranges",
      hint="Min/Max abscissa values per interval"
   )
   public DoubleVector getIntervalRanges() {
      return getDoubleVector(PROP_INTERVAL_RANGES);
   }
   
   public void setIntervalRanges(DoubleVector value) {
      set(PROP_INTERVAL_RANGES, value);
   }
   
   @StarBeanProperty(
      display="Number of Coefficients",
      hint="Number of polynomial coefficients per interval"
   )
   public IntVector getNumberOfCoefficients() {
      return getIntVector(PROP_NUMBER_OF_COEFFICIENTS);
   }
   
   public void setNumberOfCoefficients(IntVector value) {
      set(PROP_NUMBER_OF_COEFFICIENTS, value);
   }
   
   @StarBeanProperty(
      display="Coefficients",
      hint="Polynomial coefficients"
   )
   public DoubleVector getCoefficients() {
      return getDoubleVector(PROP_COEFFICIENTS);
   }
   
   public void setCoefficients(DoubleVector value) {
      set(PROP_COEFFICIENTS, value);
   }
   
   @StarBeanProperty(
      display="Exponents",
      hint="Polynomial exponents"
   )
   public DoubleVector getExponents() {
      return getDoubleVector(PROP_EXPONENTS);
   }
   
   public void setExponents(DoubleVector value) {
      set(PROP_EXPONENTS, value);
   }
   
   @StarBeanProperty(
      display="Use Real Exponents",
      hint="Use real exponents"
   )
   public boolean getUseRealExponents() {
      return getBoolean(PROP_REAL_EXPONENTS);
   }
   
   public void setUseRealExponents(boolean value) {
      set(PROP_REAL_EXPONENTS, value);
   }
   
   public PolynomialInput getInput() {
      // Builds a new object on each call, with its plot data computed in its constructor; edits to
      // it reach this object only through setInput.
      return new PolynomialInput(this);
   }
   
   /**
    * Compares each stored property with the edited value and calls the setter only on a
    * difference, so an unchanged input leads to no set calls at all. The interval count, ranges,
    * coefficient counts, coefficients and exponents are written before the flag and the units.
    */
   public void setInput(PolynomialInput value) {      
      if (this.getNumberOfIntervals() != value.getNumberOfIntervals())
         this.setNumberOfIntervals(value.getNumberOfIntervals());
      
      if (this.getIntervalRanges().equals(value.getIntervalRanges()) == false)
         this.setIntervalRanges(value.getIntervalRanges());
      
      if (this.getNumberOfCoefficients().equals(value.getNumberOfCoefficients()) == false)
         this.setNumberOfCoefficients(value.getNumberOfCoefficients());
      
      if (this.getCoefficients().equals(value.getCoefficients()) == false)
         this.setCoefficients(value.getCoefficients());
      
      if (this.getExponents().equals(value.getExponents()) == false)
         this.setExponents(value.getExponents());
      
      // (!a) == b is true exactly when the two flags differ, e.g. stored false and new true gives
      // true == true.
      if (!this.getUseRealExponents() == value.getUseRealExponents())
         this.setUseRealExponents(value.getUseRealExponents());
      
      if (!this.getOutputUnits().equals(value.getOutputUnits()))
         this.setOutputUnits(value.getOutputUnits());

      if (!this.getInputUnits().equals(value.getInputUnits()))
         this.setInputUnits(value.getInputUnits());
   }
  
   public Units getInputUnits() {
      // The units are child objects looked up by key and cast to Units; the cast throws if the
      // child is of another type.
      return (Units) getClientServerObject("InputUnits");
   }

   public void setInputUnits(Units value) {
      set("InputUnits",value);
   }

   public Units getOutputUnits() {
      return (Units) getClientServerObject("OutputUnits");
   }

   public void setOutputUnits(Units value) {
      set("OutputUnits",value);
   }
   
   /**
    * For the input units this yields this object's journal symbol followed by ".getInputUnits()",
    * and likewise for the output units. Children are matched by identity against the current
    * getters, so a Units object that is equal but not the same falls through to the superclass.
    */
   public String journalChild(ClientServerObject child) {

      String j = asJournalSymbol() + ".";

      if (child == getInputUnits()) {
         j += "getInputUnits()";
      } else if (child == getOutputUnits()) {
         j += "getOutputUnits()";
      } else {
         // Any other child replaces the prefix built above entirely with the superclass's text.
         j = super.journalChild(child);
      }
      return j;
   }   
}
