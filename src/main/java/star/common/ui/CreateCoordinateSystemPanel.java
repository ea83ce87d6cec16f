/*
 * Builds or edits a local Cartesian, cylindrical or spherical coordinate system from a Swing form
 * and from points picked in a 3D scene. The outer panel settles the system kind once, from a class
 * or an existing instance, and titles itself. The inner CoordinateSystemPanel keeps working
 * direction vectors in the shared fields _xvec, _yvec and _zvec; editor observers, point pickers
 * and renormalize all write into them, and apply copies them, with the origin, into the target
 * system. Most inner methods call _scene, so setScene must run with a non-null scene before edits,
 * picks, apply or close.
 */
package star.common.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.nodes.Node;
import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.DoubleVectorWith3Units;
import star.common.LocalCoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.Vector3;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ArcCoordinateSystemDefinitionInteractor;
import star.vis.CoordinateSystemPreviewActor;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.XYZCoordinateSystemDefinitionInteractor;

public class CreateCoordinateSystemPanel extends SourceEditorPanel {

  @StarField("Axis Definition")
  private static final String AXIS_DEFINITION = Localizer.getField("AXIS_DEFINITION");

  @StarField("Define In Scene")
  private static final String DEFINE_CSYS_IN_SCENE = Localizer.getField("DEFINE_CSYS_IN_SCENE");

  @StarField("Origin")
  private static final String ORIGIN_FIELD = Localizer.getField("ORIGIN_FIELD");

  @StarField("Direction")
  private static final String DIRECTION = Localizer.getField("DIRECTION");

  @StarField("Create Coordinate System")
  private static final String CREATE_COORDINATE_SYSTEM = Localizer.getField("CREATE_COORDINATE_SYSTEM");

  @StarField("Create Cartesian Coordinate System")
  private static final String CREATE_CARTESIAN_COORDINATE_SYSTEM = Localizer.getField("CREATE_CARTESIAN_COORDINATE_SYSTEM");

  @StarField("Create Cylindrical Coordinate System")
  private static final String CREATE_CYLINDRICAL_COORDINATE_SYSTEM = Localizer.getField("CREATE_CYLINDRICAL_COORDINATE_SYSTEM");

  @StarField("Create Spherical Coordinate System")
  private static final String CREATE_SPHERICAL_COORDINATE_SYSTEM = Localizer.getField("CREATE_SPHERICAL_COORDINATE_SYSTEM");

  @StarField("Edit Cartesian Coordinate System")
  private static final String EDIT_CARTESIAN_COORDINATE_SYSTEM = Localizer.getField("EDIT_CARTESIAN_COORDINATE_SYSTEM");

  @StarField("Edit Cylindrical Coordinate System")
  private static final String EDIT_CYLINDRICAL_COORDINATE_SYSTEM = Localizer.getField("EDIT_CYLINDRICAL_COORDINATE_SYSTEM");

  @StarField("Edit Spherical Coordinate System")
  private static final String EDIT_SPHERICAL_COORDINATE_SYSTEM = Localizer.getField("EDIT_SPHERICAL_COORDINATE_SYSTEM");

  @StarField("Select three points on a plane for defining a coordinate system")
  private static final String POINT_SELECTION = Localizer.getField("POINT_SELECTION");

  @StarField("Select three points on a circle for defining a coordinate system")
  private static final String ARC_POINT_SELECTION = Localizer.getField("ARC_POINT_SELECTION");

  @StarField("Renormalize")
  private static final String RENORMALIZE = Localizer.getField("RENORMALIZE");

  /**
   * Kind codes held in _csysType; they choose the title, the axis labels, the preview coordinate
   * names and the branch taken on apply.
   */
  public static final int CARTESIAN = 0;
  public static final int CYLINDRICAL = 1;
  public static final int SPHERICAL = 2;

  private Simulation _sim;
  /**
   * Starts as CARTESIAN, so the plain constructor, which never calls findCSType, always yields a
   * Cartesian form.
   */
  private int _csysType = CARTESIAN;
  protected CoordinateSystemPanel _csysPanel;
  /**
   * Working basis vectors shared by the editors, the observers, renormalize and apply; setVector
   * overwrites their components in place rather than replacing the objects.
   */
  private DoubleVector _xvec, _yvec, _zvec;
  private JButton _renormalizeButton;

