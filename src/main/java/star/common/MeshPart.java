package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A leaf part made of a surface mesh (an imported surface): it holds its own part surfaces, curves
 * and points, each in its manager.
 */
@StarBean(display = "Mesh Part", hint = "A Mesh Part")
public class MeshPart extends GeometryPart {

  public MeshPart(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * A mesh part is made from its file, not from other parts, so it has nothing to update from.
   */
  public boolean needsUpdate() {
    return false;
  }

  public boolean isLeaf() {
    return true;
  }

  public Collection<PartSurface> getPartSurfaces() {
    return ((PartSurfaceManager) getClientServerObject("PartSurfaceManager")).getPartSurfaces();
  }

  public Collection<PartCurve> getPartCurves() {
    return ((PartCurveManager) getClientServerObject("PartCurveManager")).getPartCurves();
  }

  @SuppressWarnings("unchecked")
  public Collection<PartPoint> getPartPoints() {
    return (Collection<PartPoint>) ((PartPointManager) getClientServerObject("PartPointManager")).getObjects();
  }
}
