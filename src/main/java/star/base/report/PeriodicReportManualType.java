/*
 * Holds a manually entered periodic range as two server-side scalar quantity children, a minimum
 * and a maximum, each looked up by key on this object. Each input setter accepts a new bound only
 * when it has a constant value that keeps minimum <= maximum against the other bound's current
 * value. A rejected input returns without storing anything and without a notification. An accepted
 * input is stored on its child and a property change is fired. In the journal, each child is
 * written as a call to its getter on this object's journal symbol.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
        display = "Periodic Range",
        hint = "Manually define the periodic range")
public class PeriodicReportManualType extends PeriodicReportType {
    private static final String PERIODIC_MINIMUM = "PeriodicMinimum";
    private static final String PERIODIC_MAXIMUM = "PeriodicMaximum";

    public PeriodicReportManualType(final ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
            display = "Periodic Minimum",
            hint = "Defines the minimum value of the periodic range.")
    public ScalarPhysicalQuantityInput getPeriodicMinimumInput() {
        return getPeriodicMinimum().getInput();
    }

    public void setPeriodicMinimumInput(final ScalarPhysicalQuantityInput input) {
        final Double newMin = input.isConstantValue();
        // Rejects an input with no constant value (null) and any minimum above the current
        // maximum; because the test is negated, a NaN minimum is rejected too. Example: with
        // maximum 10, a new minimum of 12 is dropped silently, while 10 is accepted.
        if (newMin == null || !(newMin <= getPeriodicMaximum().getValue())) {
            return;
        }
        getPeriodicMinimum().setInput(input);
        firePropertyChange(PERIODIC_MINIMUM);
    }

    public ScalarPhysicalQuantity getPeriodicMinimum() {
        return (ScalarPhysicalQuantity) getClientServerObject(PERIODIC_MINIMUM);
    }

    @StarBeanProperty(
            display = "Periodic Maximum",
            hint = "Defines the maximum value of the periodic range.")
    public ScalarPhysicalQuantityInput getPeriodicMaximumInput() {
        return getPeriodicMaximum().getInput();
    }

    public void setPeriodicMaximumInput(final ScalarPhysicalQuantityInput input) {
        final Double newMax = input.isConstantValue();
        // Mirror of the minimum check: the new maximum must be at least the current minimum,
        // otherwise nothing changes.
        if (newMax == null || !(newMax >= getPeriodicMinimum().getValue())) {
            return;
        }
        getPeriodicMaximum().setInput(input);
        firePropertyChange(PERIODIC_MAXIMUM);
    }

    public ScalarPhysicalQuantity getPeriodicMaximum() {
        return (ScalarPhysicalQuantity) getClientServerObject(PERIODIC_MAXIMUM);
    }

    @Override
    public String journalChild(final ClientServerObject child) {
        String j = asJournalSymbol() + '.';
        if (child == getPeriodicMaximum()) {
            j = j + "getPeriodicMaximum()";
        }
        else if (child == getPeriodicMinimum()) {
            j = j + "getPeriodicMinimum()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }
}
