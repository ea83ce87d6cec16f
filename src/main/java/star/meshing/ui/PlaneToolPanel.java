/*
 * Builds the titled plane-tool box inside a plane panel: a check box that shows or hides an
 * interactive plane widget in the scene, three buttons that snap the plane to a constant
 * coordinate, and a section button. The check box listener creates the ImplicitPlaneWidget when
 * the box is selected and no widget exists, adds it to the scene interactor, and destroys it when
 * the box is cleared. While the widget lives, edits in the parent's editors reach it through
 * updateImplicitPlaneWidget, and drags in the scene flow back to those editors through
 * PlaneObserver. The state shared with the parent UnifiedPlanePanel is its origin point panel, its
 * normal vector editor and its coordinate system.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.BoundaryManager;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.DataSource;
import star.common.GeometryPart;
import star.common.LabCoordinateSystem;
import star.common.Region;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;
import star.vis.Bounds3D;
import star.vis.PartDisplayer;
import star.vis.PlaneNotifier;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ImplicitPlaneWidget;

//--------------------------------------------------------------------------------
public class PlaneToolPanel extends JPanel
{
  /**
   * The panel and parent are stored first because the widget, the simulation and every later
   * editor access go through them; the layout is then built once here.
   */
  public PlaneToolPanel(String name, SurfaceMeshWidgetPanel panel, UnifiedPlanePanel parent)
  {
    SurfaceMeshWidgetBase widget = null;
    JPanel p = null;
    JPanel p2 = null;
    JPanel toggleButtonsPanel = null;

    _panel = panel;
    _parent = parent;
    widget = _panel.getWidget();
    _sim = widget.getSimulation();
    _name = name;
    setBorder(NeoGui.createTitledBorder(_name));

    _planeToolCB = new JCheckBox(DISPLAY_PLANE_TOOL);
    _planeToolCB.setSelected(false);
    // Alt-4 toggles the check box, matching the shortcut named in its tooltip text.
    _planeToolCB.setMnemonic(KeyEvent.VK_4);
    _planeToolCB.setToolTipText(DISPLAY_PLANE_TOOL_TIP);

    // The listener is kept in a field; its item events are the only place the plane widget is
    // created or set back to null.
    _planeToolCBListener =  new PlaneToolCBListener();
    _planeToolCB.addItemListener(_planeToolCBListener);

    toggleButtonsPanel = NeoGui.createVerticalBoxPanel();

    _xToggle = new JButton(X);
    _xToggle.setToolTipText(XTOOLTIP);

    _xToggle.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setToConstantX();
        }
      }
    );

    _yToggle = new JButton(Y);
    _yToggle.setToolTipText(YTOOLTIP);

    _yToggle.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setToConstantY();
        }
      }
    );

    _zToggle = new JButton(Z);
    _zToggle.setToolTipText(ZTOOLTIP);

    _zToggle.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setToConstantZ();
        }
      }
    );

    // The snap buttons start disabled because the check box starts cleared; they are turned on by
    // enableXYZToggleButtons once the plane tool is displayed.
    _xToggle.setEnabled(false);
    _yToggle.setEnabled(false);
    _zToggle.setEnabled(false);

    // The section button works on the same SurfaceMeshWidgetPanel and is closed together with this
    // panel in onClose.
    _planeSectionButton = new PlaneSectionButton(SECTION, _panel);

    toggleButtonsPanel.add(_xToggle);
    toggleButtonsPanel.add(NeoGui.minimumVerticalStrut());
    toggleButtonsPanel.add(_yToggle);
    toggleButtonsPanel.add(NeoGui.minimumVerticalStrut());
    toggleButtonsPanel.add(_zToggle);

    p2 = NeoGui.createHorizontalBoxPanel();
    p2.add(toggleButtonsPanel);
    p2.add(Box.createHorizontalStrut(20));
    p2.add(_planeSectionButton);

    p = NeoGui.createVerticalBoxPanel();
    p.add(NeoGui.createCenteredHorizontalBoxPanel(_planeToolCB));
    p.add(NeoGui.unrelatedVerticalStrut());
    p.add(p2);
    add(p);
  }
  // public constructor

  //---------------------------------------------------------------------------------
  public void onClose()
  {
    // Clearing the check box hides the plane widget and removes it from the interactor.
    _planeToolCB.setSelected(false);
    _planeSectionButton.onClose();
  }
  // public void onClose()

  //----------------------------------------------------------------------------------------------------
  public void updateEditorStates()
  {
    // By default enable all the editors.
    _parent.getOriginPickPoint().getPointPanel().enableAll(true);
    _parent.getNormalVectorPanel().getXYZPointEditor().enableAll(true);

    // Restrictions apply only while the plane tool is displayed; with it hidden, every origin and
    // normal component stays editable. The flags are tested in x, y, z order, so if several are
    // set only the first counts. For example, with _ySelected and _zSelected both true, only
    // origin component 1 and normal entry (0,1) remain enabled.
    if (_planeToolCB.isSelected()) {
      if (_xSelected) {
        // Disable all the origin and plane normal editors.  Then re-enable just any of the editors related to constant X.
        _parent.getOriginPickPoint().getPointPanel().enableAll(false);
        _parent.getNormalVectorPanel().getXYZPointEditor().enableAll(false);

        // Component index 0 is x for the origin point, and (0,0) is that component of the first
        // normal vector, the same vector index 0 the snap methods write into.
        _parent.getOriginPickPoint().getPointPanel().enablePoint(0, _xSelected);
        _parent.getNormalVectorPanel().getXYZPointEditor().enablePoint(0,0,_xSelected);
      } else if (_ySelected) {
        _parent.getOriginPickPoint().getPointPanel().enableAll(false);
        _parent.getNormalVectorPanel().getXYZPointEditor().enableAll(false);

        _parent.getOriginPickPoint().getPointPanel().enablePoint(1, _ySelected);
        _parent.getNormalVectorPanel().getXYZPointEditor().enablePoint(0,1,_ySelected);
      } else if (_zSelected) {
        _parent.getOriginPickPoint().getPointPanel().enableAll(false);
        _parent.getNormalVectorPanel().getXYZPointEditor().enableAll(false);

        _parent.getOriginPickPoint().getPointPanel().enablePoint(2, _zSelected);
        _parent.getNormalVectorPanel().getXYZPointEditor().enablePoint(0,2,_zSelected);
      } 
    } 
  }
  // public void updateEditorStates()

  //---------------------------------------------------------------------------------
  public void setToConstantX() {
    // Find the initial x location, but set the y and z to zero
    double[] val = null;
    // Snaps the plane to constant x through the current origin: it keeps the origin's x, zeros y
    // and z, and sets the normal to (1, 0, 0). For example, origin (0.3, 1.2, -0.5) becomes (0.3,
    // 0, 0). The editors are written first because updateImplicitPlaneWidget reads its origin and
    // normal back from them. Observers of the origin's edited observable are notified last, once
    // the scene plane already matches.
    val = _parent.getOriginPickPoint().getPointPanel().getValue();
    _parent.getOriginPickPoint().getPointPanel().setValue(new double[] { val[0], 0.0, 0.0 });

    // Set the plane normal
    Vector3 basis0 = new Vector3(new double[]{ 1, 0, 0});
    // Index 0 selects the first vector in the normal editor, the same entry PlaneObserver writes
    // when the plane is dragged.
    _parent.getNormalVectorPanel().getXYZPointEditor().setValue(0, basis0.toArray());
    
    updateImplicitPlaneWidget();

    // Fire the origin's edited observable.
    _parent.getOriginPickPoint().getPointPanel().getEditedObservable().notifyObservers();
  }
  // public void setToConstantX()

  //---------------------------------------------------------------------------------
  private void setToConstantY() {
    // Find the initial y location, but set the x and z to zero
    double[] val = null;
    // Same steps as setToConstantX for y: origin (0.3, 1.2, -0.5) becomes (0, 1.2, 0) and the
    // normal becomes (0, 1, 0). In a cylindrical or spherical system this button is labelled theta
    // and kept disabled by enableXYZToggleButtons.
    val = _parent.getOriginPickPoint().getPointPanel().getValue();
    _parent.getOriginPickPoint().getPointPanel().setValue(new double[] { 0.0, val[1], 0.0 });

    // Set the plane normal
    Vector3 basis1 = new Vector3(new double[]{ 0, 1, 0});
    _parent.getNormalVectorPanel().getXYZPointEditor().setValue(0, basis1.toArray());

    updateImplicitPlaneWidget();

    // Fire the origin's edited observable.
    _parent.getOriginPickPoint().getPointPanel().getEditedObservable().notifyObservers();
  }
  // private void setToConstantY()

  //---------------------------------------------------------------------------------
  private void setToConstantZ() {
    // Find the initial z location, but set the x and y to zero
    double[] val = null;
    // Same steps for z: origin (0.3, 1.2, -0.5) becomes (0, 0, -0.5) and the normal becomes (0, 0,
    // 1). This button stays disabled in a spherical system.
    val = _parent.getOriginPickPoint().getPointPanel().getValue();
    _parent.getOriginPickPoint().getPointPanel().setValue(new double[] { 0.0, 0.0, val[2] });

    // Set the plane normal
    Vector3 basis2 = new Vector3(new double[]{ 0, 0, 1});
    _parent.getNormalVectorPanel().getXYZPointEditor().setValue(0, basis2.toArray());

    updateImplicitPlaneWidget();

    // Fire the origin's edited observable.
    _parent.getOriginPickPoint().getPointPanel().getEditedObservable().notifyObservers();
  }
  // private void setToConstantZ()

  //---------------------------------------------------------------------------------
  public void updateToggleButtonToolTips() 
  {
    // Retitles the three snap buttons' tooltips for the parent's coordinate system. A cylindrical
    // system gives R, theta, Z and a spherical one gives R, theta, phi. Lab, Cartesian, any other
    // system and a null system (instanceof is false for null) all keep X, Y, Z.
    CoordinateSystem csys = _parent.getPlanePanelCsys();
    if ((csys instanceof LabCoordinateSystem) || 
        (csys instanceof CartesianCoordinateSystem)) 
    {
      _xToggle.setToolTipText(XTOOLTIP);
      _yToggle.setToolTipText(YTOOLTIP);
      _zToggle.setToolTipText(ZTOOLTIP);
    }
    else if (csys instanceof CylindricalCoordinateSystem) 
    {
      _xToggle.setToolTipText(RTOOLTIP);
      _yToggle.setToolTipText(THETATOOLTIP);
      _zToggle.setToolTipText(ZTOOLTIP);
    }
    else if (csys instanceof SphericalCoordinateSystem) 
    {
      _xToggle.setToolTipText(RTOOLTIP);
      _yToggle.setToolTipText(THETATOOLTIP);
      _zToggle.setToolTipText(PHITOOLTIP);
    }
    else 
    {
      _xToggle.setToolTipText(XTOOLTIP);
      _yToggle.setToolTipText(YTOOLTIP);
      _zToggle.setToolTipText(ZTOOLTIP);
    }
  }
  // public void updateToggleButtonToolTips()

  //---------------------------------------------------------------------------------
  public Observable getPlaneSectionEditedObservable() 
  {
    // Lets other panels observe edits made through the section button.
    return _planeSectionButton.getEditedObservable();
  }
  // public Observable getPlaneSectionEditedObservable() 

  //---------------------------------------------------------------------------------
  public PlaneSectionButton getPlaneSectionButton() 
  {
    return _planeSectionButton;
  }
  // public PlaneSectionButton getPlaneSectionButton()

  //---------------------------------------------------------------------------------   
  public JCheckBox getPlaneToolCB() 
  {
    return _planeToolCB;
  }
  // public JCheckBox getPlaneToolCB()

  //---------------------------------------------------------------------------------
  public JButton getXToggleButton() 
  {
    return _xToggle;
  }
  // public JButton getXToggleButton() 

  //---------------------------------------------------------------------------------
  public JButton getYToggleButton() 
  {
    return _yToggle;
  }
  // public JButton getYToggleButton() 

  //---------------------------------------------------------------------------------
  public JButton getZToggleButton() 
  {
    return _zToggle;
  }
  // public JButton getZToggleButton() 

  //---------------------------------------------------------------------------------
  public Vector<NamedObject> getSources()
  {
    // Collects the surfaces the plane is fitted to. A part-based widget gives every part surface
    // of its active geometry parts; otherwise the result is every boundary of each active region.
    // A new vector is built on each call and is empty when nothing is active. It feeds both the
    // widget bounds and the data-source lookup at widget creation.
    Vector<NamedObject> source = new Vector<NamedObject>();

    SurfaceMeshWidgetBase widget = _panel.getWidget();

    if (widget instanceof PartSurfaceMeshWidget)
    {
      final PartSurfaceMeshWidget partWidget = (PartSurfaceMeshWidget) widget;
      for (GeometryPart gp : partWidget.getActiveParts())
        source.addAll(gp.getPartSurfaces());
    }
    else
    {
      // Any widget that is not a PartSurfaceMeshWidget is treated as the region-based
      // SurfaceMeshWidget.
      final SurfaceMeshWidget regionWidget = (SurfaceMeshWidget) widget;

      for (Region r : regionWidget.getActiveRegions())
      {
        final BoundaryManager bm = r.getBoundaryManager();

        for (Boundary b : bm.getBoundaries())
          source.add(b);
      }
    }
    return source;
  }
  // public Vector<NamedObject> getSources()

  //---------------------------------------------------------------------------------   
  private double[] getNormalSILabValue() 
  {
    return _parent.getNormalVectorPanel().getEditorPlaneNormalSILabValue();
  }
  // private double[] getNormalSILabValue()

  //---------------------------------------------------------------------------------
  private Bounds3D getBoundsAdjusted(double[] origin) {
    // Grows the widget's current bounds so they also enclose the origin, letting the plane show
    // even when its origin lies outside the geometry. For example, bounds spanning x from 0 to 1
    // with an origin at x = 2 are widened to reach x = 2. It needs a non-null
    // _implicitPlaneWidget, and every caller checks for one first.
    Bounds3D boundsOriginal = _implicitPlaneWidget.getBounds();
    return Bounds3D.union(boundsOriginal, new DoubleVector(origin));
  }

  //---------------------------------------------------------------------------------
  public void updateImplicitPlaneWidget() 
  {
    // Refits the scene plane to the editors. It does nothing while the plane tool is hidden,
    // because the widget exists only between selecting and clearing the check box. The bounds are
    // reset from the current sources before being adjusted, because getBoundsAdjusted unions with
    // whatever bounds the widget already holds. Swapping the two setBounds calls would let the
    // source bounds discard the extension that covers the origin.
    if (_implicitPlaneWidget != null) 
    {
      // The origin is taken as SI lab-frame values, matching the SI lab normal passed to update
      // below.
      double[] origin = _parent.getOriginPickPoint().getPointPanel().getSILabValue();

      // First set the implicit plane bounds to the ones from the matched source(s)
      _implicitPlaneWidget.setBounds(getSources());
    
      // Then adjust to ensure the origin is inside the bounds 
      _implicitPlaneWidget.setBounds(getBoundsAdjusted(origin));

      _implicitPlaneWidget.update(origin, getNormalSILabValue());
    }
  }

  //---------------------------------------------------------------------------------
  public void showImplicitPlaneWidget(boolean opt) 
  {
    // Unlike updateImplicitPlaneWidget, showing does not refit the bounds to the sources; it only
    // widens the existing bounds to cover the origin. The same _planeObserver is passed to show
    // and hide, so both calls name one receiver.
    if (_implicitPlaneWidget != null) 
    {
      if (opt) 
      {
        double[] origin = _parent.getOriginPickPoint().getPointPanel().getSILabValue();
        
        // Ensure the origin is inside the bounds before showing the plane.
        _implicitPlaneWidget.setBounds(getBoundsAdjusted(origin));

        _implicitPlaneWidget.update(origin, getNormalSILabValue());
        _implicitPlaneWidget.show(_planeObserver);
      } 
      else 
      {
        _implicitPlaneWidget.hide(_planeObserver);
      }
    }
  }
  // public void showImplicitPlaneWidget(boolean opt) 

  //---------------------------------------------------------------------------------
  public void enableXYZToggleButtons() 
  {
    // Each button is enabled only while the plane tool is displayed. Axes with no snap in the
    // current system are then turned off: a cylindrical system disables the second button, and a
    // spherical one disables the second and third. For example, a spherical system with the check
    // box selected leaves only the first (R) button enabled.
    _xToggle.setEnabled(_planeToolCB.isSelected());
    _yToggle.setEnabled(_planeToolCB.isSelected());
    _zToggle.setEnabled(_planeToolCB.isSelected());

    CoordinateSystem csys = _parent.getPlanePanelCsys();
    if ((csys instanceof CylindricalCoordinateSystem) ||
        (csys instanceof SphericalCoordinateSystem))
      _yToggle.setEnabled(false);

    if (csys instanceof SphericalCoordinateSystem)
      _zToggle.setEnabled(false);
  }
  // public void enableXYZToggleButtons()

  //---------------------------------------------------------------------------------   
  // Private member classes
  // Handler for plane tool events
  private class PlaneObserver extends PlaneNotifier.PlaneNotifyReceiver
  {
    //------------------------------------------------------------------
    protected void changedEvent(double[] origin, double[] normal)
    {
      // Runs when the plane is moved in the scene. The new origin and normal are written back into
      // the parent's editors, the reverse direction of updateImplicitPlaneWidget, and then the
      // origin pick point actor is refreshed for the new origin.
      _parent.getOriginPickPoint().getPointPanel().setSILabValue(origin);
      _parent.getNormalVectorPanel().getXYZPointEditor().setValue(0, normal);
      _parent.updateOriginPickPointActor();
    }
    // protected void changedEvent(double[] origin, double[] normal)
  }
  // private class PlaneObserver extends PlaneNotifier.PlaneNotifyReceiver

  private class PlaneToolCBListener implements ItemListener
  {
    //------------------------------------------------------------------
    public void itemStateChanged(ItemEvent e)
    {
      // A widget is created only if none exists, so a repeated SELECTED event reuses the live
      // widget rather than adding a second one to the interactor.
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
        if (_implicitPlaneWidget == null)
        {
          // The widget is built on the drawable scene of the panel's scene, the same drawable
          // scene it is removed from when the box is cleared.
          Scene scene = _panel.getScene();

          final DrawableScene ds = scene.getDrawableScene();
          _implicitPlaneWidget = new ImplicitPlaneWidget(ds);

          // Put the plane widget at the beginning of the interactor's widgets.
          ds.getInteractor().addFirst(_implicitPlaneWidget);

          // Get the selected parts/regions now
          Vector<NamedObject> sources = getSources();
          // The data sources for the current surfaces are looked up through the scene's creator
          // displayer and copied into _dsrcs once, when the widget is created.
          PartDisplayer _sourceGetter = _panel.getScene().getCreatorDisplayer();

          Collection<DataSource> ret = _sourceGetter.getDataSources(sources);
          _dsrcs = new Vector<DataSource>(ret);
        }
        // if (_implicitPlaneWidget == null)

        if (_implicitPlaneWidget != null)
        {
          // Before showing, the bounds are widened to cover the editor origin, so the plane
          // appears where the editors already place it.
          double[] origin = _parent.getOriginPickPoint().getPointPanel().getSILabValue();

          // Adjust to ensure the origin is inside the bounds 
          _implicitPlaneWidget.setBounds(getBoundsAdjusted(origin));

          _implicitPlaneWidget.update(origin, getNormalSILabValue());
          _implicitPlaneWidget.show(_planeObserver);
        }
        // if (_implicitPlaneWidget != null)

        enableXYZToggleButtons();
      }
      // if (e.getStateChange() == ItemEvent.SELECTED)
      else if (e.getStateChange() == ItemEvent.DESELECTED)
      {
        // Hiding, removing from the interactor and clearing the field happen together, so the next
        // selection starts with a new widget and the old one is no longer among the interactor's
        // widgets.
        if (_implicitPlaneWidget != null)
        {
          _implicitPlaneWidget.hide(_planeObserver);

          Scene scene = _panel.getScene();
          
          final DrawableScene ds = scene.getDrawableScene();
          ds.getInteractor().removeWidget(_implicitPlaneWidget);

          _implicitPlaneWidget = null;
        }
        // if (_implicitPlaneWidget != null)

        _xToggle.setEnabled(false);
        // The snap buttons are disabled even when no widget existed, so they are off whenever the
        // check box is cleared.
        _yToggle.setEnabled(false);
        _zToggle.setEnabled(false);
      }
      // else if (e.getStateChange() == ItemEvent.DESELECTED)
    }
    // public void itemStateChanged(ItemEvent e)

  };
  // private class PlaneToolCBListener implements ItemListener

  @StarField("Section")
  private static final String SECTION = Localizer.getField("SECTION");

  @StarField("Display Plane Tool")
  private static final String DISPLAY_PLANE_TOOL =
    Localizer.getField("DISPLAY_PLANE_TOOL");
  @StarField("Display the plane selection tool in the scene (Alt-4)")
  private static final String DISPLAY_PLANE_TOOL_TIP =
    Localizer.getField("DISPLAY_PLANE_TOOL_TIP");

  @StarField("X")
  private static final String X = Localizer.getField("X");
  @StarField("Y")
  private static final String Y = Localizer.getField("Y");
  @StarField("Z")
  private static final String Z = Localizer.getField("Z");
  
  @StarField("R")
  private final String R = Localizer.getField("R");
  @StarField("\u03b8")
  private final String THETA = Localizer.getField("THETA");
  @StarField("\u03c6")
  private final String PHI = Localizer.getField("PHI");

  @StarField("Constraints")
  private static final String CONSTRAINTS = Localizer.getField("CONSTRAINTS");
  @StarField("Reset plane to X direction")
  private static final String XTOOLTIP = Localizer.getField("XTOOLTIP");
  @StarField("Reset plane to Y direction")
  private static final String YTOOLTIP = Localizer.getField("YTOOLTIP");
  @StarField("Reset plane to Z direction")
  private static final String ZTOOLTIP = Localizer.getField("ZTOOLTIP");
  @StarField("Reset plane to R direction")
  private static final String RTOOLTIP = Localizer.getField("RTOOLTIP");
  @StarField("Reset plane to Theta direction")
  private static final String THETATOOLTIP = Localizer.getField("THETATOOLTIP");
  @StarField("Reset plane to Phi direction")
  private static final String PHITOOLTIP = Localizer.getField("PHITOOLTIP");

  private Simulation _sim = null;
    
  private SurfaceMeshWidgetPanel _panel = null;
  private UnifiedPlanePanel _parent = null;

  private JCheckBox _planeToolCB = null;
  private PlaneToolCBListener _planeToolCBListener = null;
  /**
   * Created once with the panel, so show and hide always receive the same receiver.
   */
  private PlaneObserver _planeObserver = new PlaneObserver();

  /**
   * Non-null only between the check box being selected and cleared; every method that touches the
   * scene plane tests it first.
   */
  private ImplicitPlaneWidget _implicitPlaneWidget = null;

  private Vector<DataSource> _dsrcs = null;

  private JButton _xToggle;
  private JButton _yToggle;
  private JButton _zToggle;

  // Flags tracking which constant-coordinate constraint is active.
  private boolean _xSelected = false;
  private boolean _ySelected = false;
  private boolean _zSelected = false;

  /**
   * Built in the constructor and closed by onClose.
   */
  private PlaneSectionButton _planeSectionButton = null;
  private String _name = null;
};
// public class PlaneToolPanel extends JPanel
