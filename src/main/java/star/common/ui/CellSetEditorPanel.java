/*
 * Builds a Swing editor that changes a CellSet in one of four boolean modes (subset, add, remove,
 * replace) through one of four filters: a scalar threshold, a cell list, a loop drawn in the
 * scene, or a box-shaped geometric range. A combo box picks the filter and swaps its sub-panel
 * into one shared container; Apply buttons, onApply and a loop observer read the selected mode and
 * pass the sub-panel values to the matching CellSet method. For the range filter, a box widget in
 * the scene and a block-parameters panel copy their geometry to each other through two observers,
 * and a flag shields one direction while snap targets move the box. The scene must be set before
 * the range, loop or apply actions are used. onClose undoes what onOpen, setScene and the Define
 * Loop button register; six more buttons fill, clear, invert, grow, shrink or shrink all of the
 * set directly.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.CellSet;
import star.common.CoordinateSystem;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.EdtUtils;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;

/**
 * The CellSet editor panel.
 *
 */
public class CellSetEditorPanel extends SourceEditorPanel
{
/////////////////////////////////////////////////////////////////////////////////////////////////////
//  S T A T I C  M E M B E R  D A T A
/////////////////////////////////////////////////////////////////////////////////////////////////////

  @StarField("Apply Threshold")
  private static final String APPLY_THRESHOLD =
                                     Localizer.getField("APPLY_THRESHOLD");

  @StarField("Apply Cell List")
  private static final String APPLY_CELL_LIST =
                                     Localizer.getField("APPLY_CELL_LIST");

  @StarField("Apply Geometric Range")
  private static final String APPLY_GEOMETRIC_RANGE =
                                     Localizer.getField("APPLY_GEOMETRIC_RANGE");

  @StarField("Edit Cell Set")
  private static final String EDIT_CELL_SET =
                                     Localizer.getField("EDIT_CELL_SET");

  @StarField("No Scalar specified for threshold")
  private static final String NO_SCALAR_ERROR =
          Localizer.getField("NO_SCALAR_ERROR");

  @StarField("Grow")
  private static final String GROW =
                                     Localizer.getField("GROW");

  @StarField("Shrink")
  private static final String SHRINK =
                                     Localizer.getField("SHRINK");

  @StarField("Shrink All")
  private static final String SHRINK_ALL =
                                     Localizer.getField("SHRINK_ALL");

  @StarField("Fill")
  private static final String FILL =
                                     Localizer.getField("FILL");

  @StarField("Clear")
  private static final String CLEAR =
                                     Localizer.getField("CLEAR");

  @StarField("Invert")
  private static final String INVERT =
                                     Localizer.getField("INVERT");

  //////////////////////////

  @StarField("Threshold")
  private static final String THRESHOLD =
                                     Localizer.getField("THRESHOLD");

  @StarField("Cell List")
  private static final String CELL_LIST =
                                     Localizer.getField("CELL_LIST");

  @StarField("Zone")
  private static final String ZONE =
                                     Localizer.getField("ZONE");

  @StarField("Geometric Range")
  private static final String RANGE =
                                     Localizer.getField("RANGE");

  @StarField("Boolean Mode")
  private static final String BOOLEAN_MODE =
                                     Localizer.getField("BOOLEAN_MODE");

  @StarField("Subset")
  private static final String SUBSET =
                                     Localizer.getField("SUBSET");

  @StarField("Add")
  private static final String ADD =
                                     Localizer.getField("ADD");

  @StarField("Remove")
  private static final String REMOVE =
                                     Localizer.getField("REMOVE");

  @StarField("Replace")
  private static final String REPLACE =
                                     Localizer.getField("REPLACE");

  @StarField("Filter")
  private static final String FILTER =
                                     Localizer.getField("FILTER");

  @StarField("Define Loop")
  private static final String DEFINE_LOOP =
                                     Localizer.getField("DEFINE_LOOP");

  /**
   * The text carries HTML markup so the JLabel on the zone panel renders line breaks and bold
   * words.
   */
  @StarField("<html>Click the <b>Define Loop</b> button.<br>Left-click in the scene to define a " +
             "zone.<br>Right-click to complete the zone.<br>Press <b>ESCAPE</b> to cancel " +
             "the zone.<br>Press the <b>D</b> key to undo the last point.</html>")
  private static final String DIRECTIONS =
                                     Localizer.getField("DIRECTIONS");

/**
   Represents the boolean modes with their indices and captions in one place.
**/

