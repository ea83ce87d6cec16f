/*
 * Draws a ruler between two points picked in the render window and prints a distance report to the
 * simulation output. Mouse clicks drive the ruler state. The first click fixes the start point,
 * either from a cell pick or by unprojecting a depth-buffer sample. Mouse motion then stretches
 * the ruler to the cursor's world position. A second click fixes the end point and prints the
 * report, and a click in any other state removes the ruler. World points are kept alongside their
 * screen pixels, which are recomputed when the view changes or the canvas is resized, and each
 * update pushes positions and a label to the DistanceToolActor before rendering.
 */
package star.vis;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import org.openide.awt.StatusDisplayer;

import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;

public class ToolbarDistanceWidget extends InterruptibleMouseInteractor
{
  @StarField("<html><b>Measure Distance:</b> Click to define start point, ESC to cancel.</html>")
  private static final String CLICK1 = Localizer.getField("CLICK1");
  @StarField("<html><b>Measure Distance:</b> Drag to extend the ruler, ESC to cancel.</html>")
  private static final String CLICK2 = Localizer.getField("CLICK2");
  @StarField("<html><b>Measure Distance:</b> Click to define end point, ESC to cancel.</html>")
  private static final String CLICK3 = Localizer.getField("CLICK3");
  @StarField("<html><b>Measure Distance:</b> Mouse button or ESC to dismiss ruler.</html>")
  private static final String CLICK4 = Localizer.getField("CLICK4");
  @StarField("Distance Report")
  private static final String DISTANCE_REPORT = Localizer.getField("DISTANCE_REPORT");
  @StarField("  Distance = ")
  private static final String DISTANCE_VALUE = Localizer.getField("DISTANCE_VALUE");
  @StarField("  Cell Point p1 : ")
  private static final String CPOINT1 = Localizer.getField("CPOINT1");
  @StarField("  Cell Point p2 : ")
  private static final String CPOINT2 = Localizer.getField("CPOINT2");
  @StarField("  Node Point p1 : ")
  private static final String NPOINT1 = Localizer.getField("NPOINT1");
  @StarField("  Node Point p2 : ")
  private static final String NPOINT2 = Localizer.getField("NPOINT2");
  @StarField("  Scene Point p1 : ")
  private static final String SPOINT1 = Localizer.getField("SPOINT1");
  @StarField("  Scene Point p2 : ")
  private static final String SPOINT2 = Localizer.getField("SPOINT2");
  @StarField("  Components")
  private static final String COMPONENTS = Localizer.getField("COMPONENTS");
  @StarField("  Coordinate System : ")
  private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

  /**
   * Ruler progress. ABSENT means no ruler is shown; STARTED is set by the first click, MEASURING
   * by the first mouse move after it, and FINISHED by the second click.
   */
  private enum State
  {
    ABSENT,
    STARTED,
    MEASURING,
    FINISHED;
  }

  /**
   * Records how each ruler end was obtained. CELL or NODE comes from a select-tool hit, with NODE
   * used when the hit snapped to a vertex; SCENE comes from the depth buffer; NONE is used until
   * the end is set.
   */
  private enum Pick
  {
    CELL,
    NODE,
    SCENE,
    NONE;
  }

  /**
   * Picks cells at the event's raw pixel with a snap tolerance of 10 and a cell tolerance of 1e-9,
   * and returns the first result, or null when nothing was hit.
   */
  public SelectTool.PickResult getPickPosition(MouseEvent event)
  {
    int x = event.getX();
    int y = event.getY();
    double snapTolerance = 10.0;
    double cellTolerance = 1e-09;
    Vector<NodeTags.Tag> cellTag = new Vector();
    SelectTool tool = getInteractor().getDrawableScene().getSelectTool();
    Collection<SelectTool.PickResult> cellPicks = tool.pickCells(x,y,cellTolerance,snapTolerance,cellTag);
    if (!cellPicks.isEmpty()) return cellPicks.iterator().next();
    return null;
  }

  /**
   * Used for the on-screen label: a width of 6 with 5 significant digits, followed by the units
   * label.
   */
  private static final String FORMAT_PATTERN = "%6.5g %s";
  private DistanceToolActor _toolActor;

  private Vector3 _worldStartPoint = null;
  private Vector3 _worldEndPoint = null;
  /**
   * Display points hold pixels with y counted up from the bottom of the window (height - eventY -
   * 1).
   */
  private int[]   _displayStartPoint = {0,0};
  private int[]   _displayEndPoint = {0,0};
  private int[]   _windowSize = {0,0};

