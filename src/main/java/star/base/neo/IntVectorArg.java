/*
 * Journal argument for a collection of ints, labeled IntVector with element type int.
 */
package star.base.neo;

import java.util.Collection;

public class IntVectorArg
    extends VectorArgument
{
    public IntVectorArg (final Collection items) {
        super(items,"IntVector","int");
    }
}
