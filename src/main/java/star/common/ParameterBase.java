/*
 * Gives every parameter an internal name equal to its presentation name and a reference string
 * made of a type prefix wrapped around that name.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.expression.ExpressionProvider;
import star.locale.annotation.StarBean;

/**
 * Abstract base for all parameters.
 */
@Internal
@StarBean(display = "Parameter", hint = "Parameter", visualId = "ParameterIcon")
public abstract class ParameterBase extends FunctionProvider implements ExpressionProvider {

    public ParameterBase(ClientServerObjectKey objKey) {
        super(objKey);
    }

    @Override
    public String getInternalName() {
        return getPresentationName();
    }

    @Override
    public String getReferenceString() {
        // Reference has the form <typePrefix>{<internalName>}
        String typePrefix = FieldFunction.getTypePrefix(getTypeAsEnum());
        // For a prefix P and a parameter named Speed the result is P{Speed}, so renaming a
        // parameter also changes its reference string.
        return String.format("%1$s{%2$s}", typePrefix, getInternalName());
    }
}
