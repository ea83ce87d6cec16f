package star.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoSubject;
import star.common.PhysicalQuantityParser;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;

/**
 * A text field for editing a {@link ScalarPhysicalQuantityInput}.
 *
 * <p>The {@link #getValueChangedObservable} can be used to get notification when the contents of the
 * {@link ScalarPhysicalQuantityInput object} changes.</p>
 *
 * <p>The {@link #getInput} and {@link #getInputSilently} methods return the field's
 * {@link ScalarPhysicalQuantityInput}, updated from the current text. The {@link #getDoubleValue} method
 * returns the value previewed by the quantity given at construction time.</p>
 */

@SuppressWarnings("rawtypes")
public class ScalarPhysicalQuantityField extends NeoFormattedTextField<ScalarPhysicalQuantityInput> {

    private ScalarPhysicalQuantity _quantity;
    private ScalarPhysicalQuantityInput _input;

    /** True if the double value is up to date */
    private boolean _valueCurrent;

    /** True if the cached input object is up to date */
    private boolean _inputCurrent;

    /** The cached double value */
    private double _value;

    /** The formatter used by this field */
    private ScalarPhysicalQuantityInputFormatter _formatter;

    /** The observable notified if the field's value changes as a result
     * of user editing of the text box. */
    private NeoSubject _valueChangedObservable = new NeoSubject();

    /** The text of the field as of the last update of the input */
    protected String _savedText;
    
