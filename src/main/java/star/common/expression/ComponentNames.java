/*
 * Holds the string constants that name the expression editor's Swing components, and a helper that
 * applies a name and help context under one shared prefix.
 */
package star.common.expression;

import javax.swing.JComponent;

import star.common.ui.ComponentNameUtils;

class ComponentNames {

    // Interface Name
    public static final String EDITOR_NAME = "ExpressionEditor";
    public static final String EXPRESSION_FIELD_NAME = "ExpressionField";
    public static final String TABBED_COMPONENT_NAME = "ReferenceAndPlotPreviewTab";
    public static final String PLOT_PREVIEW_EDITOR_NAME = "PlotPreviewEditor";
    public static final String REFERENCE_EDITOR_NAME = "ReferenceEditor";
    public static final String FIELD_FUNCTION_LIST_NAME = "FieldFunctionList";
    public static final String SYSTEM_FUNCTION_LIST_NAME = "SystemFunctionList";
    public static final String VARIABLE_COMBO_BOX = "VariableCombo";
    public static final String RANGE = "Range";
    public static final String RANGE_VALUE_FIELD = "RangeValueField";
    public static final String RANGE_VALUE_BUTTON = "RangeValueButton";
    public static final String VARIABLE_LIST = "VariableList";
    public static final String OUTPUT_FIELD = "OutputField";

    // Error field
    public static final String ERROR_FIELD_NAME = "InfoField";

    // Splitter
    public static final String MAIN_SPLITTER_NAME = "MainSplitter";
    public static final String FUNCTION_SPLITTER_NAME = "FunctionSplitter";
    public static final String PLOT_PREVIEW_SPLITTER_NAME = "PlotPreviewSplitter";

    // Common Prefix
    private static final String NAME_PREFIX = ComponentNames.EDITOR_NAME;

    /**
     * Delegates to ComponentNameUtils with the fixed prefix from EDITOR_NAME, so every component
     * ID passed here is scoped under the editor's name; how the prefix and ID are joined is
     * decided in ComponentNameUtils.
     */
    public static void setNameAndHelpContext(JComponent component, String componentID) {
        ComponentNameUtils.setNameAndHelpContext(component, NAME_PREFIX, componentID);
    }
}
