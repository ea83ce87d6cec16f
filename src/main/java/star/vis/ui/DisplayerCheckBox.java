package star.vis.ui;

import javax.swing.JCheckBox;

/**
 * Utility class for a checkbox that includes a name.
 */
public abstract class DisplayerCheckBox extends JCheckBox {

    enum SelectionState {None, Some, All};

    /**
     * The displayer's name. Editable in-place in the list.
     */
    private String displayerName;
    
    /**
     * @param text The text of this checkbox.
     */
    public DisplayerCheckBox(final String text) {
        super(text);
    }
        
    public void setDisplayerName(final String name) {
        displayerName = name;
    }
        
    public String getDisplayerName() {
        return displayerName;
    }
        
    protected abstract String getLabelFormat();

    @Override
    public String getText() {

        if (displayerName == null || displayerName.isEmpty()) {
            return super.getText();
        } else {
            // The format receives the displayer name first and the checkbox text second. For
            // example, "%s (%s)" with name "A" and text "Scalar" gives "A (Scalar)".
            return String.format(getLabelFormat(), displayerName, super.getText());
        }
    }

    public void toggleSelectionState() {
        setSelected(!isSelected());
    }
    
    public SelectionState getSelectionState() {
        // Only two states are reported; Some is never returned here. setSelectionState treats Some
        // like None.
        return isSelected() ? SelectionState.All : SelectionState.None;
    }
    
    public void setSelectionState(final SelectionState state) {
        setSelected(state == SelectionState.All);
    }
}