    /** 
     * Creates a new {@link ScalarPhysicalQuantityField} from the specified initial value.
     *
     * @param initialValue an initial value
     *
     * @throws NullPointerException if {@code initialValue} is null
     */
    public ScalarPhysicalQuantityField(ScalarPhysicalQuantityInput initialValue) {
        // Give the focus-lost comparison a non-null value until the real formatted text is
        // captured below.
        _savedText = new String();
        _formatter = new ScalarPhysicalQuantityInputFormatter();
        _formatter.setValueClass(ScalarPhysicalQuantityInput.class);
        setFormatterFactory(new DefaultFormatterFactory(_formatter));

        _quantity = (ScalarPhysicalQuantity) initialValue.getQuantity();
        // The field edits its own instance built from initialValue and never the caller's object.
        _input = new ScalarPhysicalQuantityInput(initialValue);

        // Any failure previewing the value falls back to 0.0, so construction does not fail
        // on it.
        try {
            _value = _quantity.previewValue(_input);
        } catch (Throwable t) {
            _value = 0.0;
        }
        // Both caches were just filled from the new input, so neither needs recomputing yet.
        _valueCurrent = true;
        _inputCurrent = true;

        setValue(_input);
        // Snapshot the formatted text, so focus loss compares against what the formatter printed
        // rather than the raw initial input.
        _savedText = getText();

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Enter always re-parses and notifies, even when the text has not changed.
                updateInput(true);
                _savedText = getText();
            }
        });

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                String newText = getText();
                // Moving focus without editing must not re-parse or fire a notification.
                if (newText.equals(_savedText)) {
                    return;
                }
                updateInput(true);
                _savedText = getText();
            }
        });

        // Registered after the initial setValue, so filling in the starting text does not mark the
        // caches stale.
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
    }

    /** 
     * Creates a new {@link ScalarPhysicalQuantityField} from the specified quantity.
     *
     * @param quantity a non-null quantity
     *
     * @throws NullPointerException if {@code quantity} is null
     */
    public ScalarPhysicalQuantityField(ScalarPhysicalQuantity quantity) {
        this(new ScalarPhysicalQuantityInput(quantity));
    }

    /**
     * Get the observable that is notified whenever the field's value changes due
     * to user editing of the text box.
     *
     * @return The value changed observable
     */
    public NeoSubject getValueChangedObservable() {
        return _valueChangedObservable;
    }

    /** Get the {@link ScalarPhysicalQuantityInput}.  The following are guaranteed:
     *
     *  - if it is not null, that it is up-to-date
     *  - if notify is true, that the observer will be notified if the value changes
     */
    private ScalarPhysicalQuantityInput getInput(boolean notify) {
        // Parsing happens lazily here rather than on every keystroke.
        if (!_inputCurrent) {
            updateInput(notify);
        }
        return _input;
    }

    /** Get the {@link ScalarPhysicalQuantityInput}.  The following are guaranteed:
     *
     *  - if it is not null, that it is up-to-date
     */
    public ScalarPhysicalQuantityInput getInput() {
        return getInput(true);
    }

    /** Get the {@link ScalarPhysicalQuantityInput}.  The following are guaranteed:
     *
     *  - if it is not null, that it is up-to-date
     *
     *  This method does not notify the observer if the input has changed.
     */
    public ScalarPhysicalQuantityInput getInputSilently() {
        return getInput(false);
    }

    /**
     * Get the value which the field currently contains.
     *
     * @return the value as a {@code double}
     */
    public double getDoubleValue() {
        if (!_valueCurrent) {
            // Marked current before computing; if updateInput runs it is silent, so it does not
            // clear this flag again.
            _valueCurrent = true;
            if (!_inputCurrent) {
                updateInput(false);
            }
            // The double comes from the construction-time quantity previewing the input, not from
            // parsing the text directly.
            _value = _quantity.previewValue(_input);
        }
        return _value;
    }

    /** Update the internal input and notify. */
    private void updateInput(boolean notify) {
        // Units the text leaves out default to the input's current units.
        PhysicalQuantityParser.ParseResult pr = PhysicalQuantityParser.parse(getText(), _input.getUnits());

        // Text with no definition, such as units only, keeps the previous definition.
        if (pr.definition != null) {
            _input.setDefinition(pr.definition);
            _input.setIsExpression(pr.isExpression);
        }

        // Units of an incompatible kind are ignored, and the input keeps its old units.
        if (pr.units != null && pr.units.compatible(_input.getUnits())) {
            if (pr.definition != null) {
                // With a number, the typed units attach to it as written; with units alone,
                // setUnits is used instead.
                _input.setUnitsNoRescale(pr.units);
            } else {
                _input.setUnits(pr.units);
            }
        }

        setValue(_input);
        _inputCurrent = true;
        _savedText = getText();
        if (notify) {
            // Only a notifying update marks the double stale; silent callers refresh it
            // themselves.
            _valueCurrent = false;
            _valueChangedObservable.notifyObservers();
        }
    }

    /** Method invoked when the text is changed */
    private void textChanged() {
        // Edits only mark both caches stale; parsing waits for getInput, getDoubleValue, Enter or
        // focus loss.
        _inputCurrent = false;
        _valueCurrent = false;
    }

    /**
     * Set the value.  Only {@link ScalarPhysicalQuantityInput} values are accepted.
     */
    @Override
    public void setValue(Object value) {
        // Null fails this test too, so setValue(null) throws.
        if (!(value instanceof ScalarPhysicalQuantityInput)) {
            throw new IllegalArgumentException("Expected a value of type ScalarPhysicalQuantityInput");
        }
        super.setValue(value);
    }

    /**
     * Shows the specified error.  Will also be called with 
     * a "null" message when the problem has been fixed.
     *
     * @param message the error message, or null if the error has been cleared
     */
    @Override
    public void showError(String message) {
        // Capture the tooltip text before calling the super.  If we're clearing the
        // error, we then restore the tooltip; otherwise we leave the
        // tooltip blank in preference to whatever tooltip was chosen by
        // super.

        String tooltip = getToolTipText();
        // The tooltip was read before this call, because super may replace it.
        super.showError(message);
        if (message == null) {
            setToolTipText(tooltip);
        } else {
            setToolTipText("");
        }
    }

    /**
     * Formatter that parses the field's text into {@link ScalarPhysicalQuantityInput} values.
     */
    private class ScalarPhysicalQuantityInputFormatter 
            extends CompiledValueFunctionFormatter<ScalarPhysicalQuantityInput> {

        @Override
        protected ScalarPhysicalQuantityInput createFrom(ScalarPhysicalQuantityInput input) {
            // Each created value is a new instance, separate from the one passed in.
            return new ScalarPhysicalQuantityInput(input);
        }

        @Override
        protected PhysicalQuantityParser.ParseResult getParseResult(String text) {
            // Parsing works on a new instance built from the current value, so the field's own
            // value is not touched.
            ScalarPhysicalQuantityInput input = new ScalarPhysicalQuantityInput(getValue());
            return PhysicalQuantityParser.parse(text, input.getUnits());
        }
    }
}
