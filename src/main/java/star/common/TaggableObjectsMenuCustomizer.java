/*
 * Decides which tree nodes get the Tags menu action and where it appears in their action list.
 * needContextMenu accepts five view-setting node types outright, and otherwise accepts only
 * NamedObjectNodes that can be tagged and are not UserTagNodes. For a single node, modifyActions
 * inserts the action; for a multi-node selection, the list is left unchanged.
 */
package star.common;

import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.ui.UserTagNode;
import star.coremodule.actions.TagsMenuAction;
import star.vis.ui.CurrentViewNode;
import star.vis.ui.GeometricGlyphSpacingOptionNode;
import star.vis.ui.GradientBackgroundColorNode;
import star.vis.ui.ScalarDisplayQuantityNode;
import star.vis.ui.VectorDisplayQuantityNode;

public class TaggableObjectsMenuCustomizer
    extends AbstractMenuCustomizer
{
  public TaggableObjectsMenuCustomizer()
  {
  }

  @Override
  protected boolean needContextMenu(Node node)
  {
    // These five node types are accepted before any canBeTagged check runs.
    if (node instanceof GradientBackgroundColorNode ||
      node instanceof GeometricGlyphSpacingOptionNode ||
      node instanceof VectorDisplayQuantityNode ||
      node instanceof ScalarDisplayQuantityNode ||
      node instanceof CurrentViewNode)
    {
      return true;
    }

    if (node instanceof NamedObjectNode) {
      NamedObjectNode no = (NamedObjectNode) node;
      if (!no.canBeTagged()) {
        return false;
      }
    }

    // Nodes that are not NamedObjectNodes are rejected, and so are tag nodes themselves.
    return node instanceof NamedObjectNode &&
           !(node instanceof UserTagNode);
  }

  @Override
  protected void modifyActions(Node node, List<Action> actions)
  {
    Action tagsAction = SystemAction.get(TagsMenuAction.class);
    // The || chain short-circuits, so the action is inserted only once, at the first placement
    // that succeeds; required receives whether any placement did.
    required(
        addAtEndOfGroup(actions, Group.Primary, tagsAction) ||
        addAtEndOfGroup(actions, Group.FirstNonObject, tagsAction) ||
        addBeforeGroup(actions, Group.Object, tagsAction) ||
        addAtBeginning(actions, tagsAction));
  }

  @Override
  protected void modifyActions(List<Node> nodes, List<Action> actions)
  {
  }

}
