package star.meshing.vis;

import java.awt.event.MouseEvent;

import star.base.neo.DoubleVector;
import star.common.Matrix4;
import star.common.Vector3;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.ui.SurfaceMeshWidgetPanel;
import star.vis.AuxiliarySelectHandler;
import star.vis.scenegraph.DrawableScene;

/**
 * Routes rubber-box and rubber-zone selection in the scene to the select controller of a
 * SurfaceMeshWidgetBase.
 */
public class SurfaceMeshWidgetPanelSelectHandler
    extends AuxiliarySelectHandler
{

  //-------------------------------------------------------------------------
  //
  // Constructors
  //
  //-------------------------------------------------------------------------

  public SurfaceMeshWidgetPanelSelectHandler(SurfaceMeshWidgetBase widget, SurfaceMeshWidgetPanel panel)
  {
    super();

    // Set reference to SurfaceMeshWidgetBase
    _widget = widget;
  }


  @Override
  @Deprecated
  public boolean handleClick(final MouseEvent event,
                             final DrawableScene drawableScene) {

    // Button 1 returns false and every other button returns true.
    if (event.getButton() == MouseEvent.BUTTON1) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Return the bounds of the currently selected model object(s).
   * Should be of the form [xmin,xmax,ymin,ymax,zmin,zmax]
   */
  @Override
  public double[] getSelectedBounds()
  {
    return _widget.getSelectController().getSelectedBounds();
  }

  //-------------------------------------------------------------------------
  //
  // Public Methods
  //
  //-------------------------------------------------------------------------

  public SurfaceMeshWidgetBase getWidget()
  {
    return _widget;
  }

  private DoubleVector getSceneTransformationMatrix(DrawableScene drawableScene)
  {
    // The matrix depends on the current aspect ratio and camera clip range, so it is rebuilt for
    // each selection.
    double windowAspect = drawableScene.getWindowAspectRatio();

    double[] clipRange = drawableScene.getModelCameraClipRange();

    // Depth range is 0 to 1 and the near and far planes come from the scene's clip range.
    Matrix4 compositeMatrix = drawableScene.getCamera().getCompositeProjectionViewTransformMatrix(windowAspect, 0.0, 1.0, clipRange[0], clipRange[1]);

    // Transposed before flattening, so the 16 values are in the opposite element order to a direct
    // toArray1D of the composite matrix.
    compositeMatrix = compositeMatrix.transpose(null);

    DoubleVector transformationVector = new DoubleVector(compositeMatrix.toArray1D(null));

    return transformationVector;
  }

  /**
   * Modifies points in place; it must hold whole (x,y,z) triples, or elementAt(i+1) or
   * elementAt(i+2) reads past the end.
   */
  private void convertDisplayPointsToViewPoints(DrawableScene drawableScene, DoubleVector points)
  {
    // Convert (x,y,z) screen pixel points to (x,y,z) normalized screen coordinates
    for (int i = 0; i < points.size(); i+=3)
    {
        Vector3 screenCoordinatesMM = new Vector3(points.elementAt(i), points.elementAt(i+1), points.elementAt(i+2));
        Vector3 viewCoordinates = drawableScene.projectScreenPixelToNormalizedScreenCoords(screenCoordinatesMM);
        points.setElementAt(viewCoordinates.x, i);
        points.setElementAt(viewCoordinates.y, i+1);
        points.setElementAt(viewCoordinates.z, i+2);
    }
  }


  @Override
  public boolean handleRubberBoxSelect(final double xmin,
                                       final double xmax,
                                       final double ymin,
                                       final double ymax,
                                       final int modifiers,
                                       final DrawableScene drawableScene) {

    // Transform the 2D rubber box into a 2D rubber zone
    Double xMin = xmin;
    // All four corners get depth 0, so the zone is a flat polygon on the screen plane.
    Double yMin = ymin;
    Double xMax = xmax;
    Double yMax = ymax;
    Double z0 = 0.0; // all points at screen zero depth
    
    DoubleVector pointVec = new DoubleVector();
    // Corners are added consecutively around the box: (xmin,ymax), (xmax,ymax), (xmax,ymin),
    // (xmin,ymin). For a box from 10 to 50 in x and 20 to 40 in y, that is (10,40,0), (50,40,0),
    // (50,20,0), (10,20,0).
    pointVec.add(xMin);
    pointVec.add(yMax);
    pointVec.add(z0);
    pointVec.add(xMax);
    pointVec.add(yMax);
    pointVec.add(z0);
    pointVec.add(xMax);
    pointVec.add(yMin);
    pointVec.add(z0);
    pointVec.add(xMin);
    pointVec.add(yMin);
    pointVec.add(z0);

    // Convert the 2D points to viewport dimension points
    convertDisplayPointsToViewPoints(drawableScene, pointVec);
    // Boxes reuse the zone path, so both go through the same matrix and controller calls.
    return handleRubberZoneSelect(pointVec, modifiers, drawableScene);
  }

  @Override
  public boolean handleRubberZoneSelect(final DoubleVector points,
                                        final int modifiers,
                                        final DrawableScene drawableScene) {
    // Built once and passed to both branches so the controller can map the zone points into the
    // scene.
    DoubleVector matrixVector = getSceneTransformationMatrix(drawableScene);

    // Select parts in zone when using rubber band
    if ((modifiers & 0x80) == 0x80){ // check for ctrl key

      // Ctrl key is down: append to the current selection instead of replacing it
      getWidget().getSelectController().addSelectPartsInZone(points, matrixVector);
    }
    else {

      // Just pass the points to the widget
      getWidget().getSelectController().selectPartsInZone(points, matrixVector);
    }

    // Always reports the selection as handled, whichever branch ran.
    return true;
  }

  //-------------------------------------------------------------------------
  //
  // Private Fields
  //
  //-------------------------------------------------------------------------

  private SurfaceMeshWidgetBase _widget;

}
