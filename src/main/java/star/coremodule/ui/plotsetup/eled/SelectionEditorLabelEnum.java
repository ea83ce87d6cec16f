package star.coremodule.ui.plotsetup.eled;

/**
 * Enum for SelectionEditor creation options.
 */
public enum SelectionEditorLabelEnum {
    /** Create label */
    CREATE_LABEL,
    /** Create no label */
    NO_LABEL
}
