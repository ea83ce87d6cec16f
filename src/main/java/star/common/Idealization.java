/*
 * Named object that holds a part group, edited through a dynamic query selector, and a composition
 * manager whose contents are merged into its children. The children list puts the composition
 * manager's objects first, then the inherited children. The object counts as empty only when both
 * the inherited check and the composition manager agree. Journal output maps each of the two
 * stored children to its getter.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBeanProperty;

public class Idealization extends NamedObject {
    static final String PARTS_TAG = "PartGroup";
    static final String COMPOSITION_MANAGER_TAG = "CompositionManager";

    public Idealization(ClientServerObjectKey key) {
        super(key);
    }

    public NotifyPartGroup getPartGroup() {
        return (NotifyPartGroup)this.getClientServerObject("PartGroup");
    }

    @StarBeanProperty(display = "Regions", hint = "Regions for which this idealization applies")
    public DynamicQuerySelectorInput getPartGroupInput() {
        // A fresh selector wraps the group on each read, and the setter applies its input back
        // onto that same group object.
        return new DynamicQuerySelectorInput(this.getPartGroup());
    }

    public void setPartGroupInput(DynamicQuerySelectorInput input) {
        input.applyTo(this.getPartGroup());
    }

    public IdealizationManagerBase getManager() {
        return (IdealizationManagerBase)this.getParent();
    }

    public CompositeIdealizationManager getCompositionManager() {
        return (CompositeIdealizationManager)this.getClientServerObject("CompositionManager");
    }

    @Internal
    public void notifyCompositionManagerChanged(NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }

    public Collection<Object> getChildren() {
        // Composition objects are listed ahead of the inherited children, so they appear first.
        ArrayList<Object> keys = new ArrayList(this.getCompositionManager().getObjects());
        keys.addAll(super.getChildren());
        return keys;
    }

    public boolean isEmpty() {
        return super.isEmpty() && this.getCompositionManager().getObjects().isEmpty();
    }

    public String journalChild(ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";
        if (child == this.getPartGroup()) {
            j = j + "getPartGroup()";
        } else if (child == this.getCompositionManager()) {
            j = j + "getCompositionManager()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
