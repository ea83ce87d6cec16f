/*
 * Describes parallel sections by a start offset, a section count and a constant spacing. The
 * offset range and the count are derived from these stored values. The slider bounds for the start
 * offset come from a nested range provider that lowers the part's maximum so the last section
 * still fits. That provider is created lazily on the first request for the start input and is
 * flagged when the part changes. The start and delta quantities are child objects, and their
 * journal paths are built through this object.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ScalarRange;
import star.common.BoundedScalarInput;
import star.common.BoundedScalarInputEditor;
import star.common.Part;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**A list of cutting planes spaced equally.
 *
  */
@StarBean(display="Multiple Sections (delta)", hint="Number and position of parallel sections")
public class DeltaMultiValue extends ImplicitValue 
{
  /**
   * Created lazily from the part in getStartQuantityInput; until then it is null and partChanged
   * does nothing.
   */
  private StartRangeProvider _startRangeProvider = null;

  public DeltaMultiValue(ClientServerObjectKey key) {
    super(key);
  }
  
  @Override
  public int getNumberOfValues() {
    return getNumberOfSections();
  }

  @Override
  public double[] getOffsetRange() {
    double start = getStartQuantity().getInternalValue();
    // The last offset is the start plus (count - 1) steps, in internal units. With start 0.1,
    // delta -0.02 and 5 sections the end is 0.02, and the method returns {0.02, 0.1}, since a
    // negative delta puts the end below the start.
    double end = start + (getNumberOfSections()-1)*getInternalDelta();
    if( start < end )
      return new double[] { start, end };
    return new double[] { end, start };
  }

  /**Number of sections.
   */
  @Deprecated
  public int getNumberOfSections() {
    return getNValues();
  }
  @Deprecated
  public void setNumberOfSections(int n) {
    setNValues(n);
  }
  @StarBeanProperty(display="Number of Sections", hint="Number of Sections")
  public int getNValues() {
    return getInt("NValues");
  }
  public void setNValues(int n) {
    // Counts below one are clamped, so 0 or a negative value stores 1.
    if (n<1) n = 1;
    set("NValues", n);
  }

  public ScalarPhysicalQuantity getStartQuantity() {
    return (ScalarPhysicalQuantity)getClientServerObject("StartQuantity");
  }
  
  @StarBeanProperty(editor=BoundedScalarInputEditor.class, display="Starting Offset", hint="Offset of the first section",
                    link="StartQuantity", booleanValues={@StarBeanProperty.BooleanValue(key="Use_Slider", value=true)})
  public BoundedScalarInput getStartQuantityInput() {
    if( _startRangeProvider == null )
      _startRangeProvider = new StartRangeProvider(getPart());
    checkOffsetRangeChanged();
    // The range is computed in internal units and converted to the start quantity's units before
    // it is paired with that quantity for the slider editor.
    return new BoundedScalarInput(_startRangeProvider.getRangeDirect().convertOutput(getStartQuantity().getUnits()), getStartQuantity());
  }
  public void setStartQuantityInput(BoundedScalarInput v) {
    getStartQuantity().setInput(v);
  }
  public double getStartValue() {
    return getStartQuantity().getValue();
  }
  public void setStartValue(double val) {
    getStartQuantity().setValue(val);
  }
  public Units getStartUnits() {
    return getStartQuantity().getUnits();
  }
  public void setStartUnits(Units units) {
    getStartQuantity().setUnits(units);
  }

  public ScalarPhysicalQuantity getDeltaQuantity() {
    return (ScalarPhysicalQuantity)getClientServerObject("DeltaQuantity");
  }
  
  @StarBeanProperty(display="Delta Value", hint="Amount each section is offset from the previous section",
                    link="DeltaQuantity")
  public ScalarPhysicalQuantityInput getDeltaQuantityInput() {
    return getDeltaQuantity().getInput();
  }
  public void setDeltaQuantityInput(ScalarPhysicalQuantityInput v) {
    getDeltaQuantity().setInput(v);
  }
  public double getDelta() {
    return getDeltaQuantity().getValue();
  }
  
  /**
   * The range and offset calculations use this internal value rather than the getValue result that
   * getDelta returns.
   */
  public double getInternalDelta() {
    return getDeltaQuantity().getInternalValue();
  }
  
  public void setDelta(double val) {
    getDeltaQuantity().setValue(val);
  }
  public Units getDeltaUnits() {
    return getDeltaQuantity().getUnits();
  }
  public void setDeltaUnits(Units units) {
    getDeltaQuantity().setUnits(units);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // Children are matched by identity to build a call path on this object's journal symbol; any
    // other child falls back to the superclass form.
    if (child==getStartQuantity())
      j += "getStartQuantity()";
    else if (child==getDeltaQuantity())
      j += "getDeltaQuantity()";
    else
      j = super.journalChild(child);
    return j;
  }

  @Override
  public void partChanged() {
    // Only flags the provider; the range is recomputed on its next request.
    if( _startRangeProvider != null )
      _startRangeProvider.setPartChanged(true);
  }

  private class StartRangeProvider extends ImplicitPartOffsetRangeProvider {

    private ScalarRange _deltaSr = null;

    public StartRangeProvider(Part part) {
      super(part);
    }

    @Override
    public ScalarRange getRangeDirect() {
      // The superclass result is discarded; _sr, read below, is the inherited range.
      super.getRangeDirect();

      int numSections = getNumberOfSections();
      double delta = 0.0;
      // When the delta is an expression it stays 0, so the full part range is offered.
      boolean isExpression = getDeltaQuantity().getIsExpression();
      if( !isExpression )
        delta = getInternalDelta();

      double min = _sr.getMin();
      double max = _sr.getMax();
      // With a part range of [0, 1], 5 sections and delta 0.2, max becomes 1 - 4 * 0.2 = 0.2. With
      // delta 0.3 it would be -0.2 and is clamped up to min, 0. A single section or a delta of
      // zero or less keeps the part maximum.
      if( numSections > 1 && delta > 0.0 ) {
        max = _sr.getMax()-(numSections - 1) * delta;
        if( max < min )
          max = min;
      }

      // One ScalarRange is reused and updated in place, so a caller holding an earlier result sees
      // later changes.
      if( _deltaSr == null )
        _deltaSr = new ScalarRange(min, max);
      else {
        _deltaSr.setMin(min);
        _deltaSr.setMax(max);
      }
      return _deltaSr;
    }
  }

}
