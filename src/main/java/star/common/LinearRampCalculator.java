/*
 * Exposes a linear ramp's three server-side children as editable bean properties: the start
 * iteration, the end iteration and the initial value. Each child is fetched by string key on every
 * access, so no state is cached in this class. The definition accessors edit the expression text
 * of an iteration, while the int accessors read or write its evaluated value. getExpressionOwner
 * lets the expression editor reach the quantity behind an iteration property, and journalChild
 * turns each child into a journal access path.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Linear Ramp", hint = "Linear ramp value calculator")
public class LinearRampCalculator extends RampCalculator implements ExpressionEditableType {
    /**
     * These keys serve three purposes: looking up children, the bean properties' link attribute,
     * and the keys passed to getExpressionOwner, so they must match the names under which the
     * children are registered.
     */
    private static final String START_ITERATION = "StartIteration";
    private static final String END_ITERATION = "EndIteration";
    private static final String INITIAL_RAMP_VALUE = "InitialRampValue";

    public LinearRampCalculator(ClientServerObjectKey key) {
        super(key);
    }

    // Start iteration
    public IntegerValue getStartIterationValue() {
        // The child found under the key is cast to IntegerValue, so a child of any other type
        // fails here with ClassCastException.
        return (IntegerValue) getClientServerObject(START_ITERATION);
    }

    @StarBeanProperty(display = "Start Iteration",
                       hint = "Iteration on which to begin ramping",
                       editor = ExpressionPropertyEditor.class,
                       link = START_ITERATION)
    public String getStartIterationDefinition() {
        // This returns the expression text, not the evaluated iteration that getStartIteration
        // returns.
        return getStartIterationValue().getDefinition();
    }

    public void setStartIterationDefinition(String value) {
        getStartIterationValue().setDefinition(value);
    }

    public int getStartIteration() {
        return getStartIterationValue().getValue();
    }

    public void setStartIteration(int iteration) {
        getStartIterationValue().setValue(iteration);
    }

    // End iteration
    public IntegerValue getEndIterationValue() {
        return (IntegerValue) getClientServerObject(END_ITERATION);
    }

    @StarBeanProperty(display = "End Iteration",
                       hint = "Iteration on which to end ramping",
                       editor = ExpressionPropertyEditor.class,
                       link = END_ITERATION)
    public String getEndIterationDefinition() {
        return getEndIterationValue().getDefinition();
    }

    public void setEndIterationDefinition(String value) {
        getEndIterationValue().setDefinition(value);
    }

    public int getEndIteration() {
        return getEndIterationValue().getValue();
    }

    public void setEndIteration(int iteration) {
        getEndIterationValue().setValue(iteration);
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType() {
        return FieldFunctionTypeOption.Type.SCALAR;
    }

    @Override
    @Internal
    public ClientServerObject getExpressionOwner(String propertyKey) {
        // The two iteration properties name ExpressionPropertyEditor and link to their keys, and
        // both children are IntegerValue; the editor is handed the quantity inside the value, not
        // the IntegerValue itself.
        return ((IntegerValue) getClientServerObject(propertyKey)).getQuantity();
    }

    // Initial ramp value
    public ScalarPhysicalQuantity getInitialRampValueQuantity() {
        return (ScalarPhysicalQuantity) getClientServerObject(INITIAL_RAMP_VALUE);
    }

    @StarBeanProperty(display = "Initial Value",
                      hint = "Value before ramping begins",
                      link = INITIAL_RAMP_VALUE)
    public ScalarPhysicalQuantityInput getInitialRampValueQuantityInput() {
        return getInitialRampValueQuantity().getInput();
    }

    public void setInitialRampValueQuantityInput(ScalarPhysicalQuantityInput v) {
        getInitialRampValueQuantity().setInput(v);
        // The change is announced under INITIAL_RAMP_VALUE, the property's link key;
        // setInitialRampValue below makes no such call here.
        firePropertyChange(INITIAL_RAMP_VALUE);
    }

    public double getInitialRampValue() {
        return getInitialRampValueQuantity().getValue();
    }

    public void setInitialRampValue(double value) {
        getInitialRampValueQuantity().setValue(value);
    }

    @Override
    public boolean displayNodeOnTree() {
        return true;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Children are matched by identity against freshly fetched objects, and any other child is
        // left to the superclass. For example, the end-iteration object yields the journal symbol
        // followed by ".getEndIterationValue()".
        if (child == getStartIterationValue()) {
            j += "getStartIterationValue()";
        } else if (child == getEndIterationValue()) {
            j += "getEndIterationValue()";
        } else if (child == getInitialRampValueQuantity()) {
            j += "getInitialRampValueQuantity()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
