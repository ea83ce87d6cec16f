/*
 * Holds an editable piecewise polynomial together with sampled plot points derived from it. The
 * constructors take their values from a Polynomial or another PolynomialInput. Each setter except
 * setUseRealExponents stores its value and then calls calculatePolynomial. calculatePolynomial
 * checks the vector sizes against one another, resamples each interval into the x and y plot
 * vectors, and notifies observers of the data-changed subject. The plot is rebuilt only when all
 * sizes agree, so an inconsistent intermediate state leaves the previous points in place.
 */
package star.common;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoInput;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
   inherit=false,
   display="Piecewise Polynomial",
   hint="A piecewise polynomial"
)
public class PolynomialInput extends NeoInput implements PlotObject
{
   /**
    * Number of evenly spaced samples in each interval, counting both end points; at 1 the step
    * between samples divides by zero.
    */
   private int               _pointsPerRange = 10;
   private int               _nIntervals;
   private DoubleVector _ranges;
   private IntVector       _nCoeffs;
   private DoubleVector _coefficients;
   private DoubleVector _exponents;
   private boolean           _useRealExponents;
   private Units             _inputUnits,_outputUnits;
   /**
    * Plot points rebuilt by calculatePolynomial, which clears and fills both together so they hold
    * the same number of entries.
    */
   private DoubleVector _xPlot,_yPlot;
   private String            _xAxis="X-axis", _yAxis="Y-axis";
   private NeoSubject _dataChangedObservable = null;
   
   /**
    * Created on first request so observers can register before any recalculation;
    * calculatePolynomial notifies through this same subject.
    */
   public NeoSubject getDataChangedObservable() {
      if(_dataChangedObservable == null)
         _dataChangedObservable = new NeoSubject();
      return _dataChangedObservable;
   }
   
   /**
    * The vectors are new objects built from the polynomial's values, while the units are the
    * polynomial's own Units objects.
    */
   public PolynomialInput(Polynomial polynomial)   
   {
       
      this._nIntervals = polynomial.getNumberOfIntervals();
      
      this._ranges = new DoubleVector(polynomial.getIntervalRanges());
      this._nCoeffs = new IntVector(polynomial.getNumberOfCoefficients());
      this._coefficients = new DoubleVector(polynomial.getCoefficients());
      this._exponents = new DoubleVector(polynomial.getExponents());      
      this._useRealExponents = polynomial.getUseRealExponents();
      this._inputUnits = polynomial.getInputUnits();      
      this._outputUnits = polynomial.getOutputUnits();

      this._xPlot = new DoubleVector();
      this._yPlot = new DoubleVector(); 
      
      // Fills the plot vectors at once, so a newly built input can be plotted without any setter
      // call.
      calculatePolynomial();
   }
   
   /**
    * Used by the editor to build a working copy; it is filled and computed the same way as from a
    * Polynomial.
    */
   public PolynomialInput(PolynomialInput other)
   {
      this._nIntervals = other.getNumberOfIntervals();
      this._ranges = new DoubleVector(other.getIntervalRanges());
      this._nCoeffs = new IntVector(other.getNumberOfCoefficients());
      this._coefficients = new DoubleVector(other.getCoefficients());
      this._exponents = new DoubleVector(other.getExponents());      
      this._useRealExponents = other.getUseRealExponents();
      
      this._xPlot = new DoubleVector();
      this._yPlot = new DoubleVector();

      this._inputUnits = other.getInputUnits();
      this._outputUnits = other.getOutputUnits();
      
      calculatePolynomial();
   }

   public DoubleVector getRange()
   {
      return _ranges;
   }


   // Methods for PlotObject interface
   public DoubleVector getXData()
   {
      return _xPlot;
   }


   public DoubleVector getYData()
   {
      return _yPlot;
   }


   public String getXAxisName()
   {
      return _xAxis;
   }


   public String getYAxisName()
   {
      return _yAxis;
   }


   /**
    * Replaces the whole definition at once: the vectors are updated in place without
    * recalculating, and the plot is computed once at the end, so no mix of old and new sizes is
    * sampled. The interval count comes from the boundary list, e.g. boundaries 0, 1, 2 give 2
    * intervals. The exponents are taken as given whatever the flag.
    */
   public void setInputData(IntVector numberCoeffs, DoubleVector intervalRanges,
                            DoubleVector coeffs, DoubleVector exponents,
                            boolean useRealExponents, Units input, Units output)
   {
      this._nIntervals = intervalRanges.size()-1;
      this._useRealExponents = useRealExponents;
      
      setComponentsSilently(intervalRanges,_ranges);
      
      setComponentsSilently(numberCoeffs,_nCoeffs);
      
      setComponentsSilently(coeffs,_coefficients);
      
      setComponentsSilently(exponents,_exponents);
      
      this._inputUnits =input;
      this._outputUnits =output;
      
      calculatePolynomial();
   }
   
   
   