  private static enum BooleanMode {
    /**
     * Declaration order sets the order in the mode combo, since createBooleanOperationsPanel adds
     * values() in sequence, so Subset is the first entry.
     */
    Subset  (0, CellSetEditorPanel.SUBSET),
    Add     (1, CellSetEditorPanel.ADD),
    Remove  (2, CellSetEditorPanel.REMOVE),
    Replace (3, CellSetEditorPanel.REPLACE);

    int _modeIndex;
    String _modeCaption;

    BooleanMode(int idx, String cptn) {
      _modeIndex = idx;
      _modeCaption = cptn;
    }

    /**
     * The combo box displays items through toString, so returning the localized caption puts
     * readable text in the list while the item itself stays the enum constant that getSelectedMode
     * casts back.
     */
    @Override
    public String toString() { return _modeCaption; }
  };

  private static enum OperationType {
    /**
     * Threshold is the first operation entry, and updatePanOperations also falls back to the
     * threshold panel for any selection it does not match.
     */
    Threshold (CellSetEditorPanel.THRESHOLD),
    CellList  (CellSetEditorPanel.CELL_LIST),
    Zone (CellSetEditorPanel.ZONE),
    Range(CellSetEditorPanel.RANGE);

    String _typeCaption;

    OperationType(String cptn) { _typeCaption = cptn; }

    @Override
    public String toString() { return _typeCaption; }
  };

/////////////////////////////////////////////////////////////////////////////////////////////////////
//  C L A S S  M E M B E R  D A T A
/////////////////////////////////////////////////////////////////////////////////////////////////////

  private CellSet _cellSet = null;

  // Boolean mode panel
  private JPanel _booleanOperationsPanel = null;

  // Range operation components
  private JPanel _panRange = null;
  /**
   * Its identity is compared against the event source in ActionEventHandler, which it shares with
   * the operation combo.
   */
  private JButton _defineLoop;

  /*
     UI to allow user to specify a block necessary for geometric range,
     has multiple components:
     1. _wdgtBlock - block widget
     2. _panSnapTarget - selection of snap target
     3. _panBlockParams - block size and position parameters
     4. _panCoordinateSystems - selection of coordinate system in which
          block parameters are specified
   */
  private BoxWidget _wdgtBlock;
  private SnapTargetSelectionPanel _panSnapTarget;
  private BlockParametersPanel _panBlockParams;
  private CoordinateSystemSelectionPanel _panCoordinateSystems;
  /**
   * Registered on the block-parameters panel in createBooleanOperationsPanel, so edits typed there
   * move the box widget.
   */
  private final ShapeParametersObserver _paramsObserver = new ShapeParametersObserver();
  /**
   * Built in the public constructor as a single-selection descriptor over the filter model, and
   * handed to the snap-target panel.
   */
  private SelectorDescriptor _dscptSnapTargets;
  private ChangeEventHandler _hndlrChange;

  /* This flag is used to disable some updates
       during controllers sync-up */
  private boolean _inCtrlUpdate;
  /* This flag is used to disable some updates
       during widget sync-up and vice versa  */
  private boolean _inWdgtUpdate;
  // Simulation parameter
  private Simulation _sim;
  private CoordinateSystem _csysLbtry;

  // Actions
  private AbstractAction _actnThresholdApply;
  private AbstractAction _actnCellListApply;
  private AbstractAction _actnGeomRangeApply;
  private AbstractAction _actnCellSetGrow;
  private AbstractAction _actnCellSetShrink;
  private AbstractAction _actnCellSetShrinkAll;
  private AbstractAction _actnCellSetFill;
  private AbstractAction _actnCellSetClear;
  private AbstractAction _actnCellSetInvert;

  //Components for boolean mode panel
  private NeoComboBox _cboBooleanMode  = new NeoComboBox();
  private NeoComboBox _cboOperation    = new NeoComboBox();
  private JPanel _thresholdCellPanel;
  private JPanel _listCellPanel;
  private JPanel _rangeCellPanel;
  /**
   * Holds exactly one filter sub-panel at a time; updatePanOperations empties it and adds the
   * panel for the current selection.
   */
  private JPanel _panOperations = NeoGui.createVerticalPanel();

  private ScalarThresholdPanel _panThreshold     = null;
  private CellSetCellListPanel _panCellList      = null;
  private JPanel _panZone                        = null;

