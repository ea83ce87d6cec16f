/*
 * Holds a sliding-window sample count as an IntegerValue child stored under the Value key. The
 * count can be reached as a plain int through the deprecated accessors or as an expression
 * definition string. The class declares itself a scalar expression type whose owner is that
 * value's quantity, and journalChild names the child.
 */
package star.base.report;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunctionTypeOption;
import star.common.IntegerValue;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display= "Sliding Window", hint="Sliding Window Option")
public class SlidingWindowOption extends ClientServerObject implements ExpressionEditableType {
    private static final String VALUE = "Value";

    public SlidingWindowOption(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The deprecated int accessors read and write the IntegerValue directly; setSampleWindowSize
     * simply forwards to setValue.
     */
    @Deprecated
    public int getSampleWindowSize() {
        return getIntegerValue().getValue();
    }

    @Deprecated
    public void setSampleWindowSize(int s) {
        setValue(s);
    }

    @Deprecated
    public void setValue(int s) {
        getIntegerValue().setValue(s);
    }

    /**
     * Uses the same Value key constant as the child lookup in getIntegerValue.
     */
    @StarBeanProperty(
    display = "Sliding Sample Window Size",
    hint = "Number of most recent samples to keep",
    editor = ExpressionPropertyEditor.class,
    link = VALUE)
    public String getDefinition() {
        return getIntegerValue().getDefinition();
    }

    public void setDefinition(String value) {
        getIntegerValue().setDefinition(value);
    }

    public IntegerValue getIntegerValue() {
        return (IntegerValue) getClientServerObject(VALUE);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Any other child yields only the symbol followed by a dot.
        if (child == getIntegerValue()) {
            j += "getIntegerValue()";
        }

        return j;
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType() {
        return FieldFunctionTypeOption.Type.SCALAR;
    }

    @Override
    @Internal
    public ClientServerObject getExpressionOwner(String propertyKey) {
        return getIntegerValue().getQuantity();
    }
}
