/*
 * Tree node for a binning descriptor. Its popup menu offers edit, reset data extents, copy and
 * paste, split into groups by separators.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.BinningDescriptor;
import star.common.actions.ResetDataExtentsAction;

public class BinningDescriptorNode extends ClientServerObjectNode {
  public BinningDescriptorNode(BinningDescriptor binningDescriptor)
    throws IntrospectionException
  {
    super(binningDescriptor);
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The edit entry comes from getEditAction in the base node rather than from a fixed action
    // class.
    return new SystemAction[] {
      getEditAction(),
      null,
      SystemAction.get(ResetDataExtentsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };
  }
}