  /**
   * True from when Range is selected until another filter is chosen, so the action handler hides
   * the box widget only when leaving Range.
   */
  boolean _rangePanelOpen = false;
  private ActionEventHandler _hndlrAction;
  /**
   * Non-null only while a Define Loop click is waiting for a loop; stopObserving resets it, and
   * onClose uses it to tell whether the loop interactor still needs cleanup.
   */
  private LoopObserver _defineLoopObserver;
  /**
   * Passed to the box widget's show and hide so drags of the widget reach the parameter panel.
   */
  private final WidgetObserver _widgetObserver = new WidgetObserver();
  /**
   * Registered on the cell set in onOpen and removed in onClose; it reacts only when the cell set
   * is removed.
   */
  private final NeoObserver _sourceObserver = new SourceChangeObserver();
  /**
   * Runs the scene-close step; the public constructor supplies EdtUtils::invoke, the package
   * constructor lets the caller supply any invoker.
   */
  private final Consumer<Runnable> _edtInvoker;

  /**
   * Holds the scene's transparency mode saved by showBoxWidget so hideBoxWidget can put it back.
   */
  private int _transparencyOverride = 0;

/////////////////////////////////////////////////////////////////////////////////////////////////////
//  C O N S T R U C T O R S
/////////////////////////////////////////////////////////////////////////////////////////////////////


  CellSetEditorPanel(CellSet cellset, Consumer<Runnable> invoker)
  {
    // The package constructor sets only these three fields: no actions, handlers, descriptors or
    // sub-panels are built, so fields such as _panThreshold and _wdgtBlock stay null until set
    // elsewhere. The cell set must be non-null because its simulation is read at once.
    _cellSet = cellset;
    _sim = _cellSet.getSimulation();
    _edtInvoker = invoker;
 }

  public CellSetEditorPanel(CellSet cellset) {
    this(cellset, EdtUtils::invoke);

    _csysLbtry = _sim.getCoordinateSystemManager().getLabCoordinateSystem();

    // The snap-target selector offers parts, regions and boundaries from this filter model, one
    // target at a time.
    FilterModel filterModel = FilterModel.PartDerivedPartRegionBoundaryPartSurfaceFilterModel;
    _dscptSnapTargets = new SelectorDescriptor.Builder(_sim, filterModel)
            .multiSelect(false)
            .build();

    // Handlers and actions are created before makePanel, which hands them to the buttons and
    // listeners it builds.
    _hndlrChange = new ChangeEventHandler();

    _hndlrAction = new ActionEventHandler();

    _actnThresholdApply = new ThresholdApplyAction();
    _actnCellListApply = new CellListApplyAction();
    _actnGeomRangeApply = new GeometricRangeApplyAction();
    _actnCellSetGrow = new CellSetGrowAction();
    _actnCellSetShrink = new CellSetShrinkAction();
    _actnCellSetShrinkAll = new CellSetShrinkAllAction();
    _actnCellSetFill = new CellSetFillAction();
    _actnCellSetClear = new CellSetClearAction();
    _actnCellSetInvert = new CellSetInvertAction();

    makePanel();

    setTitle(EDIT_CELL_SET);
  }

/////////////////////////////////////////////////////////////////////////////////////////////////////
//  S u p e r  C l a s s  M e t h o d s
/////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void onApply()
  {
    OperationType oprtn = getSelectedOperation();
    BooleanMode mode = getSelectedMode();

    // Zone has no case here, so onApply changes nothing for it; drawn loops are applied by
    // LoopObserver when the loop completes. Unlike the Apply buttons, this path does not highlight
    // the cell set first.
    switch (oprtn)
    {
      case Threshold :
      {
        applyThreshold(mode);
        break;
      }
      case CellList:
      {
        applyCellList(mode);
        break;
      }
      case Range  :
      {
        applyGeometricRange(mode);
        break;
      } default:
        break;
    }
  }

  @Override
  public void onOpen()
  {
    // Watching the cell set lets SourceChangeObserver close the scene widgets if the set is
    // removed while the editor is open.
    _cellSet.getChangedObservable().addObserver(_sourceObserver);
  }

  @Override
  public void onClose()
  {
    // The box widget is closed first, which also restores the scene's transparency if the box was
    // showing.
    closeWidgets();
    if (_defineLoopObserver != null) {

      // A pending loop means the loop interactor may still be active, so its crosshair is turned
      // off and the observer is detached before the editor goes away.
      GenericInteractor gi = _scene.getGenericInteractor();
      SelectionLoopInteractor inter = (SelectionLoopInteractor) gi.toolbarAction(
              SelectionLoopInteractor.class, true);
      if (inter != null) {
        inter.turnOffCross();
      }
      gi.getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(_defineLoopObserver);
    }

    _cellSet.getChangedObservable().deleteObserver(_sourceObserver);
    if (_panThreshold != null) {
      // Resets the threshold panel on close; it is null only when the package constructor was
      // used.
      _panThreshold.reset();
    }
  }