  /**
   * When null, apply creates a new system under _LocalCSManager; otherwise apply writes into this
   * system.
   */
  private CoordinateSystem _csSource = null;

  /**
   * Its parent coordinate system is the frame for picked points and for the preview actor.
   */
  private LocalCoordinateSystemManager _LocalCSManager = null;
  private LocalCoordinateSystemManagerNode _LocalCSManagerNode = null;

  public CreateCoordinateSystemPanel(Simulation sim) {
    _sim = sim;
    _csysPanel = new CoordinateSystemPanel();
    setTitle(CREATE_COORDINATE_SYSTEM);
    add(_csysPanel);
  }

  /**
   * findCSType must run before the CoordinateSystemPanel is built, because that constructor calls
   * getDirectionNames to label the direction editors.
   */
  public <T extends CoordinateSystem> CreateCoordinateSystemPanel(Simulation sim, Class<T> type) {
    _sim = sim;
    findCSType(type);
    _csysPanel = new CoordinateSystemPanel();
    if (_csysType == CARTESIAN) {
      setTitle(CREATE_CARTESIAN_COORDINATE_SYSTEM);
    } else if (_csysType == CYLINDRICAL) {
      setTitle(CREATE_CYLINDRICAL_COORDINATE_SYSTEM);
    } else {
      setTitle(CREATE_SPHERICAL_COORDINATE_SYSTEM);
    }
    add(_csysPanel);
  }

  public CreateCoordinateSystemPanel(Simulation sim, CoordinateSystem cs) {
    _csSource = cs;
    // Editing uses the manager that owns the system, so picked points are turned into that
    // manager's parent frame.
    _LocalCSManager = cs.getParentLocalCoordinateSystemManager();
    _sim = sim;
    // The instance form of findCSType is used here, so subclasses of the Cartesian or cylindrical
    // classes still get their own labels.
    findCSType(cs);
    _csysPanel = new CoordinateSystemPanel();
    if (_csysType == CARTESIAN) {
      setTitle(EDIT_CARTESIAN_COORDINATE_SYSTEM);
    } else if (_csysType == CYLINDRICAL) {
      setTitle(EDIT_CYLINDRICAL_COORDINATE_SYSTEM);
    } else {
      setTitle(EDIT_SPHERICAL_COORDINATE_SYSTEM);
    }
    add(_csysPanel);
  }

  /**
   * With both the manager and its tree node given, each system that apply creates is selected and
   * expanded in that node's view.
   */
  public <T extends CoordinateSystem> CreateCoordinateSystemPanel(Simulation sim,
                                                                  Class<T> type,
                                                                  LocalCoordinateSystemManager LocalCSManager,
                                                                  LocalCoordinateSystemManagerNode LocalCSManagerNode) {
    _sim = sim;
    findCSType(type);
    _csysPanel = new CoordinateSystemPanel();

    _LocalCSManager = LocalCSManager;
    _LocalCSManagerNode = LocalCSManagerNode;

    if (_csysType == CARTESIAN) {
      setTitle(CREATE_CARTESIAN_COORDINATE_SYSTEM);
    } else if (_csysType == CYLINDRICAL) {
      setTitle(CREATE_CYLINDRICAL_COORDINATE_SYSTEM);
    } else {
      setTitle(CREATE_SPHERICAL_COORDINATE_SYSTEM);
    }
    add(_csysPanel);
  }

  @Override
  public void setScene(Scene s) {
    _scene = s;
    // A null scene is stored but nothing else happens, so no preview actor exists until a real
    // scene arrives.
    if (_scene == null) {
      return;
    }
    // The preview actor is created before the source is loaded so that the origin and basis pushed
    // by updatePanelWithSource reach the actor.
    _csysPanel.highlightPart(true);
    if (_csSource != null) {
      setCoordinateSystemSource(_csSource);
    }
  }

  /**
   * Loading ends in renormalize and OriginChanged, both of which call _scene.updatePipeline, so a
   * scene must already be set.
   */
  public void setCoordinateSystemSource(CoordinateSystem cs) {
    _csSource = cs;
    _csysPanel.updatePanelWithSource();
  }

  @Override
  public void onApply() {
    _csysPanel.applyActionPerformed();
  }

  @Override
  public void onClose() {
    _csysPanel.onClose();
  }

