package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * CyclicTimeUnits: sets the time units for the cyclic motion.
 */
@StarBean(display = "Cyclic Time Units",
          hint = "Cyclic time units")
public class CyclicTimeUnits extends UserUnits {

    /**
     * The constructor.
     * 
     * @param key
     *            The key to the cyclic time units.
     */
    public CyclicTimeUnits(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the base Units for this UserUnits.
     * 
     * @return The base units
     */
    @StarBeanProperty(display = "Units",
                      hint = "Units the values are specified in")
    public Units getBaseUnits() {
        // The base units are stored as the "BaseUnits" child.
        return (Units) getClientServerObject("BaseUnits");
    }

    /**
     * Set the base Units for this UserUnits.
     * 
     * @param v
     *            The Units
     */
    public void setBaseUnits(final Units v) {
        set("BaseUnits", v);
    }

    /**
     * Return a ScalarPhysicalQuantityInput object for setting rotation rate units.
     * 
     * @return The rotation rate input
     */
    @StarBeanProperty(display = "Rotation Rate",
                      hint = "Cyclic motion speed")
    public ScalarPhysicalQuantityInput getRotationRateInput() {
        // Input getters and setters delegate to the child quantity, which is fetched by name on
        // every call.
        return getRotationRate().getInput();
    }

    /**
     * Set the rotation rate
     * 
     * @param v
     *            The rotation in units.
     */
    public void setRotationRateInput(final ScalarPhysicalQuantityInput v) {
        getRotationRate().setInput(v);
    }

    /**
     * Return a ScalarPhysicalQuantity object for setting rotation rate units.
     * 
     * @return The rotation rate input
     */
    public ScalarPhysicalQuantity getRotationRate() {
        return (ScalarPhysicalQuantity) getClientServerObject("RotationRate");
    }

    /**
     * Return a ScalarPhysicalQuantityInput object for setting StartingOffset units.
     * 
     * @return The StartingOffset input
     */
    @StarBeanProperty(display = "Starting Offset",
                      hint = "Initial position")
    public ScalarPhysicalQuantityInput getStartingOffsetInput() {
        return getStartingOffset().getInput();
    }

    /**
     * Set the StartingOffset
     * 
     * @param v
     *            The StartingOffset in units.
     */
    public void setStartingOffsetInput(final ScalarPhysicalQuantityInput v) {
        getStartingOffset().setInput(v);
    }

    /**
     * Return a ScalarPhysicalQuantity object for setting StartingOffset units.
     * 
     * @return The StartingOffset
     */
    public ScalarPhysicalQuantity getStartingOffset() {
        return (ScalarPhysicalQuantity) getClientServerObject("StartingOffset");
    }

    /**
     * Return a ScalarPhysicalQuantityInput object for setting RevolutionsPerCycle units.
     * 
     * @return The RevolutionsPerCycle input
     */
    @StarBeanProperty(display = "Revolutions per Cycle",
                      hint = "Revolutions per cycle")
    public ScalarPhysicalQuantityInput getRevolutionsPerCycleInput() {
        return getRevolutionsPerCycle().getInput();
    }

    /**
     * Set the RevolutionsPerCycle units.
     * 
     * @param v
     *            The RevolutionsPerCycle in units.
     */
    public void setRevolutionsPerCycleInput(final ScalarPhysicalQuantityInput v) {
        getRevolutionsPerCycle().setInput(v);
    }

    /**
     * Return a ScalarPhysicalQuantity object for setting RevolutionsPerCycle units.
     * 
     * @return The RevolutionsPerCycle input
     */
    public ScalarPhysicalQuantity getRevolutionsPerCycle() {
        return (ScalarPhysicalQuantity) getClientServerObject("RevolutionsPerCycle");
    }

    /**
     * Gets the unit system (SI, USC etc.) if Compound units
     * 
     * @return system
     */
    @StarBeanProperty(readOnly = true,
                      hidden = true,
                      display = "System",
                      hint = "Units system",
                      booleanValues = @StarBeanProperty.BooleanValue(key = "suppressCustomEditor",
                                                                     value = true))
    @Override
    public String getSystemString() {
        // Overridden only to mark the property hidden and read-only with no custom editor. The
        // value comes unchanged from the superclass.
        return super.getSystemString();
    }

    /**
     * Gets the dimensions
     * 
     * @return dimensions
     */
    @StarBeanProperty(readOnly = true,
                      hidden = true,
                      display = "Dimensions",
                      hint = "Physical dimensions",
                      booleanValues = @StarBeanProperty.BooleanValue(key = "suppressCustomEditor",
                                                                     value = true))
    @Override
    public Dimensions getDimensions() {
        // Overridden only to mark the property hidden and read-only with no custom editor. The
        // value comes unchanged from the superclass.
        return super.getDimensions();
    }

    /**
     * Gets the conversion
     * 
     * @return conversion
     */
    @StarBeanProperty(display = "Conversion",
                      hint = "Conversion factor",
                      hidden = true)
    @Override
    public double getConversion() {
        // Overridden only to hide the property. The value is unchanged.
        return super.getConversion();
    }

    /**
     * Gets the offset
     * 
     * @return offset
     */
    @StarBeanProperty(display = "Offset",
                      hint = "Offset factor",
                      hidden = true)
    @Override
    public double getOffset() {
        // Overridden only to hide the property. The value is unchanged.
        return super.getOffset();
    }

    /**
     * Journaling (not to be called by the user)
     * 
     * @return journal string
     */
    @Override
    public String journalChild(final ClientServerObject child) {
        // Builds an expression that reaches the child from this object's journal symbol, e.g. the
        // symbol followed by ".getRotationRate()".
        String j = asJournalSymbol() + ".";

        // Children are matched by reference against the getters' results.
        if (child == getRotationRate()) {
            j += "getRotationRate()";
        } else if (child == getStartingOffset()) {
            j += "getStartingOffset()";
        } else if (child == getRevolutionsPerCycle()) {
            j += "getRevolutionsPerCycle()";
        } else {
            // Unmatched children use the superclass result, which replaces the prefix built above.
            j = super.journalChild(child);
        }

        return j;
    }
}