  /**
   * Sets the scene and adds a box widget to it.
   */
  @Override
  public void setScene(Scene scene)
  {
    setScene(scene, CellSetEditorPanel::createAndAddBoxWidget);
  }

  /**
   * Takes the widget factory as a parameter so another creator can be supplied; the result may be
   * null, which every widget method below checks for.
   */
  void setScene(Scene scene, Function<Scene, BoxWidget> widgetCreator) {
    _scene = scene;
    _wdgtBlock = widgetCreator.apply(_scene);
  }

  private static BoxWidget createAndAddBoxWidget(Scene scene) {
    BoxWidget widget = null;

    // With no scene there is nothing to draw into, so the widget stays null and range editing
    // works on the parameter panel alone.
    if (scene != null)
    {
      DrawableScene ds = scene.getDrawableScene();
      widget = new BoxWidget(ds);
      // Rotation is turned off, so the box can only be moved and resized.
      widget.setRotatable(false);

      scene.getDrawableInteractor().addFirst(widget);
    }
    return widget;
   }

  public void showBoxWidget()
  {
    if (_wdgtBlock != null)
    {
      // The box is fitted to what is currently visible: for visible bounds from (0,0,0) to
      // (2,4,6), the center (1,2,3) becomes the position and the extent (2,4,6) the size.
      final Bounds3D bounds = _scene.getDrawableScene().computeVisibleBounds();

      double[] size = bounds.computeSize();
      double[] loctn = bounds.computeCenter();
      final DoubleVector vctSize = new DoubleVector(size);
      final DoubleVector vctLoctn = new DoubleVector(loctn);

      _wdgtBlock.show(_widgetObserver);
      _wdgtBlock.placeWidget(vctLoctn, vctSize);

      // The current override mode is saved before forcing transparency, so hideBoxWidget restores
      // the user's setting rather than a fixed default.
      _transparencyOverride = _scene.getTransparencyOverrideMode();
      _scene.makeTransparent(true);
      _scene.updatePipeline();

      // The parameter panel is given the same position and size as the widget so both start out in
      // agreement.
      _panBlockParams.setBlockPosition(vctLoctn);
      _panBlockParams.setBlockSize(vctSize);
    }
  }

  public void hideBoxWidget()
  {
    // Acting only when visible means the saved transparency is restored once per show, not on
    // every hide call.
    if (_wdgtBlock != null && _wdgtBlock.isVisible())
    {
      _wdgtBlock.hide(_widgetObserver);

      _scene.setTransparencyOverrideMode(_transparencyOverride);
      _scene.updatePipeline();
    }
  }

  /**
   * Close any widgets in the scene.
   */
  protected void closeWidgets()
  {
    if (_wdgtBlock != null)
    {
      if (_wdgtBlock.isVisible()) {
        hideBoxWidget();
      }
      // Hiding happens before removal so transparency is restored while the widget is still
      // registered; finish is then called on the removed widget.
      _scene.getDrawableInteractor().removeWidget(_wdgtBlock);
      _wdgtBlock.finish();
    }
  }

/////////////////////////////////////////////////////////////////////////////////////////////////////
//  P r i v a t e  M e t h o d s
/////////////////////////////////////////////////////////////////////////////////////////////////////

  private void makePanel()
  {
    JPanel panSimple = new JPanel();
    // Two rows of three with 6-pixel gaps: Fill, Clear, Invert on top, then Grow, Shrink, Shrink
    // All.
    panSimple.setLayout(new GridLayout(2, 3, 6, 6));

    panSimple.add(new JButton(_actnCellSetFill));
    panSimple.add(new JButton(_actnCellSetClear));
    panSimple.add(new JButton(_actnCellSetInvert));
    panSimple.add(new JButton(_actnCellSetGrow));
    panSimple.add(new JButton(_actnCellSetShrink));
    panSimple.add(new JButton(_actnCellSetShrinkAll));

    _booleanOperationsPanel = createBooleanOperationsPanel();

    // This runs after createBooleanOperationsPanel, which also calls setVerticalLayout on this
    // panel, so this later call with spacing 12 is the one applied last.
    NeoGui.setVerticalLayout(this, 12);

    add(_booleanOperationsPanel);
    add(panSimple);
  }