  private State _rulerState;
  private Units  _units = null;
  /**
   * Multiplies stored lengths to express them in the preferred length unit; it stays 1.0 when no
   * preferred unit exists.
   */
  private double _conversionFactor = 1.0;
  /**
   * Either " (unit)" or empty, and appended after formatted values.
   */
  private String _unitsLabel = "";
  /**
   * Captured from the current view at the first click; the report expresses the points in this
   * system.
   */
  private CoordinateSystem _csysView;
  private Pick  _firstPick;
  private Pick  _secondPick;
  private double _distance;
  private Scene _scene;
  private ResizeListener resizeListener;

  /**
   * Resolves preferred length units up front so the label works before the first click. For
   * example, a unit conversion of 0.001 gives a factor of 1000.
   */
  public ToolbarDistanceWidget(RenderWindowInteractor interactor)
  {
    super(interactor);
    _rulerState = State.ABSENT;
    _firstPick = Pick.NONE;
    _secondPick = Pick.NONE;
    _distance = 0.0;
    _scene = interactor.getScene();
    Simulation sim = Simulation.getInstance(_scene);
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    _units = sim.getUnitsManager().hasPreferredUnits(dims.getDimensions());
    if (_units != null)
    {
      _conversionFactor = 1.0/_units.getConversion();
      _unitsLabel = _units.toString();
      if (!_unitsLabel.isEmpty())
        _unitsLabel = " (" + _units + ")";
    }
    resizeListener = new ResizeListener();
    // The actor only becomes visible once showRuler adds it to the "WidgetForeground" renderer.
    _toolActor = new DistanceToolActor(getInteractor().getDrawableScene());
  }

  @Override
  public void initialize()
  {
    // Backing store stays enabled until finish disables it.
    getInteractor().getDrawableScene().enableBackingStore();
    showRuler();
    // The resize listener is attached only when a render canvas exists; finish detaches it under
    // the same check.
    if (_scene.getDrawableScene().getRenderCanvas() != null) _scene.getDrawableScene().getRenderCanvas().addComponentListener(resizeListener);
  }

  @Override
  public Interactor getToolbarInteractor()
  {
    return tbi;
  }

  @Override
  public String getInstructions()
  {
    return CLICK1;
  }

  /**
   * Releases the ruler actor and the captured coordinate system before the base class shuts down.
   */
  @Override
  public void kill()
  {
    if (_toolActor != null)
    {
      _toolActor.finish();
      _toolActor = null;
    }
    _csysView = null;
    super.kill();
  }

  /**
   * Hides the ruler actor while the tool is paused; resume shows it again. The resize listener
   * relies on this pair.
   */
  @Override
  public void pause()
  {
    super.pause();
    hideRuler();
  }

  private void showRuler()
  {
    _toolActor.addToRendererAndWait("WidgetForeground");
    getInteractor().getDrawableScene().renderAndWait();
  }

  private void hideRuler()
  {
    _toolActor.removeFromRenderers();
  }

  @Override
  public void resume()
  {
    super.resume();
    showRuler();
  }

  private int[] convertToDisplayCoordinates(Vector3 worldCoords)
  {
    return convertToDisplayCoordinates(worldCoords, getInteractor().getSceneInterface());
  }

  /**
   * Projects a world point to pixels. When the direction from the camera to the point makes a
   * negative dot product with the view direction (the point is behind the camera), both
   * coordinates are negated. Rounding adds 0.5 and truncates, so 12.5 gives 13 and 12.4 gives 12,
   * while -1.7 gives -1 because the cast truncates toward zero.
   */
  public static int[] convertToDisplayCoordinates(Vector3 worldPt, SceneInterface scene)
  {
    Vector3 display = scene.getDrawableScene().projectWorldPtToScreenPixel(worldPt);

    CameraStateInput cam = scene.getCamera();
    Vector3 diff = worldPt.sub(cam.getPositionAsVec(), null);
    diff.normalizeLocal();
    Vector3 viewDir = cam.getViewDir(true);
    double dot = diff.dot(viewDir);
    if(dot < 0)
    {
      display.x = -display.x;
      display.y = -display.y;
    }

    int x = (int)(display.x + 0.5);
    int y = (int)(display.y + 0.5);
    return new int[]{x,y};
  }

  private void computeDisplayCoordinates()
  {
    // When either world point is missing, the previous pixels are kept.
    if (_worldStartPoint != null
        && _worldEndPoint != null)
    {
      _displayStartPoint = convertToDisplayCoordinates(_worldStartPoint);
      _displayEndPoint   = convertToDisplayCoordinates(_worldEndPoint);
    }
  }

