package star.coremodule.objectselector.ui;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JTextField;

import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemPath;

/**
 * Read-only field that displays the path of the highlighted
 * item.
 */
public class SelectorPathField extends JTextField {

    /**
     * Paths are shown relative to this item.
     */
    SelectorItem root;
    private String defaultText;

    public SelectorPathField() {
        setEditable(false);
    }

    /**
     * Null is stored as an empty string. Until this is called, the default text is null.
     */
    public void setDefaultText(String defaultText) {
        if (defaultText == null) {
            this.defaultText = "";
        } else {
            this.defaultText = defaultText;
        }
    }

    public String getDefaultText() {
        return defaultText;
    }

    /**
     * @return the root item
     */
    public SelectorItem getRoot() {
        return root;
    }

    /**
     * @param root the root item to set
     */
    public void setRoot(SelectorItem root) {
        this.root = root;
    }

    /**
     * Shows the path of the provided item.
     * @param item the item for which the path will be shown.
     */
    public void showPathFor(SelectorItem item) {
        if (item == null) {
            reset();
            return;
        }
        showPathFor(Collections.singletonList(item));
    }

    /**
     * Shows the path of the provided items.
     * @param items the items for which the path will be shown.
     */
    public void showPathFor(Collection<SelectorItem> items) {
        // Null or empty input shows the default text.
        if (items == null || items.isEmpty()) {
            reset();
            return;
        }
        setText(getPathFor(items));
    }

    /*
     * Get the path for the collection of items.
     */
    protected String getPathFor(Collection<SelectorItem> items) {
        // Several items show the path they have in common. No common path gives empty text.
        SelectorItemPath commonPath = SelectorItemPath.getCommonPathForItems(items);
        String text = "";
        if (commonPath != null) {
            text = commonPath.toString(getRoot(), false);
        }
        return text;
    }

    /**
     * Resets the default text.
     */
    public void reset() {
        setText(defaultText);
        // Moves the caret to the start so the beginning of the text is visible.
        setCaretPosition(0);
    }
}
