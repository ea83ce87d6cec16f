/*
 * Provides a read-only text field used as a property-sheet inplace editor whose real editing
 * happens in a popup built from the content a subclass returns. Calling connect binds a
 * PropertyEditor and environment, shows the editor's text and rebuilds the popup. A mouse press
 * toggles the popup. When the popup opens, the command is reset to "success" and a hook runs. When
 * it closes, the command chooses the OK or cancel hook, an action event fires, and then a final
 * hook runs. setValue writes through to the PropertyModel, which must be set first.
 */
package star.coremodule.ui.outlineeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.neo.NeoComboBox;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class PopupInplaceEditor extends JTextField implements InplaceEditor {
    protected PropertyEditor editor = null;
    protected PropertyEnv env = null;
    protected PropertyModel pm;

    protected Object value = null;
    protected String actionCommand = "success";

    @StarField("Failed to update PropertyModel with PopupInplaceEditor change.")
    private static final String UPDATE_FAILED = Localizer.getField("UPDATE_FAILED");
    private InplacePopup popup;

    private static final Logger LOGGER = Logger.getLogger(PopupInplaceEditor.class.getName());

    public PopupInplaceEditor() {
        super();
        setEditable(false);
        popup = new InplacePopup(this);
        NeoComboBox box = new NeoComboBox();
        // Copies whatever value a combo box carries for this client property onto the field, so
        // popup-closing code that reads the key treats presses here the same way.
        Object preventHide = box.getClientProperty("doNotCancelPopup");
        this.putClientProperty("doNotCancelPopup", preventHide);
        addMouseListener(getMouseListener());

        // keep the popup from firing popupMenuCanceled; closing is handled by our own popup menu listener
        popup.putClientProperty("JPopupMenu.firePopupMenuCanceled", Boolean.FALSE);

        popup.addPopupMenuListener(new OutlineViewFixPopupMenuListener(this));
    }

    protected MouseListener getMouseListener() {
        return new MouseEventListener();
    }

    @Override
    public void setActionCommand(String command) {
        super.setActionCommand(command);
        // The InplacePopup's key handling sets the command through this override, so the field
        // keeps the last command that the closing listener later checks.
        actionCommand = command;
    }

    public void clear() {
        editor = null;
        env = null;
        value = null;
    }

    public void connect(PropertyEditor pe, PropertyEnv env) {
        editor = pe;
        this.env = env;
        setActionCommand("success");
        // This needs a non-null editor, because reset reads its value and text.
        reset();
        popup.removeAll();
        // The content is rebuilt on each connect, so the popup shows whatever getContent returns
        // now.
        popup.add(getContent(), BorderLayout.CENTER);
    }

    public void reset() {
        value = editor.getValue();
        setText(editor.getAsText());
    }

    public void setValue(Object o) {
        value = o;
        // A String is shown as is, any other object through toString, and null clears the text;
        // for example, the Integer 5 shows "5".
        setText((value instanceof String) ? (String) value : ((value != null) ? value.toString() : null));
        try {
            // The model is written only when its current value differs, so repeated equal values
            // cause no writes; pm must not be null here.
            if (!Objects.equals(pm.getValue(), o)) {
                pm.setValue(o);
            }
        } catch (InvocationTargetException e) {
            // A failed write is logged at FINE only; the field keeps the new value and text
            // anyway.
            LOGGER.log(Level.FINE, UPDATE_FAILED, e);
        }
    }

    public Object getValue() {
        return value;
    }

    public JComponent getComponent() {
        return this;
    }

    public KeyStroke[] getKeyStrokes() {
        return null;
    }

    public PropertyEditor getPropertyEditor() {
        return editor;
    }

    public void setPropertyModel(PropertyModel pm) {
        this.pm = pm;
    }

    public PropertyModel getPropertyModel() {
        return pm;
    }

    public boolean isKnownComponent(Component c) {
        // This counts the popup's contents as part of the editor, so clicks inside the popup are
        // recognised as belonging to it.
        return isAncestorOf(c) || popup.isAncestorOf(c);
    }

    public boolean supportsTextEntry() {
        return false;
    }

    public abstract Component getContent();

    protected void hidePopup() {
        popup.setVisible(false);
    }

    protected void popupOpening() {
    }

    protected void popupOkClosing() {
    }

    protected void popupCancelClosing() {
    }

    protected void popupClosing() {
    }

    private class OutlineViewFixPopupMenuListener extends OutlineFixPopupListenerImpl {
        public OutlineViewFixPopupMenuListener(JTextField tfOwner) {
            super(tfOwner);
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            super.popupMenuWillBecomeVisible(e);

            tfOwner.setActionCommand("success");

            popupOpening();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            super.popupMenuWillBecomeInvisible(e);

            // Any command other than exactly "success", including "failure" from Escape, runs the
            // cancel hook.
            if ("success".equals(actionCommand)) {
                popupOkClosing();
            } else {
                popupCancelClosing();
            }

            fireActionPerformed();

            popupClosing();
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            // SEE Constructor; implementing method needed, but it does nothing
        }
    }

    protected class MouseEventListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent ev) {
            if (!popup.isVisible()) {
                // The popup opens just below the field, at its left edge.
                popup.show(PopupInplaceEditor.this, 0, getHeight());
            } else {
                popup.setVisible(false);
            }
        }
    }
}
