/*
 * Base manager for idealizations that can move idealizations under itself and decide whether one
 * may be pasted there. Reparenting records the call in the journal with the list, then runs a
 * server command naming this manager and the idealizations. Pasting requires a non-null, connected
 * idealization that shares this manager's root object and is not one of this manager's ancestors.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;

public abstract class IdealizationManagerBase extends ClientServerObjectManager<Idealization> {
    protected IdealizationManagerBase(ClientServerObjectKey key) {
        super(key);
    }

    public Class<? extends ClientServerObject> getManagedType() {
        return Idealization.class;
    }

    public void reparentIdealizations(Collection<Idealization> idealizations) {
        NeoProperty args = new NeoProperty();
        args.put("IdealizationManager", this);
        StarCommandHelper.addNamedObjectsTo(args, idealizations);
        // The journal entry is written before the command executes.
        this.methodToJournal("reparentIdealizations", new NeoJournalObjectListArg(Idealization.class, new ArrayList(idealizations)));
        this.execute("ReparentIdealizations", args);
    }

    private boolean isParentInHierarchy(Idealization idealization) {
        // Walks upward from the parent and stops at null or at the Simulation, which is never
        // compared itself; a match means the idealization contains this manager.
        for(ClientServerObject parent = this.getParent(); parent != null && !(parent instanceof Simulation); parent = parent.getParent()) {
            if (parent == idealization) {
                return true;
            }
        }

        return false;
    }

    public boolean isIdealizationValidForPasting(Idealization idealization) {
        // The conditions short-circuit left to right, so a null idealization is rejected before
        // any method is called on it.
        return idealization != null && idealization.isConnected() && ApplicationManager.getSingleton().getRootObject(idealization) == ApplicationManager.getSingleton().getRootObject(this) && !this.isParentInHierarchy(idealization);
    }
}
