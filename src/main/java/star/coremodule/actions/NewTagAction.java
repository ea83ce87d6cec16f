/*
 * Asks the user for a tag name and creates a user tag with that name through the root object's tag
 * manager. It then passes the tag to the subclass's applyTag for the selected Taggable objects and
 * calls the notifyTagApplied hook.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashSet;

import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.Tag;
import star.common.Taggable;
import star.common.UserTag;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 *
 * Class to make it easier to perform the common 'New Tags Action Definition patten'
 *
 * The following methods must be implemented
 * applyTag(selectedObjects, selectedTag)
 *
 */

@StarAction(display="New...")
public abstract class NewTagAction extends ActiveSimulationAction {

    @StarField("Tag")
    public final String TAG = Localizer.getField("TAG");
    @StarField("New Tag")
    public final String NEW_TAG = Localizer.getField("NEW_TAG");
    @StarField("New Tag Name")
    public final String NEW_TAG_NAME = Localizer.getField("NEW_TAG_NAME");

    @Override
    public void performAction() {
        // Copies the selection into a set before the dialog opens; this set is what
        // notifyTagApplied receives.
        Collection<Taggable> taggables = new HashSet<Taggable>();
        for (Object object : getObjects()) {
            taggables.add((Taggable) object);
        }
        String name = NeoGui.showInputDialog(NEW_TAG_NAME, TAG, null);
        // A name made only of whitespace skips everything. Other names are trimmed, so "  wall "
        // creates "wall".
        if(!name.trim().isEmpty()){
            RootObject root = getRootProcessObject().getRootObject();
            UserTag newTag = root.getTagManager().createNewUserTag(name.trim());
            // applyTag receives a fresh lookup of the selection, while the hook receives the set
            // copied before the dialog opened.
            applyTag(getObjects(), newTag);
            notifyTagApplied(newTag, taggables);
        }

    }

    protected abstract void applyTag(Collection<? extends Taggable> selectedObjects, Tag selectedTag);

    protected void notifyTagApplied(UserTag newTag, Collection<? extends Taggable> tagged) {
    }

    /**
     * Subclasses may override this to change which selected objects are tagged.
     */
    protected Collection<? extends Taggable> getObjects() {
        return lookupObjects(Taggable.class);
    }
}
