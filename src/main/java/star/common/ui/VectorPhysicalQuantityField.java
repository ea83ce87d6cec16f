/*
 * Edits a vector physical quantity input as text and exposes the result both as the edited input
 * and as a previewed internal vector. Typing only marks two flags stale through the document
 * listener. Pressing Enter, or leaving the field with changed text, reparses through updateInput,
 * which writes the parsed definition and units back into the shared _input, reinstalls it as the
 * field value and notifies value observers. getDoubleVector recomputes the vector from the
 * quantity only while its flag is stale. A "value" property listener forwards value changes to the
 * value observable, and forwards them to the units observable when the units differ from the
 * previous value.
 */
package star.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoObservable;
import star.common.PhysicalQuantityParser;
import star.common.VectorPhysicalQuantity;
import star.common.VectorPhysicalQuantityInput;

/**
 * A text field for entering physical quantity field expressions.
 * This looks just like as Formatted Text Field but is
 * intelligent about entering unit strings.
 */
@Internal
public class VectorPhysicalQuantityField extends NeoFormattedTextField<VectorPhysicalQuantityInput>
{
    /**
     * Text as of the last commit; the focus listener compares against it so that leaving an
     * unchanged field neither reparses nor notifies.
     */
    protected String _savedText = new String();

    private VectorPhysicalQuantityInputFormatter formatter;
    private NeoObservable valueChangedObservable;
    private NeoObservable unitsChangedObservable;
    //============================VARS===================================
    private final VectorPhysicalQuantity _quantity;
    /**
     * Working copy of the constructor argument; updateInput mutates it in place and reinstalls the
     * same object as the field value.
     */
    private VectorPhysicalQuantityInput _input;
    private boolean _valueCurrent; // does _value reflect _input?
    private boolean _inputCurrent; // does _input reflect getText()?
    /**
     * Cached internal vector, valid only while _valueCurrent is true.
     */
    private DoubleVector _value;

    //============================INIT==================================

    public VectorPhysicalQuantityField()
    {
        this(null);
    }

