package star.base.neo;

/**
 * Helper class for converting longs to journable arguments.
 */
public class NeoLongArg extends NeoPrimitiveArgument 
{
    /**
     * The long is boxed before it is passed to the superclass constructor.
     */
    public NeoLongArg(long arg) { super(new Long(arg)); }
}
