/*
 * Holds the settings for removing invalid cells from a region group. Each criterion has an on/off
 * check paired with a threshold, there are units for the area and volume limits, and there is an
 * optional field function with a comparison mode and a limit. All values live in the inherited
 * property store under the string tags declared below. Bounded setters reject out-of-range input
 * by showing an error dialog and leaving the stored value unchanged, rather than throwing or
 * clamping. Regions are edited through a dynamic query selector input that is applied to the owned
 * region group, and journalChild maps the region, function and unit children to getter calls.
 */
package star.automation;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.DynamicQuerySelectorInput;
import star.common.FieldFunction;
import star.common.RegionGroup;
import star.common.Units;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Remove invalid cells from a given region group
 *
 */
@StarBean(display = "Remove Invalid Cells", hint = "Removes Invalid Cells from Region(s)", visualId = "RemoveInvalidCellsAutomationBlockIcon")
public class RemoveInvalidCellsAutomationBlock extends AutomationBlock
{

    /**
     * Unlike the other tags, the regions key is private.
     */
    private final static String RegionsTag = "Regions";
    public final static String MinFaceValidityTag = "MinFaceValidity";
    public final static String MinCellQualityTag = "MinCellQuality";
    public final static String MinVolumeChangeTag = "MinVolumeChange";
    public final static String MinDiscontiguousCellsTag = "MinDiscontiguousCells";
    public final static String MinContFaceAreaValueTag = "MinContFaceAreaValue";
    public final static String MinContFaceAreaUnitsTag = "MinContFaceAreaUnits";
    public final static String MinCellVolumeValueTag = "MinCellVolumeValue";
    public final static String MinCellVolumeUnitsTag = "MinCellVolumeUnits";
    public final static String FaceValidityCheckTag = "FaceValidityCheck";
    public final static String CellQualityCheckTag = "CellQualityCheck";
    public final static String VolumeChangeCheckTag = "VolumeChangeCheck";
    public final static String DiscontiguousCellsCheckTag = "DiscontiguousCellsCheck";
    public final static String ContiguousFaceAreaCheckTag = "ContiguousFaceAreaCheck";
    public final static String CellVolumeCheckTag = "CellVolumeCheck";
    public final static String FunctionTag = "Function";
    public final static String FunctionIsMinTag = "FunctionIsMin";
    public final static String FunctionValueTag = "FunctionValue";

    /**
     * Each message is localized from its annotation text and shown by the matching setter when it
     * rejects a value.
     */
    @StarField("Face Validity must be in range of [0.0, 1.0].")
    private final static String FACE_VALIDITY = Localizer.getField("FACE_VALIDITY");
    @StarField("Cell quality must be in range of [0.0, 1.0].")
    private final static String CELL_QUALITY = Localizer.getField("CELL_QUALITY");
    @StarField("Volume change must be in range of [0.0, 1.0].")
    private final static String VOLUME_CHANGE = Localizer.getField("VOLUME_CHANGE");
    /**
     * The message matches the inclusive bounds enforced by setMinDiscontiguousCells.
     */
    @StarField("The number of cells must be in range of [1, 1000000].")
    private final static String CELLS_NUMBER = Localizer.getField("CELLS_NUMBER");
    @StarField("Cell volume must not be less than 0. ")
    private final static String INVALID_CELL_VOLUME = Localizer.getField("INVALID_CELL_VOLUME");
    @StarField("Minimum connected face area must not be less than 0.")
    private final static String INVALID_CONNECTED_FACE_AREA = Localizer.getField("INVALID_CONNECTED_FACE_AREA");

    /**
     * Instantiates a new instance of RemoveInvalidCellsAutomationBlock from a ClientServerObjectKey.
     */
    public RemoveInvalidCellsAutomationBlock(ClientServerObjectKey key)
    {
        super(key);
    }

    public RegionGroup getRegions()
    {
        return (RegionGroup) getClientServerObject(RegionsTag);
    }

    @StarBeanProperty(display = "Regions", hint = "The Regions from which Invalid Cells are removed", link = "Regions")
    public DynamicQuerySelectorInput getRegionsInput()
    {
        // A fresh input wrapping the group is built on every call; edits reach the group only
        // through setRegionsInput.
        return new DynamicQuerySelectorInput(this.getRegions());
    }

    public void setRegionsInput(DynamicQuerySelectorInput input)
    {
        // The selection is applied to the existing region group instead of replacing the group
        // object.
        input.applyTo(this.getRegions());
    }

    @StarBeanProperty(display = "Check Face Validity", hint = "Check FaceValidity field function or not")
    public boolean getFaceValidityCheck()
    {
        return this.getBoolean(FaceValidityCheckTag);
    }

    public void setFaceValidityCheck(boolean v)
    {
        set(FaceValidityCheckTag, v);
    }

