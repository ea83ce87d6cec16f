package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.DoubleWithUnits;
import star.common.FeatureCurve;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.FeatureCurveEditor;
import star.meshing.SurfaceRep;
import star.vis.AuxiliarySelectHandler;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.PartDisplayer;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SelectTool;

/**
 * This panel is used to add edges to an existing feature curve using the
 * feature edge path finder. (This panel assumes that new feature edges will be
 * added to the FeatureCurve in a contiguous line connecting a single starting
 * vertex over all piece boundaries.)
 *
 */
public class AddEdgesToFeatureCurvePanel extends SourceEditorPanel {

  @StarField("Add Edges to Feature Curve")
  public static final String ADD_EDGES_TO_FEATURE_CURVE = Localizer.getField("ADD_EDGES_TO_FEATURE_CURVE");
  @StarField("Editing Curve")
  public static final String EDITING_CURVE = Localizer.getField("EDITING_CURVE");
  @StarField("Follow Features")
  public static final String FOLLOW_FEATURES = Localizer.getField("FOLLOW_FEATURES");
  @StarField("Angle")
  public static final String ANGLE = Localizer.getField("ANGLE");
  @StarField("Continue from Last")
  public static final String CONT_FROM_LAST = Localizer.getField("CONT_FROM_LAST");

  private SimulationProcessObject _simDataObj = null;

  private FeatureCurve _featureCurve = null;
  private SurfaceRep _rep = null;
  private FeatureCurveEditor _featureCurveEditor = null;

  /**
   * -1 means no start vertex is set, so the next picked vertex becomes the start of a path rather
   * than its end.
   */
  private int _startVertex = -1;

  private PathPanel _pathPanel = null;

  /**
   * Angles are in degrees, and the angle field accepts 0 to 180.
   */
  public static final double DEFAULT_ANGLE = 15.;
  public static final double MIN_ANGLE = 0.;
  public static final double MAX_ANGLE = 180.;

  /**
   * Constructor for AddEdgesToFeatureCurvePanel.
   *
   * @param featureCurve the curve to which points should be added
   * @param simDataObj the SimulationDataObject that controls whether the
   * simulation is locked
   */
  public AddEdgesToFeatureCurvePanel(FeatureCurve featureCurve, SimulationProcessObject simDataObj) {
    _featureCurve = featureCurve;
    _simDataObj = simDataObj;
    // The curve stays flagged as being edited for the life of the panel, and onClose clears the
    // flag.
    _featureCurve.setBeingEdited(true);
    makePanel();
  }

  /**
   * Start up the feature curve editor on this panel, and initialize local variables.
   *
   * @param scene the scene
   */
  @Override
  public void setScene(Scene scene) {

    _scene = scene;

    // With no scene, nothing is hidden and no editor is started, so _rep and _featureCurveEditor
    // stay null.
    if (_scene == null) {
      return;
    }

    // hide the curve being edited
    Vector parts = new Vector();
    // The curve is hidden while it is being edited, and onClose shows it again through
    // restoreHiddenPart.
    parts.add(_featureCurve);
    _scene.hideParts(parts);

    _rep = _featureCurve.getSimulation().getRepresentationManager().getSingleSurfaceRep();

    // Start up the path finder.
    _scene.setAuxiliarySelectHandler(new AddEdgesSelectHandler());
    _rep.startFeatureEdgeDefinition(_featureCurve);
    // The editor must exist before the first pick, because setStartVertex and clearStartVertex
    // call it.
    _featureCurveEditor = _rep.startFeatureCurveEditor(_featureCurve, _scene);

    // restore if previously highlighted
    _scene.removeHighlightParts(parts);
  }

  /**
   * This method builds the panel GUI components.
   *
   */
  public void makePanel() {
    setTitle(ADD_EDGES_TO_FEATURE_CURVE);

    JPanel p = NeoGui.createVerticalBoxPanel();
    _pathPanel = new PathPanel();
    p.add(_pathPanel);
    add(p);
  }

