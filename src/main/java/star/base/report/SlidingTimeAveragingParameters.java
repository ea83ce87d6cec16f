/*
 * Time-averaging parameters for a sliding window: an integer window size, edited as an expression
 * string, and a sampling delta time, both stored as child objects fetched by key. The class is
 * also an expression-editable type, so the expression editor treats the window size as a scalar
 * whose owner is the size's quantity. journalChild names the two children.
 */
package star.base.report;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunctionTypeOption;
import star.common.IntegerValue;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display= "Sliding Time Averaging Parameters",
hint="Sliding time averaging parameters",
visualId="BoundaryConditionNodeIcon")
public class SlidingTimeAveragingParameters extends TimeAveragingParameters implements ExpressionEditableType {
    public SlidingTimeAveragingParameters(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public IntegerValue getSlidingWindowSize() {
        return (IntegerValue)getClientServerObject("SlidingWindowSize");
    }

    /**
     * Shows the window size as its definition text rather than as a number, so the property is
     * read and written as a definition string through the expression editor.
     */
    @StarBeanProperty(
    display="Sliding Sample Window Size",
    hint="Number of most recent samples to keep",
    editor=ExpressionPropertyEditor.class)
    public String getSlidingWindowSizeValue() {
        return getSlidingWindowSize().getDefinition();
    }

    public void setSlidingWindowSizeValue(String value) {
        getSlidingWindowSize().setDefinition(value);
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType() {
        return FieldFunctionTypeOption.Type.SCALAR ;
    }

    /**
     * Returns the window size's quantity whatever property key is asked for.
     */
    @Override @Internal
    public ClientServerObject getExpressionOwner(String propertyKey) {
        return getSlidingWindowSize().getQuantity();
    }

    @Override
    public ScalarPhysicalQuantity getDeltaTime() {
        return (ScalarPhysicalQuantity)getClientServerObject("DeltaTime");
    }

    @StarBeanProperty(
    display="Sampling Delta Time",
    hint="Minimum time between samples for averaging")
    public ScalarPhysicalQuantityInput getDeltaTimeInput() {
        return getDeltaTime().getInput();
    }

    public void setDeltaTimeInput(ScalarPhysicalQuantityInput newInput) {
        getDeltaTime().setInput(newInput);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol()+ ".";

        // Any child other than these two gets just the symbol followed by a dot.
        if (child == getSlidingWindowSize()) {
            j += "getSlidingWindowSize()";
        }
        else if (child == getDeltaTime()) {
            j += "getDeltaTime()";
        }

        return j;
    }
}
