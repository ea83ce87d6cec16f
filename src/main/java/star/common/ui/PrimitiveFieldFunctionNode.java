/*
 * Field function node that passes its constructor arguments straight to FieldFunctionNode and does
 * not allow renaming.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.PrimitiveFieldFunction;

public class PrimitiveFieldFunctionNode extends FieldFunctionNode
{
    public PrimitiveFieldFunctionNode(PrimitiveFieldFunction fieldFunction)
        throws IntrospectionException
    {
        super(fieldFunction);
    }

    public PrimitiveFieldFunctionNode(PrimitiveFieldFunction fieldFunction, boolean hasKids)
        throws IntrospectionException
    {
        super(fieldFunction, hasKids);
    }

    /**
     * Returns a constant false, so the tree never offers rename for these field functions.
     */
    public boolean canRename()
    {
        return false;
    }
}
