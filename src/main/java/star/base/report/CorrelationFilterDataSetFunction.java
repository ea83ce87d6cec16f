package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotCorrelationOrdinateType;
import star.vis.FilterType;

/**
 * FIR-filtered correlation data function. The ordinate type chooses which amplitude function is
 * output, and the filter is listed as a child only for band pass or band stop types.
 */
@StarBean(display = "Correlation with FIR filter data function", 
hint = "Finite Impulse response filter data function", visualId = "UserFieldFunctionNodeIcon")

public class CorrelationFilterDataSetFunction extends FilterDataSetFunction {


  /**
   * This key stores the ordinate type and is also the link target of the amplitude property, so
   * both must keep the same string.
   */
  private static final String ORDINATE_TYPE_TAG = "OrdinateType";

  public CorrelationFilterDataSetFunction(ClientServerObjectKey key)
  {super(key);}

  /**
   * Return the type of output amplitudes that will be produced by this PlotFunction.
   * @return An object of class <code>DerivedPlotCorrelationOrdinateType</code> indicating the
   * type of output amplitudes of this PlotFunction.
   */
  @StarBeanProperty(display = "Amplitude Function", 
  hint = "Output amplitude function", link = ORDINATE_TYPE_TAG)
  public DerivedPlotCorrelationOrdinateType getOrdinateTypeEnum() 
  { return getEnum(ORDINATE_TYPE_TAG, DerivedPlotCorrelationOrdinateType.class); }

  /**
   * Set the type of output amplitudes that will be produced by this PlotFunction.
   * @param v A DerivedPlotCorrelationOrdinateType object describing the amplitude type
   * of this <code>PlotFunction</code>.
   * @see star.vis.DerivedPlotCorrelationOrdinateType
   */
  public void setOrdinateType(DerivedPlotCorrelationOrdinateType v) 
  { set(ORDINATE_TYPE_TAG, v); }

  /**
   * <p>See {@link #getOrdinateTypeEnum()}</p>
   */
  @Deprecated
  public int getOrdinateType() { return getOrdinateTypeEnum().getValue(); }

  /**
   * <p>See {@link #setOrdinateType(DerivedPlotCorrelationOrdinateType)}</p>
   */
  @Deprecated
  public void setOrdinateType(int v) 
  { setOrdinateType(SerializableEnum.Utils.<DerivedPlotCorrelationOrdinateType>getElement(DerivedPlotCorrelationOrdinateType.class, v)); } 

  /**
   * Narrows the inherited filter to a FirFilter; the cast throws ClassCastException if the filter
   * is of another type.
   */
  public FirFilter getFirFilter()
  { return (FirFilter)getFilter(); }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // Only the FIR filter gets a path built here; any other child drops the prefix and takes the
    // superclass journal text.
    if (child == getFirFilter()) j+="getFirFilter()";
    else
      j = super.journalChild(child);
    return j;
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies into a new list so that adding the derived data groups and filter leaves the
    // superclass collection untouched.
    Collection<Object> children = new ArrayList<Object>(super.getChildren()); 
    children.add(getTableDerivedDataGroup());
    children.add(getMonitorDerivedDataGroup());

    // The filter object appears in the tree only for band pass or band stop; other filter types
    // list the two data groups alone.
    if (FilterType.isBandPassOrBandStop(getFilterTypeEnum())) {
      children.add(getFilter());
    }
    return children;
  }

}
