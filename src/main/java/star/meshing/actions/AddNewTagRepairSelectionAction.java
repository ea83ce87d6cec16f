package star.meshing.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.common.Tag;
import star.common.Taggable;
import star.common.UserTag;
import star.coremodule.actions.AddNewTagAction;
import star.locale.annotation.StarAction;

/**
 * Creates a dialog to allow entry of a new tag name
 */
@StarAction(display = "New...")
public class AddNewTagRepairSelectionAction
       extends AddNewTagAction {

  /**
   * Returns list of objects that the enclosing action uses
   */
  @Override
  protected Collection<? extends Taggable> getObjects() {
    // Objects come from the shared ApplyTagToRepairSelectionAction instance, which holds its own
    // widget and edit type.
    return SystemAction.get(ApplyTagToRepairSelectionAction.class).getObjects();
  }

  @Override
  protected void notifyTagApplied(UserTag tag, Collection<? extends Taggable> taggedObjects) {
    // printTagsAdded takes a collection, so the single new tag is wrapped in a one-element list.
    List<Tag> tags = new ArrayList<Tag>();
    tags.add(tag);
    SystemAction.get(ApplyTagToRepairSelectionAction.class)
      .printTagsAdded(tags, taggedObjects);    
  } 

}
