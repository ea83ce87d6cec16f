/*
 * Shows a RegionFor2DMeshingTag as a fixed node that offers no context actions, reports that it
 * cannot be destroyed, and does nothing when destroy is called.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;

import star.common.RegionFor2DMeshingTag;

public class RegionFor2DMeshingTagNode extends InternalTagNode
{

  public RegionFor2DMeshingTagNode(RegionFor2DMeshingTag aTag)
    throws IntrospectionException
  {
    super(aTag);
  }

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[0];
  }

  @Override
  public boolean canDestroy()
  {
    return false;
  }

  @Override
  public void destroy()
    throws IOException
  {
  }
}
