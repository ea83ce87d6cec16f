package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoStringArg;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * User-defined field function.
 */
@StarBean(display = "User Field Function", hint = "User-Defined Field Function",
        visualId = "UserFieldFunctionNodeIcon")
public class UserFieldFunction extends CompiledFieldFunction {

    // Properties
    private static final String DIMENSIONS_TAG = "Dimensions";
    private static final String DIMENSIONS_VECTOR_TAG = "DimensionsVector";

    /**
     * Constructor
     *
     * @param key Object key
     */
    public UserFieldFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Sets field function name.
     *
     * @param newValue New function value
     */
    public void setFunctionName(String newValue) {
        // The change is journaled before the value is stored, and listeners are told only after
        // setSilently has stored it.
        journalPropertyChange("FunctionName", new NeoStringArg(newValue));
        setSilently("FunctionName", newValue);
        firePropertyChange("FunctionName");
    }

    /**
     * Sets whether to ignore boundary values.
     *
     * @param newValue True to ignore boundary values, otherwise false
     */
    public void setIgnoreBoundaryValues(boolean newValue) {
        set("IgnoreBoundaryValues", newValue);
    }

    /**
     * Sets function return type.
     *
     * @param newValue New field function return type
     */
    public void setType(EnumeratedOptionInput newValue) {
        // The type lives in the TypeOption child, matching link = "TypeOption" on getType, so it
        // is set there.
        getTypeOption().setSelectedInput(newValue);
    }

    /**
     * Sets field function definition.
     *
     * @param newValue New function definition
     */
    public void setDefinition(String newValue) {
        set("Definition", newValue);
    }

    /**
     * Sets dimensions.
     *
     * @param v New dimensions
     */
    public void setDimensions(Dimensions v) {
        // The vector is stored under "DimensionsVector", but the change is announced under
        // "Dimensions" with the Dimensions object.
        setSilently(DIMENSIONS_VECTOR_TAG, v.getDimensions());
        firePropertyChange(DIMENSIONS_TAG, v);
    }

    /**
     * Sets the dimensions vector.
     *
     * @param v New dimensions vector
     */
    public void setDimensionsVector(IntVector v) {
        // Both this and setDimensions write "DimensionsVector". This one takes raw integers and
        // notifies through set under that same name.
        Dimensions.updateDimensionsVector(v);
        set(DIMENSIONS_VECTOR_TAG, v);
    }

    /**
     * Returns function return type.
     *
     * @return Field function return type
     */
    @StarBeanProperty(display = "Value Type", hint = "Field function value type",
            link = "TypeOption")
    @Override
    public EnumeratedOptionInput getType() {
        // This getter and the ones below delegate unchanged; each override only carries its bean
        // annotation.
        return super.getType();
    }

    /**
     * Returns type dimensions object.
     *
     * @return Dimensions dimensions object
     */
    @StarBeanProperty(display = "Dimensions", hint = "Physical dimensions")
    @Override
    public Dimensions getDimensions() {
        return super.getDimensions();
    }

    /**
     * Returns function definition.
     *
     * @return Definition Function definition
     */
    @StarBeanProperty(display = "Definition", hint = "Function definition",
            editor = ExpressionPropertyEditor.class,
            booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
    @Override
    public String getDefinition() {
        return super.getDefinition();
    }

    /**
     * Returns the function name.
     *
     * @return Field function name
     */
    @StarBeanProperty(display = "Function Name", hint = "Function name for use in other definitions",
            booleanValues = {
                @StarBeanProperty.BooleanValue(key = "oneline", value = true),
                @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    @Override
    public String getFunctionName() {
        return super.getFunctionName();
    }

    /**
     * Returns whether to ignore boundary values.
     *
     * @return True to ignore boundary values, otherwise false
     */
    @StarBeanProperty(display = "Ignore Boundary Values", hint = "Use the cell value at a boundary face even if the boundary face has a value",
            expert = true,
            booleanValues = {
                @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    @Override
    public boolean getIgnoreBoundaryValues() {
        return super.getIgnoreBoundaryValues();
    }

    @Override
    public boolean excludeFromSummaryReport(Object bean) {
        // Always included in the summary report, whatever bean is passed.
        return false;
    }

    @Override
    public boolean inUse() {
        // Counts as in use if the superclass says so or if any child is in use.
        return super.inUse() || this.hasChildInUse();
    }
}
