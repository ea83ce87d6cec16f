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
import star.vis.DerivedPlotCrossOrdinateType;
import star.vis.FilterType;
import star.vis.WindowFunctionType;

/**
 * Cross FFT data.
 * 
 * This is the function that is used by cross FFT.
 */
@StarBean(display="Cross-spectrum data function", hint="Cross-spectrum data function")
public class CrossFtDataSetFunction extends CrossSignalDataSetFunction 
{
  /**
   * Property keys; each is used by both the getter/setter pair and the matching bean link, so they
   * must stay identical.
   */
  private static final String ABSCISSA_TYPE_TAG = "AbscissaType";
  private static final String FILTER_TYPE_TAG = "FilterType";
  private static final String ORDINATE_TYPE_TAG = "OrdinateType";
  private static final String WINDOW_FUNCTION_TAG = "WindowFunction";

  public CrossFtDataSetFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Update Interval", hint="How often FFT is recomputed in terms of number of time steps")
  public int getUpdateFrequency()
  {
    return getInt("UpdateFrequency");
  }

  public void setUpdateFrequency(int value)
  {
    set("UpdateFrequency", value);
  }

  @StarBeanProperty(display="Start Time", hint="Start time used the FFT analysis", link="StartSignal")
  public ScalarPhysicalQuantityInput getStartTimeInput()
  {
    return getStartSignal().getInput();
  }

  public void setStartTimeInput(final ScalarPhysicalQuantityInput value)
  {
    getStartSignal().setInput(value);
  }

  @StarBeanProperty(display="Cut-off Time", hint="Cut-off time used the FFT analysis", link="EndSignal")
  public ScalarPhysicalQuantityInput getEndTimeInput()
  {
    return getEndSignal().getInput();
  }

  public void setEndTimeInput(final ScalarPhysicalQuantityInput value)
  {
    getEndSignal().setInput(value);
  }

  @StarBeanProperty(display="Amplitude Function", hint="Output amplitude function", link=ORDINATE_TYPE_TAG)
  public DerivedPlotCrossOrdinateType getOrdinateTypeEnum()
  {
    return getEnum(ORDINATE_TYPE_TAG, DerivedPlotCrossOrdinateType.class);
  }

  /**
   * No child notification here, because getChildren() does not depend on the ordinate type.
   */
  public void setOrdinateType(DerivedPlotCrossOrdinateType value)
  {
    set(ORDINATE_TYPE_TAG, value);
  }

  /**
   * use getOrdinateTypeEnum() instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public int getOrdinateType()
  {
    return getOrdinateTypeEnum().getValue();
  }

  /**
   * use setOrdinateType(DerivedPlotCrossOrdinateType) instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public void setOrdinateType(final int value) 
  {
    // Legacy int setter: the number is mapped to an enum element and passed to the enum setter, so
    // both paths store the same value.
    setOrdinateType(SerializableEnum.Utils.getElement(DerivedPlotCrossOrdinateType.class, value));
  }

  @StarBeanProperty(display="Frequency Function", hint="Output frequency function", link=ABSCISSA_TYPE_TAG)
  public DerivedPlotAbscissaType getAbscissaTypeEnum()
  {
    return getEnum(ABSCISSA_TYPE_TAG, DerivedPlotAbscissaType.class);
  }

  public void setAbscissaType(DerivedPlotAbscissaType value)
  {
    set(ABSCISSA_TYPE_TAG, value);
    // The abscissa type decides whether CustomBands or StrouhalNumber is listed among the
    // children, so a change is announced after storing.
    notifyChildrenChanged();
  }

  /**
   * use getAbscissaTypeEnum() instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public int getAbscissaType()
  {
    return getAbscissaTypeEnum().getValue();
  }

  /**
   * use setAbscissaType(DerivedPlotAbscissaType) instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public void setAbscissaType(final int value) 
  {
    setAbscissaType(SerializableEnum.Utils.getElement(DerivedPlotAbscissaType.class, value));
  }

  @StarBeanProperty(display="Analysis Blocks", hint="Number of analysis blocks used by the data set function")
  public int getNumAnalysisBlocks()
  {
    return getInt("NumAnalysisBlocks");
  }
  
  public void setNumAnalysisBlocks(int value)
  {
    set("NumAnalysisBlocks", value);
  }

  /**
   * The hint states a range of 0.0 to 0.9; the setter stores the value as given.
   */
  @StarBeanProperty(display="Overlap Factor", hint="Overlap factor between blocks (0.0-0.9)")
  public double getOverlapFactor()
  {
    return getDouble("OverlapFactor");
  }

