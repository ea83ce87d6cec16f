package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Utilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemTreeSelectorModel;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ClientServerObjectTreeComboBox;
import star.coremodule.ui.CoordinateSystemComboBox;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/***
 * Class that makes a combo box to select a coordinate system.  It
 * shows a list of current coordinate systems, and can provide a
 * button for bringing up a dialog for creating a new coordinate
 * system.  Updates itself whenever a coordinate system change
 * occurs.  The combobox shows a list of the coordinate systems in
 * tree format.
 *
 */
public class RepairCoordinateSystemComboBox extends CoordinateSystemComboBox {
  @StarField(value="Create a new local coordinate system")
  public static final String CSYS_BUTTON_TEXT = Localizer.getField("CSYS_BUTTON_TEXT");
  @StarField(value="Type")
  public static final String CSYS_TYPE = Localizer.getField("CSYS_TYPE");
  @StarField(value="New local coordinate system type")
  public static final String NEW_CSYS_TYPE_TIP = Localizer.getField("NEW_CSYS_TYPE_TIP");
  @StarField(value="Reference System")
  public static final String COORDINATE_SYSTEM = Localizer.getField("COORDINATE_SYSTEM");
  @StarField(value="Reference cartesian coordinate system from which to create new local system")
  public static final String CSYS_NODE_TIP = Localizer.getField("CSYS_NODE_TIP");
  @StarField(value = "Cartesian")
  public static final String CARTESIAN = Localizer.getField("CARTESIAN");
  @StarField(value = "Cylindrical")
  public static final String CYLINDRICAL = Localizer.getField("CYLINDRICAL");
  @StarField(value = "Spherical")
  public static final String SPHERICAL = Localizer.getField("SPHERICAL");

  protected SurfaceMeshWidgetPanel _panel = null;
  protected Simulation _sim = null;

  /** This observer will detect when a local cartesian coordinate
   * system is modified */
  private CsysChangeObserver _csysChangeObserver = null;

  /* This determines what coordinate systems are allowed
   * to appear in the combo box. */
  private CsysMode _csysMode = null;

  /* List of coordinate systems that are being observed.  This keeps
   * us from allocating multiple observers for the same coordinate
   * system during updates. */
  private ArrayList<CoordinateSystem> _observedCsys = null;

  // Controls whether getContent adds the button for creating new
  // coordinate systems.  When false, the combobox is just used to
  // select a coordinate system out of the current tree.
  private boolean _useSelector = false;

  // Button to invoke the create new coordinate system dialog.  Null
  // when the button is not shown.
  private JButton _createCsysButton = null;

  /**
   *  Enumeration of coordinate system sets
   **/
  protected enum CsysMode { ALL, CARTESIAN }

