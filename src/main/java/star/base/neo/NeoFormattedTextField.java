package star.base.neo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;

/**
 * An override of {@link javax.swing.JFormattedTextField} that handles validation and improves visability of commit errors.
 *
 * @param <T>
 *            type of object value that this {@link star.base.neo.NeoFormattedTextField} represents
 */
public class NeoFormattedTextField<T> extends JFormattedTextField {

    private Border normalBorder;

    // whether focus may leave the field even if the edit is invalid
    private boolean yieldFocus = true;

    private String commitError;

    /**
     * Creates a blank formatted text field.
     */
    public NeoFormattedTextField() {
        init();
    }

    /**
     * Creates a formatted text field with the initial value.
     *
     * @param initialValue
     *            initial value of this text field.
     */
    public NeoFormattedTextField(T initialValue) {
        init();
        setValue(initialValue);
    }

    /**
     * normalBorder may already be set by setBorder calls made while the superclass constructor
     * installs the UI. The look-and-feel default is used only if it was not.
     */
    private void init() {
        // Save the default border before adding the InputVerifier
        if (normalBorder == null)
            normalBorder = UIManager.getBorder("FormattedTextField.border");
        // set a default number of columns and a maximum size
        // for this field.
        setColumns(10);
        setMaximumSize(new Dimension(200, 25));
        // The verifier runs when focus tries to leave; see FTFVerifier.
        setInputVerifier(new FTFVerifier());
        setFormatterFactory(new DefaultFormatterFactory());
    }

    /**
     * Gets the AbstractFormatterFactory.
     *
     * @return the AbstractFormatterFactory
     */
    public final AbstractFormatterFactory getFormatterFactory() {
        return super.getFormatterFactory();
    }

    @Override
    protected void setFormatter(AbstractFormatter format) {
        // make sure that no error message is shown if
        // the formatter is changed
        showError(null);
        super.setFormatter(format);
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        // Selecting everything on focus gain lets typing replace the whole value.
        if (e.getID() == FocusEvent.FOCUS_GAINED)
            selectAll();
    }

    /**
     * @return true if focus will be shifted when an invalid value has been entered.
     */
    public boolean isYieldFocus() {
        return yieldFocus;
    }

    /**
     * Set to true if focus should be shifted when invalid value is entered.
     *
     * @param yieldFocus
     *            true if focus should be shifted when invalid value is entered, false otherwise.
     */
    public void setYieldFocus(boolean yieldFocus) {
        this.yieldFocus = yieldFocus;
    }

    /**
     * Sets the message that will be shown if the editor value is invalid and fires a "commitError" property change.
     */
    public void setCommitError(String message) {
        String oldMessage = commitError;
        commitError = message;
        // No listener is notified when the old and new messages are equal.
        firePropertyChange("commitError", oldMessage, message);
    }

    /**
     * @return the message that will be shown if the editor value is invalid
     */
    public String getCommitError() {
        return commitError;
    }

    /**
     * Shows the given error message as tool tip with a red border, or clears the error if the message is null.
     *
     * @param message
     *            error message that can be toggled on/off.
     */
    public void showError(String message) {
        setCommitError(message);
        setToolTipText(message);
        // A null message also clears the tool tip.
        if (message == null) {
            // restore the normal border of this field
            super.setBorder(normalBorder);
        } else {
            super.setBorder(BorderFactory.createLineBorder(Color.RED));
        }
    }

    @Override
    protected void invalidEdit() {
        // Shows whatever commitError was stored earlier, for example by reportPotentiallyValid;
        // with none stored, this clears the red border instead. super.invalidEdit then gives the
        // look-and-feel error feedback.
        showError(getCommitError());
        super.invalidEdit();
    }

    @Override
    public void setBorder(Border border) {
        // keep up with what the border is supposed to be
        // based on user requests.
        normalBorder = border;
        super.setBorder(border);
    }

    /**
     * The formatted text field's value.
     *
     * @return the value.
     */
    @Override
    public T getValue() {
        // Unchecked cast: a value of another type surfaces as a ClassCastException wherever the
        // caller uses it as T.
        return (T) super.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Object value) {

        // make sure that no error message is shown if
        // the value is modified programmatically.
        showError(null);

        super.setValue(value);
    }

    /**
     * Reverts the displayed value to be the same as the one stored in the internal value field.
     *
     */
    public void revertValue() {
        // Reapplying the stored value discards uncommitted text and clears any error.
        setValue(getValue());
    }

    /**
     * On an "enter press", redisplays the current value with formatting.
     *
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
        // The superclass handles Enter first, which may commit the edit. The text is then rebuilt
        // from the value and the caret moved to the end; if formatting fails the text stays as
        // typed.
        super.processKeyEvent(e);
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            AbstractFormatter format = getFormatter();
            if (format != null) {
                try {
                    setText(format.valueToString(getValue()));
                    Document doc = getDocument();
                    if (doc != null)
                        setCaretPosition(getDocument().getLength());
                    else
                        setCaretPosition(0);

                } catch (ParseException ignored) {
                }
            }
        }
    }

    /*
     * Verifies that the edit is valid before focus leaves the field.
     */
    protected class FTFVerifier extends InputVerifier {
        @Override
        public boolean shouldYieldFocus(JComponent input) {
            // When yieldFocus is true, verify is never consulted, and disabled fields always let
            // focus go. invalidEdit runs only when focus is kept.
            boolean shouldYieldFocus = yieldFocus || !input.isEnabled() || super.shouldYieldFocus(input);
            if (!shouldYieldFocus) {
                invalidEdit();
            }
            return shouldYieldFocus;
        }

        public boolean verify(JComponent input) {
            if (input instanceof JFormattedTextField) {
                JFormattedTextField ftf = (JFormattedTextField) input;
                return ftf.isEditValid();

            }
            // Components that are not formatted text fields always pass.
            return true;
        }
    }
}
