package star.vis.ui;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;

/**
 * Basic implementation of the abstract Action class that various Action objects can extend.
 */
public abstract class ButtonAction extends AbstractAction
{
    /**
     * The keystroke corresponding to the action.
     */
    private KeyStroke _keyStroke = null;

    /**
     * The name of the action.
     */
    private String _actionName = null;

    /**
     * The component with which the action is associated. This is the component on which you want to set focus so that the
     * keystroke is applied correctly
     */
    private JComponent _comp = null;

    /**
     * Constructor which calls the base constructor and stores the name and component. Can be extended in derived classes to make
     * more specific constructors as required.
     * 
     * @param name Action name
     * @param comp Component to perform action on
     */
    public ButtonAction(String name, JComponent comp) {
        super(name);
        _actionName = name;
        _comp = comp;
    }

    /**
     * Performs the work specific to the action. Called from actionPerformed once the keyboard focus has been checked.
     * 
     * @param evt Action event
     */
    public abstract void actionPerformedSpecific(ActionEvent evt);

    // Run the action for a primary mouse button press, or when the focus allows it
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only a plain primary-button click skips the focus check; keystrokes and clicks with
        // extra modifiers must pass checkForValidFocus.
        if (evt.getModifiers() == InputEvent.BUTTON1_MASK || checkForValidFocus()) {
            actionPerformedSpecific(evt);
        }
    }

    /**
     * Check if the focus is currently correct for the action to occur. Some actions should not be called if the focus is currently
     * on a JTextField.
     * 
     * @return True if focus is correct, otherwise false
     */
    public boolean checkForValidFocus() {
        boolean focusCorrect = true;

        // Check focus is not on a textfield as this will allow the hotkey to be propagated to that component
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        if (manager.getFocusOwner() instanceof JTextField) {
            focusCorrect = false;
        }

        return focusCorrect;
    }

    /**
     * Get action name
     * 
     * @return name
     */
    public String getActionName() {
        return _actionName;
    }

    /**
     * Set the action name
     * 
     * @param hint name of the action
     */
    public void setActionName(String hint) {

        _actionName = hint;

        // Without a keystroke only the name is stored; addKeyBinding builds the tooltip later from
        // the current name.
        if (_keyStroke != null) {
            putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(hint, _keyStroke));
        }
    }

    /**
     * Add icon to an action
     * 
     * @param iconName Name of the icon file to be loaded
     */
    public final void addActionIcon(String iconName) {
        putValue(Action.SMALL_ICON, new ImageIcon(Utilities.loadImage("star/coremodule/icons/" + iconName)));
    }

    /**
     * Add key binding to the action. Modifiers are used to specify any additional keys pressed
     * in conjunction with the main key e.g. ALT, CTRL, SHIFT
     * 
     * @param keyCode standard key codes (pass in the symbolic constant)
     * @param modifiers InputEvent modifiers (OR multiple values if required)
     * @param focusOverride True to register the binding in the component's input and action maps
     */
    public final void addKeyBinding(int keyCode, int modifiers, boolean focusOverride) {
        // A later call replaces the stored keystroke, and removeKeyBinding uses whichever one is
        // current.
        _keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        putValue(Action.ACCELERATOR_KEY, _keyStroke);
        putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(getActionName(), _keyStroke));
        // get the component input map and setup the actual keybinding
        if (focusOverride) {
            // The binding fires whenever the component's window has focus. The action is
            // registered under the current action name.
            _comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(_keyStroke, getActionName());
            _comp.getActionMap().put(getActionName(), this);
        }
    }

    /**
     * Remove key binding from the action.
     */
    public final void removeKeyBinding() {
        // This uses the keystroke and name current at call time, so it expects addKeyBinding to
        // have run first.
        _comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(_keyStroke);
        _comp.getActionMap().remove(getActionName());
    }

    /**
     * Get the action keystroke
     * 
     * @return keystroke
     */
    public KeyStroke getActionKeyStroke() {
        return _keyStroke;
    }
}