  public void setOverlapFactor(double value)
  {
    set("OverlapFactor", value);
  }

  @StarBeanProperty(display="Window Function", hint="Window function applied to transform", link=WINDOW_FUNCTION_TAG)
  public WindowFunctionType getWindowFunctionEnum()
  {
    return getEnum(WINDOW_FUNCTION_TAG, WindowFunctionType.class);
  }

  public void setWindowFunction(WindowFunctionType value)
  {
    set(WINDOW_FUNCTION_TAG, value);
  }

  /**
   * use getWindowFunctionEnum() instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public int getWindowFunction()
  {
    return getWindowFunctionEnum().getValue();
  }

  /**
   * use setWindowFunction(WindowFunctionType) instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public void setWindowFunction(final int value) 
  {
    setWindowFunction(SerializableEnum.Utils.getElement(WindowFunctionType.class, value));
  }

  @StarBeanProperty(display="Filter Type", hint="Type of filter to be applied", link=FILTER_TYPE_TAG)
  public FilterType getFilterTypeEnum()
  {
    return getEnum(FILTER_TYPE_TAG, FilterType.class);
  }

  public void setFilterType(FilterType value)
  {
    set(FILTER_TYPE_TAG, value);
    // The filter is a child only for band-pass or band-stop types, so a filter type change is
    // announced after storing.
    notifyChildrenChanged();
  }

  /**
   * use getFilterTypeEnum() instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public int getFilterType()
  {
    return getFilterTypeEnum().getValue();
  }

  /**
   * use setFilterType(FilterType) instead of this method.
   * this method is used only for legacy signal definitions.
   * @deprecated 
   */
  @Deprecated
  public void setFilterType(final int value) 
  {
    setFilterType(SerializableEnum.Utils.getElement(FilterType.class, value));
  }

  public IdealFilter getIdealFilter()
  {
    // Casts the generic filter; this throws ClassCastException if getFilter() returns something
    // other than an IdealFilter.
    return (IdealFilter)getFilter();
  }
  
  public CustomBands getCustomBands()
  {
    return (CustomBands)getClientServerObject("CustomBands");
  }
  
  public StrouhalNumber getStrouhalNumber()
  {
    return (StrouhalNumber)getClientServerObject("StrouhalNumber");
  }
  
  public String journalChild(final ClientServerObject child)
  {
    // Builds the journal expression that reaches a child by its accessor, for example
    // "<symbol>.getCustomBands()".
    String journal = asJournalSymbol() + ".";
    // Children are matched by identity; an unmatched child falls back to super, which replaces the
    // whole prefix.
    if(child == getStrouhalNumber())
      journal+="getStrouhalNumber()";
    else if(child == getCustomBands())
      journal+="getCustomBands()";
    else if(child == getIdealFilter())
      journal+="getIdealFilter()";
    else
      journal = super.journalChild(child);
    
    return journal;
  }
  
  public Collection<Object> getChildren()
  {
    // Order: inherited children, then the three derived data groups, then the optional children by
    // type.
    final Collection<Object> children = new ArrayList<Object>(super.getChildren());
    children.add(getImportedDerivedDataGroup());
    children.add(getTableDerivedDataGroup());
    children.add(getMonitorDerivedDataGroup());
    // The filter is listed only for band-pass or band-stop types; custom bands and Strouhal number
    // are listed only for their own abscissa type.
    if(FilterType.isBandPassOrBandStop(getFilterTypeEnum()))
      children.add(getFilter());
    if(getAbscissaTypeEnum()==DerivedPlotAbscissaType.CUSTOM_BANDS)
      children.add(getCustomBands());
    if(getAbscissaTypeEnum()==DerivedPlotAbscissaType.STROUHAL_NUMBER)
      children.add(getStrouhalNumber());
    return children;
  }
}
