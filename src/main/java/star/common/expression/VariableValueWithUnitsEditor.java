package star.common.expression;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import star.base.neo.DoubleVector;
import star.base.neo.SymmetricTensorWithUnitsField;
import star.common.DoubleVectorWithUnits;
import star.common.DoubleWithUnits;
import star.common.FieldFunctionTypeOption;
import star.common.RootObject;
import star.common.SymmetricTensor;
import star.common.SymmetricTensorWithUnits;
import star.common.Units;
import star.common.ui.DoubleVectorWithUnitsField;
import star.common.ui.DoubleWithUnitsField;

/** 
 * Extends {@link AbstractCellEditor}.
 * Implements {@link TableCellEditor}. An editor to handle custom scalar, vector or tensor fields.
 * The editor also handles {@link DoubleWithUnits} value scalar and vectors with units.
 * <P> Gets the value of the cell after editing it and provides the
 * component for the table cell.
 * @see VariablesTableModel
 */
public class VariableValueWithUnitsEditor extends AbstractCellEditor implements TableCellEditor
{
    private Map<String, VariableContext> map;

    private FieldFunctionTypeOption.Type type;
    
    private String selectedVariable;
    
    /**
     * One helper per type. Each holds a single field that is reused for every cell edited.
     */
    private ScalarType scalarType = new ScalarType();
    
    private VectorType vectorType = new VectorType();
    
    private SymmetricTensorType symmetricTensorType = new SymmetricTensorType();  
    
    private VariableTypeHelper editorType;
    
    /** 
     * Constructor for VariableValueWithUnitsEditor.
     * @param map Map of variable names to their contexts
     * @param sim RootObject 
     */
    public VariableValueWithUnitsEditor(Map<String, VariableContext> map, RootObject sim)
    {
        this.map = map;
    }
    
    /** 
     * Gets the value in the editor object.
     * @return   the value contained in the editor
     */
    @Override
    public Object getCellEditorValue()
    {
        Object value = null;
        // Reads the field of the type chosen by the last getTableCellEditorComponent call, which
        // must run first. An empty field falls back to the stored value.
        value = editorType.createField().getValue();
        return (value != null && !value.toString().isEmpty()) ? value : map.get(selectedVariable).getValueWithUnits();
    }
    
    /**
     * Returns the field matching the selected variable's type as the editor component.
     * @return The table cell editor component
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // The variable name comes from the Variable column at its view position, and it must be a
        // key in the map.
        selectedVariable = (String)table.getValueAt(row, table.convertColumnIndexToView(VariablesTableModel.Column.Variable.getValue())); 
        
        VariableContext selectedVarContext = map.get(selectedVariable);
        
        Units units = selectedVarContext.getUnits();
       
        type = selectedVarContext.getType();
        
        // Any type that is neither scalar nor vector is edited as a symmetric tensor.
        if (type == FieldFunctionTypeOption.Scalar) {
            double doubleValue = ((DoubleWithUnits)selectedVarContext.getValueWithUnits()).getRawValue();
            // The raw value and units are set first. The cell's text then replaces what is
            // displayed, or clears it when the cell value is null.
            getScalarField().set(doubleValue, units);
            getScalarField().setText(value != null ? (value.toString()) : "");
            editorType = scalarType;
        } else if (type == FieldFunctionTypeOption.Vector) {
            DoubleVector doubleVector = ((DoubleVectorWithUnits)selectedVarContext.getValueWithUnits()).getRawValues();
            getVectorField().set(doubleVector, units);
            getVectorField().setText(value != null ? (value.toString()) : "");
            editorType = vectorType;
        } else {
            SymmetricTensor symTensor = ((SymmetricTensorWithUnits)selectedVarContext.getValueWithUnits()).getRawValues();
            getSymmetricTensorField().set(symTensor, units);
            getSymmetricTensorField().setText(value != null ? (value.toString()) : ""); 
            editorType = symmetricTensorType;
        }
        // Returns the same field instance that was just filled.
        return editorType.createField();
    }
    
    /**
     * Gets the scalar editor field
     * @return The DoubleWithUnitsField editor component.
     */
    public DoubleWithUnitsField getScalarField()
    {
        return scalarType.createField();
    }
    
    /**
     * Gets the vector editor field
     * @return The DoubleVectorWithUnitsField editor component.
     */
    public DoubleVectorWithUnitsField getVectorField()
    {
        return vectorType.createField();
    }
    
    /**
     * Gets the symmetric tensor editor field
     * @return The SymmetricTensorWithUnitsField editor component.
     */
    public SymmetricTensorWithUnitsField getSymmetricTensorField()
    {
        return symmetricTensorType.createField();
    }
    
    /**
     * Return the selected variable
     * @return Selected variable
     */
    public String getSelectedVariable()
    {
        return selectedVariable;
    }
}