    public VectorPhysicalQuantityField(final VectorPhysicalQuantityInput initialValue)
    {
        formatter = new VectorPhysicalQuantityInputFormatter();
        // The formatter produces values of the input class, matching the type check in setValue.
        formatter.setValueClass(VectorPhysicalQuantityInput.class);
        setFormatterFactory(new DefaultFormatterFactory(formatter));

        _quantity = (VectorPhysicalQuantity) initialValue.getQuantity();
        _input = new VectorPhysicalQuantityInput(initialValue);
        // If the quantity cannot supply its internal vector, a zero 3-vector is used so that
        // getDoubleVector has a value before any edit.
        try
        {
            _value = _quantity.getInternalVector();
        }
        catch (Throwable e)
        {
            _value = new DoubleVector(0.0, 0.0, 0.0);
        }
        _valueCurrent = true;
        _inputCurrent = true;
        // The value is set before the document listener is attached, so the text it writes does
        // not clear the two flags just set.
        this.setValue(_input);
        _savedText = this.getText();
        this.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Enter always commits and notifies value observers, even when the text is
                // unchanged.
                updateInput(true);
                _savedText = getText();
            }
        });
        this.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                String newText = getText();
                if (newText.equals(_savedText))
                {
                    return;
                }
                updateInput(true);
                _savedText = newText;
            }

        });
        // Any insert, removal or attribute change marks both the parsed input and the vector
        // stale; parsing waits until a commit or a getter.
        this.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e)
            {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e)
            {
                textChanged();
            }
        });

        this.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                VectorPhysicalQuantityInput newValue = (VectorPhysicalQuantityInput) evt.getNewValue();
                // The observables are created lazily by their getters, so nothing is notified
                // until some caller has asked for one.
                if (valueChangedObservable != null)
                {
                    valueChangedObservable.notifyObservers();
                }

                if (unitsChangedObservable != null)
                {
                    VectorPhysicalQuantityInput oldValue = (VectorPhysicalQuantityInput) evt.getOldValue();
                    // A units change is reported only when both values are present, so a first
                    // value replacing null never counts.
                    if (newValue != null && oldValue != null)
                    {
                        if (!newValue.getUnits().equals(oldValue.getUnits()))
                        {
                            unitsChangedObservable.notifyObservers();
                        }
                    }
                }
            }
        });
    }

    public NeoObservable getValueChangedObservable()
    {
        // Created on the first request and reused afterwards, so observers registered earlier keep
        // receiving notifications.
        if (this.valueChangedObservable == null)
        {
            this.valueChangedObservable = new NeoObservable();
        }
        return this.valueChangedObservable;
    }

    public NeoObservable getUnitsChangedObservable()
    {
        if (this.unitsChangedObservable == null)
        {
            this.unitsChangedObservable = new NeoObservable();
        }
        return this.unitsChangedObservable;
    }

    private void textChanged()
    {
        _inputCurrent = false;
        _valueCurrent = false;
    }

    //============================SETS AND GETS=========================

    public void setValue(Object value)
    {
        // Null is rejected too, because instanceof is false for null.
        if (!(value instanceof VectorPhysicalQuantityInput))
        {
            throw new IllegalArgumentException("Expected a value of type VectorPhysicalQuantityInput");
        }

        super.setValue(value);
    }

    private VectorPhysicalQuantityInput getInput(boolean notify)
    {
        // Reparses only when the text changed since the last parse; otherwise the cached input is
        // returned with no notification.
        if (!_inputCurrent)
        {
            updateInput(notify);
        }
        return _input;
    }

    public VectorPhysicalQuantityInput getInput()
    {
        return getInput(true);
    }

    public VectorPhysicalQuantityInput getInputSilently()
    {
        return getInput(false);
    }

    public DoubleVector getDoubleVector()
    {
        if (!_valueCurrent)
        {
            // The flag is set first; a stale input is then reparsed without notifying, and the
            // vector is taken from the quantity's preview of that input.
            _valueCurrent = true;
            if (!_inputCurrent)
            {
                updateInput(false);
            }
            _value = _quantity.previewValue(_input);
        }
        return _value;
    }

    private void updateInput(boolean notify)
    {
        // Parses the text against the current units, their units manager and the vector size of
        // the input.
        PhysicalQuantityParser.ParseResult parseResult = PhysicalQuantityParser.parse(getText(), _input.getUnits(), _input
                .getUnits().getUnitsManager(), _input.getSize());
        // Without a parsed definition, the previous definition and expression flag are kept.
        if (parseResult.definition != null)
        {
            _input.setDefinition(parseResult.definition);
            _input.setIsExpression(parseResult.isExpression);
        }

        // Units are accepted only when compatible with the current ones; with a definition they go
        // through setUnitsNoRescale, and a units-only entry goes through setUnits.
        if ((parseResult.units != null) && (parseResult.units.compatible(_input.getUnits())))
        {
            if (parseResult.definition != null)
            {
                _input.setUnitsNoRescale(parseResult.units);
            }
            else
            {
                _input.setUnits(parseResult.units);
            }
        }

        // Reinstalling the value can fire document events that clear both flags through
        // textChanged; _valueCurrent is saved and restored, and _inputCurrent is set afterwards,
        // so that a reparse does not leave the field marked stale.
        boolean valueCurrent = _valueCurrent;
        this.setValue(_input);
        _inputCurrent = true;
        _valueCurrent = valueCurrent;
        _savedText = getText();
        if (notify)
        {
            // When notifying, the vector is marked stale so that observers calling getDoubleVector
            // get a fresh preview.
            _valueCurrent = false;
            getValueChangedObservable().notifyObservers();
        }
    }

    public void showError(String message)
    {
        // Clearing an error with a null message restores the tooltip that was in place before the
        // call.
        String tooltip = getToolTipText();
        super.showError(message);
        if (message == null)
        {
            setToolTipText(tooltip);
        }
    }

    private class VectorPhysicalQuantityInputFormatter extends CompiledValueFunctionFormatter<VectorPhysicalQuantityInput>
    {

        protected VectorPhysicalQuantityInput createFrom(VectorPhysicalQuantityInput input) 
        {
            return new VectorPhysicalQuantityInput(input);
        }

        protected PhysicalQuantityParser.ParseResult getParseResult(String text)
        {
            // Parses against a copy of the field's current value, so formatter parsing never
            // changes _input.
            VectorPhysicalQuantityInput input = new VectorPhysicalQuantityInput(getValue());
            return PhysicalQuantityParser.parse(text, input.getUnits(), input.getUnits().getUnitsManager(), input.getSize());
        }
    }
}
