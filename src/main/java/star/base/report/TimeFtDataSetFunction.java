/*
 * Configures a time line-spectrum data function that works on imported derived data. It stores a
 * hidden padding factor bounded below by zero and a filter type. The filter is shown as a child
 * only for band-pass or band-stop types. Changing the filter type notifies the tree so that
 * getChildren rebuilds the list. Bulk changes are passed to every imported derived data entry
 * through the updater singleton.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;

@StarBean(display = "Time line-spectrum data function",
          hint = "Time line-spectrum data function",
          visualId = "UserFieldFunctionNodeIcon")

public class TimeFtDataSetFunction extends MultiFtDataSetFunction
{
    /**
     * The stored filter type and its bean property link share this key.
     */
    private static final String FILTER_TYPE_TAG = "FilterType";

    public TimeFtDataSetFunction(final ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "Padding Factor",
            hint = "Padding factor",
            hidden = true)
    @StarBeanBounded(min = 0.0)
    public double getPaddingFactor() {
        return getDouble("PaddingFactor");
    }

    @Override
    public void setPaddingFactor(final double v) {
        super.set("PaddingFactor", v);
    }

    /**
     * Overridden to also set the number of bulk properties on all of the
     * associated DerivedData objects.
     */
    @Override
    public void notifyBulkChange(final NeoProperty args) {
        final Collection derivedDatas = getImportedDerivedDataGroup().getDerivedDatas();
        // Passes all imported derived data in one call with both flags false, and the args
        // parameter is not read.
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDatas, false, false);
    }

    @StarBeanProperty(display = "Filter Type",
                      hint = "Type of filter to be applied",
                      link = FILTER_TYPE_TAG)
    public FilterType getFilterTypeEnum() {
        return getEnum(FILTER_TYPE_TAG, FilterType.class);
    }

    /**
     * Sets the type of the filter to be applied by this function.
     * @param v Designated filter type.
     */
    public void setFilterType(final FilterType v) {
        super.set(FILTER_TYPE_TAG, v);
        // getChildren depends on the filter type, so without this notice the filter child would
        // not appear or disappear when the type changes.
        notifyChildrenChanged();
    }


    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Compared by identity, so only the exact filter object gets the getFilter() journal path.
        if (child == getFilter()) {
            j += "getFilter()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }


    @Override
    public Collection<Object> getChildren() {
        final Collection<Object> children = new ArrayList<>(super.getChildren());
        children.add(getImportedDerivedDataGroup());
        if(FilterType.isBandPassOrBandStop(getFilterTypeEnum())) {
            children.add(getFilter());
        }
        return children;
    }

   }
