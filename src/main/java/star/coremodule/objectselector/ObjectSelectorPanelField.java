/*
 * Object selector field that uses BasicObjectSelectorPanelDialogUI, taken from UIManager when a UI
 * is registered for its class ID and created directly otherwise. The panel title and enabled state
 * are passed on to that UI, and the selection-text flag is announced by a property change event.
 */
package star.coremodule.objectselector;

import javax.swing.UIManager;

import star.coremodule.objectselector.ui.BasicObjectSelectorPanelDialogUI;

@Deprecated
public class ObjectSelectorPanelField extends ObjectSelectorField {

    public static final String SELECTION_TEXT_PROPERTY = "SelectionText";

    private boolean selectionText;

    public ObjectSelectorPanelField() {
        // Passes null to the base field constructor; selection text starts on.
        super(null);
        selectionText = true;
    }

    @Override
    public void updateUI() {
        // The cast assumes any registered UI is a BasicObjectSelectorPanelDialogUI.
        if (UIManager.get(getUIClassID()) != null) {
            setUI((BasicObjectSelectorPanelDialogUI) UIManager.getUI(this));
        } else {
            setUI(new BasicObjectSelectorPanelDialogUI());
        }
    }

    /**
     * Shows the currently selected values in text field.
     *
     * @param pShowSelectionText <code>true</code> to show selection
     */
    public void setSelectionText(final boolean pShowSelectionText) {
        boolean mOld = selectionText;
        selectionText = pShowSelectionText;
        // No event is fired when the old and new flags are equal.
        firePropertyChange(SELECTION_TEXT_PROPERTY, mOld, selectionText);
    }

    /**
     * @param pTitle visible name in checkbox panel
     */
    public void setPanelTitle(String pTitle) {
        ((BasicObjectSelectorPanelDialogUI) getUI()).setPanelTitle(pTitle);
    }

    @Override
    public void setEnabled(boolean pEnabled) {
        ((BasicObjectSelectorPanelDialogUI) getUI()).setEnabled(pEnabled);
        // The UI is updated before the component's own enabled state.
        super.setEnabled(pEnabled);
    }

}
