package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;

/**
 * A data set function that applies a real time filter.
 *
 */
@StarBean(display = "Real time filter data function",
          hint = "Real time filter data function",
          visualId= "UserFieldFunctionNodeIcon"
)
public class MultiTimeFilterDataSetFunction extends Multi3DDataSetFunction {

    private static final String FILTER_TYPE_TAG = "FilterType";


    public MultiTimeFilterDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Filter Type",
                      hint = "Type of filter to be applied",
                      link = "FilterType")
    public FilterType getFilterTypeEnum() {
        return getEnum(FILTER_TYPE_TAG, FilterType.class);
    }

    public void setFilterType(FilterType v) {
        set(FILTER_TYPE_TAG, v);
        // getChildren includes the filter only for band-pass or band-stop types, so listeners are
        // told the child list may have changed.
        notifyChildrenChanged();
    }

    public FirFilter getFirFilter() {
        return (FirFilter) getClientServerObject("FirFilter");
    }

  /**
   * Journals the child objects.
   * @param child the child object.
   * @return the child journal.
   */
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // The filter child journals as getFilter(). Every other child falls back to the parent's
    // journaling.
    if (child == getFilter())
    {
      j = j + "getFilter()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Gets the list of object owned by this object.
   *
   * @return The list of all child objects.
   */
  public Collection<Object> getChildren() {
      // Copied into a new list, so the additions below leave the collection returned by super
      // untouched.
      Collection<Object> children = new ArrayList<Object>(super.getChildren());
      children.add(getImportedDerivedDataGroup());
      // Other filter types leave the filter child out.
      if(FilterType.isBandPassOrBandStop(getFilterTypeEnum()))
      {
          children.add(getFilter());
      }
      return  children;
  }

}
