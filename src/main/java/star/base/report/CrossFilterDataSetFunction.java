/*
 * Abstract cross-signal function that exposes an update interval, start and cut-off time inputs
 * and a filter type as bean properties. The interval and filter type are stored under keys on this
 * object, while the two times are read and written through the inherited start and end signal
 * objects. Changing the filter type also notifies listeners that the children changed. getChildren
 * extends the inherited child list with the imported, table and monitor derived-data groups.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;

/**
 * Frequency domain filter function applied to cross signal data.
 */
@StarBean(display="Frequency domain filter data function", hint="Freqiency domain filter data function", visualId = "UserFieldFunctionNodeIcon")
public abstract class CrossFilterDataSetFunction extends CrossSignalDataSetFunction 
{
  /**
   * Key under which the filter type is stored; it is also the property link, so the displayed
   * property and the stored value share one name.
   */
  private static final String FILTER_TYPE_TAG = "FilterType";

  public CrossFilterDataSetFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Update Interval", hint="How often function is recomputed in terms of number of time steps")
  public int getUpdateFrequency()
  {
    // Getter and setter use the same "UpdateFrequency" key, and no range check is made on either
    // side.
    return getInt("UpdateFrequency");
  }

  public void setUpdateFrequency(int value)
  {
    set("UpdateFrequency", value);
  }

  @StarBeanProperty(display="Start Time", hint="Start time used the FFT analysis", link="StartSignal")
  public ScalarPhysicalQuantityInput getStartTimeInput()
  {
    // The time lives on the start signal object rather than under a key here, so this getter and
    // the setter below reach the same input.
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

  @StarBeanProperty(display="Filter Type", hint="Type of filter to be applied", link=FILTER_TYPE_TAG)
  public FilterType getFilterTypeEnum()
  {
    return getEnum(FILTER_TYPE_TAG, FilterType.class);
  }

  public void setFilterType(FilterType value)
  {
    set(FILTER_TYPE_TAG, value);
    // Runs after the value is stored, so the notification comes after the change; the legacy int
    // setter also reaches this line.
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
    // Legacy form that returns the numeric value of the stored enum.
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
    // Looks up the FilterType element for the int and routes it through the enum setter, so the
    // child notification still fires.
    setFilterType(SerializableEnum.Utils.getElement(FilterType.class, value));
  }

  public Collection<Object> getChildren()
  {
    // The inherited children are copied into a new list first, so the added groups do not change
    // the collection that super returns.
    final Collection<Object> children = new ArrayList<Object>(super.getChildren());
    // The order is the inherited children first, then the imported, table and monitor groups.
    children.add(getImportedDerivedDataGroup());
    children.add(getTableDerivedDataGroup());
    children.add(getMonitorDerivedDataGroup());
    return children;
  }
}