    /**
     * The declared bounds match the inclusive [0, 1] range that the setter enforces.
     */
    @StarBeanProperty(display = "Minimum Face Validity", hint = "The minimum value of FaceValidity field function to be considered valid")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getMinFaceValidity()
    {
        return this.getDouble(MinFaceValidityTag);
    }

    public void setMinFaceValidity(double v)
    {
        // Both ends are inclusive: 0.0 and 1.0 are stored, while 1.2 shows the dialog and keeps
        // the previous value.
        if (v < 0.0 || v > 1.0)
        {
            final ErrorDialog errorDialog = new ErrorDialog(FACE_VALIDITY);
            errorDialog.show();
        }
        else
        {
            this.set(MinFaceValidityTag, v);
        }
    }

    @StarBeanProperty(display = "Check Cell Quality", hint = "Check CellQuality field function or not")
    public boolean getCellQualityCheck()
    {
        return this.getBoolean(CellQualityCheckTag);
    }

    public void setCellQualityCheck(boolean v)
    {
        this.set(CellQualityCheckTag, v);
    }

    @StarBeanProperty(display = "Minimum Cell Quality", hint = "Minimum value of CellQuality field function for a cell to be considered valid")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getMinCellQuality()
    {
        return this.getDouble(MinCellQualityTag);
    }

    public void setMinCellQuality(double v)
    {
        // As with face validity, -0.1 is rejected with the cell quality message and the stored
        // value is kept.
        if (v < 0.0 || v > 1.0)
        {
            final ErrorDialog errorDialog = new ErrorDialog(CELL_QUALITY);
            errorDialog.show();
        }
        else
        {
            this.set(MinCellQualityTag, v);
        }
    }

    @StarBeanProperty(display = "Check Volume Change", hint = "Check VolumeChange field function or not")
    public boolean getVolumeChangeCheck()
    {
        return this.getBoolean(VolumeChangeCheckTag);
    }

    public void setVolumeChangeCheck(boolean v)
    {
        this.set(VolumeChangeCheckTag, v);
    }

    @StarBeanProperty(display = "Minimum Volume Change", hint = "The Minimum Value of VolumeChange field function to be considered valid")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getMinVolumeChange()
    {
        return this.getDouble(MinVolumeChangeTag);
    }

    public void setMinVolumeChange(double v)
    {
        // Values outside [0, 1] show the volume change message and are not stored.
        if (v < 0.0 || v > 1.0)
        {
            final ErrorDialog errorDialog = new ErrorDialog(VOLUME_CHANGE);
            errorDialog.show();
        }
        else
        {
            this.set(MinVolumeChangeTag, v);
        }
    }

    @StarBeanProperty(display = "Check Contiguous Cells", hint = "Check Contiguous cells chunk or not")
    public boolean getDiscontiguousCellsCheck()
    {
        return this.getBoolean(DiscontiguousCellsCheckTag);
    }

    public void setDiscontiguousCellsCheck(boolean v)
    {
        this.set(DiscontiguousCellsCheckTag, v);
    }

    /**
     * Bounds are declared as doubles but match the integer range 1 to 1000000 that the setter
     * checks.
     */
    @StarBeanProperty(display = "Minimum Contiguous Cells", hint = "The minimum cell count in the contiguous chunk to be considered valid")
    @StarBeanBounded(min = 1.0, max = 1e6)
    public int getMinDiscontiguousCells()
    {
        return this.getInt(MinDiscontiguousCellsTag);
    }

    public void setMinDiscontiguousCells(int v)
    {
        // For example, 0 shows the dialog, while 1 and 1000000 are both stored.
        if (v < 1 || v > 1000000)
        {
            final ErrorDialog errorDialog = new ErrorDialog(CELLS_NUMBER);
            errorDialog.show();
        }
        else
        {
            this.set(MinDiscontiguousCellsTag, v);
        }
    }

    @StarBeanProperty(display = "Check Connected Face Area", hint = "Check ConnectedFaceArea feildfunction or not")
    public boolean getContiguousFaceAreaCheck()
    {
        return this.getBoolean(ContiguousFaceAreaCheckTag);
    }

    public void setContiguousFaceAreaCheck(boolean v)
    {
        this.set(ContiguousFaceAreaCheckTag, v);
    }

    @StarBeanProperty(display = "Minimum Connected Face Area Value", hint = "The smallest area that is allowed between two connected cells")
    @StarBeanBounded(min = 0.0)
    public double getMinContFaceAreaValue()
    {
        return this.getDouble(MinContFaceAreaValueTag);
    }

    public void setMinContFaceAreaValue(double v)
    {
        // Only negatives are rejected, so a zero area limit is accepted.
        if (v < 0)
        {
            final ErrorDialog errorDialog = new ErrorDialog(INVALID_CONNECTED_FACE_AREA);
            errorDialog.show();
        }
        else
        {
            this.set(MinContFaceAreaValueTag, v);
        }
    }

