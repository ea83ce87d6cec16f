package star.common.expression;

import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.common.DoubleWithUnits;
import star.common.FieldFunctionTypeOption;
import star.common.Units;

/**
 * Represents a variable name, its type and its associated value and ranges.
 */
@Internal
public class VariableContext
{
    private String name;

    private FieldFunctionTypeOption.Type type;

    private VariableTypeHelper value;

    /**
     * Holds three entries, only for vector variables; other types leave it empty.
     */
    private List<DoubleWithUnits> vectorRangeValues = new ArrayList<DoubleWithUnits>();

    /**
     * Filled only for symmetric tensors, lower triangle only: dimension n gives rows of 1 to n
     * entries, so 3 gives 6 values.
     */
    private List<List<DoubleWithUnits>> symmetricTensorRangeValues = new ArrayList<List<DoubleWithUnits>>();

    private DoubleWithUnits min;

    private DoubleWithUnits max;

    private int vectorRangeIndex = 0;

    /**
     * Holds a row and column pair. The setter copies into this array rather than keeping the
     * caller's.
     */
    private int[] symmetricTensorRangeIndex = { 0, 0 };

    /**
     * Constructor for VariableContext model.
     * Creates a new variable with the specified name, type and units.
     * @param name Name of the variable
     * @param type Type of the variable (scalar, vector or symmetric tensor)
     * @param units Units of the variable
     */
    public VariableContext(String name, FieldFunctionTypeOption.Type type, Units units)
    {
        this.name = name;
        // Runs before the switch and throws IllegalArgumentException for null or any other type,
        // so value is always assigned below.
        setType(type);

        switch(type) {

        case SCALAR:
            ScalarType scalarType = new ScalarType();
            scalarType.getVariableValue().setUnits(units, true);
            value = scalarType;
            break;

        case VECTOR:
            VectorType vectorType = new VectorType();
            vectorType.getVariableValue().setUnits(units, true);
            value = vectorType;
            // One range value per component, each 0.0 in the variable's units.
            for (int i = 0; i < 3; i++) {
                vectorRangeValues.add(new DoubleWithUnits(0.0, units));
            }
            break;

        case SYMMETRIC_TENSOR:
            SymmetricTensorType symmetricTensorType = new SymmetricTensorType();
            symmetricTensorType.getVariableValue().setUnits(units, true);
            value = symmetricTensorType;
            // Lower triangle only: row i holds i + 1 entries
            for (int i = 0; i < symmetricTensorType.getVariableValue().dimension(); i++) {
                List<DoubleWithUnits> rowList = new ArrayList<DoubleWithUnits>();
                for (int j = 0; j <= i; j++) {
                    rowList.add(new DoubleWithUnits(0.0, units));
                }
                symmetricTensorRangeValues.add(rowList);
            }
            break;

        default:
            break;
        }

        // Set for every type. getUnits reads from min, so min decides the units the variable
        // reports.
        min = new DoubleWithUnits(0.0, units);
        max = new DoubleWithUnits(0.0, units);
    }

    /**
     * Get the name of the variable
     * @return Variable name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the value of the variable with units
     * @return Value of the variable with units
     */
    public Object getValueWithUnits()
    {
        // Never null after construction, because the constructor rejects every type without a
        // helper.
        return value.getVariableValue();
    }

    /**
     * Get the SI value of the variable without units
     * @return SI value of the variable without units
     */
    public Object getSIValues()
    {
        return value.getSIValues();
    }

    /**
     * Get the value of the variable without units
     * @return Value of the variable without units
     */
    public Object getRawValues()
    {
        return value.getRawValues();
    }

    /**
     * Gets the variable's value for  the units currently set on the variable.
     * @return Numeric value with user preferred units.
     */
    public Object getValuesInPreferredUnits()
    {
        // Converts to min's units, so a min with different units changes this result.
        return value.getValuesForUnits(getUnits());
    }

    /**
     * Get the variable type
     * @return FieldFunctionTypeOption type
     */
    public FieldFunctionTypeOption.Type getType()
    {
        return type;
    }

