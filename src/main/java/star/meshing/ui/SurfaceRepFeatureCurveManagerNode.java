/*
 * Tree node for a surface representation's feature curve manager; it wraps the manager as a
 * client-server object and asks to be expanded automatically when shown.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.meshing.SurfaceRepFeatureCurveManager;

public class SurfaceRepFeatureCurveManagerNode extends ClientServerObjectManagerNode
{
  public SurfaceRepFeatureCurveManagerNode(SurfaceRepFeatureCurveManager aFeatureCurveManager)
    throws IntrospectionException
  {
    super(aFeatureCurveManager);
  }

  public boolean autoExpand()
  {
    return true;
  }
}
