package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Time model that reports the continuum iteration through its CurrentIterationCount child.
 */
@StarBean(display = "Harmonic Balance",
hint = "Harmonic balance time model")
@SuppressWarnings("serial")
public class HarmonicBalanceTimeModel extends Model implements CurrentIterationCountProvider
{

    public HarmonicBalanceTimeModel(final ClientServerObjectKey key)
    {
        super(key);
    }

    public CurrentIterationCount getCurrentIterationCount()
    {
        // Looked up by name on every call rather than cached.
        return (CurrentIterationCount) getClientServerObject("CurrentIterationCount");
    }

    /**
     * Returns the current iteration number from the continuum solver.
     *
     * @return the current iteration number from the continuum solver
     */
    @StarBeanProperty(readOnly = true,
    display = "Continuum Iteration",
    hint = "Current continuum iteration number")
    @Override
    public int getCurrentIteration()
    {
        return getCurrentIterationCount().getCurrentIteration();
    }

    /**
     * Get the journal representation for a child.
     *
     * @param child the child object that the journal symbol will represent
     *
     * @return the generated journal symbol for the given child
     */
    @Override
    public String journalChild(final ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Matched by reference against the named child. For any other child, the prefix built
        // above is discarded and the superclass builds the whole symbol.
        if (child == getCurrentIterationCount())
        {
            j += "getCurrentIterationCount()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }

}
