package star.common;

import java.util.Collection;

/**
 * Simple class for retrieving and observing the list of sources of the Tag Manager.
 * The sources of the Tag Manager are tags.
 */
public class TagsProvider
        extends SourceProvider
{
    /**
     * @see SourceProvider#getAllSources()
     */
    @Override
    public Collection getAllSources()
    {
        return getSimulation().getTagManager().getObjects();
    }
    
    /**
    * @see SourceProvider#stopObservingManagers()
    */
    @Override
    public void stopObservingManagers() 
    {
        Simulation sim = getSimulation();
        // With no simulation there is nothing to observe, so both methods do nothing in that case.
        if(sim != null)
        {
            // The same observer instance that was added must be passed here, or deleteObserver
            // removes nothing.
            sim.getTagManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
        }
    }

    /**
    * @see SourceProvider#startObservingManagers()
    */
    @Override
    public void startObservingManagers() 
    {
        Simulation sim = getSimulation();
        if(sim != null)
        {
            sim.getTagManager().getChangedObservable().addObserver(_sourcesChangedObserver);
        }
    }

}
