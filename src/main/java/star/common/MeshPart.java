package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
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

  /**
   * Its part surface, part curve and part point managers that hold members.
   */
  public Collection<Object> getChildren() {
    Collection<Object> children = new ArrayList<>();
    for (String manager : new String[] {"PartSurfaceManager", "PartCurveManager", "PartPointManager"}) {
      ClientServerObjectManager<?> objects = (ClientServerObjectManager<?>) getClientServerObject(manager);
      if (objects != null && !objects.isEmpty()) {
        children.add(objects);
      }
    }
    return children;
  }

  public boolean isEmpty() {
    return getChildren().isEmpty();
  }

  @Override
  public PartSurfaceManager hasPartSurfaceManager() {
    return (PartSurfaceManager) getClientServerObject("PartSurfaceManager");
  }

  /**
   * Its part surface manager journals as hasPartSurfaceManager() (a part surface set to a boundary).
   */
  @Override
  public String journalChild(ClientServerObject child) {
    return child == hasPartSurfaceManager() ? asJournalSymbol() + ".hasPartSurfaceManager()" : super.journalChild(child);
  }

  public Collection<PartSurface> getPartSurfaces() {
    return hasPartSurfaceManager().getPartSurfaces();
  }

  public Collection<PartCurve> getPartCurves() {
    return ((PartCurveManager) getClientServerObject("PartCurveManager")).getPartCurves();
  }

  public Collection<PartPoint> getPartPoints() {
    return ((PartPointManager) getClientServerObject("PartPointManager")).getObjects();
  }
}
