package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An object representing a component field function derived from another field function.
 *
 */
@StarBean(display="VectorComponentFieldFunction",
          hint="Vector Component Field Function")
public class VectorComponentFieldFunction extends FieldFunction implements DerivedFieldFunction
{
    public VectorComponentFieldFunction(ClientServerObjectKey key)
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

    private int getComponentNumber()
    {
        return getInt("ComponentNumber");
    }

    /**
     * {@inheritDoc}
     */
    public String asJournal()
    {
        // Journaled as getComponentFunction(n) on the root function's symbol, then wrapped by
        // getTypeCast. The root function is dereferenced directly.
        String j = getRootFunction().asJournalSymbol() + ".getComponentFunction(" + getComponentNumber() + ")";

        return getTypeCast(j);
    }

}
