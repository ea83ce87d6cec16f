/*
 * Configures a time-domain FIR filter data function. It stores the chosen window function as an
 * enum property, exposes the inherited filter as a FirFilter, and names that filter in journals.
 * The filter is listed as a tree child only when the filter type is band-pass or band-stop. The
 * deprecated int accessors convert through the enum's serialized integer value.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;
import star.vis.WindowFunctionType;

/**
 * Finite Impulse Response frequency filter data function for line-time history in the time domain.
 */
@StarBean(display = "Time history with FIR filter data function",
          hint = "Finite Impulse response filter data function",
          visualId = "UserFieldFunctionNodeIcon")

public class TimeDomainFilterDataSetFunction extends FilterDataSetFunction
{
    /**
     * The stored value and the bean property link use this one key, so both address the same
     * setting.
     */
    private static final String WINDOW_FUNCTION_TAG = "WindowFunction";

    public TimeDomainFilterDataSetFunction(final ClientServerObjectKey key)
    {
        super(key);
    }


    @StarBeanProperty(display = "Window Function",
            hint = "Applied window function",
            link = WINDOW_FUNCTION_TAG)
    public WindowFunctionType getWindowFunctionEnum() {
        return getEnum(WINDOW_FUNCTION_TAG, WindowFunctionType.class);
    }

    public void setWindowFunction(final WindowFunctionType v) {
        super.set(WINDOW_FUNCTION_TAG, v);
    }

    @Deprecated
    public int getWindowFunction() {
        return getWindowFunctionEnum().getValue();
    }

    @Deprecated
    public void setWindowFunction(final int v) {
        // Maps the legacy integer to its enum element and defers to the enum setter, so both
        // setters store the value the same way.
        setWindowFunction(SerializableEnum.Utils.getElement(WindowFunctionType.class, v));
    }

    public FirFilter getFirFilter() {
        // Casts the inherited filter, so a filter object of any other type throws
        // ClassCastException here.
        return (FirFilter) getFilter();
    }



    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Compared by identity: only the exact object from getFirFilter gets this journal path,
        // and every other child falls back to the superclass naming.
        if (child == getFirFilter()) {
            j += "getFirFilter()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }


    @Override
    public Collection<Object> getChildren() {
        final Collection<Object> children = new ArrayList<>(super.getChildren());
        children.add(getTableDerivedDataGroup());
        children.add(getMonitorDerivedDataGroup());
        // Other filter types leave the filter out of the children, so its settings show only for
        // band-pass or band-stop.
        if(FilterType.isBandPassOrBandStop(getFilterTypeEnum())) {
            children.add(getFilter());
        }
        return children;
    }

}