    @StarBeanProperty(display = "Minimum Connected Face Area Units", hint = "The units that the Minimum Connected Face Area value is specified in")
    public Units getMinContFaceAreaUnits()
    {
        // The units are a stored child object, so journalChild handles them.
        return (Units) getClientServerObject(MinContFaceAreaUnitsTag);
    }

    public void setMinContFaceAreaUnits(Units units)
    {
        this.set(MinContFaceAreaUnitsTag, units);
    }

    @StarBeanProperty(display = "Check Volume", hint = "Check Volume field function or not")
    public boolean getCellVolumeCheck()
    {
        return this.getBoolean(CellVolumeCheckTag);
    }

    public void setCellVolumeCheck(boolean v)
    {
        this.set(CellVolumeCheckTag, v);
    }

    @StarBeanProperty(display = "Minimum Cell Volume Value", hint = "The minimum value of the Cell volume to be considered valid")
    @StarBeanBounded(min = 0.0)
    public double getMinCellVolumeValue()
    {
        return this.getDouble(MinCellVolumeValueTag);
    }

    public void setMinCellVolumeValue(double v)
    {
        // As with face area, zero is accepted and only negative volumes show the dialog.
        if (v < 0)
        {
            final ErrorDialog errorDialog = new ErrorDialog(INVALID_CELL_VOLUME);
            errorDialog.show();
        }
        else
        {
            this.set(MinCellVolumeValueTag, v);
        }
    }

    @StarBeanProperty(display = "Minimum Cell Volume Units", hint = "Units the Minimum Cell Volume value is specified in")
    public Units getMinCellVolumeUnits()
    {
        return (Units) getClientServerObject(MinCellVolumeUnitsTag);
    }

    public void setMinCellVolumeUnits(Units units)
    {
        this.set(MinCellVolumeUnitsTag, units);
    }

    @StarBeanProperty(display = "Function", hint = "Set a specified limit to remove the cells for which a selected field function has a value below or above a given value.",
            booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true))
    public FieldFunction getFunction()
    {
        return (FieldFunction) getClientServerObject(FunctionTag);
    }

    public void setFunction(FieldFunction ff)
    {
        this.set(FunctionTag, ff);
    }

    /**
     * Specifies whether the minimum or maximum value is to be compared with the field function value.
     */
    public static enum FunctionOperationMode implements Localizable, SerializableEnum
    {
        /**
         * below specified value.
         */
        @StarField("<")
        LESS_THAN(0),

        /**
         * above specified value.
         */
        @StarField(">")
        LARGER_THAN(1);

        /**
         * the BEAN property value.
         */
        private final int value;
        /**
         * the presentation name from the field annotations of the enumeration.
         */
        private final String presentationName;

        /**
         * The integer is the value written to the property, while the presentation name is
         * resolved once, when the constant is created.
         */
        FunctionOperationMode(int value)
        {
            this.value = value;
            // The constant's name is the localization key, so it ties to the @StarField text on
            // that constant.
            presentationName = Localizer.getField(this.name());
        }

        /**
         *
         * return the BEAN property value.
         */
        @Override
        public int getValue()
        {
            return this.value;
        }

        /**
         * Return the presentation name of this ENUM. 
         */
        @Override
        public String getPresentationName()
        {
            return presentationName;
        }
    }

    @StarBeanProperty(display = "Function Operation", hint = "The operation used to compare the field function value with the spedified limit.")
    public FunctionOperationMode getFunctionIsMin()
    {
        // Despite the tag name, this holds the comparison mode, LESS_THAN or LARGER_THAN, not a
        // boolean.
        return this.getEnum(FunctionIsMinTag, FunctionOperationMode.class);
    }

    public void setFunctionIsMin(FunctionOperationMode v)
    {
        this.set(FunctionIsMinTag, v);
    }

    @StarBeanProperty(display = "Function Threshold", hint = "The spedified limit used to compare with the field function value.")
    public double getFunctionValue()
    {
        // The limit has no range check, so any double is stored.
        return this.getDouble(FunctionValueTag);
    }

    public void setFunctionValue(double v)
    {
        this.set(FunctionValueTag, v);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Prefix for the getter-call paths built below.
        String j = this.asJournalSymbol() + ".";
        if (child == getRegions())
        {
            // Regions return at once; the other children go through the chain below.
            return j = j + "getRegions()";
        }
        // Children are matched by identity against each getter's current object.
        if (child == getFunction())
        {
            j = j + "getFunction()";
        }
        else if (child == getMinContFaceAreaUnits())
        {
            j = j + "getMinContFaceAreaUnits()";
        }
        else if (child == getMinCellVolumeUnits())
        {
            j = j + "getMinCellVolumeUnits()";
        }
        else
        {
            // Unmatched children go to the superclass, which discards the prefix.
            j = super.journalChild(child);
        }
        return j;
    }
}
