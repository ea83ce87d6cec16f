/*
 * Tree node for one StarFilter whose context menu offers rename and delete; the nested delete
 * action looks up the StarFilter from the current context and deletes it.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.StarFilter;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.annotation.StarAction;

@Deprecated
public class StarFilterNode extends NamedObjectNode {

  public StarFilterNode(StarFilter sf) throws IntrospectionException {
    super(sf);
  }


  @StarAction(display = "Delete")
  public static class DeleteFilterAction extends ActiveSimulationAction {
    @Override
    public void performAction() {
      StarFilter sf = lookupObject(StarFilter.class);
      sf.delete();
    }
  }


  @Override
  protected SystemAction[] createActions() {
    // Array order is menu order: rename comes before delete.
    return new SystemAction[]{
        SystemAction.get(RenameObjectAction.class),
        SystemAction.get(DeleteFilterAction.class),
    };
  }
}
