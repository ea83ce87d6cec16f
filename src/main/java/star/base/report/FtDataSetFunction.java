/*
 * Exposes the settings of a Fourier-transform data set function as bean properties, plus the
 * nested child objects those settings switch on. The settings are kept as keyed values in the
 * inherited store through getInt, getDouble, getEnum and set. Each enum property has a typed
 * setter and a deprecated int form, which converts through SerializableEnum.Utils.getElement and
 * then calls the typed setter. getChildren reads the filter, abscissa and ordinate types to decide
 * which optional children appear, and setAbscissaType and setFilterType notify observers after
 * storing. journalChild names those same optional children for journal output.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotAbscissaType;
import star.vis.DerivedPlotAutoOrdinateType;
import star.vis.FilterType;
import star.vis.WindowFunctionType;

@StarBean(display = "Fourier transform data function",
        hint = "Fourier transform data function",
        visualId = "UserFieldFunctionNodeIcon")
public class FtDataSetFunction extends SignalDataSetFunction {

  private static final String ABSCISSA_TYPE_TAG = "AbscissaType";
  private static final String FILTER_TYPE_TAG = "FilterType";
  private static final String ORDINATE_TYPE_TAG = "OrdinateType";
  private static final String WINDOW_FUNCTION_TAG = "WindowFunction";

  public FtDataSetFunction(final ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Update Interval", hint = "How often FFT is recomputed in terms of number of time steps")
  public int getUpdateFrequency() {
    return getInt("UpdateFrequency");
  }

  public void setUpdateFrequency(final int v) {
    set("UpdateFrequency", v);
  }

  /**
   * Start time is not stored on this object: get and set delegate to the input of the inherited
   * start signal object, which the link attribute also names.
   */
  @StarBeanProperty(display = "Start Time", hint = "Start time used the FFT analysis", link = "StartSignal")
  public ScalarPhysicalQuantityInput getStartTimeInput() {
    return getStartSignal().getInput();
  }

  public void setStartTimeInput(ScalarPhysicalQuantityInput v) {
    getStartSignal().setInput(v);
  }

  /**
   * Same delegation as the start time, here through the end signal object.
   */
  @StarBeanProperty(display = "Cut-off Time", hint = "Cut-off time used the FFT analysis", link = "EndSignal")
  public ScalarPhysicalQuantityInput getEndTimeInput() {
    return getEndSignal().getInput();
  }

  public void setEndTimeInput(ScalarPhysicalQuantityInput v) {
    getEndSignal().setInput(v);
  }

  @StarBeanProperty(display = "Amplitude Function", hint = "Output amplitude function", link = "OrdinateType")
  public DerivedPlotAutoOrdinateType getOrdinateTypeEnum() {
    return getEnum(ORDINATE_TYPE_TAG, DerivedPlotAutoOrdinateType.class);
  }

  public void setOrdinateType(final DerivedPlotAutoOrdinateType v) {
    set(ORDINATE_TYPE_TAG, v);
  }

  /**
   * Deprecated int view of the stored enum, taken from its getValue.
   */
  @Deprecated
  public int getOrdinateType() {
    return getOrdinateTypeEnum().getValue();
  }

  @Deprecated
  public void setOrdinateType(final int v) {
    // Converts the number to its enum element, stores it through the typed setter, then signals
    // observers, as getChildren reads the ordinate type to decide on the reference sound pressure
    // child.
    setOrdinateType(SerializableEnum.Utils.getElement(DerivedPlotAutoOrdinateType.class, v));
    notifyChildrenChanged();
  }

  @StarBeanProperty(display = "Frequency Function", hint = "Output frequency function", link = "AbscissaType")
  public DerivedPlotAbscissaType getAbscissaTypeEnum() {
    return getEnum(ABSCISSA_TYPE_TAG, DerivedPlotAbscissaType.class);
  }

  public void setAbscissaType(final DerivedPlotAbscissaType v) {
    set(ABSCISSA_TYPE_TAG, v);
    // Notifies after storing because getChildren adds custom bands or the Strouhal number object
    // only for the matching abscissa types.
    notifyChildrenChanged();
  }

  @Deprecated
  public int getAbscissaType() {
    return getAbscissaTypeEnum().getValue();
  }

  @Deprecated
  public void setAbscissaType(final int v) {
    setAbscissaType(SerializableEnum.Utils.getElement(DerivedPlotAbscissaType.class, v));
  }

  @StarBeanProperty(display = "Analysis Blocks",
          hint = "Number of analysis blocks used by the data set function")
  public int getNumAnalysisBlocks() {
    return getInt("NumAnalysisBlocks");
  }

  public void setNumAnalysisBlocks(final int v) {
    set("NumAnalysisBlocks", v);
  }

  /**
   * The 0.0 to 0.9 range in the hint is not checked in this class; the setter stores any double as
   * given.
   */
  @StarBeanProperty(display = "Overlap Factor",
          hint = "Overlap factor between blocks (0.0-0.9)")
  public double getOverlapFactor() {
    return getDouble("OverlapFactor");
  }

  public void setOverlapFactor(final double v) {
    set("OverlapFactor", v);
  }

  @StarBeanProperty(display = "Window Function",
          hint = "Window function applied to transform",
          link = "WindowFunction")
  public WindowFunctionType getWindowFunctionEnum() {
    return getEnum(WINDOW_FUNCTION_TAG, WindowFunctionType.class);
  }

  public void setWindowFunction(final WindowFunctionType v) {
    set(WINDOW_FUNCTION_TAG, v);
  }

  @Deprecated
  public int getWindowFunction() {
    return getWindowFunctionEnum().getValue();
  }

  @Deprecated
  public void setWindowFunction(final int v) {
    setWindowFunction(SerializableEnum.Utils.getElement(WindowFunctionType.class, v));
  }

  @StarBeanProperty(display = "Filter Type",
          hint = "Type of filter to be applied",
          link = "FilterType")
  public FilterType getFilterTypeEnum() {
    return getEnum(FILTER_TYPE_TAG, FilterType.class);
  }

  public void setFilterType(final FilterType v) {
    set(FILTER_TYPE_TAG, v);
    // Notifies after storing because the filter child is listed only for band-pass or band-stop
    // types.
    notifyChildrenChanged();
  }

  @Deprecated
  public int getFilterType() {
    return getFilterTypeEnum().getValue();
  }

  @Deprecated
  public void setFilterType(final int v) {
    setFilterType(SerializableEnum.Utils.getElement(FilterType.class, v));
  }

  public IdealFilter getIdealFilter() {
    // Casts the inherited filter; a ClassCastException results if that filter is not an
    // IdealFilter.
    return (IdealFilter) getFilter();
  }

  public CustomBands getCustomBands() {
    return (CustomBands) getClientServerObject("CustomBands");
  }

  public StrouhalNumber getStrouhalNumber() {
    return (StrouhalNumber) getClientServerObject("StrouhalNumber");
  }

  public ReferenceSoundPressureObj getReferenceSoundPressureObj() {
    return (ReferenceSoundPressureObj) getClientServerObject("ReferenceSoundPressureObj");
  }

  /**
   * A change to the children is reported by notifying the changed observable, which is the same
   * channel firePropertyChange uses below.
   */
  @Override
  public void notifyChildrenChanged() {
    getChangedObservable().notifyObservers();
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    // Children are matched by identity against each getter's current result. An unmatched child
    // goes to the superclass, and this prefix is discarded. Example: the Strouhal child yields the
    // journal symbol followed by ".getStrouhalNumber()".
    String j = asJournalSymbol() + ".";
    if (child == getStrouhalNumber()) {
      j += "getStrouhalNumber()";
    } else if (child == getReferenceSoundPressureObj()) {
      j += "getReferenceSoundPressureObj()";
    } else if (child == getCustomBands()) {
      j += "getCustomBands()";
    } else if (child == getIdealFilter()) {
      j += "getIdealFilter()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Runs the inherited property-change handling first, then also notifies the changed observable,
   * so that channel hears of every property change routed here.
   */
  @Override
  protected void firePropertyChange(final String property) {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies into a new list so the additions below do not alter the superclass collection. The
    // three derived data groups are always listed.
    final Collection<Object> children = new ArrayList<Object>(super.getChildren());
    children.add(getImportedDerivedDataGroup());
    children.add(getTableDerivedDataGroup());
    children.add(getMonitorDerivedDataGroup());

    // Optional children follow the current settings. Example: abscissa STROUHAL_NUMBER, ordinate
    // DERIVED_ORDINATE_A_SPL and a filter that is neither band-pass nor band-stop add the Strouhal
    // number and reference sound pressure objects. The filter and the custom bands are left out.
    if (FilterType.isBandPassOrBandStop(getFilterTypeEnum())) {
      children.add(getFilter());
    }

    if (getAbscissaTypeEnum() == DerivedPlotAbscissaType.CUSTOM_BANDS) {
      children.add(getCustomBands());
    }

    if (getAbscissaTypeEnum() == DerivedPlotAbscissaType.STROUHAL_NUMBER) {
      children.add(getStrouhalNumber());
    }

    // The reference sound pressure object is listed only for the five sound-pressure-level
    // ordinate types checked here.
    if ((getOrdinateTypeEnum() == DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_SPL) ||
            (getOrdinateTypeEnum() == DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_A_SPL) ||
            (getOrdinateTypeEnum() == DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_B_SPL) ||
            (getOrdinateTypeEnum() == DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_C_SPL) ||
            (getOrdinateTypeEnum() == DerivedPlotAutoOrdinateType.DERIVED_ORDINATE_SPL_Hz)) {
      children.add(getReferenceSoundPressureObj());
    }
    return children;
  }
}