   @StarBeanProperty(
      display="Number of Intervals",
      hint="Number of intervals in piecewise polynomial"
   )
   public int getNumberOfIntervals() { return _nIntervals; }
      
   // Update the plot data when the intervals change
   public void setNumberOfIntervals(int value) 
   {
      this._nIntervals = value;
      calculatePolynomial();
   }
   
   @StarBeanProperty(
      display="Interval Ranges",
      hint="Min/Max abscissa values per interval"
   )
   public DoubleVector getIntervalRanges() { return _ranges; }
   
   // Copies the source components into dest without recalculating the plot data.
   private <T> void setComponentsSilently(Vector<T> source, Vector<T> dest)
   {
      // Skipping the copy when both are the same vector matters: clearing dest would also empty
      // source, and addAll would then restore nothing.
      if (source == dest) return;
      dest.clear();
      dest.addAll(source);
   }
   
   // Copies the source components into dest, then updates the polynomial data.
   private <T> void setComponents(Vector<T> source, Vector<T> dest)
   {
      // Same in-place copy as above, followed by a recalculation.
      if (source != dest) {
         dest.clear();
         dest.addAll(source);
      }     
      calculatePolynomial();
   }
   
   // Update the plot data when the ranges change
   public void setIntervalRanges(DoubleVector value) 
   {
      setComponents(value,_ranges);
      calculatePolynomial();
   }
   
  @StarBeanProperty(
      display="Number of Coefficients",
      hint="Number of polynomial coefficients per interval"
   )
   public IntVector getNumberOfCoefficients() { return _nCoeffs; }
   
   // Update the plot data when the number of coefficients change
   public void setNumberOfCoefficients(IntVector value) 
   {      
      setComponents(value,_nCoeffs);
      // With integer exponents the exponent list is rebuilt from the new counts, e.g. counts 3 and
      // 2 give 0, 1, 2, 0, 1, so the exponent total keeps matching the coefficient total.
      if (_useRealExponents == false) {
         setIntegerExponents();
      }
      calculatePolynomial();
   }
   
  @StarBeanProperty(
      display="Coefficients",
      hint="Polynomial coefficients"
   )
   public DoubleVector getCoefficients() { return _coefficients; }
   
   public void setCoefficients(DoubleVector value) 
   {
      setComponents(value,_coefficients);
      calculatePolynomial();
   }
   
   
   @StarBeanProperty(
      display="Exponents",
      hint="Polynomial exponents"
   )
   public DoubleVector getExponents() { return _exponents; }
   
   // With integer exponents the given values are ignored and the exponents are regenerated.
   public void setExponents(DoubleVector value) 
   {
      
      if (_useRealExponents) {
         setComponents(value,_exponents);
      }
      
      else {
         setIntegerExponents();
      }
      calculatePolynomial();
   }

   @StarBeanProperty(
      display="Use Real Exponents",
      hint="Use real exponents"
   )
   public boolean getUseRealExponents() { return _useRealExponents; }
   
   /**
    * setUseRealExponents toggles exponents between real and integer values.
    * If switched from true to false, the exponents are reset to integer values
    * and the polynomial is recalculated. In all cases the state is stored.
    * @param value - whether real exponents are used
    */
      
   public void setUseRealExponents(boolean value) 
   {
      if(value == false && value != _useRealExponents) {      
         setIntegerExponents();
         calculatePolynomial();         
      }
      _useRealExponents = value;
   
   }


   /**
    * setIntegerExponents sets the exponents to integer values that match the polynomial orders. 
    */
   private void setIntegerExponents() 
   {     
      int i,j;
      // Exponents run from 0 to n-1 within each interval and restart at 0 for the next; a count of
      // 0 or less adds nothing for that interval.
      _exponents.clear();
      for( i = 0; i < _nCoeffs.size(); i++) {                  
         for( j = 0; j < _nCoeffs.elementAt(i).intValue(); j++) {            
            _exponents.add((double)j);
         }
      } 
   }
   
   @StarBeanProperty(
      display="Input Units",
      hint="Input units "
   )
   public Units getInputUnits() { return _inputUnits; }
   
   public void setInputUnits(Units value)
   {
      this._inputUnits = value;
      calculatePolynomial();
   }
   
   @StarBeanProperty(
      display="Output Units",
      hint="Output units "
   )
   public Units getOutputUnits() { return _outputUnits; }
   