  private JPanel createBooleanOperationsPanel()
  {
    for (BooleanMode mode : BooleanMode.values()) {
      _cboBooleanMode.addItem(mode);
    }

    for (OperationType type: OperationType.values()) {
      _cboOperation.addItem(type);
    }

    // Only the operation combo is listened to, because changing the filter swaps sub-panels and
    // shows or hides the box widget, while the mode is only read when an operation is applied.
    _cboOperation.addActionListener(_hndlrAction);

    // The same region collection feeds the threshold panel and the cell list panel.
    Collection regions = _sim.getRegionManager().getObjects();
    JButton applyThresholdButton = new JButton(_actnThresholdApply);
    JPanel applyThresholdPanel = NeoGui.createCenteredHorizontalBoxPanel(applyThresholdButton);

    JButton applyCellListButton = new JButton(_actnCellListApply);
    JPanel applyCellListPanel = NeoGui.createCenteredHorizontalBoxPanel(applyCellListButton);

    JButton applyRangeButton = new JButton(_actnGeomRangeApply);
    JPanel applyRangePanel = NeoGui.createCenteredHorizontalBoxPanel(applyRangeButton);

    _panThreshold = new ScalarThresholdPanel(_cellSet.getRepresentation());
    _panThreshold.setInputParts(regions);

    final FieldFunctionSelectorPanel selector = _panThreshold.getSelectorPanel();
    selector.addSelectionListener(new SelectionListener() {
      @Override
      public void selectionChanged(SelectionEvent e) {
        _actnThresholdApply.setEnabled(selector.hasSelection());
      }
    });

    // The listener fires only on later selection changes, so the initial enabled state of Apply
    // Threshold is set here from the current selection.
    _actnThresholdApply.setEnabled(selector.hasSelection());

    _thresholdCellPanel = cellPanel(_panThreshold, applyThresholdPanel);

    _panCellList = new CellSetCellListPanel(regions);
    _listCellPanel = cellPanel(_panCellList, applyCellListPanel);

    _defineLoop = new JButton(DEFINE_LOOP);
    // The Define Loop button shares the action handler with the operation combo; the handler
    // branches on the event source.
    _defineLoop.addActionListener(_hndlrAction);

    _panZone = NeoGui.createVerticalPanel();
    JLabel directions = new JLabel(DIRECTIONS);
    // Pinning minimum and maximum to the preferred size keeps the multi-line HTML label from being
    // squeezed or stretched by the vertical layout.
    directions.setMinimumSize(directions.getPreferredSize());
    directions.setMaximumSize(directions.getPreferredSize());
    _panZone.add(NeoGui.createCenteredHorizontalBoxPanel(directions));
    _panZone.add(NeoGui.unrelatedVerticalStrut());
    _panZone.add(NeoGui.createCenteredHorizontalBoxPanel(_defineLoop));

    _panRange = NeoGui.createVerticalPanel(6);

    _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
    // The coordinate-system and snap-target panels share one change handler, which branches on the
    // event source.
    _panCoordinateSystems.addChangeListener(_hndlrChange);

    _panBlockParams = new BlockParametersPanel(_sim);
    _panBlockParams.getParametersObservable().addObserver(_paramsObserver);

    _panSnapTarget = new SnapTargetSelectionPanel(_dscptSnapTargets);
    _panSnapTarget.addChangeListener(_hndlrChange);

    // The range panel stacks the snap target, coordinate system and block parameters in this
    // order.
    _panRange.add(_panSnapTarget);
    _panRange.add(_panCoordinateSystems);
    _panRange.add(_panBlockParams);

    _rangeCellPanel = cellPanel(_panRange, applyRangePanel);

    // The combos are already filled at this point, so the panel for their first item is shown from
    // the start.
    updatePanOperations();

    List<List<? extends Component>> components = new ArrayList();
    components.add(Arrays.asList(new JComponent[] { new JLabel(BOOLEAN_MODE), _cboBooleanMode }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(FILTER), _cboOperation}));

    NeoGui.setVerticalLayout(this);

    JPanel groupPanel = NeoGui.createGroupLayoutPanel(components, 6);
    JPanel panRslt = NeoGui.createVerticalPanel(12);
    panRslt.add(groupPanel);
    panRslt.add(_panOperations);