  /**
   * Compares with ==, so only the exact Cartesian or cylindrical class matches; any other class,
   * including subclasses and the base CoordinateSystem class, maps to SPHERICAL.
   */
  public <T extends CoordinateSystem> void findCSType(Class<T> type) {
    if (type == CartesianCoordinateSystem.class) {
      _csysType = CARTESIAN;
    } else if (type == CylindricalCoordinateSystem.class) {
      _csysType = CYLINDRICAL;
    } else {
      _csysType = SPHERICAL;
    }
  }

  /**
   * Uses instanceof, so subclasses match their parent kind; any other instance, and null, fall
   * through to SPHERICAL.
   */
  public void findCSType(CoordinateSystem cs) {
    if (cs instanceof CartesianCoordinateSystem) {
      _csysType = CARTESIAN;
    } else if (cs instanceof CylindricalCoordinateSystem) {
      _csysType = CYLINDRICAL;
    } else {
      _csysType = SPHERICAL;
    }
  }

  /**
   * Returns the shared static name arrays, not copies; the default branch is unreachable because
   * _csysType is only ever set to the three constants.
   */
  public String[] getCoordinateNames() {
    switch (_csysType) {
      case CARTESIAN:
        return CartesianCoordinateSystem.coordNames;
      case CYLINDRICAL:
        return CylindricalCoordinateSystem.coordNames;
      case SPHERICAL:
        return SphericalCoordinateSystem.coordNames;
      default:
        return null;
    }
  }

  /**
   * Builds a fresh array from the first three direction names, each followed by a space and the
   * localized direction word; with the default localization a name N becomes "N Direction".
   */
  public String[] getDirectionNames() {
    String[] ret = null;
    switch (_csysType) {
      case CARTESIAN:
        ret = CartesianCoordinateSystem.dirNames;
        break;
      case CYLINDRICAL:
        ret = CylindricalCoordinateSystem.dirNames;
        break;
      case SPHERICAL:
        ret = SphericalCoordinateSystem.dirNames;
        break;
    }

    if (ret != null) {
      return new String[]{ret[0] + " " + DIRECTION,
                          ret[1] + " " + DIRECTION,
                          ret[2] + " " + DIRECTION};
    } else {
      return ret;
    }
  }

  /**
   * Holds the origin editor, three direction editors, the renormalize button, two scene-pick
   * buttons and the preview actor, and turns edits and picks into the working vectors.
   */
  protected class CoordinateSystemPanel extends NeoApplyResetPanel {

    private CoordinateEditorPanel _originVectorPanel;
    private XYZPointEditor _xDirectionPanel;
    private XYZPointEditor _yDirectionPanel;
    private XYZPointEditor _zDirectionPanel;
    private PointSelectionButton _pointSelectionButton;
    private ArcPointSelectionButton _circlePointSelectionButton;
    /**
     * Null whenever no scene highlight is active; every use checks for null except
     * highlightPart(false).
     */
    private CoordinateSystemPreviewActor _previewActor = null;

    /**
     * Single handler instances, so the same object is added to and deleted from the interactor
     * observables.
     */
    private PointSelectionHandler _pointSelectionHandler = new PointSelectionHandler();
    private ArcPointSelectionHandler _circlePointSelectionHandler = new ArcPointSelectionHandler();

    public CoordinateSystemPanel() {
      // Origin starts at zero, in the lab coordinate system.
      _originVectorPanel = new CoordinateEditorPanel(ORIGIN_FIELD,
                new double[]{0.0, 0.0, 0.0}, _sim, _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

      String[] dirs = getDirectionNames();
      String[] labels = {dirs[0]};
      _xDirectionPanel = new XYZPointEditor(1, labels);
      labels[0] = dirs[1];
      _yDirectionPanel = new XYZPointEditor(1, labels);
      labels[0] = dirs[2];
      // The labels array is reused, holding one entry at a time for each single-row editor.
      _zDirectionPanel = new XYZPointEditor(1, labels);

      _xvec = new DoubleVector(new double[]{1.0, 0.0, 0.0});
      _yvec = new DoubleVector(new double[]{0.0, 1.0, 0.0});
      _zvec = new DoubleVector(new double[]{0.0, 0.0, 1.0});
      _xDirectionPanel.setValue(0, _xvec.toDoubleArray());
      _yDirectionPanel.setValue(0, _yvec.toDoubleArray());
      _zDirectionPanel.setValue(0, _zvec.toDoubleArray());
      // The z editor is read-only, because renormalize always derives z as x cross y.
      _zDirectionPanel.enableAll(false);

      _renormalizeButton = new JButton(RENORMALIZE);
      // Stays disabled until a direction edit makes the working vectors possibly non-orthonormal.
      _renormalizeButton.setEnabled(false);
      _renormalizeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          renormalize();
        }
      });

