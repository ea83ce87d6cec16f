package star.vis;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.common.CreatorManager;
import star.common.graph.Categorizer;
import star.locale.annotation.StarBean;

/**
 * A Categorizer Manager
 *
 */
@StarBean(display="Categorizer Manager",
        hint="Categorizer Manager",
        visualId="defaultFolder")
public class CategorizerManager extends CreatorManager<Categorizer> {

    public CategorizerManager(ClientServerObjectKey key) {
        super(key, Categorizer.class);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Categorizer.class;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        return super.journalChild(child);
    }

	/**
	 * Get the categorizers.
	 * @return The categorizers managed by this manager
	 */
    @Internal
	public Collection<? extends Categorizer> getCategorizers() {
		return super.getObjects();
	}
	
	/**
	 * Create a new categorizer of the specified type.
	 * @param <T> The categorizer type
	 * @param key The categorizer creation key
	 * @return The new categorizer
	 */
    @Internal
    public <T extends Categorizer> T createCategorizer(String key) {
        // The cast is unchecked: if the caller's T differs from the type created for the key, the
        // ClassCastException is raised at the caller's assignment, not here.
        return (T) create(key);
    }

    /**
     * Journals the named method with the whole collection as one vector argument.
     */
    private <T extends Categorizer> void journalCollectionCommand(
        String command,
        Collection<T> categorizers) {
        NeoJournableArgument[] args = new NeoJournableArgument[] {
            new NeoJournalObjectVectorArg(categorizers)
        };

        methodToJournal(command, args);
    }

	/**
	 * Sets the given categorizers on this manager and journals the call.
	 * @param <T> The categorizer type
	 * @param newCategorizers extends Categorizer objects.
	 */
	@Internal
	public <T extends Categorizer> void setCategorizers(Collection<T> newCategorizers) {
		// An empty collection returns at once, so nothing is executed or journaled.
		if (newCategorizers.isEmpty()) {
			return;
		}

		NeoProperty args = new NeoProperty();
		args.put("CategorizerManager", this);
		// The command receives the categorizers as object keys, not as the objects themselves.
		args.put("Categorizers", NeoCommandHelper.getObjectsAsKeys(newCategorizers));
		execute("CategorizerManagerCommands.SetCategorizers", args);
		// Here the command runs before it is journaled; removeCategorizers journals first.
		journalCollectionCommand("setCategorizers", newCategorizers);
	}

    /**
     * Remove the specified categorizers.
     * @param <T> The categorizer type
     * @param oldCategorizers extends Categorizer objects.
     */
    public <T extends Categorizer> void removeCategorizers(
        Collection<T> oldCategorizers) {
        // An empty collection neither journals nor executes anything.
        if (oldCategorizers.isEmpty()) {
            return;
        }

        // Journaled before the removal command runs, so the journal records the categorizers as
        // they were before removal.
        journalCollectionCommand("removeCategorizers", oldCategorizers);

        NeoProperty args = new NeoProperty();
        args.put("CategorizerManager", this);
        args.put("Categorizers", NeoCommandHelper.getObjectsAsKeys(oldCategorizers));
        execute("CategorizerManagerCommands.RemoveCategorizers", args);
    }
}
