/*
 * Holds the result of one pick: cell id, edge vertex ids, vertex id, screen x and y and the scene.
 * Only the cell id and the edge vertices can be changed after construction.
 */
package star.meshing.vis;

import star.base.neo.IntVector;
import star.vis.scenegraph.DrawableScene;

public class SurfaceMeshWidgetSelectHandlerData {
  int _cellId;
  IntVector _edgeVertices;
  int _vertId;
  int _xPos;
  int _yPos;
  DrawableScene _ds;

  public SurfaceMeshWidgetSelectHandlerData(int cellId, IntVector edgeVerts, int vertId,
                                            int xPos, int yPos, DrawableScene ds) {

    _cellId = cellId;
    _edgeVertices = edgeVerts;
    _vertId = vertId;
    _xPos = xPos;
    _yPos = yPos;
    _ds = ds;
  }

  public void setCellId(int cellId) {
    _cellId = cellId;
  }

  public void setEdgeVertices(IntVector edgeVerts) {
    _edgeVertices = edgeVerts;
  }

  public int getCellId() {
    return _cellId;
  }

  /**
   * Copies just the first two entries of the stored vector into a new array, so the vector must
   * hold at least two ids; any further entries are ignored.
   */
  public int[] getEdgeVertices() {
    int[] verts = new int[2];
    verts[0] = _edgeVertices.elementAt(0);
    verts[1] = _edgeVertices.elementAt(1);
    return verts;
  }

  public int getVertexId() {
    return _vertId;
  }

  public int getXPos() {
    return _xPos;
  }

  public int getYPos() {
    return _yPos;
  }

  public DrawableScene getDrawableScene() {
    return _ds;
  }
}
