/*
 * Holds the component names used by the remove invalid cells panel, one set per criterion, and
 * applies them through a helper that adds a shared prefix. Most criteria have a checkbox, a value
 * and a count name. Face area has no count name, and the function criterion also has operator and
 * selector names.
 */
package star.common.ui;

import javax.swing.JComponent;

class RemoveInvalidCellCompNames 
{
    /**
     * Names for the panel itself and for its region selector.
     */
    public static final String REMOVE_INVALID_CELL_PANEL = "RemoveInvalidCellPanel";
    public static final String REGIONS_SELECTOR          = "RegionsSelector";


    /**
     * Each criterion has a checkbox that turns it on, the threshold it is tested against, and the
     * number of cells it selects.
     */
    public static final String CELL_QUALITY_CHECKBOX = "CellQualityCheckBox";
    public static final String CELL_QUALITY          = "CellQuality";
    public static final String CELL_QUALITY_COUNT    = "CellQualityCount";
    public static final String FACE_VALIDITY_CHECKBOX= "FaceValidityCheckBox";
    public static final String FACE_VALIDITY         = "FaceValidity";
    public static final String FACE_VALIDITY_COUNT   = "FaceValidityCount";
    public static final String VOLUME_CHANGE_CHECKBOX= "VolumeChangeCheckBox";
    public static final String VOLUME_CHANGE         = "VolumeChangeV";
    public static final String VOLUME_CHANGE_COUNT   = "VolumeChangeCount";

    public static final String CONTIGUOUS_CHECKBOX   = "ContiguousCheckBox";
    public static final String CONTIGUOUS_VALUE      = "ContiguousValue";
    public static final String CONTIGUOUS_COUNT      = "ContiguousCount";
    public static final String FACE_AREA_CHECKBOX    = "FaceAreaCheckBox";
    public static final String FACE_AREA_VALUE       = "FaceAreaValue";
        
    public static final String VOLUME_CHECKBOX       = "VolumeCheckBox";
    public static final String VOLUME                = "Volume";
    public static final String VOLUME_COUNT          = "VolumeCount";

    /**
     * The function criterion compares a chosen function with a value through an operator.
     */
    public static final String FUNCTION_CHECKBOX     = "FunctionCheckBox";
    public static final String FUNCTION_OPERATOR     = "FunctionOperator";
    public static final String FUNCTION_VALUE        = "FunctionValue";
    public static final String FUNCTION_COUNT        = "FunctionCount";	
    public static final String FUNCTION_SELECTOR     = "FunctionSelector";	

    
    /**
     * Prefix added by the helper to every name passed to setNameAndHelpContext.
     */
    private static final String NAME_PREFIX = "RemoveInvalidCellsPanel";
    
    
    public static void setNameAndHelpContext( 
            JComponent component , String name )
    {
        // The helper sets the component name and its help context from the prefix and the short
        // name.
        ComponentNameUtils.setNameAndHelpContext(component,NAME_PREFIX,name);
    }
    
  
}