   public void setOutputUnits(Units value)
   {   
      _outputUnits = value;
      calculatePolynomial();
   }
   
   public boolean equals(Object other)
   {
      // Equal only to an object of exactly this class with the same interval count, equal vectors
      // and the very same Units objects. The real-exponent flag is not compared, so two inputs
      // that differ only in it count as equal.
      if (this == other)
         return true;
      
      else if ((other == null) ||
               (other.getClass() != PolynomialInput.class))
         return false;
      
      else {
         PolynomialInput cOther = (PolynomialInput) other;
         
         
         if (this.getNumberOfIntervals() == cOther.getNumberOfIntervals() && 
             this.getIntervalRanges().equals(cOther.getIntervalRanges()) &&
             this.getNumberOfCoefficients().equals(cOther.getNumberOfCoefficients()) &&
             this.getCoefficients().equals(cOther.getCoefficients()) &&
             this.getExponents().equals(cOther.getExponents()) &&
             this._outputUnits == cOther._outputUnits &&
             this._inputUnits == cOther._inputUnits)
            return true;
         else
            return false;                   
      }      
   }

   public String toString()
   {
      // Emits the parts in the order the editor's setAsText reads them: counts, ranges,
      // coefficients, exponents, flag, input units, output units. Both units must be non-null.
      return getNumberOfCoefficients().toString() + 
         getIntervalRanges().toString() + 
         getCoefficients().toString() + 
         getExponents().toString() + 
         _useRealExponents + 
         "[" + getInputUnits().toString()  + "][" + getOutputUnits().toString() + "]";
   }
  
   
   public void calculatePolynomial()
   {
      // No data available to plot.
      if(_ranges.size() != _nIntervals +1)
          return;     
      if(_nCoeffs.size() != _nIntervals)
          return;
      // Each size check returns before the plot vectors are cleared, so inconsistent data keeps
      // the previously computed points.
      if(_coefficients.size() != _exponents.size())
          return;
      

      int i,j,k;
      int coeffIndex = 0;
      // Number of intervals to sample; after the checks above it equals _nIntervals.
      int currInt = _ranges.size() - 1;      
      // The total number of coefficients must match the coefficient and exponent vectors.
      int totalCoeffNum = 0;
      // e.g. counts 2 and 3 give a total of 5, which the coefficient and exponent lists must both
      // have.
      for(i = 0; i < _nIntervals; i++) {
         totalCoeffNum += _nCoeffs.elementAt(i);
      }
      if (_coefficients.size() != totalCoeffNum)
         return;      
      if (_exponents.size() != totalCoeffNum)
         return;
         
      
      // Initialize and clear arrays
      
      this._xPlot.clear();
      this._yPlot.clear();
      
      // move through ranges, for each interval. calculate points.
      for(i=0; i<currInt; i++)
      {
         double dInc,xplot;
         double minD = (_ranges.elementAt(i)).doubleValue();
         double maxD = (_ranges.elementAt(i+1)).doubleValue();
         // e.g. an interval from 0 to 1 with 10 points gives a step of 1/9, so the first sample is
         // 0 and the tenth lands on 1 up to rounding; equal bounds give a step of 0.
         dInc = (maxD - minD) / (_pointsPerRange - 1);
         
         xplot = minD; 
         
         // Each interval's polynomial uses its own block of coefficients and exponents, starting
         // at coeffIndex.
         int polyOrder = _nCoeffs.elementAt(i);
         for(j = 0; j <_pointsPerRange; j++) {
            
            this._xPlot.add(xplot);
            
            double yplot = 0.0;
            // Sums c times x to the power e over the block, e.g. coefficients 1 and 2 with
            // exponents 0 and 1 give y = 1 + 2x, so x = 0.5 yields 2. Math.pow(0, 0) is 1, so a
            // zero exponent adds its coefficient at x = 0.
            for(k = 0; k < polyOrder; ++k) { 
               yplot += _coefficients.elementAt(coeffIndex + k) * 
                  Math.pow(xplot, _exponents.elementAt(coeffIndex + k));                                
            }
            this._yPlot.add(yplot);
            
            xplot += dInc;
            
         }            
         // Moves to the next interval's block.
         coeffIndex += _nCoeffs.elementAt(i);
      }
      // The axis labels follow the units, so both units must be non-null whenever the sizes agree.
      this._xAxis = this.getInputUnits().toString();
      this._yAxis = this.getOutputUnits().toString();
      // Observers are told only after a full recalculation; the early returns above send no
      // notice.
      this.getDataChangedObservable().notifyObservers();
   } 
   
}
