/*
 * Tree node for a ReferenceValueManager whose context menu holds only edit, copy, paste and
 * refresh.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ReferenceValueManager;
import star.coremodule.actions.RefreshAction;

public class ReferenceValueManagerNode extends ClientServerObjectManagerNode
{

  public ReferenceValueManagerNode(ReferenceValueManager object) throws IntrospectionException
  {
    super(object);
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entry places a separator between the edit action and the clipboard and refresh
    // actions.
    return new SystemAction[]{
      getEditAction(),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(RefreshAction.class)
    };
  }
}