  /**
   * Handles the closing of this panel.
   *
   */
  @Override
  public void onClose() {
    // This undoes setScene, so setScene must have run with a non-null scene or _rep and _scene are
    // null here.
    _rep.stopFeatureCurveEditor(_featureCurveEditor);
    _scene.setAuxiliarySelectHandler(null);
    _featureCurve.setBeingEdited(false);
    _rep.stopFeatureEdgeDefinition();
    _scene.restoreHiddenPart(_featureCurve);
  }

  /**
   * Handle vertex picked by the feature edge path finder (by clicking with the
   * mouse)
   *
   * @param vertexId the picked vertex
   */
  private void handleVertexPicked(int vertexId) {
    // The first pick only sets the start. A later pick defines edges from the start to that
    // vertex.
    if (_startVertex == -1) {
      setStartVertex(vertexId);
    } else {

      boolean success = _rep.defineFeatureEdgesBetweenVertices(_startVertex, vertexId, _pathPanel.getFollowFeatures(), _pathPanel.getFeatureAngle());

      // If path finding fails, the start vertex is kept so another end point can be tried from it.
      if (success) {
        // With continue on, the end vertex becomes the next start, which chains segments into one
        // contiguous line.
        if (_pathPanel.getContinueFromLastPoint()) {
          setStartVertex(vertexId);
        } else {
          clearStartVertex();
        }
      }
    }
  }

  /**
   * Establishes a new starting vertex for the path finder.
   *
   * @param vertexId the starting vertex
   */
  public void setStartVertex(int vertexId) {
    _startVertex = vertexId;
    _featureCurveEditor.setCurrentVertex(vertexId);
  }

  /**
   * Clears the starting vertex for the path finder.
   *
   */
  public void clearStartVertex() {
    _startVertex = -1;
    // The next pick is decided by _startVertex being -1, not by the value given to the editor.
    _featureCurveEditor.setCurrentVertex(0);
  }

  /**
   * Left-aligns the component with no indent.
   */
  private static JPanel alignComponent(Component comp) {
    return alignComponent(comp, 0);
  }

  @StarOperation(title = "Computing path")
  private class DefineFeatureEdgesBetweenVerticesOperation extends SimulationLockOperation {

    private int _startVertex;

    private int _endVertex;

    private boolean _followFeatures;

    private double _featureAngle;

    public DefineFeatureEdgesBetweenVerticesOperation(SimulationProcessObject simDataObj, int startVertex, int endVertex, boolean followFeatures, double featureAngle) {
      super(simDataObj);
      _startVertex = startVertex;
      _endVertex = endVertex;
      _followFeatures = followFeatures;
      _featureAngle = featureAngle;
    }

    protected void performAction() {
      _rep.defineFeatureEdgesBetweenVertices(_startVertex, _endVertex, _followFeatures, _featureAngle);
    }
  }

  /**
   * A positive horizontalSpace adds a strut of that width before the component, and glue pushes
   * the component to the left. A value of 40 indents the angle row under Follow Features.
   */
  private static JPanel alignComponent(Component comp, int horizontalSpace) {
    JPanel panel = NeoGui.createHorizontalBoxPanel();
    if (horizontalSpace > 0) {
      panel.add(Box.createHorizontalStrut(horizontalSpace));
    }
    panel.add(comp);
    panel.add(Box.createHorizontalGlue());

    return panel;
  }

  private class PathPanel extends JPanel {

    private JCheckBox _followFeatures = null;
    private JCheckBox _continueFromLastPoint = null;
    private DoubleWithUnitsField _featureAngleField = null;
    private JLabel _featureAngleLabel = null;

    public boolean getFollowFeatures() {
      return _followFeatures.isSelected();
    }

    public double getFeatureAngle() {
      //get the SI value (radians) and convert to degrees
      DoubleWithUnits dwu = _featureAngleField.getDoubleWithUnits();
      // For example, 15 deg gives an SI value of about 0.2618 rad, which converts back to 15.
      return Math.toDegrees(dwu.getSIValue());
    }

