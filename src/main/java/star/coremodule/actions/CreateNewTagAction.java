/*
 * Creates a user tag, named with the localized default tag name, through the tag manager in the
 * action's lookup.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.TagManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@Deprecated
@StarAction(display="New Tag")
public class CreateNewTagAction extends ActiveSimulationAction {
  @Override
  public void setEnabled(boolean v) {
    // A request to disable passes straight through. A request to enable succeeds only when exactly
    // one tag manager is selected, so the single lookup in performAction has one target.
    if (!v)            { super.setEnabled(v);                     }
    else {
      Collection c = lookupObjects(TagManager.class);
      super.setEnabled(c.size() == 1);
    }
  }

  @StarField("Tag")
  public static final String DEFAULT_TAG_NAME = Localizer.getField("DEFAULT_TAG_NAME");

  @Override
  public void performAction() {
    TagManager manager = lookupObject(TagManager.class);
    manager.createNewUserTag(DEFAULT_TAG_NAME);
  }
}
