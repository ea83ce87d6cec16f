package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An object representing the magnitude field function derived from another vector field function.
 *
 */
@StarBean(display="VectorMagnitudeFieldFunction",
          hint="Vector Magnitude Field Function")
public class VectorMagnitudeFieldFunction extends FieldFunction implements DerivedFieldFunction
{
    public VectorMagnitudeFieldFunction(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the root function.
     *
     * @return the root function
     */
    public FieldFunction getRootFunction()
    {
        return (FieldFunction) getClientServerObject("RootFieldFunction");
    }

    /**
     * @return the unique name of the root function
     */
    public String getRootFunctionName()
    {
        return getRootFunction().getFunctionName();
    }

    /**
     * {@inheritDoc}
     */
    public String asJournal()
    {
        // Journaled as getMagnitudeFunction() on the root's symbol, then wrapped by getTypeCast.
        // Unlike a component function, no index is needed.
        String j = getRootFunction().asJournalSymbol() +
                        ".getMagnitudeFunction()";

        return getTypeCast(j);
    }

}
