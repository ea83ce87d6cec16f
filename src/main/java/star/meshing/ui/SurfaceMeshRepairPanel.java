/*
 * Builds the abstract tabbed surface-repair panel for a surface mesh widget and links it to a
 * scene view. makePanel creates the selection and display panes, the undo/redo auxiliary panel and
 * a tab pane filled from createTabPanels. The constructor registers three observers: undo changes,
 * the close button and vis display changes. onClose removes all three. After a scene is set,
 * installLayeredPane adds three scene toolbars and, if asked, a diagnostics slide-out; onOpen
 * binds the enclosing scroll pane so the tab pane follows its size. Tab changes call leave on the
 * previous tab panel and enter on the new one, and _prevTab records which tab is current.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.ButtonModeAndAuxiliaryPosition;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDebugController;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetRepairController;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SceneSlideOut;
import star.vis.ui.SceneToolbar;
import star.vis.ui.SceneView;

/**
 * Subclasses supply the edit pane and surface selector and may override createTabPanels. makePanel
 * runs inside this class's constructor, so a subclass override of createTabPanels executes before
 * that subclass's own field initializers have run.
 */
abstract public class SurfaceMeshRepairPanel
  extends SurfaceMeshWidgetPanel {

  /**
   * Accept-button label for any scene mode other than 1; setScene picks between this and
   * RESET_REGIONS.
   */
  @StarField("Reset Parts...")
  protected static final String RESET_PARTS = 
    Localizer.getField("RESET_PARTS");

  @StarField("Reset Regions...")
  protected static final String RESET_REGIONS = 
    Localizer.getField("RESET_REGIONS");

  @StarField("Display Control")
  private static final String DISPLAY_CONTROL = 
    Localizer.getField("DISPLAY_CONTROL");

  @StarField("Select Control") 
  private static final String SELECTION_CONTROL = 
    Localizer.getField("SELECTION_CONTROL");

  @StarField("Select Options") 
  private static final String SELECTION_OPTIONS = 
    Localizer.getField("SELECTION_OPTIONS");

  @StarField("Surface and Feature Diagnostic Control")
  private static final String DIAGNOSTICS_CONTROL = 
    Localizer.getField("DIAGNOSTICS_CONTROL");

  @StarField("Open diagnostic options and display diagnostics")
  public static final String DIAG_OPEN_BUTTON_TIP = 
    Localizer.getField("DIAG_OPEN_BUTTON_TIP");

  @StarField("Toggle between diagnostic summary and full mode")
  public static final String DIAG_SUMMARY_BUTTON_TIP = 
    Localizer.getField("DIAG_SUMMARY_BUTTON_TIP");

  @StarField("Minimize the diagnostic options and toggle "
    + "diagnostic display off")
  public static final String DIAG_CLOSE_BUTTON_TIP = 
    Localizer.getField("DIAG_CLOSE_BUTTON_TIP");

  /**
   * Printed to the simulation output by makePanel when the explorer window mode exists but has no
   * selected top component.
   */
  @StarField("Warning: Simulation tree window undocked/minimized. "
    + "Repair tab panels will not be sized correctly.") 
  public static final String MINIMIZED_TREE_TAB_WARNING = 
    Localizer.getField("MINIMIZED_TREE_TAB_WARNING");

  /**
   * When true, finishOnClose destroys the scene node together with its dependent annotations.
   */
  private boolean _destroySceneOnClose = false;
  private UndoChangeObserver _undoChangeObserver = null;
  protected SurfaceMeshWidgetSelectPanel _selectionPanel = null;
  protected SurfaceMeshWidgetDisplayPanel _displayPanel = null;
  private SurfaceMeshWidgetBase _widget = null;

  private SurfaceMeshWidgetRepairButtons.UndoButton 
    _undo = null;

  private SurfaceMeshWidgetRepairButtons.RedoButton
    _redo = null;

  /**
   * Thresholds switched off by disableActiveDiagnostics, kept so restoreActiveDiagnostics can
   * switch the same ones back on.
   */
  private Vector<SurfaceMeshWidgetThresholdBase> 
    _displayedDiagnostics = null;

  /**
   * True from a disableActiveDiagnostics call until the matching restore, so a second disable
   * cannot overwrite the stored list with an already-emptied display state.
   */
  private boolean _diagnosticOptionsNeedRestore = false;

  /**
   * The displayed filters represent the filters that are active 
   * for query display. They need to be turned off when specific 
   * repairs are active.
   */
  private Vector<RepairQueryFilter> _displayedFilters = null;

  protected JPanel _undoRedoPanel = null;
  protected JTabbedPane _baseTabPane = null;

  /**
   * List position equals tab index in _baseTabPane. Both TabChangeListener and
   * switchToSpecifiedTab index into it by that number.
   */
  protected Vector<SurfaceMeshRepairTabPanelBase> 
    _tabPanels = null;

  private Vector<SceneToolbar> _sceneToolbars = null;
  /**
   * Index of the tab panel last entered; -1 until the first tab change, in which case no leave
   * call is made.
   */
  private int _prevTab = -1;
  protected EditorComponentListener _editorComponentListener = null;

  private RepairDiagnosticsTabPanel _repairDiagnosticsTabPanel = null;
  private AtomicRepairTabPanel _atomicRepairTabPanel = null;
  private GlobalSurfaceToolsTabPanel _globalRepairTabPanel = null;
  protected OrganizeSurfaceTabPanel _organizeTabPanel = null;

  //Tool panes that receive selection updates and are closed with the panel
  protected List<SurfaceMeshWidgetPane> _toolPanes = null;

  private SceneView _sceneView = null;
  private SceneToolbar _displayToolbar = null;
  private SceneToolbar _selectionToolbar = null;
  private SceneToolbar _selectOptionsToolbar = null;
  private DiagnosticsSlideOutPanel _diagContentPanel = null;
  private SceneSlideOut _diagSlideOut = null;
  /**
   * Read by CloseButtonObserver: while true, the close controls are disabled.
   */
  private boolean _isProcessRunning = false;

  /**
   * Created lazily by getCloseButtonObservable so the constructor and onClose share one instance.
   */
  private NeoSubject _closeButtonObservable = null;  
  private CloseButtonObserver _closeButtonObserver = null;

  private VisDisplayChangeObserver _visDisplayChangeObserver = null;

  /**
   * First JScrollPane ancestor found by onOpen; non-null only between onOpen and onClose.
   */
  private JScrollPane _parentScrollPane = null;

  public SurfaceMeshRepairPanel(
    SurfaceMeshWidgetBase widget,
    boolean partsMode
  ) {
    // The widget is passed to the superclass and kept locally before makePanel, because the panels
    // built there are given this panel and reach the widget through it.
    super(widget);
    _widget = widget;
    _undoChangeObserver = new UndoChangeObserver();
    getWidget().getRepairController().getUndoChangedObservable().addObserver(
      _undoChangeObserver);    
    makePanel();
    
    _closeButtonObserver = new CloseButtonObserver();
    // Each observer registered here is removed again in onClose against the same subject getter.
    getCloseButtonObservable().addObserver(_closeButtonObserver);
    
    _visDisplayChangeObserver = new VisDisplayChangeObserver();
    getWidget().getDisplayController().getVisDisplayChangeObservable().addObserver(
      _visDisplayChangeObserver);
  }

  /**
   * Does nothing further when the scene is null. Otherwise it binds this panel to the scene, sets
   * apply/close mode, and labels the accept button by mode. Mode 1 shows RESET_REGIONS; any other
   * mode shows RESET_PARTS. The undo/redo panel becomes the auxiliary panel.
   */
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (_scene == null)
      return;
    _scene.setWidgetPanel(this);
    setMode(ButtonModeAndAuxiliaryPosition.Mode.ApplyClose);
    if (super.getMode() == 1)
      setAcceptText(RESET_REGIONS);
    else
      setAcceptText(RESET_PARTS);
    _scene.setWidgetPanelAcceptEnabled(true);
    setAuxPanel(_undoRedoPanel);
    
    //Clear the global focus owner when the apply button loses focus.
    JButton applyButton = getAcceptButton();
    // Clearing the global focus owner when the apply button loses focus leaves no component
    // holding keyboard focus from that button.
    applyButton.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.clearGlobalFocusOwner();
      }
    });       
  }

  /**
   * Every call returns the same subject once created. deleteObserver in onClose therefore acts on
   * the subject the constructor registered with.
   */
  public NeoSubject getCloseButtonObservable() {
    if (_closeButtonObservable == null)
      _closeButtonObservable = new NeoSubject();

    return _closeButtonObservable;
  } 

  public void setIsProcessRunning(boolean state) {
    _isProcessRunning = state;
  }

  public boolean getIsProcessRunning() {
    return _isProcessRunning;
  }

  public void setDestroySceneOnClose(boolean destroyOnClose) {
    _destroySceneOnClose = destroyOnClose;
  }

  /**
   * Forwards the selection counts to the superclass, then to every non-null tab panel and tool
   * pane. The tool panes include the selection panel added in makePanel and any pane added via
   * addToOrganizeTabPanel.
   */
  public void updateAfterSelectionChange(
    int numSelectedFaces, 
    int numSelectedEdges, 
    int numSelectedVertices
  ) {
    super.updateAfterSelectionChange(
      numSelectedFaces, numSelectedEdges, numSelectedVertices);
    for (SurfaceMeshRepairTabPanelBase panel : _tabPanels) {
      if (panel != null)
        panel.updateAfterSelectionChange(
      numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }
    for (SurfaceMeshWidgetPane pane : _toolPanes) {
      if (pane != null)
        pane.updateAfterSelectionChange(
      numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }
  }

 /**
  * Return the repair query filters that are active for display. 
  * Specifically return just the displayed ones, 
  * not just the enabled ones.
  */
  public Vector<RepairQueryFilter> getDisplayedFilters() {
    return _displayedFilters;
  }

  /**
   * Replaces the stored list with the filters that are both displayed and enabled. For example,
   * filters A (displayed, enabled), B (displayed, disabled) and C (hidden, enabled) store only A.
   * There is no guard flag, so calling it again before restore overwrites the stored list with
   * what is still displayed.
   */
  public void disableActiveFilters() {
    _displayedFilters.clear();
    //Disable active repair filters and store them.
    RepairQueryFilterManager manager = 
      _widget.getSearchAndFindController().getOptions().getFilterManager();

    for (Object cso : manager.getChildren()) {
      RepairQueryFilter filter = (RepairQueryFilter)cso;
      if (filter.getIsDisplayed() && filter.getIsEnabled())
        _displayedFilters.add(filter);
    }
    // The controller is only called when at least one filter qualified.
    if (!_displayedFilters.isEmpty())
      //This disables the corresponding filters and removes their highlighting.
      getWidget().getSearchAndFindController().changeDisplayedFilters(_displayedFilters, false);
  }

  /**
   * Re-enables whatever the last disableActiveFilters stored. The list is not cleared, so a
   * repeated restore passes the same filters again.
   */
  public void restoreActiveFilters() {
    getWidget().getSearchAndFindController().changeDisplayedFilters(_displayedFilters, true);
  }

  public void disableActiveDiagnostics() {
    // The flag is set before the controller null check. Without a diagnostics controller it stays
    // true, and the next restore just clears it.
    if (!_diagnosticOptionsNeedRestore) {
      _diagnosticOptionsNeedRestore = true;
      _displayedDiagnostics.clear();
    
      //disable active diagnostics and store them.
      SurfaceMeshWidgetDiagnosticsController dc = _widget.getDiagnosticsController();
      if (dc == null)
        return;
      SurfaceMeshWidgetThresholdManager manager = 
        dc.getOptions().getThresholdDiagnosticsManager();

      // Only children that are both displayed and enabled are stored and switched off. Each child
      // is cast to the threshold base type.
      for (Object cso : manager.getChildren()) {
        if (((SurfaceMeshWidgetThresholdBase)cso).getIsDisplayed() && 
          ((SurfaceMeshWidgetThresholdBase)cso).getIsEnabled())
          _displayedDiagnostics.add((SurfaceMeshWidgetThresholdBase)cso);
      }
      if (!_displayedDiagnostics.isEmpty())
        //This disables the corresponding thresholds
        dc.changeDisplayedThresholds(_displayedDiagnostics, false);
    }
  }

  public void restoreActiveDiagnostics() {
    // Resetting the flag first makes each disable pair with at most one restore.
    if (_diagnosticOptionsNeedRestore) {
      _diagnosticOptionsNeedRestore = false;
      SurfaceMeshWidgetDiagnosticsController dc = _widget.getDiagnosticsController();
      if (dc == null)
        return;
      dc.changeDisplayedThresholds(_displayedDiagnostics, true);
    }
  }

  /**
   * Layout is glue, undo, related strut, redo, unrelated strut, settings, glue. The glue at both
   * ends centres the buttons. _settingsButton is inherited and assigned here.
   */
  public JPanel createUndoRedoPanel() {
    JPanel undoRedoPanel = NeoGui.createHorizontalBoxPanel();
    _undo = new SurfaceMeshWidgetRepairButtons.UndoButton(this);
    _redo = new SurfaceMeshWidgetRepairButtons.RedoButton(this);
    undoRedoPanel.add(Box.createHorizontalGlue());
    undoRedoPanel.add(_undo);
    undoRedoPanel.add(NeoGui.relatedHorizontalStrut());
    undoRedoPanel.add(_redo);
    undoRedoPanel.add(NeoGui.unrelatedHorizontalStrut());
    _settingsButton = new SurfaceMeshWidgetRepairButtons.RepairSettingsButton(this);
    undoRedoPanel.add(_settingsButton);
    undoRedoPanel.add(Box.createHorizontalGlue());

    return undoRedoPanel;
  }

  /**
   * Needs _organizeTabPanel, which the default createTabPanels sets. Adding the pane to _toolPanes
   * makes it receive selection updates and onClose calls.
   */
  public void addToOrganizeTabPanel(SurfaceMeshWidgetPane pane) {
    _organizeTabPanel.getDNDTaskPaneContainer().addTaskPane(pane);
    _toolPanes.add(pane);
    _organizeTabPanel.revalidate();
  }

  public RepairDiagnosticsTabPanel getRepairDiagnosticsTabPanel() {
    return _repairDiagnosticsTabPanel;
  }

  public AtomicRepairTabPanel getAtomicRepairTabPanel() {
    return _atomicRepairTabPanel;
  }

  public GlobalSurfaceToolsTabPanel getGlobalRepairTabPanel() {
    return _globalRepairTabPanel;
  }

  /**
   * Appended after the tabs from createTabPanels, so with the default four it becomes index 4. It
   * is added only when hasController returns non-null.
   */
  protected void addDebugTabPanelIfAvailable() {
    SurfaceMeshWidgetBase widget = getWidget();
    if (widget.hasController(SurfaceMeshWidgetDebugController.class) != null)
      _tabPanels.add(new DebugTabPanel(this));    
  }

  public void println(final String text) {
    getWidget().getSimulation().println(text);
  }

  public abstract SurfaceMeshWidgetSurfaceCurveEditPanelBase getEditPane();

  public abstract SpecifySurfaceSelectorBase getSurfaceSelector();

  public void makePanel() {
    // The vectors must exist before the selection panel is added to _toolPanes and before any
    // disable call uses them.
    _toolPanes = new Vector<SurfaceMeshWidgetPane>();
    _displayedDiagnostics = new Vector<SurfaceMeshWidgetThresholdBase>();
    _displayedFilters = new Vector<RepairQueryFilter>();

    _selectionPanel = new SurfaceMeshWidgetSelectPanel(this);
    _toolPanes.add(_selectionPanel);
    _displayPanel = new SurfaceMeshWidgetDisplayPanel(this);
    _undoRedoPanel = createUndoRedoPanel();

    setLayout(new BorderLayout());
    _baseTabPane = new JTabbedPane();
    _baseTabPane.setTabPlacement(JTabbedPane.TOP);
    _baseTabPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    _baseTabPane.addChangeListener(new TabChangeListener());

    //Warn if the simulation tree window is undocked or minimized.
    org.openide.windows.Mode explorerMode = WindowManager.getDefault().findMode("explorer");
    // The warning is printed only when the explorer mode is found but shows no top component.
    if (explorerMode != null && explorerMode.getSelectedTopComponent() == null)
      getWidget().getSimulation().println(MINIMIZED_TREE_TAB_WARNING);

    _tabPanels = createTabPanels();
    addDebugTabPanelIfAvailable();
    // getTabPanes is called on every panel before any tab is added; its result is not kept.
    for (SurfaceMeshRepairTabPanelBase tabPanel : _tabPanels) {
      tabPanel.getTabPanes();
    }
    // index advances with each addTab, so the mnemonic and tooltip go to the tab just added; the
    // third panel uses index 2.
    int index = 0;
    for (SurfaceMeshRepairTabPanelBase panel : _tabPanels) {
      _baseTabPane.addTab(panel.getName(), panel.getIcon(), panel);
      _baseTabPane.setMnemonicAt(index, panel.getMnemonic());
      _baseTabPane.setToolTipTextAt(index++, panel.getToolTipText());
    }
    
    add(_baseTabPane, BorderLayout.CENTER);
  }

  /**
   * Default tab order is atomic 0, global 1, diagnostics 2, organize 3. It also sets the fields
   * returned by the matching getters.
   */
  public Vector<SurfaceMeshRepairTabPanelBase> createTabPanels() {
    Vector<SurfaceMeshRepairTabPanelBase> tabPanels = new Vector<SurfaceMeshRepairTabPanelBase>();
    _atomicRepairTabPanel = new AtomicRepairTabPanel(this);
    tabPanels.add(_atomicRepairTabPanel);
    _globalRepairTabPanel = new GlobalSurfaceToolsTabPanel(this);
    tabPanels.add(_globalRepairTabPanel);
    _repairDiagnosticsTabPanel = new RepairDiagnosticsTabPanel(this); 
    tabPanels.add(_repairDiagnosticsTabPanel);
    _organizeTabPanel = new OrganizeSurfaceTabPanel(this);
    tabPanels.add(_organizeTabPanel);

    return tabPanels;
  }

  public void resetTabPanels() {
    for (SurfaceMeshRepairTabPanelBase tabPanel : _tabPanels) {
      tabPanel.reset();
    }
  }

  public void createToolbars() {
    // All toolbar construction runs through EdtUtils.invoke. It needs a scene with a scene view
    // component, because _sceneView is taken from it.
    EdtUtils.invoke(new Runnable() {
      public void run() {
        _sceneView = _scene.hasSceneViewComponent();
        _sceneToolbars = new Vector<SceneToolbar>();

        // Display controls sit top middle, selection buttons left middle and selection options
        // bottom middle, all on the palette layer.
        _displayToolbar = new SceneToolbar(
          _sceneView,
          SceneLayerBase.SceneLocation.TOP_MIDDLE,
          JLayeredPane.PALETTE_LAYER);
        _displayToolbar.addToolbarComponent(
          getDisplayPanel().getColorComboBox(), 0, 10);
        _displayToolbar.addToolbarComponents(
          getDisplayPanel().getDisplayButtons(), 2, 0);
        _displayToolbar.updateGapSize(1, 6, false);

        _selectionToolbar = new SceneToolbar(
          _sceneView,
          SceneLayerBase.SceneLocation.LEFT_MIDDLE,
          JLayeredPane.PALETTE_LAYER);
        _selectionToolbar.addToolbarComponents(
          getSelectPanel().getSelectButtons(), 2, 0);

        _selectOptionsToolbar = new SceneToolbar(
          _sceneView,
          SceneLayerBase.SceneLocation.BOTTOM_MIDDLE,
          JLayeredPane.PALETTE_LAYER);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getSelectionModeMenu(), 0, 12);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getSelectFacesButton(), 12, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getClearFacesButton(), 2, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getSelectEdgesButton(), 12, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getClearEdgesButton(), 2, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getSelectVerticesButton(), 12, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getClearVerticesButton(), 2, 8);
        _selectOptionsToolbar.addToolbarComponent(
          getSelectPanel().getClearSelectionButton(), 12, 4);

        // installLayeredPane adds these three toolbars in this order and onClose removes them.
        _sceneToolbars.add(_displayToolbar);
        _sceneToolbars.add(_selectionToolbar);
        _sceneToolbars.add(_selectOptionsToolbar);
      }
    });
  }

  /**
   * Returns without change unless hasController reports a debug controller. Otherwise it clears
   * and rebuilds the display toolbar. Reference buttons are included only while reference element
   * display is active. It then re-adds the toolbar to the layer pane and repaints.
   */
  public void updateDisplayToolbar() {
    if (getWidget().hasController(SurfaceMeshWidgetDebugController.class)
      == null) 
      return;
    _displayToolbar.resetAllToolbarComponents();

    _displayToolbar.addToolbarComponent(
      getDisplayPanel().getColorComboBox(), 2, 10);

    _displayToolbar.addToolbarComponents(
      getDisplayPanel().getDisplayButtons(), 2, 0);

    if (getWidget().getDisplayController().isReferenceElementDisplayActive()) {
      _displayToolbar.addToolbarComponents(
      getDisplayPanel().getDisplayReferenceButtons(), 2, 0);
      _displayToolbar.updateGapSize(8, 6, false);
    }
      
    _displayToolbar.updateGapSize(1, 6, false);

    _displayToolbar.addToLayerPane();
    _sceneView.getSceneLayeredPane().repaint();
    _sceneView.getSceneLayeredPane().revalidate();
  }  

  public void createSlideOuts() {
    // Uses _sceneView, so it must follow createToolbars, as installLayeredPane orders it. The
    // modal layer places the slide-out above the palette-layer toolbars.
    _diagContentPanel = new DiagnosticsSlideOutPanel(this);
    _diagSlideOut = new SceneSlideOut(
      _sceneView,
      SceneLayerBase.SceneOrientation.EAST,
      JLayeredPane.MODAL_LAYER,
      true, true);
    _diagSlideOut.setTabIcon("diagnosticsTabIcon.gif", DIAGNOSTICS_CONTROL);
    _diagSlideOut.setSlideOutPanelContent(_diagContentPanel);
    _diagSlideOut.installSlideOutAnchorObserver();
    _diagSlideOut.setOpenButtonActionHint(DIAG_OPEN_BUTTON_TIP);
    _diagSlideOut.setCloseButtonActionHint(DIAG_CLOSE_BUTTON_TIP);
    _diagSlideOut.setSummaryButtonActionHint(DIAG_SUMMARY_BUTTON_TIP);
  }

  /**
   * Returns early when no scene is set. The slide-out is created and added only when withSlideOut
   * is true.
   */
  public void installLayeredPane(boolean withSlideOut) {
    if (_scene == null)
      return;
    createToolbars();
    if (withSlideOut)
      createSlideOuts();

    for (SceneToolbar toolbar : _sceneToolbars) {
      _sceneView.addSceneToolbar(toolbar);
    }
    if (withSlideOut && _diagSlideOut != null) {
      _diagSlideOut.addToLayerPane();
    }
  }  

  /**
   * Only resize events matter; each one refits the tab pane to the scroll pane.
   */
  public class EditorComponentListener  implements ComponentListener {
    public void componentHidden(ComponentEvent e) {
      //do not care
    }

    public void componentMoved(ComponentEvent e) {
      //do not care
    }

    public void componentShown (ComponentEvent e) {
      //do not care
    }

    public void componentResized(ComponentEvent e) {
      fitToParent();
    }
  }
  
  public SceneSlideOut getDiagnosticsSlideOut() {
    return _diagSlideOut;
  }

  public DiagnosticsSlideOutPanel getDiagnosticsSlideOutPanel() {
    return _diagContentPanel;
  }  

  public SurfaceMeshWidgetDisplayPanel getDisplayPanel() {
    return _displayPanel;
  }

  public SurfaceMeshWidgetSelectPanel getSelectPanel() {
    return _selectionPanel;
  }    

  /**
   * Walks up the ancestors to the first JScrollPane; if there is none, nothing is bound. The
   * vertical scroll bar is turned off because fitToParent sizes the tab pane to the scroll pane's
   * height.
   */
  public void onOpen() {
    Container parent = getParent();
    while (parent != null && !(parent instanceof JScrollPane)) {
      parent = parent.getParent();
    }
    if (parent != null) {
      _parentScrollPane = (JScrollPane)parent;
      _parentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      _editorComponentListener = new EditorComponentListener();
      _parentScrollPane.addComponentListener(_editorComponentListener);
      fitToParent();
    }
  }  

  /**
   * Returns early without a scene. The order is: close the slide-out, remove toolbars, unbind the
   * scroll pane, detach the observers, leave the current tab, close panels and panes, then call
   * the superclass. _parentScrollPane is nulled before _baseTabPane, so a later fitToParent
   * returns at its guard.
   */
  public void onClose() {
    if (_scene == null)
      return;
    _scene.getSceneWidgetControl().setNullifyWidgetPanelOnClose(true);
    if (_diagSlideOut != null)
      _diagSlideOut.onClose();
    //Remove the additional toolbars if a scene exists.   
    if (_sceneView != null && _sceneView.getSceneLayeredPane() != null) {
      for (SceneToolbar toolbar : _sceneToolbars)
        _sceneView.removeSceneToolbar(toolbar);
      if (_diagSlideOut != null)
        _sceneView.removeSceneSlideOut(_diagSlideOut); 
    }
      
    _diagContentPanel = null;
    _diagSlideOut = null;
    if (_parentScrollPane != null) {
      if (_editorComponentListener != null)
        _parentScrollPane.removeComponentListener(_editorComponentListener);
      _parentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      _parentScrollPane = null;
    }
    getWidget().getRepairController().getUndoChangedObservable().deleteObserver(_undoChangeObserver);
    getCloseButtonObservable().deleteObserver(_closeButtonObserver);
    getWidget().getDisplayController().getVisDisplayChangeObservable().deleteObserver(_visDisplayChangeObserver);
    // The current tab is left before the tab panels are closed.
    _tabPanels.get(_prevTab).leave();
    for (SurfaceMeshRepairTabPanelBase tabPanel : _tabPanels)
      tabPanel.onClose();
    for (SurfaceMeshWidgetPane pane : _toolPanes)
      pane.onClose();
    _baseTabPane = null;
    super.onClose();
  }

  protected void finishOnClose() {
    super.finishOnClose();
    // Swapping in an empty panel removes the undo/redo controls from the auxiliary area.
    setAuxPanel(new JPanel()); // Remove Undo/Redo panel.

    if (_destroySceneOnClose)
      _scene.destroyNodeAndDependentAnnotations();
  }

  /**
   * Called by UndoChangeObserver when the repair controller reports a change. It updates each
   * button's enabled state and command name.
   */
  public void updateAfterUndoChange( 
      boolean canUndo,
      String undoCommandName,
      boolean canRedo,
      String redoCommandName
    ) {
    _undo.updateAfterUndoChange(canUndo, undoCommandName);
    _redo.updateAfterUndoChange(canRedo, redoCommandName);
  }
  
  /**
   * Change the tab if the new tab is not already the displayed one
   */
  public void switchToSpecifiedTab(
    SurfaceMeshRepairTabPanelBase.TabPanes newTab) {
    
    // setSelectedIndex fires TabChangeListener when the index changes, which leaves the old tab,
    // enters the new one and sets _prevTab. The following assignment records the same value. Enum
    // ordinals must match tab indexes.
    if(_prevTab != newTab.ordinal()) {
      _baseTabPane.setSelectedIndex(newTab.ordinal());
      _prevTab = newTab.ordinal();
    }
  }

  /**
   * Switching from tab 0 to tab 2 calls leave on panel 0, enter on panel 2, sets _prevTab to 2 and
   * revalidates the layout.
   */
  public class TabChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent evt) {
      JTabbedPane jtPne = (JTabbedPane)evt.getSource();
      int selectedTab = jtPne.getSelectedIndex();  
      if (_prevTab != -1)
        _tabPanels.get(_prevTab).leave();
      _tabPanels.get(selectedTab).enter();
      _prevTab = selectedTab;
      revalidate();
    }
  }

  /**
   * Rebuilds the display toolbar on each vis display change notification.
   */
  private class VisDisplayChangeObserver extends NeoObserver {
    public void update(NeoSubject subject, Object arg) {
      updateDisplayToolbar();
    }
  }  

  /**
   * Close controls are enabled only when no process is running. The slide-out controls are updated
   * only when a slide-out was created.
   */
  private class CloseButtonObserver extends NeoObserver {
    public void update(NeoSubject subject, Object arg) {
      boolean state = !getIsProcessRunning();
      getScene().getSceneWidgetControl().setCloseEnabled(state);
      if (getDiagnosticsSlideOut() != null) {
        getDiagnosticsSlideOut().enableCloseButton(state);
        getDiagnosticsSlideOutPanel().getSurfaceDiagnosticsPanel().enableManageButton(state);
        getDiagnosticsSlideOutPanel().getSurfaceDiagnosticsPanel().enableExecuteButton(state);
        getDiagnosticsSlideOutPanel().enableRadioButtons(state);
      }
    }
  } 

  /**
   * Adapts the repair controller's undo notification to updateAfterUndoChange.
   */
  private class UndoChangeObserver extends SurfaceMeshWidgetRepairController.UndoChangeObserver {
    public void update(
      boolean canUndo,
      String undoCommandName,
      boolean canRedo,
      String redoCommandName
    ) {
      updateAfterUndoChange(canUndo, undoCommandName, canRedo, redoCommandName);
    }
  } 

  /**
   * Sets the tab pane's preferred size to the scroll pane size with the height reduced by 24. For
   * example, a 400 by 600 scroll pane gives 400 by 576. Before onOpen binds a scroll pane, and
   * after onClose unbinds it, nothing happens.
   */
  private void fitToParent() {
    if (_parentScrollPane != null) { //check to guard against uninitialized states
      Dimension size = _parentScrollPane.getSize(); 
      int vOffset = -24;
      size.height += vOffset;  
      _baseTabPane.setPreferredSize(size);
      _baseTabPane.revalidate();
    }
  }
}
