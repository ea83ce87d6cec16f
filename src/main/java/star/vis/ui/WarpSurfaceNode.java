/*
 * Tree node for a warp surface part. It adds the extract-geometry-part action to the part-specific
 * actions inherited from the generic part node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.actions.ExtractGeometryPartAction;
import star.common.ui.PartNode;
import star.vis.WarpSurface;

public class WarpSurfaceNode extends PartNode { 
  public WarpSurfaceNode(WarpSurface aPart) throws IntrospectionException {
    super( aPart );
  }
  
  @Override
  @SuppressWarnings("unchecked")
  protected Collection<SystemAction> getPartSpecificActions() {
    // The superclass collection is changed in place and returned, so it must allow add; an
    // unmodifiable collection would throw here.
    final Collection<SystemAction> acts = super.getPartSpecificActions();
    acts.add( SystemAction.get( ExtractGeometryPartAction.class ) );
    return acts;
  }
}