  /**
   * Create a combobox containing the allowed local csys, optionally
   * with an associated button to create new local csys.
   *
   * @param panel root panel (for calling widget methods to create cyls)
   * @param sim instance of the simulation
   * @param mode allowed coordinate systems
   * @param useSelect whether the button for creating a new
   * coordinate system is shown next to the combobox.
   *
   */
  public RepairCoordinateSystemComboBox(SurfaceMeshWidgetPanel panel,
                                        Simulation sim,
                                        CsysMode mode,
                                        boolean useSelect) {
    super(sim);
    // _panel and _csysMode must be assigned before getCoordinateSystemList() runs below, because
    // it reads the list through _panel. A null mode is not filtered and yields the full list.
    _panel = panel;
    _sim = sim;
    _csysMode = mode;
    _useSelector = useSelect;

    // The CoordinateSystemComboBox constructor populates the list.
    // We change that behavior...
    setCoordinateSystems(getCoordinateSystemList());

    // Set up in case new local cartesian coordinate systems are
    // created or deleted, or selection changes or coordinate origins move.
    addLocalCsysChangeObserver();
  } // Ctor


/***
  * Our content is the combo box plus, optionally, a button to invoke
   * the coordinate system creation dialog.
   */
  public JPanel getContent() {
    JPanel content = new JPanel();

    // Fill the content with our own:  the combobox and a button for
    // adding coordinate systems.
    content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));

    // A new panel is built on every call, and with the selector each call also makes a new button
    // that replaces _createCsysButton.
    content.add(this);

    // Without the create button, return just the combobox.
    if(!_useSelector) {
      return content;
    }

    _createCsysButton = new JButton();
    _createCsysButton.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/csysAxisIcon.gif")));
    // The button is 26 pixels wide, and its height matches the combobox's preferred height so the
    // two line up in the row.
    _createCsysButton.setPreferredSize(new Dimension(26, getPreferredSize().height));
    _createCsysButton.setFocusable(false);
    _createCsysButton.setToolTipText(CSYS_BUTTON_TEXT);
    _createCsysButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          openCoordinateSystemOptionsDialog();
        }
      }
    );

    content.add(NeoGui.relatedHorizontalStrut());
    content.add(_createCsysButton);

    return content;
  } // getContent
  
  /***
   * Method for opening the create a new local coordinate system dialog
   *  
   */
  public void openCoordinateSystemOptionsDialog()
  {
    // show the dialog
    CoordinateSystemOptions dialog = new CoordinateSystemOptions();
    dialog.show(getPanel().getSimulationProcessObject(), this);
  }
  
  /***
   * Replaces the list of objects in the combo box.
   *
   * @param objects list of coordinate systems
   */
  public void updateObjectList(ArrayList<CoordinateSystem> objects) {
    // Replace the list of objects in the combo box with the given
    // list.

    // Arrays.asList because update() expects a list.
    update(Arrays.asList(makeModelArray(new CoordinateSystemTreeSelectorModel(_sim))), objects,
           new Class[] { CoordinateSystem.class, ClientServerObjectTreeComboBox.ExtraOption.class },
           new Class[] { }, new ClientServerObjectTreeComboBox.ExtraOption[0]);
  }

  /***
   * Set up to detect changes in local cartesian coordinate systems
   * 
   */
  public final void addLocalCsysChangeObserver() {
    // Start a fresh list of observed coordinate systems.
    _observedCsys = new ArrayList<CoordinateSystem>();
    
    // Allocate the observer.
    if(_csysChangeObserver == null)
      _csysChangeObserver = new CsysChangeObserver();
    // Attach it to the listed coordinate systems.  Keep
    // track of what we have observed.
    for(CoordinateSystem csys : getCoordinateSystemList()) {
      // The single shared observer goes on the local manager of every listed system, and each one
      // is recorded so that addObserversToNewLocalCartesianSystems() skips it later.
      csys.getLocalCoordinateSystemManager().getChangedObservable().addObserver(_csysChangeObserver);
      _observedCsys.add(csys);
    }
  }// addLocalCsysChangeObserver

  /***
   * Removes the observer
   */
  public final void removeLocalCsysChangeObserver() {
    // If no observer was ever created there is nothing to detach. Otherwise it is detached from
    // the systems listed now, not from _observedCsys.
    if (_csysChangeObserver != null) {
      for(CoordinateSystem csys : getCoordinateSystemList()) {
        csys.getLocalCoordinateSystemManager().getChangedObservable().deleteObserver(_csysChangeObserver);
      }
    }
  }// removeLocalCsysChangeObserver

  /***
   * @return recovers the _panel
   */
  public SurfaceMeshWidgetPanel getPanel() { return _panel; }

  /***
   * Updates the combo box selection with the current list of
   * coordinate systems.  Locks down the previous selection, if
   * possible.
   */
  public void updateCoordinateSystemSelector() {
    // The selection is read before updateObjectList() replaces the items. If the old system is no
    // longer listed, the first entry is selected instead.
    CoordinateSystem currentCsys = (CoordinateSystem) getSelectedItem();
    ArrayList<CoordinateSystem> csysList = getCoordinateSystemList();
    updateObjectList(csysList);
    if (csysList.contains(currentCsys))
      setSelectedCoordinateSystem(currentCsys);
    else
      setSelectedIndex(0);

    // The model was replaced, so layout and painting are refreshed.
    revalidate();
    repaint();
  }

  /***
   * Method for adding observers to each new cartesian local
   * coordinate system that is created.
   */
  public void addObserversToNewLocalCartesianSystems() {
    // For all the coordinate systems not in our list of observed
    // coordinate systems, and not the lab coordinate system, add the
    // observer.
    for ( CoordinateSystem csys : getCoordinateSystemList()) {
      // Systems already in _observedCsys are skipped, so no system gets the observer twice. Only
      // local cartesian systems are added here, and the lab system is always left out.
      // _observedCsys must already exist, which the constructor ensures.
      if (!_observedCsys.contains(csys) &&
          (csys instanceof CartesianCoordinateSystem) &&
          !(csys instanceof LabCoordinateSystem)) {
        csys.getLocalCoordinateSystemManager().getChangedObservable().addObserver(_csysChangeObserver);
        _observedCsys.add(csys);
      }
    }
  }// addObserversToNewLocalCartesianSystems
  
  /***
   * @return list of the coordinate systems allowed by the mode.
   */
  public ArrayList<CoordinateSystem> getCoordinateSystemList() {
    //get list of all Coordinate Systems
    ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
    // The list is rebuilt from the lab system's local manager on every call, so it reflects the
    // current tree rather than a cached copy.
    allCoordSys.addAll(_panel.getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem()
        .getLocalCoordinateSystemManager().getObjectsTree() );

    // If all coordinate systems are allowed, return the whole list
    if(_csysMode == CsysMode.ALL)
      return allCoordSys;
      
    /** We have determined that some types of coordinate systems are
        not allowed.  Filter the list to exclude them.  We allow
        cartesian and lab coordinate systems. */
    ArrayList<CoordinateSystem> allowedCsys = new ArrayList<CoordinateSystem>();
    // Lab systems are kept by a separate instanceof test, so they are allowed whether or not they
    // are also CartesianCoordinateSystem.
    for (CoordinateSystem csys : allCoordSys) {
      if ((csys instanceof CartesianCoordinateSystem) ||
          (csys instanceof LabCoordinateSystem)) {
        allowedCsys.add(csys);
      }
    }
    // if only cartesian systems are allowed, return the list consisting
    // of cartesian systems
    if (_csysMode == CsysMode.CARTESIAN) {
      // Any other mode value, including null, falls through to the unfiltered list.
      return allowedCsys;
    }

    // Otherwise, something went wrong.  Return the full list.
    return allCoordSys;
  }// getCoordinateSystemList
  
  /***
   * Our observer class - reinstantiates the combo box whenever a
   * coordinate system change occurs.
   */
  private class CsysChangeObserver extends NeoObserver {
    public void update(NeoSubject subject, Object arg) {
      // The selector is refreshed before observers are attached to new systems. A system created
      // by this change is then observed too, so its own later changes also refresh the combobox.
      updateCoordinateSystemSelector();
      addObserversToNewLocalCartesianSystems();
    }
  }// class CsysChangeObserver

  /***
   * Dialog displayed when user presses the coordinate system
   * creation button.  One simply selects a type and a reference
   * system, and presses OK.
   */

