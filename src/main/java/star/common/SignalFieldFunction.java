/*
 * Models a field function over a time signal: a start time, an end time, a filter, a window
 * function and a filter type, each held as a named child object or property. The journal naming
 * gives the three time and window children their own getter calls and defers every other child to
 * the parent. The filter type is stored as an enum, and the int accessors convert to and from it
 * through its serialized value.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.base.report.Filter;
import star.base.report.WindowFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;

@StarBean(display = "Signal Field Function", hint = "Field function")
public class SignalFieldFunction extends PrimitiveFieldFunction {
  private static final String FILTER_TYPE_TAG = "FilterType";

  public SignalFieldFunction(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Builds the journal text as this object's symbol plus a getter call, for example a symbol s
    // and the start-time child give "s.getStartTime()".
    String j = asJournalSymbol() + ".";
    if (child == getStartTime()) {
      j += "getStartTime()";
    } else if (child == getEndTime()) {
      j += "getEndTime()";
    } else if (child == getWindowFunction()) {
      j += "getWindowFunction()";
    } else {
      // Replaces the prefix entirely, since the parent produces the whole text for children not
      // handled here.
      j = super.journalChild(child);
    }
    return j;
  }

  public void notifyChildrenChanged(NeoProperty properties) {
    // Any change to child properties is forwarded as a change notification to this function's
    // observers, without looking at the properties passed in.
    getChangedObservable().notifyObservers();
  }

  @StarBeanProperty(display = "Filter Type", hint = "Type of filter to be applied", link = FILTER_TYPE_TAG)
  public FilterType getFilterTypeEnum() {
    return this.getEnum(FILTER_TYPE_TAG, FilterType.class);
  }

  public void setFilterType(FilterType filterType) {
    set(FILTER_TYPE_TAG, filterType);
  }

  @Deprecated
  public int getFilterType() {
    // Returns the serialized int value of the stored enum.
    return getFilterTypeEnum().getValue();
  }

  @Deprecated
  public void setFilterType(int filterType) {
    // Maps the int back to the matching enum element and stores it through the enum setter.
    setFilterType(SerializableEnum.Utils.getElement(FilterType.class, filterType));
  }

  public ScalarPhysicalQuantity getStartTime() {
    return (ScalarPhysicalQuantity) getClientServerObject("StartTime");
  }

  public ScalarPhysicalQuantity getEndTime() {
    return (ScalarPhysicalQuantity) getClientServerObject("EndTime");
  }

  public Filter getFilter() {
    return (Filter) getClientServerObject("FirFilter");
  }

  public WindowFunction getWindowFunction() {
    return (WindowFunction) getClientServerObject("WindowFunction");
  }

  @Override
  public boolean isEmpty() {
    // Reports the function as non-empty regardless of its settings.
    return false;
  }
}