    /**
     * Set the variable type
     * @param type FieldFunctionTypeOption type
     */
    public void setType(FieldFunctionTypeOption.Type type)
    {
        if (type != FieldFunctionTypeOption.Type.SCALAR &&
            type != FieldFunctionTypeOption.Type.VECTOR &&
            type != FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR) {
            throw new IllegalArgumentException(String.format("%s is not a valid type", type));
        }

        this.type = type;
    }

    /**
     * Set the input value of the variable
     * @param value Value with units matching the variable type
     */
    public void setValue(Object value)
    {
        // The object must match the helper's type, or its cast throws ClassCastException.
        this.value.setValue(value);
    }

    /**
     * Get the input min value with units
     * @return Minimum value
     */
    public DoubleWithUnits getMin()
    {
        return min;
    }

    /**
     * Set the input min value
     * @param min DoubleWithUnits min value
     */
    public void setMin(DoubleWithUnits min)
    {
        this.min = min;
    }

    /**
     * Get the input max value with units
     * @return Maximum value
     */
    public DoubleWithUnits getMax()
    {
        return max;
    }

    /**
     * Set the input max value
     * @param max DoubleWithUnits max value
     */
    public void setMax(DoubleWithUnits max)
    {
        this.max = max;
    }

    /**
     * Get the units of the variable
     * @return Units units
     */
    public Units getUnits()
    {
        // The units come from min, not from the stored value.
        return min.getUnits();
    }

    /**
     * Get the input index for vector type
     * @return Vector range index value
     */
    public int getVectorRangeIndex()
    {
        return vectorRangeIndex;
    }

    /**
     * Set the input index for vector type
     * @param index Vector range index value
     */
    public void setVectorRangeIndex(int index)
    {
        vectorRangeIndex = index;
    }

    /**
     * Get the input index for symmetric tensor type
     * @return Symmetric tensor range index value
     */
    public int[] getSymmetricTensorRangeIndex()
    {
        // Returns the internal array, so changes by the caller write through.
        return symmetricTensorRangeIndex;
    }

    /**
     * Set the input index for symmetric tensor type
     * @param index Symmetric tensor range index value
     */
    public void setSymmetricTensorRangeIndex(int[] index)
    {
        // Copies the first two elements. A shorter array throws ArrayIndexOutOfBoundsException;
        // extra elements are ignored.
        for (int i = 0; i < symmetricTensorRangeIndex.length; i++) {
            symmetricTensorRangeIndex[i] = index[i];
        }
    }

    /**
     * Get the input range value for vector type
     * @param index Vector range value index
     * @return DoubleWithUnits input value
     */
    public DoubleWithUnits getVectorRangeValueAt(int index)
    {
        // Valid indexes are 0 to 2, and only for vectors; other types hold an empty list and
        // throw.
        return vectorRangeValues.get(index);
    }

    /**
     * Get the input range value for symmetric tensor type
     * @param row Row for range value index
     * @param col Column for range value index
     * @return DoubleWithUnits input value
     */
    public DoubleWithUnits getSymmetricTensorRangeValueAt(int row, int col)
    {
        // Requires col <= row. An upper-triangle position throws IndexOutOfBoundsException.
        return symmetricTensorRangeValues.get(row).get(col);
    }

    /**
     * Set the input value for vector type range index
     * @param index Vector range value index
     * @param value DoubleWithUnits input value
     */
    public void setVectorRangeValueAt(int index, DoubleWithUnits value)
    {
        vectorRangeValues.set(index, value);
    }

    /**
     * Set the input value for symmetric tensor type range index
     * @param row Row for range value index
     * @param col Column for range value index
     * @param value DoubleWithUnits input value
     */
    public void setSymmetricTensorRangeValueAt(int row, int col, DoubleWithUnits value)
    {
        symmetricTensorRangeValues.get(row).set(col, value);
    }

    /**
     * Check if the type of the variable is scalar
     * @return True if the type is scalar type else false
     */
    public boolean isScalar()
    {
        return getType() == FieldFunctionTypeOption.Type.SCALAR;
    }

    /**
     * Check if the type of the variable is vector
     * @return True if the type is vector type else false
     */
    public boolean isVector()
    {
        return getType() == FieldFunctionTypeOption.Type.VECTOR;
    }

    /**
     * Check if the type of the variable is symmetric tensor
     * @return True if the type is symmetric tensor type else false
     */
    public boolean isSymmetricTensor()
    {
        return getType() == FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR;
    }
}
