package star.common.graph;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Provides the period controls for cyclic plots.
 */
@StarBean(display = "Cyclic Settings",
          hint = "Provides Cyclic plot controls.")
public class CyclicSettings
    extends ClientServerObject {

    /**
     * new instance constructor
     * @param cso client key
     */
    public CyclicSettings(ClientServerObjectKey cso) {
        // State lives in the client-server object for this key; every accessor goes through a
        // tagged property.
        super(cso);
    }

    /**
     * Key for the units associated with the cyclic setup
     */
    private static final String UNITS_TAG = "Units";

    /**
     * Key for the period value
     */
    private static final String PERIOD_TAG = "Period";

    /**
     * Key for the lock period value
     */
    private static final String LOCK_PERIOD_TAG = "LockPeriod";

    /**
     * Key for the period start value
     */
    private static final String PERIOD_START_TAG = "PeriodStart";

    /**
     * Key for the lock period start value
     */
    private static final String LOCK_PERIOD_START_TAG = "LockPeriodStart";

    /**
     * Retrieve the units applied
     *
     * @return value
     */
    @StarBeanProperty(display = "Units",
                      hint = "Units representing the Period Starting Point and Length",
                      readOnly = true,
                      index = 0)
    public Units getUnits() {
        // Read-only in the property sheet, so only code changes it through setUnits. The units
        // apply to both the period and the period start.
        return (Units) getClientServerObject(UNITS_TAG);
    }

    /**
     * Set the units to apply
     *
     * @param v value
     */
    public void setUnits(final Units v) {
        set(UNITS_TAG, v);
    }

    /**
     * Retrieve the period value used for cyclic data.
     *
     * @return period value
     */
    @StarBeanProperty(display = "Period",
                      hint = "Cyclic period in units of the associated monitor.",
                      index = 1)
    @StarBeanBounded(min = Double.MIN_NORMAL)
    public double getPeriod() {
        // The lower bound is Double.MIN_NORMAL, the smallest positive normal double, so zero and
        // negative periods fall outside the declared range. setPeriod itself performs no check.
        return getDouble(PERIOD_TAG);
    }

    /**
     * Set the period used for cyclic data.
     *
     * @param v period value to use for cyclic data
     */
    public void setPeriod(final double v) {
        set(PERIOD_TAG, v);
    }

    /**
     * Retrieve whether the period value is locked.
     *
     * @return value
     */
    @StarBeanProperty(display = "Lock Period",
                      hint = "Lock the defined Period value.",
                      index = 2)
    public boolean getLockPeriod() {
        // The lock flag is stored separately. setPeriod writes the period without consulting it.
        return getBoolean(LOCK_PERIOD_TAG);
    }

    /**
     * Determine if the period value is locked.
     *
     * @param v boolean value
     */
    public void setLockPeriod(final boolean v) {
        set(LOCK_PERIOD_TAG, v);
    }

    /**
     * Retrieve the start of the period used for cyclic data.
     *
     * @return period start value
     */
    @StarBeanProperty(display = "Period Start",
                      hint = "Point where the first period begins. In units of the associated monitor.",
                      index = 3)
    public double getPeriodStart() {
        // No bound is declared here, so zero or negative starts are within range.
        return getDouble(PERIOD_START_TAG);
    }

    /**
     * Set the start of the period used for cyclic data.
     *
     * @param v period start value to use for cyclic data
     */
    public void setPeriodStart(final double v) {
        set(PERIOD_START_TAG, v);
    }

    /**
     * Retrieve whether the period starting value is locked.
     *
     * @return value
     */
    @StarBeanProperty(display = "Lock Period Start",
                      hint = "Lock the Starting Period Value",
                      index = 4)
    public boolean getLockPeriodStart() {
        // Indices 0 through 4 give each property its own position in the sheet.
        return getBoolean(LOCK_PERIOD_START_TAG);
    }

    /**
     * Determine if the period start value is locked.
     *
     * @param v boolean value
     */
    public void setLockPeriodStart(final boolean v) {
        set(LOCK_PERIOD_START_TAG, v);
    }
}
