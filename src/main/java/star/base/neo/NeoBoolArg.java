/*
 * Wraps a boolean as a primitive argument by boxing it into a Boolean for the superclass.
 */
package star.base.neo;

public class NeoBoolArg extends NeoPrimitiveArgument
{

    public NeoBoolArg(boolean arg)
    {
        super(new Boolean(arg));
    }

}
