package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Chevron Quality Function in ClientServer Architecture
 */
@StarBean(display = "Chevron Quality Indicator", hint = "Chevron quality field function")
public class ChevronQualityFunction extends PrimitiveFieldFunction {
    public ChevronQualityFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The threshold angle is a child object, and its input is read and written through it.
     */
    public ScalarPhysicalQuantity getChevronThresholdAngle() {
        return (ScalarPhysicalQuantity) getClientServerObject("ChevronThresholdAngle");
    }

    @StarBeanProperty(display = "Chevron Threshold Angle", hint = "Chevron Threshold Angle", booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    public ScalarPhysicalQuantityInput getChevronThresholdAngleInput() {
        return getChevronThresholdAngle().getInput();
    }

    /**
     * The change is fired under the getter's property name, so listeners bound to
     * ChevronThresholdAngleInput see updates.
     */
    public void setChevronThresholdAngleInput(ScalarPhysicalQuantityInput v) {
        getChevronThresholdAngle().setInput(v);
        firePropertyChange("ChevronThresholdAngleInput");
    }

    @StarBeanProperty(display = "Cell Aspect Ratio Tolerance", hint = "Chevron quality function will be evaluated only for cells whose cell aspect ratio is less than this tolerance", booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    public double getCellAspectRatioTolerance() {
        return getDouble("CellAspectRatioTolerance");
    }

    public void setCellAspectRatioTolerance(double newValue) {
        set("CellAspectRatioTolerance", newValue);
    }

    /**
     * Returns a Java snippet for obtaining the specified child object.
     * Subclasses should override this method to return snippets for their
     * children, then call the parent class implementation of this method
     * to access implementations for their children.
     *
     * @param child A child object; expected to be a child of {@code this}.
     * @return A snippet of Java code that, when connected following
     * {@link #asJournalSymbol()} with a '{@code .}',
     * obtains a reference to {@code child}, or simply delegates to
     * the parent class implementation if it was unable to construct
     * such a snippet.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // Example: for this function's own angle, the result is this object's journal symbol
        // followed by ".getChevronThresholdAngle()".
        String j_ = asJournalSymbol() + ".";
        // Children are matched by identity. Any other child falls through to the superclass, whose
        // snippet replaces the prefix built above.
        if (child == getChevronThresholdAngle()) {
            j_ += "getChevronThresholdAngle()";
        } else {
            j_ = super.journalChild(child);
        }
        return j_;
    }
}