  /**
   * Keeps the drawn ruler attached to the same world points when the camera moves.
   */
  @Override
  public void viewModified()
  {
    if (_rulerState != State.ABSENT)
    {
      computeDisplayCoordinates();
      updateRuler();
    }
  }

  @Override
  public boolean mouseMoved(MouseEvent event)
  {
    // Mouse motion is ignored while paused and is reported as unhandled.
    if (_paused) return false;
    if(_rulerState == State.STARTED
      || _rulerState == State.MEASURING) {

        // Figure out the current world position & update the ruler's position.
  
      _windowSize = getInteractor().getSceneInterface().getSize();
      int x = event.getX();
      // Flips y to a bottom-origin pixel; for example, with a height of 600 an event at y 0
      // becomes 599.
      int y = _windowSize[1] - event.getY() -1;
      // Switching to MEASURING before recordRulerPoint makes that call update only the end pixel,
      // with no pick.
      _rulerState = State.MEASURING;
      // Figure out the distance and update drafting fixture
      recordRulerPoint(event);
      double z =  getZBufferValue(x, y);
      // convertToWorld also resets _secondPick to CELL or SCENE based on the depth sample.
      _worldEndPoint = convertToWorld(x, y, z);
      computeDistance();
      updateRuler();
      StatusDisplayer.getDefault().setStatusText(CLICK3);
    }
    return true;
  }

  /**
   * Advances the ruler: ABSENT to STARTED, and MEASURING to FINISHED. A click in STARTED (before
   * any motion) or in FINISHED leaves toolbar mode and removes the ruler.
   */
  @Override
  public boolean mouseClicked(MouseEvent event)
  {
    if (_rulerState == State.ABSENT)
    {
      // Captures the view coordinate system and the current units before any point is recorded,
      // because the report depends on both.
      setupRendering();
      _rulerState = State.STARTED;
      recordRulerPoint(event);
      showRuler();
      updateRuler();
      StatusDisplayer.getDefault().setStatusText(CLICK2);
    }
    else if (_rulerState == State.MEASURING)
    {
      _rulerState = State.FINISHED;
      recordRulerPoint(event);
      updateRuler();
      StatusDisplayer.getDefault().setStatusText(CLICK4);
    }
    // Remove drafting fixture on third click
    else
    {
      getInteractor().setToolbarMode(false);
      finish();
    }
    // The base handler runs after every branch.
    super.mouseClicked(event);
    return true;
  }

  /**
   * In MEASURING it only stores the end pixel. In STARTED it picks a start point and collapses
   * both ends onto it. In FINISHED it picks the end point, recomputes the distance, redraws and
   * prints the report.
   */
  public void recordRulerPoint(MouseEvent event)
  {
    _windowSize = getInteractor().getSceneInterface().getSize();
    int displayX = event.getX();
    int displayY = (_windowSize[1] -event.getY()  - 1);

    if (_rulerState == State.MEASURING)
    {
      _displayEndPoint[0] = displayX;
      _displayEndPoint[1] = displayY;
    }
    else
    {
      SelectTool.PickResult pick = getPickPosition(event);
      // The starting point of the ruler was defined by first click
      if (_rulerState == State.STARTED)
      {
        //  Make the end point the same as the start point
        //  so that the dragging motion is coupled with
        //  the first ruler point.
        if (pick == null)
        {
          _firstPick = Pick.SCENE;
          double z =  getZBufferValue(displayX, displayY);
          // With no cell hit, the start comes from the depth buffer; convertToWorld sets
          // _secondPick as a side effect here as well.
          _worldEndPoint = _worldStartPoint = convertToWorld( displayX, displayY, z);
        }
        else
        {
          Vector3 pickedPoint = pick.getPickPositionAsVector3();
          _worldStartPoint = pickedPoint;
          _worldEndPoint = pickedPoint;
          _firstPick = (pick.isSnappedToVertex()) ? Pick.NODE : Pick.CELL;
        }
        // Both display ends start at the clicked pixel, so the ruler has zero length until the
        // mouse moves.
        _displayStartPoint[0] = displayX;
        _displayEndPoint[0] = displayX;
        _displayStartPoint[1] = displayY;
        _displayEndPoint[1] = displayY;
        _distance = 0.0;
      }

      // The ending point of the ruler was defined by second click
      else if (_rulerState == State.FINISHED)
      {
      // Figure out the distance and update drafting fixture
        if (pick == null)
        {
          _secondPick = Pick.SCENE;
          double z =  getZBufferValue(displayX, displayY);
          // convertToWorld overwrites the SCENE value just assigned with CELL when the depth
          // sample lies inside (0, 0.999999).
          _worldEndPoint = convertToWorld(displayX, displayY, z);
        }
        else
        {
          Vector3 pickedPoint = pick.getPickPositionAsVector3();
          _worldEndPoint = pickedPoint;
          _secondPick = (pick.isSnappedToVertex()) ? Pick.NODE : Pick.CELL;
        }
        computeDistance();
        updateRuler();
        _displayEndPoint[0] = displayX;
        _displayEndPoint[1] = displayY;
        // Printed only after both world points and the end pixel are set.
        reportDistance();
      }
    }
  }

