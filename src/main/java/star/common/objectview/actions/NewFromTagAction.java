/*
 * Builds a custom tree from the tags of the selected tag nodes. Each node's tag goes into a list
 * that is handed to the shared helper with the active root's process node.
 */
package star.common.objectview.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.common.Tag;
import star.common.objectview.ObjectViewUtils;
import star.common.ui.TagNode;
import star.coremodule.actions.ActiveRootAction;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "New Custom Tree")
public class NewFromTagAction extends ActiveRootAction {
  public NewFromTagAction() {}

  @Override
  public void performAction() {
    final Collection<TagNode> tagNodes = lookupObjects(TagNode.class);
    final List<Tag> tags = new ArrayList<>();
    // There is one entry per node, in lookup order, and duplicate tags are kept.
    for (final TagNode tagNode : tagNodes) {
      tags.add(tagNode.getTag());
    }
    ObjectViewUtils.createCustomTreeFromTag(getRootProcessObject().getRootProcessNode(), tags);
  }
}