    public boolean getContinueFromLastPoint() {
      return _continueFromLastPoint.isSelected();
    }

    public PathPanel() {

      // CHECK FOLLOW FEATURES BUTTON
      _followFeatures = new JCheckBox(FOLLOW_FEATURES, false);
      // Toggling this checkbox enables or disables the angle widgets.
      _followFeatures.addActionListener(new PathPanel.FollowFeaturesChangedListener());

      //allow a 0 to 180 degree range.
      _featureAngleField = new DoubleWithUnitsField(DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE);
      _featureAngleLabel = new JLabel(ANGLE);

      // CHECK CONTINUE FROM LAST BUTTON
      _continueFromLastPoint = new JCheckBox(CONT_FROM_LAST, true);
      // Unchecking this drops the current start, so the next pick begins a new path.
      _continueFromLastPoint.addActionListener(new PathPanel.ContinueFromLastPointChangedListener());

      JPanel p = NeoGui.createVerticalBoxPanel();
      p.add(NeoGui.unrelatedVerticalStrut());
      p.add((alignComponent(_followFeatures)));
      JPanel anglePanel = NeoGui.createHorizontalBoxPanel();
      anglePanel.add(_featureAngleLabel);
      anglePanel.add(NeoGui.relatedHorizontalStrut());
      anglePanel.add(_featureAngleField);
      p.add(alignComponent(anglePanel, 40));
      p.add(alignComponent(_continueFromLastPoint));
      add(p);

      // Initialize enabled state
      updateEnabled();
    }

    private Units getDegreeAngleUnits() {
      // Degree units are looked up by the name "deg" in the simulation's units manager.
      return ((AddEdgesToFeatureCurvePanel.this._featureCurve.getSimulation().getUnitsManager().getUnits("deg")));
    }

    private void updateEnabled() {
      // The angle is only editable while feature following is selected.
      _featureAngleField.setEnabled(_followFeatures.isSelected());
      _featureAngleLabel.setEnabled(_followFeatures.isSelected());
    }

    private class FollowFeaturesChangedListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {
        updateEnabled();
      }
    }

    private class ContinueFromLastPointChangedListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {
        if (!_continueFromLastPoint.isSelected()) {
          clearStartVertex();
        }
      }
    }
  }

  /**
   * Inner class which handles pick induced by the vertex editing tool.
   */
  class AddEdgesSelectHandler extends AuxiliarySelectHandler {

    public AddEdgesSelectHandler() {
    }

    @Override
    public boolean handleClick(MouseEvent e, DrawableScene window) {
      SelectTool selectTool = _scene.getDrawableScene().getSelectTool();

      // find the boundaries read in from the geometry
      Vector<Boundary> pickBoundaries = new Vector<Boundary>();

      DisplayerManager dm = _scene.getDisplayerManager();
      for (Displayer d : dm.getObjects()) {
        // Only surface part displayers that show this panel's representation add boundaries to the
        // pick list.
        if (d.getRepresentation() == _rep && (d instanceof PartDisplayer) && ((PartDisplayer) d).getSurface()) {
          // find boundaries
          for (NamedObject o : d.getParts().getObjects()) {
            if (o instanceof Boundary) {
              pickBoundaries.add((Boundary) o);
            }
          }
        }
      }

      Collection<String> pickList = SelectTool.getPickList(pickBoundaries, _rep);

      // pick near a boundary
      SelectTool.PickPointResult pick = selectTool.pickPoint(e.getX(), e.getY(), 0.005, "VertexIds", pickList);

      // A click that hits no vertex data leaves the start vertex unchanged.
      if (pick != null && pick.getPointData() != null) {
        int vertexId = pick.getPointData().intValue();
        handleVertexPicked(vertexId);
      }

      return true;
    }

    /**
     * This handler supplies no selection bounds.
     */
    public double[] getSelectedBounds() {
      return null;
    }
  }
}