  private DrawableScene getDrawableScene()
  {
    return getInteractor().getDrawableScene();
  }

  /**
   * Requires _csysView, which setupRendering assigns at the first click.
   */
  private Vector3 computeLocalPosition(Vector3 worldPos)
  {
    return _csysView.transformLabCoordinate(worldPos);
  }

  /**
   * Repeats the constructor's unit lookup, so a preferred-unit change between measurements is
   * reflected in the next one.
   */
  private void setupRendering()
  {
    // Initialize coordinate system to current view
    _csysView = _scene.getCurrentView().getCoordinateSystem();
    UnitsManager mngrUnits = Simulation.getInstance(_scene).getUnitsManager();
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    _units = mngrUnits.hasPreferredUnits(dims.getDimensions());
    if (_units != null)
    {
      _conversionFactor = 1.0/_units.getConversion();
      _unitsLabel = _units.toString();
      if (!_unitsLabel.isEmpty())
        _unitsLabel = " (" + _units + ")";
    }
  }

  private void updateRuler()
  {
    _toolActor.setStartPosition(_displayStartPoint[0], _displayStartPoint[1]);
    _toolActor.setEndPosition(_displayEndPoint[0], _displayEndPoint[1]);
    // Flags a model pick unless either end came from SCENE; NONE does not clear it, so it is true
    // while only the first end is a cell or node hit.
    _toolActor.setModelPicked(_firstPick != Pick.SCENE && _secondPick != Pick.SCENE);
    _toolActor.setLabel(getLabel());
    getInteractor().getDrawableScene().render();
  }

  private void computeDistance()
  {
    // Straight-line (Euclidean) distance between the two world points, computed on copies of both
    // vectors.
    _distance = (new Vector3(_worldStartPoint)).getL2Distance(new Vector3(_worldEndPoint));
  }

  @Override
  public void cleanUp()
  {
    // Announces completion to listeners before the ruler state is reset.
    getInteractor().firePropertyChange("DistanceFinished");
    finish();
  }

  private void finish()
  {
    if (_scene.getDrawableScene().getRenderCanvas() != null) _scene.getDrawableScene().getRenderCanvas().removeComponentListener(resizeListener);
    hideRuler();
    getInteractor().getDrawableScene().disableBackingStore();
    _rulerState = State.ABSENT;
    _firstPick = Pick.NONE;
    _secondPick = Pick.NONE;
    _distance = 0.0;
    _toolActor.reset();
    // The points are reset to the origin instead of null, so later view changes still have points
    // to project.
    _worldStartPoint = new Vector3(0.0, 0.0, 0.0);
    _worldEndPoint = new Vector3(0.0, 0.0, 0.0);
    getInteractor().getDrawableScene().render();
  }

  /**
   * Returns the screen-space depth of the camera focal point; convertToWorld uses it when the
   * depth buffer yields nothing usable.
   */
  private double getCameraZValue()
  {
    Vector3 fp = getInteractor().getDrawableScene().getCamera().getFocalPointAsVec();
    return getInteractor().getDrawableScene().projectWorldPtToScreenPixel(fp).z;
  }

  private double getZBufferValue(int x, int y)
  {
    return getInteractor().getDrawableScene().getZBufferDataAtPoint(x, y );
  }

  private String formatDistance(double val)
  {
    // For example, a distance of 0.0123 with a factor of 1000 formats as "12.300".
    return String.format("%6.5g", _conversionFactor*val);
  }

