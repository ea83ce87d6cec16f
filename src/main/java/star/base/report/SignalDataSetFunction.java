/*
 * Exposes the start and end signal bounds and the filter of a signal-processing data set function
 * as child objects, each fetched by a string key on every call. journalChild turns one of those
 * children into a journal expression rooted at this object's symbol.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.locale.annotation.StarBean;

@StarBean(display= "Signal Data Set Function",
hint="Signal processing Data set function",
visualId="FieldFunctionNodeIcon")
public abstract class SignalDataSetFunction extends DataSetFunction {
    public SignalDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    @Deprecated
    public ScalarPhysicalQuantity getStartTime() {
        return getStartSignal();
    }

    @Deprecated
    public ScalarPhysicalQuantity getEndTime() {
        return getEndSignal();
    }

    public ScalarPhysicalQuantity getStartSignal() {
        return (ScalarPhysicalQuantity) getClientServerObject("StartSignal");
    }

    public ScalarPhysicalQuantity getEndSignal() {
        return (ScalarPhysicalQuantity) getClientServerObject("EndSignal");
    }

    public Filter getFilter() {
        return (Filter) getClientServerObject("FirFilter");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Children are matched by reference identity, so only the exact objects returned by the
        // getters get the short accessor names. Any other child falls through to the superclass,
        // whose result replaces the prefix built above.
        if (child == getEndSignal()) {
            j += "getEndSignal()";
        }
        else if (child == getStartSignal()) {
            j += "getStartSignal()";
        }
        else {
            j = super.journalChild(child);
        }

        return j;
    }
}
