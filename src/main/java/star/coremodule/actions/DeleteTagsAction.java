/*
 * Removes the selected tags through the tag manager of one looked-up tag.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.Tag;
import star.common.TagManager;
import star.locale.annotation.StarAction;

/**
 * Deletes the selected tags
 *
 */
@StarAction (display="Delete Tag...")
public class DeleteTagsAction extends ActiveSimulationAction
{
  Vector<Tag> _tags;

  public void setEnabled( boolean v )
  {
    // Enabling re-reads the selection: the action is enabled only when at least one tag is
    // selected, and that tag list is cached for performAction.
    if ( !v ) super.setEnabled(v);
    else {
      Collection c = lookupObjects(Tag.class);
      super.setEnabled( c.size() > 0 );
      _tags = new Vector<Tag>(c);
    }
  }

  public void performAction()
  {
    Tag t = lookupObject( Tag.class );
    TagManager manager = t.getTagManager();
    // Uses the list cached at the last enabling, not a fresh lookup, and removes every tag through
    // the single looked-up tag's manager.
    manager.removeObjects(_tags);
  }
}
