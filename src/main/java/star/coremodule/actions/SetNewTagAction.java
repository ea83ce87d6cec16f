/*
 * Applies a newly created tag by setting each taggable's tag group, through setObjects, to that
 * one tag.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Tag;
import star.common.Taggable;
import star.locale.annotation.StarAction;

@StarAction(display="New...")
public class SetNewTagAction extends NewTagAction
{
  @Override
  protected void applyTag(Collection<? extends Taggable> taggables, Tag newTag) 
  {
    for (Taggable t : taggables) {
      t.getTagGroup().setObjects(newTag);
    }
  }
}
