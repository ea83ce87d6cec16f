package star.summary;

import star.base.neo.ClientServerObjectKey;

/**
 * Summary class for named objects from the Simulation Tree
 * hierarchy. This corresponds to the NamedObject class in
 * the simulation hierarchy.
 * <p>
 * This class is intended to be the base type for
 * representing the various Scenes and Graphs that exist
 * in the Simulation Tree.
 */

public class NamedObjectSummary extends ObjectSummary {

    /**
     * Creates a new instance of this class.
     * <p>
     * This code should never be called directly by any clients. An instance of this class will
     * get constructed when it is created by other methods in a {@link SummaryElementManager}
     * instance.
     *
     * @see SummaryElementManager#createObjectSummary(ClientServerObject, boolean)
     */
    public NamedObjectSummary(ClientServerObjectKey key) {
        // The ObjectSummary constructor attaches the target-change observer when a target is
        // already set at this point.
        super(key);
    }
}