    return panRslt;
  }

  private void updatePanOperations() {
    // Removing everything first keeps exactly one sub-panel in the container, and revalidate
    // relays it out after the swap.
    _panOperations.removeAll();
    OperationType oprtn = getSelectedOperation();

    // Threshold is handled by the final else, which also catches any selection not listed here.
    if (oprtn == OperationType.CellList) {
      _panOperations.add(_listCellPanel);
    } else if (oprtn == OperationType.Zone) {
      _panOperations.add(_panZone);
    } else if (oprtn == OperationType.Range) {
      _panOperations.add(_rangeCellPanel);
    } else {
      _panOperations.add(_thresholdCellPanel);
    }
    _panOperations.revalidate();
  }

  private JPanel cellPanel(Component comp1, Component comp2)
  {
    JPanel cellPanel = NeoGui.createVerticalPanel(12);
    cellPanel.add(comp1);
    cellPanel.add(comp2);
    return cellPanel;
  }

  /**
   * The casts hold because both combos are filled only with enum constants.
   */
  BooleanMode getSelectedMode()
  {
    return (BooleanMode) _cboBooleanMode.getSelectedItem();
  }

  OperationType getSelectedOperation() { return (OperationType) _cboOperation.getSelectedItem(); }

  void applyThreshold(BooleanMode mode)
  {
    FieldFunction scalar = _panThreshold.getScalar();
    int extractionMode = _panThreshold.getExtractionMode();
    double[] minMax = _panThreshold.getExtractionMinMax();


    // A missing field function shows an error dialog and leaves the cell set unchanged; the mode,
    // range and other values read above are dropped.
    if (scalar == null) {
      new ErrorDialog(NO_SCALAR_ERROR).show();
      return;
    }

    // Every mode calls the matching CellSet threshold method with the same scalar, extraction mode
    // and the two values of minMax.
    switch (mode) {
      case Subset : {
        _cellSet.subsetThreshold(scalar, extractionMode, minMax[0], minMax[1]);
        break;
      }
      case Add : {
        _cellSet.addThreshold(scalar, extractionMode, minMax[0], minMax[1]);
        break;
      }
      case Remove : {
        _cellSet.removeThreshold(scalar, extractionMode, minMax[0], minMax[1]);
        break;
      }
      case Replace : {
        _cellSet.replaceThreshold(scalar, extractionMode, minMax[0], minMax[1]);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Region, cells and id type are passed to the cell set exactly as the list panel returns them;
   * no check is made here.
   */
  void applyCellList(BooleanMode mode) {
    Region region = _panCellList.getRegion();
    Vector cells = _panCellList.getCells();
    String idType = _panCellList.getIdType();

    switch (mode) {
      case Subset : {
        _cellSet.subsetCellList(region, cells, idType);
        break;
      }
      case Add : {
        _cellSet.addCellList(region, cells, idType);
        break;
      }
      case Remove : {
        _cellSet.removeCellList(region, cells, idType);
        break;
      }
      case Replace : {
        _cellSet.replaceCellList(region, cells, idType);
        break;
      }
      default:
        break;
    }
  }

  void applyGeometricRange(BooleanMode mode) {
    DoubleVector pt0 = _panBlockParams.getCornerPosition(0);
    DoubleVector pt1 = _panBlockParams.getCornerPosition(1);
    Vector units0 = new Vector();
    Vector units1 = new Vector();

    // Each corner gets three units, one per entry read from getCornerUnits, so that array must
    // hold at least three entries or the loop throws.
    for (int i = 0; i < 3; i++) {
      units0.add(_panBlockParams.getCornerUnits(0)[i]);
      units1.add(_panBlockParams.getCornerUnits(1)[i]);
    }

    // The corners and units are interpreted in the coordinate system chosen in the selector panel.
    CoordinateSystem csys = _panCoordinateSystems.getSelectedCoordinateSystem();

    switch (mode) {
      case Subset: {
        _cellSet.subsetRange(pt0, pt1, units0, units1, csys);
        break;
      }
      case Add: {
        _cellSet.addRange(pt0, pt1, units0, units1, csys);
        break;
      }
      case Remove: {
        _cellSet.removeRange(pt0, pt1, units0, units1, csys);
        break;
      }
      case Replace: {
        _cellSet.replaceRange(pt0, pt1, units0, units1, csys);
        break;
      }
      default:
        break;
    }
  }

  private void notifySnapTargetsChanged(Collection<NamedObject> trgts)
  {
    // Null or empty targets, or no widget, leave the box and the panel as they are.
    if (_wdgtBlock != null && trgts != null && trgts.size() > 0) {
      // While set, WidgetObserver ignores widget notifications, so the intermediate position and
      // size are not copied into the panel one at a time.
      _inWdgtUpdate = true;

      Bounds3D bounds = _scene.getDrawableScene().computeBoundsForParts(trgts);
      // Uninitialized bounds leave the box unmoved; the else branch still clears the flag so later
      // widget drags reach the panel.
      if (bounds.verifyInitialized()) {
        double [] postn = bounds.computeCenter();
        double [] size = bounds.computeSize();

        DoubleVector vctPosition = new DoubleVector(postn);
        DoubleVector vctSize = new DoubleVector(size);

        _wdgtBlock.setPosition(vctPosition);
        _wdgtBlock.setSize(vctSize);

        _scene.updatePipeline();

        // The flag is cleared before the panel is updated, so only the widget moves above are
        // shielded.
        _inWdgtUpdate = false;

        _panBlockParams.setBlockPosition(vctPosition);
        _panBlockParams.setBlockSize(vctSize);
      } else {
        _inWdgtUpdate = false;
      }
    }
  }

  private void notifyCoordinateSystemChanged(CoordinateSystem csys)
  {
    // The panel and the widget both switch to the new coordinate system, then the scene is
    // redrawn.
    _panBlockParams.resetCoordinateSystem(csys);
    if (_wdgtBlock != null) {
      _wdgtBlock.changeCoordinateSystem(csys);
      _scene.updatePipeline();
    }
  }


  /**
   * Selects the cell set's node in the simulation tree and highlights it in the scene; it needs a
   * scene and is called by every button action except Clear.
   */
  private void highlightCellSetInScene() {
    Vector<CellSet> cellSets = new Vector<>();
    cellSets.add(_cellSet);
    SimulationProcessNode simNode = SimulationProcessNodeManager.getSingleton().
            getSimulationNode(_sim);

    StarBeanNode node = StarBeanNode.getNode(simNode, _cellSet);
    simNode.getSimulationView().selectNode(node);
    _scene.highlightPart(cellSets);
  }

/////////////////////////////////////////////////////////////////////////////
//  P R I V A T E  C L A S S  D E F I N I T I O N
/////////////////////////////////////////////////////////////////////////////

  final class SourceChangeObserver extends NeoObserver
  {

    /**
     * Changes to the cell set are ignored; only its removal, handled below, matters.
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
    }


    @Override
    protected synchronized void removeSubject(NeoSubject subject)
    {
      if (_scene != null) {
         // The method reference evaluates getSceneWidgetControl now, on the calling thread; only
         // applyWidgetClose itself runs through the invoker.
         _edtInvoker.accept(_scene.getSceneWidgetControl()::applyWidgetClose);
      }
    }
  }
  private class ThresholdApplyAction extends AbstractAction
  {

    ThresholdApplyAction()
    {
      super(APPLY_THRESHOLD);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Each Apply button highlights the cell set before changing it, then uses the mode selected
      // at click time.
      highlightCellSetInScene();

      BooleanMode mode = getSelectedMode();
      applyThreshold(mode);
    }
  }

  private class CellListApplyAction extends AbstractAction
  {

    CellListApplyAction()
    {
      super(APPLY_CELL_LIST);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      highlightCellSetInScene();

      BooleanMode mode = getSelectedMode();
      applyCellList(mode);
    }
  }

  private class GeometricRangeApplyAction extends AbstractAction
  {

    GeometricRangeApplyAction()
    {
      super(APPLY_GEOMETRIC_RANGE);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      highlightCellSetInScene();

      BooleanMode mode = getSelectedMode();
      applyGeometricRange(mode);
    }
  }

  private class ActionEventHandler implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent evt)
    {
      Object src = evt.getSource();

      if (src == _cboOperation) {
        OperationType oprtn = getSelectedOperation();

        // Every selection of Range, including picking it again, re-fits the box to the visible
        // bounds.
        if (oprtn == OperationType.Range) {
          _rangePanelOpen = true;
          showBoxWidget();
        }

        updatePanOperations();

        // The widget is hidden only when leaving Range after it was opened, so switching between
        // other filters does not touch the scene.
        if (oprtn != OperationType.Range && _rangePanelOpen) {
          hideBoxWidget();
          _rangePanelOpen = false;
        }

      } else if (src == _defineLoop) {

        // Activate the selection loop interactor and observe the loop it produces.
        GenericInteractor gi = _scene.getGenericInteractor();
        gi.toolbarAction(SelectionLoopInteractor.class, true);

        // An observer from an earlier, unfinished click is detached first so only one observer
        // applies the next loop.
        if (_defineLoopObserver != null) {
          gi.getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(_defineLoopObserver);
        }
        _defineLoopObserver = new LoopObserver();
        gi.getInteractorObservable(SelectionLoopInteractor.class).addObserver(_defineLoopObserver);
      }
    }
  }

  private class LoopObserver extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
  {
    @Override
    protected void actionComplete(DoubleVector points, double[] matrix, int modifiers)
    {

      // Only a points vector holding more than six values is applied; a shorter one changes
      // nothing but still ends observation.
      if (points.size() > 6) {
        // The matrix array is wrapped in a DoubleVector to match the zone methods of the cell set.
        DoubleVector matrixVector = new DoubleVector(matrix);
        switch (getSelectedMode()) {
          case Subset   :
              _cellSet.subsetZone(points, matrixVector);
            break;
          case Add      :
              _cellSet.addZone(points,  matrixVector);
            break;
          case Remove   :
              _cellSet.removeZone(points, matrixVector);
            break;
          case Replace  :
              _cellSet.replaceZone(points, matrixVector);
            break;
          default     :
            break;
        }
      }
      // Observation ends after every completed loop, so each Define Loop click yields at most one
      // zone operation.
      stopObserving();
    }

    @Override
    protected void actionFinished()
    {
      stopObserving();
    }
    /**
     * Clearing the field tells onClose and the next Define Loop click that no observer is waiting.
     */
    private void stopObserving() {
      GenericInteractor gi = _scene.getGenericInteractor();
      gi.getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(this);
      _defineLoopObserver = null;
    }
  }

  private class ChangeEventHandler implements ChangeListener
  {

    /**
     * Invoked when the target of the listener has changed its state.
     *
     * @param evt  a ChangeEvent object
     */
    @Override
    public void stateChanged(ChangeEvent evt) {
      // Events arriving while _inCtrlUpdate is set are ignored.
      if (!_inCtrlUpdate) {
        Object src = evt.getSource();

        if (src == _panSnapTarget) {
          notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
        } else if (src == _panCoordinateSystems) {
         notifyCoordinateSystemChanged(_panCoordinateSystems.getSelectedCoordinateSystem());
        }
      }
    }
  }

  private class WidgetObserver implements Observer
  {
    /** Implements Observer */
    @Override
    public void update(Observable o, Object arg)
    {
      // Copies the widget's geometry into the panel after a drag, unless notifySnapTargetsChanged
      // is moving the widget itself.
      if (!_inWdgtUpdate) {
        DoubleVector vctPosition = _wdgtBlock.getPosition();
        DoubleVector vctSize = _wdgtBlock.getSize();

        _panBlockParams.setBlockPosition(vctPosition);
        _panBlockParams.setBlockSize(vctSize);
      }
    }
  }

  private final class CellSetGrowAction
      extends AbstractAction
  {
    CellSetGrowAction()
    {
      super(GROW);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      highlightCellSetInScene();
      _cellSet.grow();
    }
  }

  private final class CellSetShrinkAction
      extends AbstractAction
  {
    CellSetShrinkAction()
    {
      super(SHRINK);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      highlightCellSetInScene();
      _cellSet.shrink();
    }
  }

  private final class CellSetShrinkAllAction
      extends AbstractAction
  {
    CellSetShrinkAllAction()
    {
      super(SHRINK_ALL);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      highlightCellSetInScene();
      _cellSet.shrinkAll();
    }
  }

  private final class CellSetFillAction
      extends AbstractAction
  {
    CellSetFillAction()
    {
      super(FILL);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      highlightCellSetInScene();
      _cellSet.fill();
    }
  }

  private final class CellSetClearAction
      extends AbstractAction
  {
    CellSetClearAction()
    {
      super(CLEAR);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      // Clear is the only button action that changes the set without highlighting it first.
      _cellSet.clear();
    }
  }

  private final class CellSetInvertAction
      extends AbstractAction
  {
    CellSetInvertAction()
    {
      super(INVERT);
    }


    @Override
    public void actionPerformed(ActionEvent evt)
    {
      highlightCellSetInScene();
      _cellSet.invert();
    }
  }

  private class ShapeParametersObserver
      implements Observer
  {
    @Override
    public void update(Observable o, Object arg)
    {
       // Panel edits move the widget only when a scene produced one; otherwise they stay in the
       // panel until applied.
       if (_wdgtBlock != null) {
         DoubleVector vctPosition = _panBlockParams.getBlockPosition();
         DoubleVector vctSize = _panBlockParams.getBlockSize();

         _wdgtBlock.setPosition(vctPosition);
         _wdgtBlock.setSize(vctSize);

         _scene.updatePipeline();
       }
     }
  }
}