  /**
   * Prints the distance, the coordinate system, both end points in local coordinates, and the
   * per-axis differences. Each axis uses the preferred units for that component's own dimensions,
   * divided out of the raw difference.
   */
  private void reportDistance()
  {
    Vector3 localStartPoint = computeLocalPosition(_worldStartPoint);
    Vector3 localEndPoint = computeLocalPosition(_worldEndPoint);
    Simulation sim = Simulation.getInstance(_scene);
    UnitsManager mngrUnits = sim.getUnitsManager();
    String[] cmpntNames = _csysView.getLocalizedCoordinateNames();

    String pointType1;
    switch(_firstPick)
    {
      case NODE:
      {
        pointType1 = NPOINT1;
        break;
      }
      case CELL:
      {
        pointType1 = CPOINT1;
        break;
      }
      // Covers SCENE and NONE.
      default:
      {
        pointType1 = SPOINT1;
        break;
      }
    }

    String pointType2;
    switch(_secondPick)
    {
      case NODE:
      {
        pointType2 = NPOINT2;
        break;
      }
      case CELL:
      {
        pointType2 = CPOINT2;
        break;
      }
      default:
      {
        pointType2 = SPOINT2;
        break;
      }
    }

    sim.println(DISTANCE_REPORT);
    sim.println(DISTANCE_VALUE + formatDistance(_distance) + _unitsLabel);
    sim.println(COORD_SYSTEM + _csysView.toString());
    sim.println(pointType1 + formatLocation(mngrUnits, localStartPoint));
    sim.println(pointType2 + formatLocation(mngrUnits, localEndPoint));
    sim.println(COMPONENTS);

      // Output the component values.
    for (int i = 0; i <= 2; ++i)
    {
      String cmpntCptn = "    d(" + cmpntNames[i] + ")";
      Dimensions dmsns = _csysView.getComponentDimensions(i);
      Units units = mngrUnits.getPreferredUnits(dmsns.getDimensions());
      String unitsCptn = "";
      // With no preferred units, the raw difference is printed with no unit caption.
      double cnvsnFctr = 1.0;
      if (units != null)
      {
        unitsCptn = units.toString();
        cnvsnFctr = units.getConversion();
      }
      if (!unitsCptn.isEmpty())
        unitsCptn = " (" + unitsCptn + ")";
      double cmpntDstnc = (localEndPoint.toArray()[i] - localStartPoint.toArray()[i])/ cnvsnFctr;
      sim.println(cmpntCptn + " = " + String.format("%6.5g", cmpntDstnc) + unitsCptn);
    }
  }

  /**
   * Builds a string such as "[ 1.0000 2.0000 3.0000 ]", converting each component by the preferred
   * units of its own dimensions.
   */
  private String formatLocation(UnitsManager mngrUnits, Vector3 location)
  {
    String s = "[";
    // Output the location component values.
    for (int i = 0; i <= 2; ++i)
    {
      Dimensions dmsns = _csysView.getComponentDimensions(i);
      Units units = mngrUnits.getPreferredUnits(dmsns.getDimensions());
      double value = location.toArray()[i] / ((units != null) ? units.getConversion() : 1.0);
      s += " " + String.format("%6.5g", value);
    }
    return s + " ]";
  }


  /**
   * Unprojects a pixel and its depth to world space. A depth strictly between 0 and 0.999999 is
   * treated as a hit on geometry; otherwise the focal-point depth is used, placing the point on
   * the plane through the focal point. This sets _secondPick to match.
   */
  private Vector3 convertToWorld(int x, int y, double z)
  {
    Vector3 pt = new Vector3(x,y,z);
    if (z < 0.999999 && z>0.0 )
    {
      //  We got data from the depth buffer!
      _secondPick = Pick.CELL;
    }
    else
    {
      // what we got from the depth buffer might
      // not be what we want so lets back up to the
      // focalPoint z-value and go from there.
      pt.z = getCameraZValue();
      _secondPick = Pick.SCENE;
    }
    return getInteractor().getDrawableScene().projectScreenPixelToWorldPt(pt);
  }
      
  private String getLabel()
  {
    return String.format(FORMAT_PATTERN, _distance*_conversionFactor, _unitsLabel);
  }

  /**
   * On canvas resize it hides the ruler, reprojects both ends to the new pixel layout and
   * refreshes the actor, then shows the ruler again, which renders and waits.
   */
  private class ResizeListener extends ComponentAdapter
  {
    @Override
    public void componentResized(ComponentEvent e)
    {
      pause();
      computeDisplayCoordinates();
      _toolActor.setStartPosition(_displayStartPoint[0], _displayStartPoint[1]);
      _toolActor.setEndPosition(_displayEndPoint[0], _displayEndPoint[1]);
      _toolActor.setModelPicked(_firstPick != Pick.SCENE && _secondPick != Pick.SCENE);
      _toolActor.setLabel(getLabel());
      resume();
    }
  }
}
