package star.common.expression;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.FieldFunctionTypeOption;

/**
 * Objects that are editable by an expression must implement this interface.
 * This allows an expression to get the value it should edit from the object.
 */
public interface ExpressionEditableType {

    /**
     * The expression type returned by a expression "editable type" provider should match
     * one of the other expression function types this value can take.
     *
     * @return the expression type
     */
    FieldFunctionTypeOption.Type getExpressionType();

    /**
     * Get the object that owns the given expression.
     *
     * @param expression the specific expression to get from the object
     * @return The object owning the expression
     */
    @Internal
    ClientServerObject getExpressionOwner(String expression);
}
