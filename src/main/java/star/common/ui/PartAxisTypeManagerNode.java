/*
 * Tree node for the part axis type manager; it offers no context menu actions.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PartAxisTypeManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PartAxisTypeManagerNode extends ClientServerObjectNode
{
  @StarField("Copy of part axis type")
  private static final String COPY_OF_Y_AXIS_TYPE = Localizer.getField("COPY_OF_Y_AXIS_TYPE");

  public PartAxisTypeManagerNode(PartAxisTypeManager manager) throws IntrospectionException
  {
    super(manager, manager);
  }

  @Override
  public SystemAction[] createActions()
  {
    // An empty array rather than null, so code that walks the actions finds nothing to show.
    return new SystemAction[0];
  }
}
