package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * AdaptiveTimeStep model.
 */
@StarBean(display = "Adaptive Time-Step",
          hint    = "Adaptive time-step model")
public class AdaptiveTimeStepModel extends Model
{
    /**
     * This is the server-side key of the provider manager child.
     */
    private static final String TIME_STEP_PROVIDER_MANAGER = "TimeStepProviderManager";

    public AdaptiveTimeStepModel(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Access to the registered time-step providers
     * @return time-step provider manager
     */
    public AdaptiveTimeStepProviderManager getTimeStepProviderManager()
    {
        return (AdaptiveTimeStepProviderManager) getClientServerObject(TIME_STEP_PROVIDER_MANAGER);
    }

    /**
     * @return False - (AdaptiveTimeStepModel is never empty)
     */
    @Override
    public boolean isEmpty()
    {
        // This is always false because the provider manager is always added as a child.
        return false;
    }

    /**
     * @return The child objects.
     */
    @Override
    public Collection<Object> getChildren()
    {
        // Copy all children of the base class
        Collection<Object> children = new ArrayList<>(super.getChildren());
        // The base list is copied first so that appending the manager never changes the collection
        // the base class holds.
        children.add(getTimeStepProviderManager());
        return children;
    }

    /**
     * Returns the journal sequence for this child.
     *
     * @param child The child object.
     * @return The journal sequence.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        if (child == getTimeStepProviderManager())
        {
            // The manager is journaled through its getter so that replay reaches the same
            // instance.
            return asJournalSymbol() + ".getTimeStepProviderManager()";
        }

        return super.journalChild(child);
    }
}