@StarDialog(title="Coordinate System Options")
  private class CoordinateSystemOptions extends OkCancelDialog {
    private JPanel _optionsPanel = null;
    
    // Combobox for coordinate system to base the new csys off of.
    private RepairCoordinateSystemComboBox _nodeCoordinateSystem = null;
    
    // Combobox for selecting the type of local coordinate system to
    // be created.
    private NeoComboBox _csysTypeCombo = null;
    
    /***
     * Default ctor
     */
    public CoordinateSystemOptions() {
      // The panel is built once here, and getContent() returns this same instance each time.
      makeOptionsPanel();
    } // ctor
    
    /***
     * Create the panel
     */
    public final void makeOptionsPanel() {
      _optionsPanel = new JPanel();
      
      // Labels for the widgets
      JLabel csysTypeLabel = new JLabel(CSYS_TYPE);
      JLabel nodeCsysLabel = new JLabel(COORDINATE_SYSTEM);
      
      // Item order must match the indices in getCreateClass(): 0 is Cartesian, 1 is Cylindrical, 2
      // is Spherical.
      _csysTypeCombo = new NeoComboBox();
      _csysTypeCombo.setToolTipText(NEW_CSYS_TYPE_TIP);
      _csysTypeCombo.addItem(CARTESIAN);
      _csysTypeCombo.addItem(CYLINDRICAL);
      _csysTypeCombo.addItem(SPHERICAL);
      // Only the width is fixed, at 160 pixels. The height keeps the combo's own preferred value.
      _csysTypeCombo.setPreferredSize(new Dimension(160, _csysTypeCombo.getPreferredSize().height));
      
      // false: plain selector of cartesian systems, without the
      // create button.
      _nodeCoordinateSystem = new RepairCoordinateSystemComboBox(_panel, _sim, CsysMode.CARTESIAN, false) {
        @Override
        public void removeNotify() {
          // The dialog is gone, so stop following coordinate system changes.
          removeLocalCsysChangeObserver();
          super.removeNotify();
        }
      };
      _nodeCoordinateSystem.setToolTipText(CSYS_NODE_TIP);
      
      List<JLabel> labels = new ArrayList<JLabel>();
      List<Component> components = new ArrayList<Component>();
      
      labels.add(csysTypeLabel);
      labels.add(nodeCsysLabel);
      components.add(_csysTypeCombo);
      components.add(_nodeCoordinateSystem);
      
      // Labels and components are paired by position, so both lists must have the same order and
      // length.
      _optionsPanel.add(NeoGui.createGroupLayoutPanel(labels, components));
    } // makeOptionsPanel
    
    /*** 
     * Required by parent class
     */
    protected Component getContent(SimulationProcessObject simDataObj){
      return _optionsPanel;
    } //getContent
    
    /***
     * Return the type of requested coordinate system, as determined
     * by setting in _csysTypeCombo.
     * 
     * @return a LocalCoordinateSystem class
     */
    public Class<? extends CoordinateSystem> getCreateClass() {
      // Any index outside 0 to 2, such as -1 when nothing is selected, falls back to Cartesian.
      switch(_csysTypeCombo.getSelectedIndex()) {
      case 0:
        return CartesianCoordinateSystem.class;
      case 1:
        return CylindricalCoordinateSystem.class;
      case 2:
        return SphericalCoordinateSystem.class;
      default:
        break;
      }
      
      return CartesianCoordinateSystem.class;
    } // getCreateClass
    
    /***
     * Method called when users hit "ok" on the dialog.
     */
  public void onOk() {
    /** Bring up the panel for creating a local coordinate system
        under the chosen reference system. */
    Scene scene = _panel.getScene();
    // The new system is created under the chosen reference system's local manager. It is captured
    // as final so the Runnable below can use it.
    final CoordinateSystem csys = (CoordinateSystem)_nodeCoordinateSystem.getSelectedItem();
    final LocalCoordinateSystemManager localCsysManager = csys.getLocalCoordinateSystemManager();

    // Nothing opens without a scene, or while a CreateRepairCoordinateSystemPanel is already the
    // scene's widget panel. This keeps a second create panel from replacing one in progress.
    if (scene != null) {
      if (!(scene.getWidgetPanel() instanceof CreateRepairCoordinateSystemPanel)) {
        // The panel is built and shown later on the event dispatch thread.
        EdtUtils.invokeLater( new Runnable() {

          public void run(){
            SourceEditorPanel sep = new 
              CreateRepairCoordinateSystemPanel(_panel,_panel.getWidget().getSimulation(), getCreateClass(), localCsysManager, null );
            // The scene is attached to the panel before the panel is installed, and apply/close
            // and create modes are set before it is shown.
            sep.setScene(scene);
            scene.setWidgetPanel(sep);
            scene.setWidgetPanelToApplyClose();
            scene.setWidgetPanelToCreateMode();
            scene.showWidgetPanel();
          }
        });
      }
    }
  } // onOk()
  } // class CoordinateSystemOptions
} // public class RepairCoordinateSystemComboBox extends CoordinateSystemComboBox