      JPanel vectorPanel = NeoGui.createVerticalPanel(6);
      vectorPanel.setBorder(NeoGui.createTitledBorder(AXIS_DEFINITION));
      vectorPanel.add(_originVectorPanel);
      vectorPanel.add(_xDirectionPanel);
      vectorPanel.add(_yDirectionPanel);
      vectorPanel.add(_zDirectionPanel);
      vectorPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_renormalizeButton));

      JPanel selectPanel = NeoGui.createHorizontalBoxPanel();
      selectPanel.setBorder(NeoGui.createTitledBorder(DEFINE_CSYS_IN_SCENE));
      selectPanel.add(Box.createHorizontalGlue());
      _pointSelectionButton = new PointSelectionButton();
      selectPanel.add(_pointSelectionButton);
      selectPanel.add(Box.createHorizontalGlue());
      _circlePointSelectionButton = new ArcPointSelectionButton();
      selectPanel.add(_circlePointSelectionButton);
      selectPanel.add(Box.createHorizontalGlue());

      NeoGui.setVerticalLayout(this, 6);
      add(vectorPanel);
      add(selectPanel);

      // Each editor edit is routed through an observer that updates the working vectors or the
      // preview.
      _originVectorPanel.getEditedObservable().addObserver(new OriginChangedObserver());
      _xDirectionPanel.getEditedObservable().addObserver(new XDirChangedObserver());
      _yDirectionPanel.getEditedObservable().addObserver(new YDirChangedObserver());
      _zDirectionPanel.getEditedObservable().addObserver(new ZDirChangedObserver());
    }

    public void updatePanelWithSource() {
      // Stays empty when the source is none of the three handled kinds.
      DoubleVector origin = new DoubleVector();
      if (_csSource == null) {
        return;
      }

      if (_csSource instanceof CartesianCoordinateSystem) {
        CartesianCoordinateSystem cs = (CartesianCoordinateSystem) _csSource;
        origin = cs.getOrigin().getValue();
        _xvec = cs.getBasis0();
        _yvec = cs.getBasis1();
        _zvec = cs.getBasis2();
        for (int i = 0; i < 3; i++) {
          // Units are copied per component before the vector is set, so the editor shows the
          // origin in the source's own units.
          _originVectorPanel.setUnits(i, cs.getOrigin().getUnits(i));
        }
        _csysType = CARTESIAN;
      } else if (_csSource instanceof CylindricalCoordinateSystem) {
        CylindricalCoordinateSystem cs = (CylindricalCoordinateSystem) _csSource;
        origin = cs.getOrigin().getValue();
        _xvec = cs.getBasis0();
        _yvec = cs.getBasis1();
        _zvec = cs.getBasis2();
        for (int i = 0; i < 3; i++) {
          _originVectorPanel.setUnits(i, cs.getOrigin().getUnits(i));
        }
        _csysType = CYLINDRICAL;
      } else if (_csSource instanceof SphericalCoordinateSystem) {
        SphericalCoordinateSystem cs = (SphericalCoordinateSystem) _csSource;
        origin = cs.getOrigin().getValue();
        _xvec = cs.getBasis0();
        _yvec = cs.getBasis1();
        _zvec = cs.getBasis2();
        for (int i = 0; i < 3; i++) {
          _originVectorPanel.setUnits(i, cs.getOrigin().getUnits(i));
        }
        _csysType = SPHERICAL;
      }
      // renormalize then makes the loaded basis orthonormal and refreshes the editors, and
      // OriginChanged moves the preview origin.
      _originVectorPanel.setVector(origin);
      renormalize();
      OriginChanged();

      if (_csSource instanceof LocalCoordinateSystem) {
        Map<String,Object> functionMap = new HashMap<>();
        // The origin object is passed, keyed by the origin label, to the inherited
        // showConvertedFieldsMessage.
        functionMap.put(ORIGIN_FIELD, ((LocalCoordinateSystem)_csSource).getOrigin());
        showConvertedFieldsMessage(functionMap);
      }
    }

    public void highlightPart(boolean highlight) {
      if (!highlight) {
        // Tearing down relies on an actor existing; afterwards the field is null so later updates
        // skip the preview.
        _previewActor.removeFromRenderers();
        _previewActor.finish();
        _previewActor = null;
        _scene.updatePipeline();
      } else {

        CoordinateSystem refCS = null;
        if (_LocalCSManager != null) {
          // Without a manager the reference frame stays null.
          refCS = _LocalCSManager.getParentCoordinateSystem();
        }

        // An existing actor is reused, so repeated highlighting does not create a second one.
        if (_previewActor == null) {
          _previewActor = new CoordinateSystemPreviewActor(_scene.getDrawableScene(), getCoordinateNames(), refCS);
        }
        _previewActor.addToRenderer("Model");
        _scene.updatePipeline();
      }
    }

    private void expandNodeOnEDT(final CoordinateSystem csys) {

      // Deferred to the event thread; when the runnable runs and the tree has no node for the
      // system, or no manager node was given, nothing happens.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          if (_LocalCSManagerNode != null) {
            Node node = _LocalCSManagerNode.getChildrenNodes().getNode(csys);
            if (node != null) {
              _LocalCSManagerNode.getSimulationView().selectAndExpandNode(node);
            }
          }
        }
      });
    }

    public void applyActionPerformed() {
      int selected = _csysType;
      // The origin is applied in the editor's current units, not converted to SI here.
      DoubleVector originvec = new DoubleVector(_originVectorPanel.getVector());
      Units[] units = _originVectorPanel.getUnits();

      switch (selected) {
        case CARTESIAN:
          CartesianCoordinateSystem csys;
          if (_csSource == null) {
            // A new system receives the class's default name, and the tree is asked to show it.
            csys = _LocalCSManager.createLocalCoordinateSystem(CartesianCoordinateSystem.class, CartesianCoordinateSystem.DEFAULT_NAME);
            expandNodeOnEDT(csys);
          } else {
            csys = (CartesianCoordinateSystem) _csSource;
          }

          // Only the origin and the first two basis vectors are written; they are whatever the
          // working vectors hold, renormalized or not.
          csys.setOrigin(originvec, units);
          csys.setBasis0(_xvec);
          csys.setBasis1(_yvec);
          break;
        case CYLINDRICAL:

          CylindricalCoordinateSystem csys1;
          if (_csSource == null) {
            csys1 = _LocalCSManager.createLocalCoordinateSystem(CylindricalCoordinateSystem.class, CylindricalCoordinateSystem.DEFAULT_NAME);
            expandNodeOnEDT(csys1);
          } else {
            csys1 = (CylindricalCoordinateSystem) _csSource;
          }

          csys1.setOrigin(originvec, units);
          csys1.setBasis0(_xvec);
          csys1.setBasis1(_yvec);
          break;
        case SPHERICAL:

          SphericalCoordinateSystem csys2;
          if (_csSource == null) {
            csys2 = _LocalCSManager.createLocalCoordinateSystem(SphericalCoordinateSystem.class, SphericalCoordinateSystem.DEFAULT_NAME);
            expandNodeOnEDT(csys2);
          } else {
            csys2 = (SphericalCoordinateSystem) _csSource;
          }

          csys2.setOrigin(originvec, units);
          csys2.setBasis0(_xvec);
          csys2.setBasis1(_yvec);
          break;
      }
    }

    protected class PointSelectionButton extends JButton {

      public PointSelectionButton() {
        super();
        // Icon loaded from the classpath through the NetBeans Utilities helper.
        setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/3clickaxis.gif")));
        setToolTipText(POINT_SELECTION);
        setMargin(new Insets(0, 0, 0, 0));
        addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            execute();
          }
        });
      }

      public void execute() {
        // Collapses the panel and disables this button while picking, so a second click cannot
        // register the handler again.
        setExpanded(false);
        _pointSelectionButton.setEnabled(false);

        // Puts the scene into the three-point interactor's toolbar mode; the picked points arrive
        // later through the observable.
        _scene.getGenericInteractor().toolbarAction(
                  XYZCoordinateSystemDefinitionInteractor.class, true);

        _scene.getGenericInteractor().getInteractorObservable(XYZCoordinateSystemDefinitionInteractor.class).addObserver(_pointSelectionHandler);
      }
    }

    protected class ArcPointSelectionButton extends JButton {

      public ArcPointSelectionButton() {
        super();
        setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/3clickarcaxis.gif")));
        setToolTipText(ARC_POINT_SELECTION);
        setMargin(new Insets(0, 0, 0, 0));
        addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            execute();
          }
        });
      }

      public void execute() {
        // Same flow as the plane picker, but with the arc interactor and its handler.
        setExpanded(false);
        _circlePointSelectionButton.setEnabled(false);

        _scene.getGenericInteractor().toolbarAction(
                  ArcCoordinateSystemDefinitionInteractor.class, true);

        _scene.getGenericInteractor().getInteractorObservable(ArcCoordinateSystemDefinitionInteractor.class).addObserver(_circlePointSelectionHandler);
      }
    }

    protected class PointSelectionHandler implements Observer {

      public PointSelectionHandler() {
      }

      public void update(Observable o, Object message) {
        // The interactor's message is expected to be an array of picked points.
        DoubleVector[] pts = (DoubleVector[]) message;
        actionComplete(pts);
      }

      protected void actionComplete(DoubleVector[] points) {
        // Only a complete pick of exactly three non-null points changes the system.
        if ((points != null) && (points.length == 3) && (points[0] != null) && (points[1] != null) && (points[2] != null)) {
          ModifyCoordinateSystem(points);
        }
        // Runs whether or not the pick was used, so a partial or cancelled pick still restores the
        // panel and the button.
        stopObserving();
      }

      private void stopObserving() {
        setExpanded(true);
        _pointSelectionButton.setEnabled(true);
        // Deregistering makes the next pick start fresh; a later message from this interactor is
        // ignored.
        _scene.getGenericInteractor().getInteractorObservable(XYZCoordinateSystemDefinitionInteractor.class).deleteObserver(_pointSelectionHandler);
      }

    }

    protected class ArcPointSelectionHandler implements Observer {

      public ArcPointSelectionHandler() {
      }

      public void update(Observable o, Object message) {
        DoubleVector[] pts = (DoubleVector[]) message;
        actionComplete(pts);
      }

      protected void actionComplete(DoubleVector[] points) {
        // Same check as the plane handler: three non-null points or nothing is changed.
        if ((points != null) && (points.length == 3) && (points[0] != null) && (points[1] != null) && (points[2] != null)) {
          ModifyCoordinateSystemWithArcPoints(points);
        }
        stopObserving();
      }

      private void stopObserving() {
        setExpanded(true);
        _circlePointSelectionButton.setEnabled(true);
        _scene.getGenericInteractor().getInteractorObservable(ArcCoordinateSystemDefinitionInteractor.class).deleteObserver(_circlePointSelectionHandler);
      }

    }

    public void ModifyCoordinateSystem(DoubleVector[] points) {
      // Picked points are in lab coordinates and are turned into the manager's parent frame before
      // use.
      CoordinateSystem csys = _LocalCSManager.getParentCoordinateSystem();
      DoubleVector[] pointsLocal = new DoubleVector[3];
      for (int i = 0; i < 3; i++) {
        pointsLocal[i] = new DoubleVector(csys.transformLabCoordinate(new Vector3(points[i].toDoubleArray())).toArray());
      }

      Units[] units = _originVectorPanel.getUnits();

      DoubleVector oldOrigin = new DoubleVector(_originVectorPanel.getVector());

      // Built from the old origin so it carries the editor's units; setSIValues stores the new
      // point and getRawValues turns it back into those units for the editor.
      DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(oldOrigin, units, _sim.getCoordinateSystemManager().getLabCoordinateSystem());
      unitsvec.setSIValues(pointsLocal[0]);

      if (_previewActor != null) {
        _previewActor.setOrigin(pointsLocal[0]);
      }

      _originVectorPanel.setVector(unitsvec.getRawValues());

      // First point is the origin, x points to the second point and y to the third; for example
      // points (0,0,0), (2,0,0), (0,3,0) give x (2,0,0) and y (0,3,0), which renormalize turns
      // into x (1,0,0), z (0,0,1), y (0,1,0).
      Vector3 pt2 = new Vector3(pointsLocal[1].toDoubleArray());
      Vector3 pt1 = new Vector3(pointsLocal[0].toDoubleArray());
      Vector3 pt3 = new Vector3(pointsLocal[2].toDoubleArray());
      Vector3 xvec = pt2.sub(pt1, null);
      Vector3 yvec = pt3.sub(pt1, null);
      // setVector ignores zero vectors, so a point that coincides with the first leaves that axis
      // unchanged.
      setVector(xvec.toArray(), _xvec);
      setVector(yvec.toArray(), _yvec);
      renormalize();
    }

    public void ModifyCoordinateSystemWithArcPoints(DoubleVector[] points) {
      // the selected points are in lab coordinates

      Vector3 p1 = new Vector3(points[0].toDoubleArray());
      Vector3 p2 = new Vector3(points[1].toDoubleArray());
      Vector3 p3 = new Vector3(points[2].toDoubleArray());

      // Any two points closer than 1e-6 make the circle undefined, so nothing changes.
      if (p2.sub(p1, null).length() < 1e-6 || p3.sub(p2, null).length() < 1e-6 || p3.sub(p1, null).length() < 1e-6) {
        return;
      }

      // The absolute cosine between p2-p1 and p3-p2, minus one; it is near zero when the points
      // are collinear, for example (0,0,0), (1,0,0), (2,0,0) give cosine 1 and a value of 0.
      double dot = Math.abs(p2.sub(p1, null).normalize(null).dot(p3.sub(p2, null).normalize(null))) - 1.0;

      if (Math.abs(dot) > 1e-3) { // points are not linear
        // compute the center of the circle through the 3 non-linear points
        Vector3 t = p2.sub(p1, null);
        // Circumcentre is p1 plus (|t|² (u·v) u − |u|² (t·v) t) / (2 |t×u|²); for p1 (1,0,0), p2
        // (0,1,0), p3 (-1,0,0) this gives w (0,0,2), temp1 (-8,0,0), temp2 zero, denom 8 and
        // centre (0,0,0).
        Vector3 u = p3.sub(p1, null);
        Vector3 v = p3.sub(p2, null);
        Vector3 w = t.cross(u, null);
        Vector3 temp1 = u.scale(t.dot(t) * u.dot(v), null);
        Vector3 temp2 = t.scale(u.dot(u) * t.dot(v), null);
        double denom = 2.0 * w.dot(w);

        // Guards exact collinearity that slipped past the tolerance test.
        if (denom == 0.0) {
          return;
        }

        Vector3 center = p1.add((temp1.sub(temp2, null)).scale(1.0 / denom, null), null);

        Units[] units = _originVectorPanel.getUnits();

        DoubleVector oldOrigin = new DoubleVector(_originVectorPanel.getVector());

        DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(oldOrigin, units, _sim.getCoordinateSystemManager().getLabCoordinateSystem());

        CoordinateSystem csys = _LocalCSManager.getParentCoordinateSystem();

        // The centre becomes the origin in the parent frame of the manager.
        Vector3 lctr = csys.transformLabCoordinate(center);

        unitsvec.setSIValues(new DoubleVector(lctr.toArray()));

        if (_previewActor != null) {
          _previewActor.setOrigin(unitsvec.getSIValues());
        }

        _originVectorPanel.setVector(unitsvec.getRawValues());

        // x points from the centre to the first point and y to the second; in the example above x
        // is (1,0,0) and y is (0,1,0).
        Vector3 xvec = csys.transformLabCoordinate(p1).sub(lctr, null);
        Vector3 yvec = csys.transformLabCoordinate(p2).sub(lctr, null);
        setVector(xvec.toArray(), _xvec);
        setVector(yvec.toArray(), _yvec);
        renormalize();
      }  // otherwise do nothing for points in line
    }

    public void onClose() {
      // Removes the preview and both pick handlers and leaves toolbar mode, so no interactor keeps
      // calling this closed panel.
      highlightPart(false);
      _scene.getGenericInteractor().getInteractorObservable(XYZCoordinateSystemDefinitionInteractor.class).deleteObserver(_pointSelectionHandler);
      _scene.getGenericInteractor().getInteractorObservable(ArcCoordinateSystemDefinitionInteractor.class).deleteObserver(_circlePointSelectionHandler);
      _scene.getGenericInteractor().setToolbarMode(false);
    }

    /**
     * Orthonormalizes the working basis: x is normalized, z is x cross y normalized, and y is
     * rebuilt as z cross x, so y's own length and tilt out of the plane are lost; for example x
     * (2,0,0), y (1,1,0) give x (1,0,0), z (0,0,1), y (0,1,0).
     */
    public void renormalize() {
      Vector3 xvector = new Vector3(_xvec.toDoubleArray());
      xvector.normalize(xvector);
      Vector3 yvector = new Vector3(_yvec.toDoubleArray());
      Vector3 zvector = new Vector3();
      xvector.cross(yvector, zvector);
      zvector.normalize(zvector);
      // A zero z means x and y are parallel or y is zero; then the previous z direction is reused
      // so y can still be rebuilt.
      if (zvector.length() == 0.0) {
        zvector = new Vector3(_zvec.toDoubleArray());
        zvector.normalize(zvector);
      }
      zvector.cross(xvector, yvector);
      yvector.normalize(yvector);

      // Results are copied into the existing working vectors, then shown in the editors.
      setVector(xvector.toArray(), _xvec);
      setVector(yvector.toArray(), _yvec);
      setVector(zvector.toArray(), _zvec);
      resetActionPerformed();

      if (_previewActor != null) {
        _previewActor.setBasis(
                  new DoubleVector(xvector.toArray()),
                  new DoubleVector(yvector.toArray()),
                  new DoubleVector(zvector.toArray()));
      }

      // The basis is orthonormal again, so the button stays off until the next direction edit.
      _renormalizeButton.setEnabled(false);
      _scene.updatePipeline();
    }

    /**
     * Shows the working vectors in the three direction editors; typed directions are already in
     * the working vectors via the observers, so they are kept, unnormalized.
     */
    public void resetActionPerformed() {
      _xDirectionPanel.setValue(0, _xvec.toDoubleArray());
      _yDirectionPanel.setValue(0, _yvec.toDoubleArray());
      _zDirectionPanel.setValue(0, _zvec.toDoubleArray());
    }

    private void OriginChanged() {
      DoubleVector vec = new DoubleVector(_originVectorPanel.getVector());
      Units[] units = _originVectorPanel.getUnits();
      // The preview needs SI values, so the editor's values and units are wrapped with the lab
      // system to convert them.
      DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(vec, units,
                _sim.getCoordinateSystemManager().getLabCoordinateSystem());
      if (_previewActor != null) {
        _previewActor.setOrigin(unitsvec.getSIValues());
      }
      resetActionPerformed();
      _scene.updatePipeline();
    }

    private class OriginChangedObserver implements Observer {

      public void update(Observable obj1, Object obj2) {
        OriginChanged();
      }
    }

    /**
     * All-zero input is ignored, keeping the previous direction, so a zero typed axis or
     * coincident picks can never zero a basis vector.
     */
    private void setVector(double[] inp, DoubleVector out) {
      if (inp[0] == 0.0 && inp[1] == 0.0 && inp[2] == 0.0) {
        return;
      }
      for (int i = 0; i < 3; i++) {
        out.set(i, inp[i]);
      }
    }

    private class XDirChangedObserver implements Observer {

      public void update(Observable obj1, Object obj2) {
        DoubleVector vec = new DoubleVector(_xDirectionPanel.getValue(0));
        // The typed direction is taken as is; it stays non-orthonormal until the user presses
        // renormalize.
        setVector(vec.toDoubleArray(), _xvec);
        _renormalizeButton.setEnabled(true);
      }
    }

    private class YDirChangedObserver implements Observer {

      public void update(Observable obj1, Object obj2) {
        DoubleVector vec = new DoubleVector(_yDirectionPanel.getValue(0));
        setVector(vec.toDoubleArray(), _yvec);
        _renormalizeButton.setEnabled(true);
      }
    }

    private class ZDirChangedObserver implements Observer {

      /**
       * z edits are not read back, because renormalize recomputes z from x and y; only the button
       * is enabled.
       */
      public void update(Observable obj1, Object obj2) {
        _renormalizeButton.setEnabled(true);
      }
    }
  }
}
