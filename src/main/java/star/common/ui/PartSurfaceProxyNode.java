package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.PartSurfaceProxy;

/**
 * Node to represent a PartSurfaceProxy
 */
public class PartSurfaceProxyNode extends PartSurfaceNode
{
  
  // Constructors -----------------------------------
  /**
   * default constructor
   * @param ps the part surface proxy
   * @throws IntrospectionException
   */
  public PartSurfaceProxyNode(PartSurfaceProxy ps) throws IntrospectionException
  {
    super(ps);
  
  }


  @Override
  protected SystemAction[] createActions() {
      // Proxies contribute no actions through createActions.
      return new SystemAction[] {};
  }  

  
}
