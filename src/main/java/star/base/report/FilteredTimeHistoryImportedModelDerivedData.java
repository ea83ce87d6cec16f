package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.Representation;
import star.common.TimeHistoryDerivedDataEditor;
import star.common.TimeHistoryFunctionEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Takes another mapped time history as input. The inherited surface, field function and
 * representation properties are re-annotated as hidden.
 */
@StarBean(display = "FD-Spectra Imported Model Derived Data",
          hint = "A data derived from an imported model")
public class FilteredTimeHistoryImportedModelDerivedData extends MappedTimeHistoryImportedModelDerivedData
{
    /**
     * Filtered time history imported model derived data
     * @param key The object key
     */
    public FilteredTimeHistoryImportedModelDerivedData(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the mapped time history
     * @return The mapped time history
     */
    @StarBeanProperty(display = "Input Time History",
                      hint = "Input to derived data",
                      editor = TimeHistoryDerivedDataEditor.class)
    public MappedTimeHistoryImportedModelDerivedData getInputTimeHistory()
    {
        // Assumes the InputTimeHistory child is a MappedTimeHistoryImportedModelDerivedData.
        return (MappedTimeHistoryImportedModelDerivedData) getClientServerObject("InputTimeHistory");
    }

    /**
     * Sets the mapped time history
     * @param inputTimeHistory The mapped time history
     */
    public void setInputTimeHistory(MappedTimeHistoryImportedModelDerivedData inputTimeHistory)
    {
        set("InputTimeHistory", inputTimeHistory);
    }

    /**
     * Hide
     */
    @Override
    @StarBeanProperty(display = "Data Surfaces",
                      hint = "Surfaces to extract data from",
                      hidden = true)
    public ObjectSelectorInput getSourcePartsInput()
    {
        // Overridden only to hide the property; it returns the inherited value unchanged.
        return (super.getSourcePartsInput());
    }

    /**
     * Override the field function interface
     * @return The Input
     */
    @Override
    @StarBeanProperty(display = "Field Function 1",
                      hint = "A scalar field function to extract a signal from",
                      bulk = true,
                      hidden = true,
                      editor = TimeHistoryFunctionEditor.class)
    public FieldFunction getFieldFunction()
    {
        // Reports the value of getInputFunction() instead of the inherited field function.
        return getInputFunction();
    }

    /**
     * How data is representated on a certain domain
     * @return The Representation
     */
    @Override
    @StarBeanProperty(expert = false,
                      display = "Representation",
                      hint = "Finite Volume or Solution representation",
                      hidden = true)
    public Representation getRepresentation()
    {
        // Overridden only to hide the property; it returns the inherited value unchanged.
        return super.getRepresentation();
    }
}
