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
 * Cross correlation counterpart of the FIR correlation function. Unlike that class, it adds no
 * table or monitor data groups to its children.
 */
@StarBean(display = "Cross correlation with FIR filter data function", hint = "Finite Impulse response filter data function")
public class CrossCorrelationFilterDataSetFunction extends CrossFilterDataSetFunction {

  /**
   * This key stores the ordinate type and is also the property link target; both uses rely on the
   * same string.
   */
  private static final String ORDINATE_TYPE_TAG = "OrdinateType";

  public CrossCorrelationFilterDataSetFunction(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Return the type of output amplitudes that will be produced by this
   * PlotFunction.
   *
   * @return An object of class <code>DerivedPlotCorrelationOrdinateType</code>
   * indicating the type of output amplitudes of this PlotFunction.
   */
  @StarBeanProperty(display = "Amplitude Function",
      hint = "Output amplitude function", link = ORDINATE_TYPE_TAG)
  public DerivedPlotCorrelationOrdinateType getOrdinateTypeEnum() {
    return getEnum(ORDINATE_TYPE_TAG, DerivedPlotCorrelationOrdinateType.class);
  }

  /**
   * Set the type of output amplitudes that will be produced by this
   * PlotFunction.
   *
   * @param v A DerivedPlotCorrelationOrdinateType object describing the
   * amplitude type of this <code>PlotFunction</code>.
   *
   * @see star.vis.DerivedPlotCorrelationOrdinateType
   */
  public void setOrdinateType(DerivedPlotCorrelationOrdinateType v) {
    set(ORDINATE_TYPE_TAG, v);
  }

  /**
   * <p>See {@link #getOrdinateTypeEnum()}</p>
   */
  @Deprecated
  public int getOrdinateType() {
    return getOrdinateTypeEnum().getValue();
  }

  /**
   * <p>See {@link #setOrdinateType(DerivedPlotCorrelationOrdinateType)}</p>
   */
  @Deprecated
  public void setOrdinateType(int v) {
    // Maps a legacy integer onto the matching DerivedPlotCorrelationOrdinateType element before
    // storing it.
    setOrdinateType(SerializableEnum.Utils.<DerivedPlotCorrelationOrdinateType>getElement(DerivedPlotCorrelationOrdinateType.class, v));
  }

  public FirFilter getFirFilter() {
    // The cast throws ClassCastException if the inherited filter is not a FirFilter.
    return (FirFilter) getFilter();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Only the FIR filter gets a path here; other children drop the prefix and use the superclass
    // journal text.
    if (child == getFirFilter()) {
      j += "getFirFilter()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies the superclass children so that adding the filter does not change that collection.
    Collection<Object> children = new ArrayList<Object>(super.getChildren());

    // The filter is a child only for band pass or band stop types.
    if (FilterType.isBandPassOrBandStop(getFilterTypeEnum())) {
      children.add(getFilter());
    }
    return children;
  }

}
