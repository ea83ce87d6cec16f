/*
 * Builds and drives the Swing options panel for merging and imprinting surface-mesh faces or edges
 * during repair. It has three top-level modes: interactive, automated pair browsing, and review,
 * which is offered only for part widgets. User edits flow from combos, fields and buttons into the
 * shared merge/imprint options object and the merge controller, and the heavier work runs through
 * lock operations. The controller reports back through observables (subset sizes and colors,
 * browser start and stop, current source and destination), and the observers re-derive button
 * enablement, combo contents and panel colors from that state. makePanel must run first, and in
 * its own order, because the listeners reach fields it creates; onClose detaches the observers
 * that were registered along the way.
 */
package star.meshing.ui;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import org.openide.util.ImageUtilities;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.FilterModel;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.StarColor;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.ApplyCloseSimulationDialog;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ImprintFaceOrientationOption;
import star.meshing.ImprintMergeImprintMethodOption;
import star.meshing.ImprintPartSurfacesOption;
import star.meshing.ImprintPartsOperationInterface;
import star.meshing.ImprintPreprocessOptionBase;
import star.meshing.ImprintResultingMeshTypeOption;
import star.meshing.ManualRepairLockOperation;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetMergedFaceOption;
import star.meshing.SurfaceMeshWidgetSubsetModeType;

/*
 * Base of the merge/imprint options panel for surface mesh repair.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase
  extends RepairOptionsPanelBase
{
  /**
   * Registered on the controller's subsets-changed observable at the end of makePanel and removed
   * in onClose. It pushes the reported subset sizes and color indices into the subset panels, the
   * merge buttons and the browser's colored combo panels.
   */
  private class SubsetsChangeObserver
    extends NeoObserver
  {
    SubsetsChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // The cast assumes every notification on this observable carries a NeoProperty bag with at
      // least the three size keys read below.
      final NeoProperty props = (NeoProperty)arg;
        
      // The sizes are read on every update. The color indices are optional and are applied only
      // when both keys are present, so an update that carries only sizes leaves the current colors
      // as they are.
      int numSrcFaces = props.getInt("FirstSetSize");
      int numDestFaces = props.getInt("SecondSetSize");
      int numMergedFaces = props.getInt("ResultSetSize");

      updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);
      if (props.containsKey("SourceColorIndex") && props.containsKey("TargetColorIndex")) {
        // color maps to button color
        int srcIndex = props.getInt("SourceColorIndex");
        int trgIndex = props.getInt("TargetColorIndex");
        updateButtonColors(srcIndex, trgIndex);
      }
    }
  }

  /**
   * Tells SourceObjectSelector and DestObjectSelector whether their Apply adds the chosen objects
   * to their subset or removes them from it.
   */
  public enum SubsetMode
  {
    ADD,
    REMOVE
  }

  final int kImprintFacesMode = 0;
  final int kImprintEdgesMode = 1;

  final int IMPRINT_METHOD_DISCRETE = 0;
  final int IMPRINT_METHOD_EXACT_FACE = 1;

  final int CONTACT_TYPE_CONFORMAL = 0;
  final int CONTACT_TYPE_NON_CONFORMAL = 1;

  private static final String IMPRINT_OPERATION_NAME =
    "Repair Imprint";

  /**
   * Mode keys shared by _mergeModePanel and the card layout of _mergeModeButtonPanel. makePanel
   * and the mode listeners pass the same literal strings rather than these constants, so a key has
   * to be changed in both places together.
   */
  protected static final String BROWSER_MODE = "browse_mode";

  protected static final String SINGLE_MODE = "single_mode";

  protected static final String MULTI_PART_MODE = "multipart_mode";

  protected static final String REVIEW_MODE = "review_mode";
  
  @StarField( "Merge/Imprint Options" )
  public static final String MERGE_IMPRINT_OPTIONS =
    Localizer.getField( "MERGE_IMPRINT_OPTIONS" );

  @StarField( "Merge/Imprint Tool" )
  public static final String MERGE_OVERLAPS_PANEL =
    Localizer.getField( "MERGE_OVERLAPS_PANEL" );

  @StarField( "Merge/Imprint" )
  public static final String MERGE_OVERLAPS =
    Localizer.getField( "MERGE_OVERLAPS" );

  @StarField( "Imprint the selected source set onto the destination set (Alt-I)" )
  public static final String MERGE_OVERLAPS_TIP =
    Localizer.getField( "MERGE_OVERLAPS_TIP" );

  @StarField( "Tolerance" )
  public static final String TOLERANCE_LABEL =
    Localizer.getField( "TOLERANCE_LABEL" );

  @StarField( "Maximum distance source can be from destination in order to be merged " )
  public static final String TOLERANCE_TIP =
    Localizer.getField( "TOLERANCE_TIP" );

  @StarField( "Merge Angle" )
  public static final String MERGE_ANGLE_LABEL =
    Localizer.getField( "MERGE_ANGLE_LABEL" );

  @StarField( "Maximum angle that a src face can make with dest face for merging " )
  public static final String MERGE_ANGLE_TIP =
    Localizer.getField( "MERGE_ANGLE_TIP" );

  @StarField( "Merged Faces" )
  public static final String MERGED_FACE_OPTIONS =
    Localizer.getField( "MERGED_FACE_OPTIONS" );

  @StarField( "Option to determine what to do with the merged faces " )
  public static final String MERGED_FACE_OPTIONS_TIP =
    Localizer.getField( "MERGED_FACE_OPTIONS_TIP" );

  @StarField( "Delete Merged Faces" )
  public static final String DELETE_MERGED_FACES =
    Localizer.getField( "DELETE_MERGED_FACES" );

  @StarField( "Use Destination %1$s" )
  public static final String MERGE_TO_DEST_BNDRY =
    Localizer.getField( "MERGE_TO_DEST_BNDRY" );

  @StarField( "Specify %1$s" )
  public static final String ADD_TO_EXISTING_BNDRY =
    Localizer.getField( "ADD_TO_EXISTING_BNDRY" );

  @StarField( "Source" )
  public static final String SRC_LABEL =
    Localizer.getField( "SRC_LABEL" );

  @StarField( "Destination" )
  public static final String DEST_LABEL =
    Localizer.getField( "DEST_LABEL" );

  @StarField( "Select all Source Faces" )
  public static final String SELECT_ALL_SRC_FACES_TIP =
    Localizer.getField( "SELECT_ALL_SRC_FACES_TIP" );

  @StarField( "Select all Destination Faces" )
  public static final String SELECT_ALL_DEST_FACES_TIP =
    Localizer.getField( "SELECT_ALL_DEST_FACES_TIP" );

  @StarField( "Add faces to the merge set using the object selector or current selection" )
  public static final String ADD_FACES_TIP =
    Localizer.getField( "ADD_FACES_TIP" );

  @StarField( "Remove faces from the merge set using the object selector or current selection" )
  public static final String REMOVE_FACES_TIP =
    Localizer.getField( "REMOVE_FACES_TIP" );

  @StarField( "Clear all faces from the merge set" )
  public static final String CLEAR_FACES_TIP =
    Localizer.getField( "CLEAR_FACES_TIP" );

  @StarField( "Add edges to the merge set using the object selector or current selection" )
  public static final String ADD_EDGES_TIP =
    Localizer.getField( "ADD_EDGES_TIP" );

  @StarField( "Remove edges from the merge set using the object selector or current selection" )
  public static final String REMOVE_EDGES_TIP =
    Localizer.getField( "REMOVE_EDGES_TIP" );

  @StarField( "Clear all edges from the merge set" )
  public static final String CLEAR_EDGES_TIP =
    Localizer.getField( "CLEAR_EDGES_TIP" );

  @StarField( "Swap Sets" )
  public static final String SWAP_SETS_LABEL =
    Localizer.getField( "SWAP_SETS_LABEL" );

  @StarField( "Swap the destination and source sets" )
  public static final String SWAP_SETS_TIP =
    Localizer.getField( "SWAP_SETS_TIP" );

  @StarField( "Target %1$s" )
  public static final String TARGET_BOUNDARY =
    Localizer.getField( "TARGET_BOUNDARY" );

  @StarField( "Imprint edges" )
  public static final String IMPRINT_EDGES_LABEL =
    Localizer.getField( "IMPRINT_EDGES_LABEL" );

  @StarField( "Merge edges" )
  public static final String MERGE_EDGES_LABEL =
    Localizer.getField( "MERGE_EDGES_LABEL" );

  @StarField( "Choose edges or faces for set to imprint" )
  public static final String SET_MODE_OPTIONS_TIP =
    Localizer.getField( "SET_MODE_OPTIONS_TIP" );

  @StarField( "Mode" )
  public static final String SET_MODE_OPTIONS =
    Localizer.getField( "SET_MODE_OPTIONS" );

  @StarField( "Select previous unmerged part pair" )
  public static final String SELECT_PREV_UNIMP_PART_PAIR =
    Localizer.getField( "SELECT_PREV_UNIMP_PART_PAIR" );

  @StarField( "Select previous part pair" )
  public static final String SELECT_PREV_PART_PAIR =
    Localizer.getField( "SELECT_PREV_PART_PAIR" );

  @StarField( "Select next part pair" )
  public static final String SELECT_NEXT_PART_PAIR =
    Localizer.getField( "SELECT_NEXT_PART_PAIR" );

  @StarField( "Select next unmerged part pair" )
  public static final String SELECT_NEXT_UNIMP_PART_PAIR =
    Localizer.getField( "SELECT_NEXT_UNIMP_PART_PAIR" );

  @StarField( "Select last part pair" )
  public static final String SELECT_LAST_PART_PAIR =
    Localizer.getField( "SELECT_LAST_PART_PAIR" );

  @StarField( "Select first part pair" )
  public static final String SELECT_FIRST_PART_PAIR =
    Localizer.getField( "SELECT_FIRST_PART_PAIR" );

  @StarField( "Browse Pairs" )
  public static final String BROWSE_PAIRS =
    Localizer.getField( "BROWSE_PAIRS" );

  @StarField( "Reset View" )
  public static final String RESET_VIEW_MO =
    Localizer.getField( "RESET_VIEW_MO" );

  @StarField( "Reset view to current part pair" )
  public static final String RESET_VIEW_TO_PART_PAIR_MO =
    Localizer.getField( "RESET_VIEW_TO_PROB_MO" );

  @StarField( "Reset Displayed" )
  public static final String RESET_DISPLAYED_MO =
    Localizer.getField( "RESET_DISPLAYED_MO" );

  @StarField( "Reset display to show sets to merge" )
  public static final String RESET_DISPLAYED_TIP_MO =
    Localizer.getField( "RESET_DISPLAYED_TIP_MO" );

  @StarField( "Show Neighborhood" )
  public static final String SHOW_NEIGHBORHOOD_MO =
    Localizer.getField( "SHOW_NEIGHBORHOOD_MO" );

  @StarField( "Show only neighborhood of current part pair?" )
  public static final String SHOW_NEIGHBORHOOD_TIP_MO =
    Localizer.getField( "SHOW_NEIGHBORHOOD_MO_TIP" );

  @StarField( "%1$s Browser" )
  public static final String CLOSE_PART_BROWSER_MO =
    Localizer.getField( "CLOSE_PART_BROWSER_MO" );

  @StarField( "Interactive  " )
  public static final String INTERACTIVE_MERGE =
    Localizer.getField( "INTERACTIVE_MERGE" );

  @StarField( "Perform the single or multi-%1$s imprint interactively" )
  public static final String INTERACTIVE_MERGE_TIP =
    Localizer.getField( "INTERACTIVE_MERGE_TIP" );

  @StarField( "Automated" )
  public static final String BROWSE_MERGE =
    Localizer.getField( "BROWSE_MERGE" );

  @StarField( "Use automated tools to find, browse and imprint multiple %1$s" )
  public static final String BROWSE_MERGE_TIP =
    Localizer.getField( "BROWSE_MERGE_TIP" );

  @StarField( "Review" )
  public static final String REVIEW_IMPRINTS =
    Localizer.getField( "REVIEW_IMPRINTS" );

  @StarField( "Review imprints created in surface repair or via the Parts tree" )
  public static final String REVIEW_IMPRINTS_TIP =
    Localizer.getField( "REVIEW_IMPRINTS_TIP" );

  @StarField( "Imprint Mode" )
  public static final String MERGE_MODE =
    Localizer.getField( "MERGE_MODE" );

  @StarField( "%1$s Mode" )
  public static final String PART_MODE =
    Localizer.getField( "PART_MODE" );

  @StarField( "Single %1$s  " )
  public static final String SINGLE_PART_IMPRINT =
    Localizer.getField( "SINGLE_PART_IMPRINT" );

  @StarField( "Merge together faces from the same %1$s" )
  public static final String SINGLE_PART_IMPRINT_TIP =
    Localizer.getField( "SINGLE_PART_IMPRINT_TIP" );

  @StarField( "Multi-%1$s" )
  public static final String MULTI_PART_IMPRINT =
    Localizer.getField( "MULTI_PART_IMPRINT" );

  @StarField( "Imprint together faces from two different %1$s" )
  public static final String MULTI_PART_IMPRINT_TIP =
    Localizer.getField( "MULTI_PART_IMPRINT_TIP" );

  @StarField( "Source" )
  public static final String SOURCE_ITEMS =
    Localizer.getField( "SOURCE_ITEMS" );

  @StarField( "Select the Destination Part" )
  public static final String DEST_PARTS_TIP =
    Localizer.getField( "DEST_PARTS_TIP" );

  @StarField( "Select the Destination Region" )
  public static final String DEST_REGIONS_TIP =
    Localizer.getField( "DEST_REGIONS_TIP" );

  @StarField( "Select the Source Part" )
  public static final String SRC_PARTS_TIP =
    Localizer.getField( "SRC_PARTS_TIP" );

  @StarField( "Select the Source Region" )
  public static final String SRC_REGIONS_TIP =
    Localizer.getField( "SRC_REGIONS_TIP" );

  @StarField( "Select a Part Close to " )
  public static final String NEARBY_PARTS_TIP =
    Localizer.getField( "NEARBY_PARTS_TIP" );

  @StarField( "Select a Region Close to " )
  public static final String NEARBY_REGIONS_TIP =
    Localizer.getField( "NEARBY_REGIONS_TIP" );

  @StarField( "Select All Nearby Parts" )
  public static final String SELECT_ALL_NEARBY_PARTS =
    Localizer.getField( "SELECT_ALL_NEARBY_PARTS" );

  @StarField( "Select All Nearby Regions" )
  public static final String SELECT_ALL_NEARBY_REGIONS =
    Localizer.getField( "SELECT_ALL_NEARBY_REGIONS" );

  @StarField( "Select all source items close to destination" )
  public static final String SELECT_ALL_SRC_CLOSE_TIP =
    Localizer.getField( "SELECT_ALL_SRC_CLOSE_TIP" );

  @StarField( "Remove this source and destination pair from browser" )
  public static final String REMOVE_PAIR_TIP =
    Localizer.getField( "REMOVE_PAIR_TIP" );

  @StarField( "Use all parts" )
  public static final String USE_ALL_PARTS =
    Localizer.getField( "USE_ALL_PARTS" );

  @StarField( "Use all repair parts for the browser tool Find Pairs operation" )
  public static final String USE_ALL_PARTS_TIP =
    Localizer.getField( "USE_ALL_PARTS_TIP" );

  @StarField( "Specify input parts" )
  public static final String USE_SPECIFIED_PARTS =
    Localizer.getField( "USE_SPECIFIED_PARTS" );

  @StarField( "Specify the repair parts for the browser tool Find Pairs operation" )
  public static final String USE_SPECIFIED_PARTS_TIP =
    Localizer.getField( "USE_SPECIFIED_PARTS_TIP" );

  @StarField( "Find Pairs" )
  public static final String START_BROWSER =
    Localizer.getField( "START_BROWSER" );

  @StarField( "Find all items within the specified tolerance for imprinting (Alt-B)" )
  public static final String START_BROWSER_TIP =
    Localizer.getField( "START_BROWSER_TIP" );

  @StarField( "Stop" )
  public static final String STOP_BROWSER =
    Localizer.getField( "STOP_BROWSER" );

  @StarField( "Stop the browser and clear the imprint pair information (Alt-Z)" )
  public static final String STOP_BROWSER_TIP =
    Localizer.getField( "STOP_BROWSER_TIP" );

  @StarField( "Show Neighbor Parts" )
  public static final String SHOW_NEIGHBOR_PARTS =
    Localizer.getField( "SHOW_NEIGHBOR_PARTS" );

  @StarField( "Show Neighbor Regions" )
  public static final String SHOW_NEIGHBOR_REGIONS =
    Localizer.getField( "SHOW_NEIGHBOR_REGIONS" );

  @StarField( "Show part pair common neighbors in proximity to both source and destination" )
  public static final String SHOW_NEIGHBOR_PARTS_TIP =
    Localizer.getField( "SHOW_NEIGHBOR_PARTS_TIP" );

  @StarField( "Show region pair common neighbors when browsing" )
  public static final String SHOW_NEIGHBOR_REGIONS_TIP =
    Localizer.getField( "SHOW_NEIGHBOR_REGIONS_TIP" );

  @StarField( "Priority Indexing" )
  public static final String EDIT_PRIORITY =
    Localizer.getField( "EDIT_PRIORITY" );

  @StarField( "Specify priority sets for destination part assignment" )
  public static final String EDIT_PRIORITY_TIP =
    Localizer.getField( "EDIT_PRIORITY_TIP" );

  @StarField( "Create Operation" )
  public static final String CREATE_IMPRINT_OP =
    Localizer.getField( "CREATE_IMPRINT_OP" );

  @StarField( "Create an imprint operation for the current multi-part imprint settings and inputs (Alt-Insert)" )
  public static final String CREATE_IMPRINT_OP_TIP =
    Localizer.getField( "CREATE_IMPRINT_OP_TIP" );

  @StarField( "Imprint All" )
  public static final String MERGE_ALL =
    Localizer.getField( "MERGE_ALL" );

  @StarField( "Imprint all close parts found by browser (Alt-L)" )
  public static final String MERGE_ALL_TIP =
    Localizer.getField( "MERGE_ALL_TIP" );

  @StarField( "Imprint Pair" )
  public static final String MERGE_PAIR =
    Localizer.getField( "MERGE_PAIR" );

  @StarField( "Imprint the current pair shown in the browser (Alt-P)" )
  public static final String MERGE_PAIR_TIP =
    Localizer.getField( "MERGE_PAIR_TIP" );

  @StarField( "Imprint %1$s" )
  public static final String MERGE_MULTIPART =
    Localizer.getField( "MERGE_MULTIPART" );

  @StarField( "Imprint the current multi-%1$s source/destination faces and/or edges (Alt-Equals)" )
  public static final String MERGE_MULTIPART_TIP =
    Localizer.getField( "MERGE_MULTIPART_TIP" );

  @StarField( "Show Advanced Parameters" )
  public static final String SHOW_ADVANCED_OPTIONS =
    Localizer.getField( "SHOW_ADVANCED_OPTIONS" );

  @StarField( "Resulting Mesh Type" )
  public static final String CONTACT_TYPE =
    Localizer.getField( "CONTACT_TYPE" );

  @StarField( "Type of mesh to be created by this imprint" )
  public static final String CONTACT_TYPE_TIP =
    Localizer.getField( "CONTACT_TYPE_TIP" );

  @StarField( "Method" )
  public static final String FACE_IMPRINT_TYPE =
    Localizer.getField( "FACE_IMPRINT_TYPE" );

  @StarField( "Method for finding matching faces for imprinting" )
  public static final String FACE_IMPRINT_TYPE_TIP =
    Localizer.getField( "FACE_IMPRINT_TYPE_TIP" );

  @StarField( "Pre-process" )
  public static final String PRE_PROCESS_TYPE =
    Localizer.getField( "PRE_PROCESS_TYPE" );

  @StarField( "Pre-processing operation to take place before imprinting" )
  public static final String PRE_PROCESS_TYPE_TIP =
    Localizer.getField( "PRE_PROCESS_TYPE_TIP" );

  @StarField( "Boolean Subtract pre-process option selected. Manual edit of merge input sets not possible." )
  public static final String PRE_PROCESS_WARN1 =
    Localizer.getField( "PRE_PROCESS_WARN1" );

  @StarField( "Intersect Surfaces pre-process option selected. Manual edit of merge input sets not possible." )
  public static final String PRE_PROCESS_WARN2 =
    Localizer.getField( "PRE_PROCESS_WARN2" );

  @StarField( "Resulting Surfaces" )
  public static final String OUTPUT_TYPE =
    Localizer.getField( "OUTPUT_TYPE" );

  @StarField( "Make new part surfaces for the imprinted faces or add to existing ones" )
  public static final String OUTPUT_TYPE_TIP =
    Localizer.getField( "OUTPUT_TYPE_TIP" );

  @StarField( "Face Orientation" )
  public static final String FACE_ORIENTATION =
    Localizer.getField( "FACE_ORIENTATION" );

  @StarField( "Method used to restrict merged faces based on orientation" )
  public static final String FACE_ORIENTATION_TIP =
    Localizer.getField( "FACE_ORIENTATION_TIP" );

  @StarField( "ShowNeighborAction" )
  public static final String SHOW_ACTION =
    Localizer.getField( "SHOW_ACTION" );

  @StarField( "Are you sure?" )
  public static final String ARE_YOU_SURE =
    Localizer.getField( "ARE_YOU_SURE" );

  @StarField( "Close %1$s browser will be stopped. Continue?" )
  public static final String CHANGE_MODE_WARN1 =
    Localizer.getField( "CHANGE_MODE_WARN1" );

  @StarField( "Source and Destination input subsets will be cleared. Continue?" )
  public static final String CHANGE_MODE_WARN2 =
    Localizer.getField( "CHANGE_MODE_WARN2" );

  // private to merge angle field

  private static final double MIN_MERGE_ANGLE = 1.0;
  private static final double MAX_MERGE_ANGLE = 85.0;

  JButton _mergeButton = null;
  JButton _mergeAllParts = null;
  JButton _mergePairButton = null;
  JButton _swapButton = null;
  JButton _mergeMultiPartButton = null;
  /**
   * Both create-operation buttons stay null unless the widget is a PartSurfaceMeshWidget, which is
   * why every use of them is guarded by a null check.
   */
  JButton _createImprintOperationButton = null;
  JButton _createImprintOperationButton2 = null;


  /**
   * Source and destination subset rows. Their face counts come from SubsetsChangeObserver, and
   * their add and remove buttons are driven by the cached selection counts below.
   */
  SrcMergeSubsetPanel _srcMergeSetPanel = null;

  DestMergeSubsetPanel _destMergeSetPanel = null;

  DoubleWithUnitsField _toleranceField = null;

  DoubleWithUnitsField _mergeAngleField = null;

  DoubleWithUnitsField _mergeAngleAdvancedField = null;

  JCheckBox _useAdvancedOptions = null;

  /**
   * _optionCards holds exactly one card at a time, either _emptyPanel or _advancedOptionsPanel,
   * and _cardAdvancedLO shows it; showAdvancedOptions swaps the two.
   */
  private CardLayout _cardAdvancedLO;
  private JPanel _optionCards;
  private JPanel _emptyPanel;
  private JPanel _basicOptionsPanel;
  private JPanel _advancedOptionsPanel;

  private JPanel _partModeSelectPanel = null;

  /**
   * The advanced-option combos are filled from option tags in tag order, so combo index i is the
   * input value i that the matching setXInput call receives.
   */
  protected NeoComboBox _contactTypeCombo;

  protected NeoComboBox _faceImprintTypeCombo;

  protected NeoComboBox _preProcessTypeCombo;

  protected NeoComboBox _outputTypeCombo;

  protected NeoComboBox _mergeAngleTypeCombo;

  /**
   * Merged-face action combo for single-part mode. Its item texts double as the mode keys of
   * _singleMergeOptionPanel.
   */
  NeoComboBox _mergedFaceOption = null;

  JPanel _mergeAngle = null;

  JLabel _toleranceLabel = null;

  JLabel _mergeAngleLabel = null;

  MergeModePanel _singleMergeOptionPanel = null;

  SelectAndCreatePanelBase _targetBoundarySelection = null;

  /**
   * The last selection counts passed to updateAfterSelectionChange. They are cached so that mode
   * switches, the set-mode listener and the subset panels can recompute button enablement without
   * waiting for a new selection event.
   */
  int _numSelectedEdges = 0;

  int _numSelectedFaces = 0;

  int _numSelectedVertices = 0;

  SubsetsChangeObserver _subsetsObserver = null;

  /**
   * Top-level mode radio buttons. _reviewImprints is created in every case but is only grouped and
   * shown for part widgets.
   */
  JRadioButton _singleMerge;
  JRadioButton _browseMerge;
  JRadioButton _reviewImprints;
  JRadioButton _interactiveSinglePart = null;
  JRadioButton _interactiveMultiPart = null;

  /**
   * True while a declined mode switch is being undone; MergeModeItemListener reads and clears it.
   */
  boolean _revertChange = false;

  MergeModePanel _mergeModePanel;
  JPanel _mergeModeButtonPanel = null;
  /**
   * Colored backgrounds behind the browser's destination and source combos. They are created in
   * ClosePartBrowserPanel and repainted from the controller's swapped flag whenever sets are
   * swapped or colors change.
   */
  JPanel _dcPanel = null;
  JPanel _scPanel = null;
  JPanel _srcDestPanel = null;
  NeoComboBox _srcComboBox = null;
  NeoComboBox _destComboBox = null;


  /**
   * Taken from the widget once in makePanel; getMergeController returns this same instance.
   */
  SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;

  /**
   * True when the widget is a PartSurfaceMeshWidget. It is set first in makePanel because review
   * mode, the browser's input-part selector, the priority button, the unmerged-pair browse buttons
   * and the create-operation buttons are built only when it is true.
   */
  Boolean      _partsMode=true;

  private MultiPartImprintReviewPanel _reviewModePanel = null;

  // Display strings for the merged-face combo, indexed by option ordinal
  private String[] _dispString;

    ClosePartBrowserPanel _closePartBrowserPanel = null;

    PriorityIndexingPanel _priorityPanel = null;

    /**
     * The whole UI is built here by makePanel, after the base class has stored the repair panel
     * that getPanel and getWidget read.
     */
    public SurfaceMeshWidgetMergeImprintPanelBase(SurfaceMeshRepairPanel panel)
    {
        super(panel);
        makePanel();
    }

    @Override
    public String getName()
    {
        return MERGE_IMPRINT_OPTIONS;
    }

    /**
     * Entering this options page turns on the controller's display of the merge sets; leave turns
     * it off again.
     */
    @Override
    public void enter()
    {
        enableRepairMode();
    }

    @Override
    public void leave()
    {
        disableRepairMode();
    }

    @Override
    public void onApply() {}

    /**
     * Builds the panel from top to bottom and wires every listener. The order matters: _partsMode
     * and _mCont are read by the panel builders, _dispString must exist before
     * createSingleRegionModePanel, and the subsets observer and the final radio selection both
     * touch controls created earlier. The method ends by loading the current options into the
     * controls.
     */
    public final void makePanel()
    {
        _partsMode = getWidget() instanceof PartSurfaceMeshWidget;
        // Fixes the imprint method on the options before any control reads from them.
        getMergeImprintOptions().setImprintMethod("NormalImprintMethod");
        JPanel vertPanel = NeoGui.createVerticalBoxPanel();
        _mCont = getWidget().getMergeImprintController();
        JPanel modeSelectPanel = createModeSelectPanel();
        vertPanel.add(modeSelectPanel);
        // The count buttons start in the controller's current source and target colors;
        // updateButtonColors repaints them when the controller reports new indices.
        int src = _mCont.getSourceColorIndex();
        _srcMergeSetPanel = new SrcMergeSubsetPanel(SRC_LABEL, getPanel().getColorTableColor(src));
        int dest = _mCont.getTargetColorIndex();
        _destMergeSetPanel = new DestMergeSubsetPanel(DEST_LABEL, getPanel().getColorTableColor(dest));
        // setFaceCount(0) replaces the CountButton's blank constructor text with 0, so getValue
        // can parse it from then on, and it also disables clear, remove and nothing else.
        _srcMergeSetPanel.setFaceCount(0);
        _destMergeSetPanel.setFaceCount(0);
        JPanel mergeSetPanel = NeoGui.createVerticalBoxPanel();
        mergeSetPanel.add(_srcMergeSetPanel);
        mergeSetPanel.add(_destMergeSetPanel);
        _swapButton = new JButton(new ImageIcon(ImageUtilities.loadImage
                ("star/coremodule/icons/swapsets.gif")));
        _swapButton.setToolTipText(SWAP_SETS_TIP);
        _swapButton.setMargin(new Insets(2, 2, 2, 2));
        _swapButton.setAlignmentX(0.0f);
        _swapButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                swapSrcAndDest();
            }
        });
        // Swap stays disabled until at least one subset is non-empty; updateButtonsFromFaceCounts
        // re-enables it.
        _swapButton.setEnabled(false);
        _srcDestPanel = NeoGui.createHorizontalBoxPanel();
        _srcDestPanel.add(_swapButton);
        _srcDestPanel.add(NeoGui.relatedHorizontalStrut());
        _srcDestPanel.add(mergeSetPanel);
        vertPanel.add(_srcDestPanel);
        vertPanel.add(NeoGui.relatedVerticalStrut());
        // Must be filled before createSingleRegionModePanel runs, because that method converts
        // enum values to combo texts through this array. The boundary noun comes from the subclass
        // via SECONDARY_TITLECASE.
        _dispString = new String[]{DELETE_MERGED_FACES,
                String.format(MERGE_TO_DEST_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE)),
                String.format(ADD_TO_EXISTING_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE))};
        vertPanel.add(NeoGui.relatedVerticalStrut());
        _partModeSelectPanel = createPartModeSelectPanel();
        vertPanel.add(_partModeSelectPanel);
        // Browse mode is added first, so its panel is the one showing until a mode listener calls
        // setMode. The interactive-mode selection at the end of makePanel switches the display to
        // the single or multi-part panel.
        _mergeModePanel = new MergeModePanel();
        _mergeModeButtonPanel = createMergeModeButtonPanel();
        _mergeModeButtonPanel.setAlignmentX(1.0f);
        JPanel multiRegionModePanel = createMultiRegionModePanel();
        _mergeModePanel.addMode(multiRegionModePanel, "browse_mode");
        JPanel singleModePanel = createSingleRegionModePanel();
        _mergeModePanel.addMode(singleModePanel, "single_mode");
        JPanel multiPartModePanel = createMultiPartModePanel();
        _mergeModePanel.addMode(multiPartModePanel, "multipart_mode");
        JPanel reviewModePanel = createMultiPartReviewPanel();
        _mergeModePanel.addMode(reviewModePanel, "review_mode");
        vertPanel.add(_mergeModePanel);
        // Seeded from the options' merge-angle value and units, and limited to the range 1 to 85
        // in the units returned by getAngleUnits, which are degrees.
        _mergeAngleField = new DoubleWithUnitsField(new DoubleWithUnits(getMergeImprintOptions()
                .getMergeAngleQuantity().getValue(), getMergeImprintOptions().getMergeAngleQuantity().getUnits()),
                new ScalarRange(1.0, 85.0, getAngleUnits()));
        _mergeAngleField.setToolTipText(MERGE_ANGLE_TIP);
        // The height is fixed at 20 pixels at the current preferred width, so the box layout
        // cannot stretch the field.
        _mergeAngleField.setPreferredSize(new Dimension(_mergeAngleField.getPreferredSize().width, 20));
        _mergeAngleField.setMaximumSize(new Dimension(_mergeAngleField.getPreferredSize().width, 20));
        _mergeAngle = NeoGui.createHorizontalBoxPanel();
        _mergeAngleLabel = new JLabel(MERGE_ANGLE_LABEL);
        _mergeAngle.add(Box.createHorizontalGlue());
        _mergeAngle.add(_mergeAngleLabel);
        _mergeAngle.add(NeoGui.relatedHorizontalStrut());
        _mergeAngle.add(_mergeAngleField);
        _mergeAngle.setAlignmentX(0.0f);
        JPanel tolerance = NeoGui.createHorizontalBoxPanel();
        // The tolerance starts at 0.01 in the simulation's preferred length unit and is not read
        // from the options here; ToleranceChangeObserver writes each user edit back to the
        // options.
        _toleranceField = new DoubleWithUnitsField(0.01, getLengthUnits());
        _toleranceField.setToolTipText(TOLERANCE_TIP);
        _toleranceField.getEditedObservable().addObserver(new ToleranceChangeObserver(_toleranceField));
        _toleranceField.setPreferredSize(new Dimension(_toleranceField.getPreferredSize().width, 20));
        _toleranceField.setMaximumSize(new Dimension(_toleranceField.getPreferredSize().width, 20));
        _toleranceLabel = new JLabel(TOLERANCE_LABEL);
        tolerance.add(Box.createHorizontalGlue());
        tolerance.add(_toleranceLabel);
        tolerance.add(NeoGui.relatedHorizontalStrut());
        tolerance.add(_toleranceField);
        tolerance.setAlignmentX(0.0f);
        // The advanced-options checkbox is added to the basic panel only for part widgets, so only
        // those widgets can ever show the advanced card. The mode listeners remove it and add it
        // back as the part mode changes.
        _useAdvancedOptions = new JCheckBox(SHOW_ADVANCED_OPTIONS, false);
        _useAdvancedOptions.setAlignmentX(0.0f);
        ShowOptionsItemListener showListener = new ShowOptionsItemListener();
        _useAdvancedOptions.addItemListener(showListener);
        // The box is already unselected, so this call fires no item event and showAdvancedOptions
        // is not run during construction.
        _useAdvancedOptions.setSelected(false);

        _basicOptionsPanel = NeoGui.createVerticalBoxPanel();
        _basicOptionsPanel.add(Box.createVerticalGlue());
        _basicOptionsPanel.add(NeoGui.relatedVerticalStrut());
        _basicOptionsPanel.add(tolerance);
        _basicOptionsPanel.add(NeoGui.relatedVerticalStrut());
        _basicOptionsPanel.add(_mergeAngle);
        if(getWidget() instanceof PartSurfaceMeshWidget){
            _basicOptionsPanel.add(_useAdvancedOptions);
        }
        _basicOptionsPanel.add(Box.createVerticalGlue());
        // Both cards share a zero-gap CardLayout; showAdvancedOptions adds and removes cards by
        // the names "AdvancedOptions" and "EmptyPanel".
        _cardAdvancedLO = new CardLayout(0, 0);
        _optionCards = NeoGui.createHorizontalBoxPanel();
        _optionCards.setLayout(_cardAdvancedLO);
        _emptyPanel = NeoGui.createHorizontalBoxPanel();
        List<JLabel> labels = new ArrayList<>();
        List<Component> components = new ArrayList<>();

        labels.add(new JLabel(FACE_IMPRINT_TYPE));
        _faceImprintTypeCombo = new NeoComboBox<>();
        _faceImprintTypeCombo.setToolTipText(FACE_IMPRINT_TYPE_TIP);
        // Only the first two method tags are offered. Index 0 is the method for which the face
        // orientation and advanced merge angle apply, as changedFaceImprintType and
        // setImprintOperationProperties check.
        _faceImprintTypeCombo.addItem(getMergeImprintOptions().getMergeImprintMethod().getTags()[0]);
        _faceImprintTypeCombo.addItem(getMergeImprintOptions().getMergeImprintMethod().getTags()[1]);
        _faceImprintTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Writes the choice to the options first, so the dependent-control update that
                // follows and any later setImprintOperationProperties read the new value.
                getMergeImprintOptions().setMergeImprintMethodInput(_faceImprintTypeCombo.getSelectedIndex());
                changedFaceImprintType();
            }
        });
        components.add(_faceImprintTypeCombo);

        labels.add(new JLabel(CONTACT_TYPE));
        _contactTypeCombo = new NeoComboBox<>();
        _contactTypeCombo.setToolTipText(CONTACT_TYPE_TIP);
        _contactTypeCombo.addItem(getMergeImprintOptions().getResultingMeshType().getTags()[0]);
        _contactTypeCombo.addItem(getMergeImprintOptions().getResultingMeshType().getTags()[1]);
        _contactTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The input is stored before changedContactType runs, because that method may
                // force the output or pre-process combo to another index and store that value as
                // well.
                getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
                changedContactType();
            }
        });
        components.add(_contactTypeCombo);

        labels.add(new JLabel(PRE_PROCESS_TYPE));
        _preProcessTypeCombo = new NeoComboBox<>();
        _preProcessTypeCombo.setToolTipText(PRE_PROCESS_TYPE_TIP);
        // Three pre-process choices. Index 1 and index 2 each block manual editing of the merge
        // sets in browse mode, and index 2 also forces the non-default contact type.
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[0]);
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[1]);
        _preProcessTypeCombo.addItem(getMergeImprintOptions().getPreProcessType().getTags()[2]);
        _preProcessTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setPreProcessTypeInput(_preProcessTypeCombo.getSelectedIndex());
                changedPreProcessType();
            }
        });
        components.add(_preProcessTypeCombo);

        labels.add(new JLabel(OUTPUT_TYPE));
        _outputTypeCombo = new NeoComboBox<>();
        _outputTypeCombo.setToolTipText(OUTPUT_TYPE_TIP);
        // Output index 0 cannot be combined with contact index 1; changedContactType and
        // changedOutputType each correct the other combo to keep that pair from occurring.
        _outputTypeCombo.addItem(getMergeImprintOptions().getResultingPartSurfaces().getTags()[0]);
        _outputTypeCombo.addItem(getMergeImprintOptions().getResultingPartSurfaces().getTags()[1]);
        _outputTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setResultingPartSurfacesInput(_outputTypeCombo.getSelectedIndex());
                changedOutputType();
            }
        });
        components.add(_outputTypeCombo);

        labels.add(new JLabel(FACE_ORIENTATION));

        _mergeAngleTypeCombo = new NeoComboBox<>();
        _mergeAngleTypeCombo.setToolTipText(FACE_ORIENTATION_TIP);
        // Face orientation has three tags; its combo is enabled only while the face imprint method
        // is index 0.
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[0]);
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[1]);
        _mergeAngleTypeCombo.addItem(getMergeImprintOptions().getFaceOrientation().getTags()[2]);
        _mergeAngleTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getMergeImprintOptions().setFaceOrientationInput(_mergeAngleTypeCombo.getSelectedIndex());
                changedMergeAngleType();
            }
        });
        components.add(_mergeAngleTypeCombo);

        labels.add(new JLabel(MERGE_ANGLE_LABEL));
        // A second merge-angle field in the advanced card, seeded and limited the same way as the
        // basic one. The two observers below copy every edit from one field to the other.
        _mergeAngleAdvancedField = new DoubleWithUnitsField(new DoubleWithUnits(getMergeImprintOptions()
                .getMergeAngleQuantity().getValue(), getMergeImprintOptions().getMergeAngleQuantity().getUnits()),
                new ScalarRange(1.0, 85.0, getAngleUnits()));
        _mergeAngleAdvancedField.setToolTipText(MERGE_ANGLE_TIP);
        _mergeAngleAdvancedField.setPreferredSize(new Dimension(_mergeAngleAdvancedField.getPreferredSize().width, 20));
        _mergeAngleAdvancedField.setMaximumSize(new Dimension(_mergeAngleAdvancedField.getPreferredSize().width, 20));
        // Keep the basic and advanced merge angle fields in sync
        _mergeAngleField.getEditedObservable().addObserver(
                new MergeAngleChangeObserver(_mergeAngleField, _mergeAngleAdvancedField));
        _mergeAngleAdvancedField.getEditedObservable().addObserver(
                new MergeAngleChangeObserver(_mergeAngleAdvancedField, _mergeAngleField));
        components.add(_mergeAngleAdvancedField);
        // The labels and components lists are built in the same order, so the group layout puts
        // each label beside its own control in six rows.
        _advancedOptionsPanel = NeoGui.createVerticalBoxPanel();
        JPanel options = NeoGui.createHorizontalBoxPanel();
        options.add(Box.createHorizontalGlue());
        JPanel panel = NeoGui.createGroupLayoutPanel(labels, components, 6);
        options.add(panel);
        options.add(Box.createHorizontalGlue());
        _advancedOptionsPanel.add(options);
        _advancedOptionsPanel.add(NeoGui.unrelatedVerticalStrut());
        // Only the empty card is added now. showAdvancedOptions adds the advanced card on demand
        // and removes whichever card is hidden, so the layout holds a single card at a time.
        _optionCards.add(_emptyPanel,"EmptyPanel");

        JPanel hPanel = NeoGui.createHorizontalPanel();
        hPanel.add(_basicOptionsPanel);
        hPanel.add(NeoGui.unrelatedHorizontalStrut());
        hPanel.add(_mergeModeButtonPanel);
        JPanel subPanel = NeoGui.createVerticalBoxPanel();
        // The vertical box layout is replaced by FlowLayout so hPanel keeps its preferred size and
        // is centered.
        subPanel.setLayout(new FlowLayout());
        subPanel.add(hPanel);
        vertPanel.add(subPanel);
        if(getWidget() instanceof PartSurfaceMeshWidget){
            vertPanel.add(Box.createVerticalStrut(6));
        }
        vertPanel.add(_optionCards);
        add(vertPanel);
        // Registered only after the buttons and subset panels exist, because the first update
        // touches all of them.
        _subsetsObserver = new SubsetsChangeObserver();
        getMergeController().getSubsetsChangedObservable().addObserver(_subsetsObserver);
        // This selection fires MergeModeItemListener, which needs the browser and review panels
        // built above. It is this call that switches the displayed mode panel and button card to
        // the interactive ones.
        _singleMerge.setSelected(true);
        // Brings the orientation combo and advanced angle enablement in line with the method's
        // initial index, then lets the subclass load the stored options into the controls.
        changedFaceImprintType();
        setPanelFromMergeImprintOptions();
    } // End of method makePanel

    /**
     * Runs showAdvancedOptions on every state change of the advanced checkbox, whether it was
     * checked or cleared.
     */
    private class ShowOptionsItemListener implements ItemListener
    {
        @Override
        public void itemStateChanged(ItemEvent evt)
        {
            showAdvancedOptions();
        }
    }

  /**
   * Performs the merge operation (inputs are previously selected surfaces)
   */
  @StarOperation(title="Merge Faces")
  private class MergeOperation extends ManualRepairLockOperation
  {
    /**
     * Run from the interactive Merge/Imprint button (Alt-I). performAction asks the controller to
     * merge the current source subset into the destination subset while the manual-repair lock is
     * held.
     */
    public MergeOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
    {
      super(spo, panel);
    }

    @Override
    protected void performAction()
    {

      getMergeController().merge();
    }
  }

  /**
   * Picks the tooltip for the browser's destination combo from the color actually painted behind
   * the source combo. When _scPanel shows the source color, the sets are unswapped and the
   * destination combo gets the destination tip. After a swap _scPanel shows the target color, so
   * the destination combo is described as the source instead.
   */
  private void updateTipFromPanelColor()
  {
    String destTip= _partsMode ? SRC_PARTS_TIP : SRC_REGIONS_TIP ;
    Color srcColor=getPanel().getColorTableColor(_mCont.getSourceColorIndex());
    if(_scPanel!=null && _scPanel.getBackground().equals(srcColor))
      destTip=_partsMode ? DEST_PARTS_TIP : DEST_REGIONS_TIP ;
    _destComboBox.setToolTipText(destTip);
  }

  /**
   * Keeps the contact type, output type and pre-process combos consistent. Example: choosing
   * contact index 1 while output is 0 moves output to 1, stores it, and locks the output combo.
   * Choosing contact 0 unlocks output and, if pre-process was 2, resets pre-process to 0, since
   * pre-process 2 requires contact 1.
   */
  public void changedContactType()
  {
    if(_contactTypeCombo.getSelectedIndex()==0)
    {
      _outputTypeCombo.setEnabled(true);
      if(_preProcessTypeCombo.getSelectedIndex()==2)
      {
        _preProcessTypeCombo.setSelectedIndex(0);
        getMergeImprintOptions().setPreProcessTypeInput(_preProcessTypeCombo.getSelectedIndex());
      }
    }
    else if(_contactTypeCombo.getSelectedIndex()==1)
    {
      if(_outputTypeCombo.getSelectedIndex()==0)
      {
        _outputTypeCombo.setSelectedIndex(1);
        getMergeImprintOptions().setResultingPartSurfacesInput(_outputTypeCombo.getSelectedIndex());
      }
      _outputTypeCombo.setEnabled(false);
    }
  }

  /**
   * The face orientation and the advanced merge angle only apply to method index 0, so for any
   * other method both are disabled. The basic merge-angle field is left alone here;
   * updateForModeChange and the mode listeners control it.
   */
  public void changedFaceImprintType()
  {
    if(_faceImprintTypeCombo.getSelectedIndex()==0)
    {
      _mergeAngleTypeCombo.setEnabled(true);
      _mergeAngleAdvancedField.setEnabled(true);
    }
    else
    {
      _mergeAngleTypeCombo.setEnabled(false);
      _mergeAngleAdvancedField.setEnabled(false);
    }
  }

  /**
   * For pre-process index 2, it prints a warning in browse mode and forces contact index 1. For
   * index 1, it only prints the other warning in browse mode. Index 0 does neither. In every case
   * it ends by re-evaluating the subset buttons.
   */
  public void changedPreProcessType()
  {
    if(_preProcessTypeCombo.getSelectedIndex()==2)
    {
      if(_browseMerge.isSelected())
        getPanel().getWidget().getSimulation().println(PRE_PROCESS_WARN2);
      if(_contactTypeCombo.getSelectedIndex()==0)
      {
        _contactTypeCombo.setSelectedIndex(1);
        getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
      }
    }
    else if(_preProcessTypeCombo.getSelectedIndex()==1)
    {
      if(_browseMerge.isSelected())
        getPanel().getWidget().getSimulation().println(PRE_PROCESS_WARN1);
    }
    // Re-evaluates the subset add and remove buttons with the cached selection counts, because in
    // browse mode any non-zero pre-process disables manual editing of the sets.
    updateAfterSelectionChange();
  }

  /**
   * The reverse of the rule in changedContactType. Example: with contact at 1, picking output 0
   * moves contact back to 0, so output 0 is never paired with contact 1.
   */
  public void changedOutputType()
  {
    if(_outputTypeCombo.getSelectedIndex()==0 && _contactTypeCombo.getSelectedIndex()==1)
    {
      _contactTypeCombo.setSelectedIndex(0);
      getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
    }
  }

  public void changedMergeAngleType()
  {
  }

  /**
   * Supplies the nouns used in the format strings. The array must have one entry per
   * TypeNameString constant, in declaration order, because getTypeName indexes it by ordinal.
   */
  protected abstract String[] getTypeStringArray();

  protected enum TypeNameString {
    PRIMARY_TITLECASE,
    SECONDARY_TITLECASE,
    PRIMARY_LOWERCASE,
    SECONDARY_LOWERCASE,
    PRIMARY_LOWERCASE_PLURAL,
    PRIMARY_TITLECASE_PLURAL,
  }

  /**
   * Indexes the subclass array by enum ordinal. Example: SECONDARY_TITLECASE has ordinal 1, so it
   * returns element [1]. A shorter array throws ArrayIndexOutOfBoundsException.
   */
  protected String getTypeName(TypeNameString type)
  {
    return getTypeStringArray()[type.ordinal()];
  }

  // Single and batch region selection panels
  JPanel createModeSelectPanel(){
    _singleMerge = new JRadioButton();
    _browseMerge = new JRadioButton();
    _reviewImprints=new JRadioButton();
    ButtonGroup buttonGroup0 = new ButtonGroup();

    buttonGroup0.add(_singleMerge);
    buttonGroup0.add(_browseMerge);

    if(_partsMode)
      buttonGroup0.add(_reviewImprints);

    JPanel modeSelectPanel=NeoGui.createHorizontalBoxPanel();
    _singleMerge.setText(INTERACTIVE_MERGE);
    _singleMerge.setToolTipText(String.format(INTERACTIVE_MERGE_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    _browseMerge.setText(BROWSE_MERGE);
    _browseMerge.setToolTipText(String.format(BROWSE_MERGE_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE_PLURAL)));

    _reviewImprints.setText(REVIEW_IMPRINTS);
    _reviewImprints.setToolTipText(REVIEW_IMPRINTS_TIP);

    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    modeSelectPanel.add(_singleMerge);
    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    modeSelectPanel.add(_browseMerge);
    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    if(_partsMode) {
      modeSelectPanel.add(_reviewImprints);
      modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    }
    modeSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(MERGE_MODE));

    MergeModeItemListener modeListener = new MergeModeItemListener();
    _singleMerge.addItemListener(modeListener);
    _browseMerge.addItemListener(modeListener);
    _reviewImprints.addItemListener(modeListener);
    return modeSelectPanel;
  }

  // Single and multi-part selection panel
  JPanel createPartModeSelectPanel(){
    _interactiveSinglePart = new JRadioButton();
    _interactiveSinglePart.setText(String.format(SINGLE_PART_IMPRINT,getTypeName(TypeNameString.PRIMARY_TITLECASE)));
    _interactiveSinglePart.setToolTipText(String.format(SINGLE_PART_IMPRINT_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    _interactiveSinglePart.setSelected(true);
    _interactiveMultiPart = new JRadioButton();
    _interactiveMultiPart.setText(String.format(MULTI_PART_IMPRINT,getTypeName(TypeNameString.PRIMARY_TITLECASE)));
    _interactiveMultiPart.setToolTipText(String.format(MULTI_PART_IMPRINT_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE_PLURAL)));

    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(_interactiveSinglePart);
    buttonGroup1.add(_interactiveMultiPart);
    JPanel partSelectPanel=NeoGui.createHorizontalBoxPanel();
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.add(_interactiveSinglePart);
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.add(_interactiveMultiPart);
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(String.format(PART_MODE,getTypeName(TypeNameString.PRIMARY_TITLECASE))));
    PartModeItemListener modeListener = new PartModeItemListener();
    _interactiveSinglePart.addItemListener(modeListener);
    _interactiveMultiPart.addItemListener(modeListener);
    return partSelectPanel;
  }

  /**
   * Single part button panel
   * @return the simple button panel.
   */
  private JPanel createSingleRegionButtonPanel()
  {
    _mergeButton = new JButton(MERGE_OVERLAPS);
    _mergeButton.setToolTipText(MERGE_OVERLAPS_TIP);
    _mergeButton.setEnabled(false);
    _mergeButton.setMnemonic(KeyEvent.VK_I);
    _mergeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        // The merge runs as a lock operation built on the panel's simulation process object, not
        // directly on the Swing thread's call stack.
        new MergeOperation(getPanel().getSimulationProcessObject(),getPanel()).execute();
      }
    });
    _mergeButton.setAlignmentX(Component.CENTER_ALIGNMENT);

    JPanel singleMergeButtonHolder=NeoGui.createVerticalBoxPanel();
    singleMergeButtonHolder.add(Box.createVerticalGlue());
    singleMergeButtonHolder.add(_mergeButton);
    singleMergeButtonHolder.add(NeoGui.unrelatedVerticalStrut());
    singleMergeButtonHolder.add(Box.createVerticalGlue());
    singleMergeButtonHolder.setAlignmentX(Component.RIGHT_ALIGNMENT);
    return singleMergeButtonHolder;
  }

  /**
   * Multi-part button panel
   * @return the multi-part button panel
   */
  private JPanel createMultiPartButtonPanel()
  {
    _mergeAllParts = new JButton(MERGE_ALL);
    _mergeAllParts.setToolTipText(MERGE_ALL_TIP);
    _mergeAllParts.setMnemonic(KeyEvent.VK_L);
    _mergeAllParts.setEnabled(false);
    _mergeAllParts.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        new MergeAllPartsOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        // Refreshes the browser controls as soon as execute returns, so the pair-browsing buttons
        // reflect whatever state the controller reports at that moment.
        _closePartBrowserPanel.setEnabledFromBrowserState();
      }
    });

    _mergePairButton = new JButton(MERGE_PAIR);
    _mergePairButton.setMnemonic(KeyEvent.VK_P);
    _mergePairButton.setToolTipText(MERGE_PAIR_TIP);
    _mergePairButton.setEnabled(false);
    _mergePairButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        new MergePairOperation(getPanel().getSimulationProcessObject(),getPanel()).execute();
      }
    });

    _mergePairButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    _mergeAllParts.setAlignmentX(Component.RIGHT_ALIGNMENT);

    // create imprint panel button
    if(_partsMode) {
      _createImprintOperationButton = new JButton(CREATE_IMPRINT_OP);
      _createImprintOperationButton.setMnemonic(KeyEvent.VK_INSERT);
      _createImprintOperationButton.setToolTipText(CREATE_IMPRINT_OP_TIP);
      _createImprintOperationButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
      _createImprintOperationButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new CreateImprintOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }
      });
    }
    // for the cards
    JPanel regionBasedButtonHolder = new JPanel(new GridLayout(3,1,0,6));

    regionBasedButtonHolder.add(_mergePairButton);
    regionBasedButtonHolder.add(_mergeAllParts);
    if(_partsMode)
      regionBasedButtonHolder.add(_createImprintOperationButton);

    regionBasedButtonHolder.setAlignmentX(Component.RIGHT_ALIGNMENT);
    return regionBasedButtonHolder;
  }

  /**
   * Interactive multi-part button panel
   * @return the interactive multi-part button panel
   */
  private JPanel createInteractiveMultiPartButtonPanel()
  {
    _mergeMultiPartButton = new JButton(String.format(MERGE_MULTIPART,getTypeName(TypeNameString.PRIMARY_TITLECASE_PLURAL)));
    _mergeMultiPartButton.setToolTipText(String.format(MERGE_MULTIPART_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    _mergeMultiPartButton.setEnabled(false);
    _mergeMultiPartButton.setMnemonic(KeyEvent.VK_EQUALS);
    _mergeMultiPartButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    _mergeMultiPartButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new MergeMultiPartOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
      }
    });
    if(_partsMode) {
      _createImprintOperationButton2 = new JButton(CREATE_IMPRINT_OP);
      _createImprintOperationButton2.setMnemonic(KeyEvent.VK_INSERT);
      _createImprintOperationButton2.setToolTipText(CREATE_IMPRINT_OP_TIP);
      _createImprintOperationButton2.setAlignmentX(Component.RIGHT_ALIGNMENT);
      _createImprintOperationButton2.setEnabled(true);
      _createImprintOperationButton2.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new CreateImprintOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }
      });
      // The create button takes the imprint button's preferred width and a height of 22, so the
      // two buttons in the grid match.
      _createImprintOperationButton2.setPreferredSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
      _createImprintOperationButton2.setMaximumSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
    }
    _mergeMultiPartButton.setPreferredSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
    _mergeMultiPartButton.setMaximumSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));

    JPanel buttonPanel = new JPanel(new GridLayout(2,1,0,6));
    buttonPanel.add(_mergeMultiPartButton);
    if(_partsMode)
      buttonPanel.add(_createImprintOperationButton2);
    buttonPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

    JPanel holder=NeoGui.createVerticalBoxPanel();
    holder.add(Box.createVerticalGlue());
    holder.add(buttonPanel);
    holder.add(Box.createVerticalGlue());
    return holder;
  }

  /**
   * Creates the Merge/Imprint button panel as a cardLayout
   * @return the merge/imprint button panel
   */
  private JPanel createMergeModeButtonPanel()
  {
    JPanel mergeModeButtonPanel = NeoGui.createVerticalBoxPanel();
    mergeModeButtonPanel.setLayout(new CardLayout(1, 0));
    mergeModeButtonPanel.add(createSingleRegionButtonPanel(),"single_mode");
    mergeModeButtonPanel.add(createMultiPartButtonPanel(),"browse_mode");
    mergeModeButtonPanel.add(createInteractiveMultiPartButtonPanel(),"multipart_mode");
    return mergeModeButtonPanel;
  }

  /**
   * Creates the source/destination selection panel of the subclass
   */
  protected abstract SelectAndCreatePanelBase createSelectAndCreateSurfacePanel(String label, String toolTip);

  protected abstract void setUpdatedRegionList();

  /**
   * Copies the chosen target boundary into the options: its presentation name, and the part name
   * of its parent as given by the subclass. A null selection leaves the options unchanged.
   */
  private class BoundaryChangedListener implements ActionListener {
    public BoundaryChangedListener() {
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      NamedObject b = _targetBoundarySelection.getSelectedBoundary();
      if (b != null) {
        SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
        opts.setBoundaryName(b.getPresentationName());
        opts.setRegionName(getPartName(getSurfaceParent(b)));
      }
    }
  }

  /**
   * Single-part mode panel: the merged-face action combo above a mode panel whose cards are keyed
   * by the same display texts. Only the "Specify existing" action has real content, the target
   * boundary selector; the other two actions show blank panels.
   */
  JPanel createSingleRegionModePanel() {
    _targetBoundarySelection = createSelectAndCreateSurfacePanel(getTypeName(TypeNameString.PRIMARY_TITLECASE), getTypeName(TypeNameString.SECONDARY_TITLECASE));
    _targetBoundarySelection.addActionListener(new BoundaryChangedListener());
    String existingEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.EXISTING_BOUNDARY);
    String maintainEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.MAINTAIN_DEST_BOUNDARY);
    String delEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.DELETE_MERGED);
    _singleMergeOptionPanel = new MergeModePanel();
    _singleMergeOptionPanel.addMode(_targetBoundarySelection, existingEnum);
    _singleMergeOptionPanel.addMode(new JPanel(), maintainEnum);
    _singleMergeOptionPanel.addMode(new JPanel(), delEnum);
    _mergedFaceOption = new NeoComboBox<String>();
    _mergedFaceOption.setToolTipText(MERGED_FACE_OPTIONS_TIP);
    // The combo order (maintain, delete, existing) differs from the order of _dispString, which
    // follows ordinals. The listener therefore maps by text, never by index, and maintain is the
    // first item.
    _mergedFaceOption.addItem(maintainEnum);
    _mergedFaceOption.addItem(delEnum);
    _mergedFaceOption.addItem(existingEnum);
    _mergedFaceOption.addActionListener(new MergedFaceOptionListener());
    JLabel comboLabel = new JLabel(MERGED_FACE_OPTIONS);
    JPanel comboPanel = NeoGui.createGroupLayoutPanel(comboLabel, _mergedFaceOption);
    JPanel h = NeoGui.createHorizontalBoxPanel();
    h.add(Box.createHorizontalGlue());
    h.add(comboPanel);
    h.add(Box.createHorizontalGlue());
    JPanel singleModePanel = NeoGui.createVerticalPanel();
    singleModePanel.add(NeoGui.unrelatedVerticalStrut());
    singleModePanel.add(h);
    singleModePanel.add(NeoGui.relatedVerticalStrut());
    singleModePanel.add(_singleMergeOptionPanel);
    return singleModePanel;
  }

  /**
   * Automated mode shows only the close-part browser, which is also stored in a field for later
   * enable and observer calls.
   */
  JPanel createMultiRegionModePanel() {
    JPanel p = NeoGui.createHorizontalBoxPanel();
    _closePartBrowserPanel = new ClosePartBrowserPanel();
    p.add(_closePartBrowserPanel);
    return p;
  }

  JPanel createMultiPartModePanel() {
    return NeoGui.createHorizontalBoxPanel();
  }

  /**
   * Review mode uses MultiPartImprintReviewPanel; the mode listener installs and removes its
   * view-reset observer.
   */
  JPanel createMultiPartReviewPanel() {
    _reviewModePanel = new MultiPartImprintReviewPanel(getPanel());
    return _reviewModePanel;
  }

  /**
   * Finds the text in _dispString and converts its index back to the enum. Example: the text at
   * index 2, the "Specify" boundary entry, gives toEnum(2). Any text not in the array, null
   * included, falls back to MAINTAIN_DEST_BOUNDARY.
   */
  protected SurfaceMeshWidgetMergedFaceOption comboStrToEnum(String comboStr) {
    for(int i = 0; i < _dispString.length; i++) {
      if (_dispString[i].equals(comboStr))
        return SurfaceMeshWidgetMergedFaceOption.toEnum(i);
    }
    return SurfaceMeshWidgetMergedFaceOption.MAINTAIN_DEST_BOUNDARY;
  }

  protected String enumToComboStr(SurfaceMeshWidgetMergedFaceOption opt) {
    return _dispString[opt.ordinal()];
  }

  /**
   * Re-runs the update with the cached counts, for callers that changed settings rather than the
   * selection.
   */
  public void updateAfterSelectionChange() {
    updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
  }

  /**
   * Caches the new counts, then forwards them to both subset panels so each can enable or disable
   * its add and remove buttons.
   */
  @Override
  public void updateAfterSelectionChange(int numSelectedFaces,
                                         int numSelectedEdges,
                                         int numSelectedVertices) {
    _numSelectedEdges = numSelectedEdges;
    _numSelectedFaces = numSelectedFaces;
    _numSelectedVertices = numSelectedVertices;
    _destMergeSetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                  numSelectedEdges,
                                                  numSelectedVertices);
    _srcMergeSetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                 numSelectedEdges,
                                                 numSelectedVertices);
  }

  protected abstract String getPartName(NamedObject obj);

  public void enableRepairMode() {
    getMergeController().setMergeSetDisplayActive(true);
  }

  public void disableRepairMode() {
    getMergeController().setMergeSetDisplayActive(false);
  }

  /**
   * Delegates to the widget's simulation; the unit lookups below depend on it.
   */
  public Simulation getSimulation() {
    return getWidget().getSimulation();
  }

  protected abstract void setPanelFromMergeImprintOptions();

  /**
   * Reads the options through the repair controller each time rather than caching them, so every
   * caller sees the controller's current options object.
   */
  SurfaceMeshWidgetMergeImprintOptions getMergeImprintOptions() {
    return getWidget().getRepairController().getOptions().getMergeImprintOptions();
  }

  protected abstract void setMergeImprintOptionsFromPanel();

  /**
   * Detaches everything registered on long-lived controller and options observables: the set-mode
   * observers, the subsets observer, and the browser's observers including its view-reset
   * observer. Without this, closed panels would keep receiving updates.
   */
  @Override
  public void onClose() {
    _srcMergeSetPanel.removeSetModeChangeObserver();
    _destMergeSetPanel.removeSetModeChangeObserver();
    SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
    mCont.getSubsetsChangedObservable().deleteObserver(_subsetsObserver);
    _closePartBrowserPanel.removeChangeObservers();
  }

  public SurfaceMeshWidgetMergeImprintControllerBase getMergeController() {
    return _mCont;
  }

  /**
   * A dimension set to length to the power 1 selects the simulation's preferred length unit for
   * the tolerance field.
   */
  private Units getLengthUnits() {
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  private Units getAngleUnits() {
    return getSimulation().getUnitsManager().getUnits("deg");
  }

  /**
   * The controller swaps the subsets. For part widgets, the browser combo panels are then
   * repainted from the swapped flag and the destination tooltip is recomputed from the new colors.
   */
  public void swapSrcAndDest() {
    getMergeController().swapFirstAndSecondFaces();
    if (getWidget() instanceof PartSurfaceMeshWidget) {
      if (_mCont.getSrcAndDestSwapped()) {
        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
      }
      else {
        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
      }
      updateTipFromPanelColor();
    }
  }

  /**
   * Enables the single-mode and browse controls only when both subsets are in face mode (0). If
   * either is in edge mode (1), the boundary selector, merged-face combo, basic merge angle and
   * create buttons are disabled, while tolerance stays enabled. Imprint All is touched only when
   * browser pairs exist.
   */
  public void updateForModeChange() {
    SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
    boolean hasCloseParts = _mCont.hasClosePartsGenerated();
    if (opts.getSourceSetMode().getSelected() == 0 &&
       opts.getDestinationSetMode().getSelected() == 0) {
      _targetBoundarySelection.setEnabled(true);
      _mergedFaceOption.setEnabled(true);
      _toleranceField.setEnabled(true);
      _mergeAngleField.setEnabled(true);
      if (hasCloseParts) {
        _mergeAllParts.setEnabled(true);
        if (_createImprintOperationButton != null)
          _createImprintOperationButton.setEnabled(true);
      }
      if (_createImprintOperationButton2 != null)
        _createImprintOperationButton2.setEnabled(true);
    }
    else {
      _targetBoundarySelection.setEnabled(false);
      _mergedFaceOption.setEnabled(false);
      _toleranceField.setEnabled(true);
      _mergeAngleField.setEnabled(false);
      if (hasCloseParts) {
        _mergeAllParts.setEnabled(false);
      }
      if (_createImprintOperationButton != null)
        _createImprintOperationButton.setEnabled(false);
      if (_createImprintOperationButton2 != null)
        _createImprintOperationButton2.setEnabled(false);
    }
  }

  /**
   * Only when reset is requested and browse mode is active, any subset left in edge mode (1) is
   * returned to face mode (0). Otherwise nothing changes.
   */
  public void updateSetModeStatus(boolean reset) {
    boolean resetToFaces = reset && _browseMerge.isSelected();
    if (resetToFaces) {
      SurfaceMeshWidgetSubsetModeType mode = _srcMergeSetPanel.getSetMode();
      if (mode.getSelected() == 1)
        mode.setSelected(0);
      mode = _destMergeSetPanel.getSetMode();
      if (mode.getSelected() == 1)
        mode.setSelected(0);
    }
  }

  /**
   * Browse mode before pairs exist: both subset rows show zero-selection enablement, clear buttons
   * off, set mode forced to faces, and the mode selectors locked.
   */
  void switchToEmptyBrowseMergeSettings() {
    _srcMergeSetPanel.updateAfterSelectionChange(0, 0, 0);
    _destMergeSetPanel.updateAfterSelectionChange(0, 0, 0);
    _destMergeSetPanel.setClearButtonEnabled(false);
    _srcMergeSetPanel.setClearButtonEnabled(false);
    SurfaceMeshWidgetSubsetModeType mode = _srcMergeSetPanel.getSetMode();
    mode.setSelected(0);
    mode = _destMergeSetPanel.getSetMode();
    mode.setSelected(0);
    _srcMergeSetPanel.setModeSelectorEnabled(false);
    _destMergeSetPanel.setModeSelectorEnabled(false);
  }

  /**
   * Restores the subset rows from the cached selection. A clear button is enabled only when its
   * set has faces, and in browse mode also only when pre-process is 0. Both mode selectors are
   * unlocked, though each still stays disabled while its set is non-empty.
   */
  void switchToNormalMergeSettings(boolean resetEdgesMode) {
    _srcMergeSetPanel.updateAfterSelectionChange(_numSelectedFaces,
                                                 _numSelectedEdges,
                                                 _numSelectedVertices);
    _destMergeSetPanel.updateAfterSelectionChange(_numSelectedFaces,
                                                  _numSelectedEdges,
                                                  _numSelectedVertices);
    boolean enabled = _destMergeSetPanel.getFaceCount() > 0;
    if (_browseMerge.isSelected() &&
        getMergeImprintOptions().getPreProcessTypeInput() != 0)
      enabled = false;
    _destMergeSetPanel.setClearButtonEnabled(enabled);
    enabled = _srcMergeSetPanel.getFaceCount() > 0;
    if (_browseMerge.isSelected() &&
        getMergeImprintOptions().getPreProcessTypeInput() != 0)
      enabled = false;
    _srcMergeSetPanel.setClearButtonEnabled(enabled);
    _srcMergeSetPanel.setModeSelectorEnabled(true);
    _destMergeSetPanel.setModeSelectorEnabled(true);
  }

  @StarOperation(title="Merge Current Pair")
  private class MergePairOperation extends ManualRepairLockOperation {
    public MergePairOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
      super(spo, panel);
    }
    @Override
    protected void performAction() {
      getMergeController().mergeCurrentPair();
    }
  }

  /**
   * Run from the interactive multi-part imprint button; it imprints the current source and
   * destination subsets across parts.
   */
  @StarOperation(title="Merge Multi-Part Faces")
  private class MergeMultiPartOperation extends ManualRepairLockOperation {
    public MergeMultiPartOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
      super(spo, panel);
    }
    @Override
    protected void performAction() {
      getMergeController().mergeMultiPart();
    }
  }

  /**
   * performAction creates the operation through the controller and keeps it. finish then copies
   * the panel's settings onto it, after the base finish has run.
   */
  @StarOperation(title="Create Imprint Operation")
  private class CreateImprintOperation extends ManualRepairLockOperation {
    private ImprintPartsOperationInterface _ipo = null;
    public CreateImprintOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
      super(spo, panel);
    }
    @Override
    protected void performAction() {
      _ipo = getMergeController().createImprintOperation("Repair Imprint");
    }
    @Override
    protected void finish() {
      super.finish();
      setImprintOperationProperties(_ipo);
    }
  }

  /**
   * Copies tolerance, method, mesh type and pre-process onto the new operation. The resulting part
   * surfaces are copied only for contact index 0, and face orientation and merge angle only for
   * method index 0, matching the controls that are enabled in those cases.
   */
  private void setImprintOperationProperties(ImprintPartsOperationInterface ipo) {
        ScalarPhysicalQuantity spq = getMergeImprintOptions().getToleranceQuantity();
        ipo.setToleranceQuantity(spq);
        ImprintMergeImprintMethodOption opt = getMergeImprintOptions().getMergeImprintMethod();
        ipo.setMergeImprintMethodInput(opt.getSelectedInput());
        ImprintResultingMeshTypeOption rmo = getMergeImprintOptions().getResultingMeshType();
        ipo.setResultingMeshTypeInput(rmo.getSelectedInput());
        ImprintPreprocessOptionBase pre = getMergeImprintOptions().getPreProcessType();
        ipo.setPreProcessOption(pre.getSelectedInput());
        if (_contactTypeCombo.getSelectedIndex() == 0) {
          ImprintPartSurfacesOption pso = getMergeImprintOptions().getResultingPartSurfaces();
          ipo.setResultingPartSurfacesOption(pso.getSelectedInput());
        }
        if (_faceImprintTypeCombo.getSelectedIndex() == 0) {
          ImprintFaceOrientationOption faceOrientation = getMergeImprintOptions().getFaceOrientation();
          ipo.setFaceOrientationOption(faceOrientation.getSelectedInput());
          ScalarPhysicalQuantity spq2 = getMergeImprintOptions().getMergeAngleQuantity();
          ipo.setMergeAngleQuantity(spq2);
        }
  }

  /**
   * The selected text both sets the merge action on the options and picks the matching card,
   * because the card keys are the same display texts. Picking the "Specify" entry shows the target
   * boundary selector.
   */
  private class MergedFaceOptionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      String optStr = (String)_mergedFaceOption.getSelectedItem();
      getMergeImprintOptions().setMergeAction(comboStrToEnum(optStr));
      _singleMergeOptionPanel.setMode(optStr);
    }
  }

    /**
     * One subset row: a colored count button, a faces/edges mode combo, and add, remove and clear
     * buttons. Subclasses bind it to the source or destination set through getSetMode and the
     * controller calls.
     */
    protected abstract class MergeSubsetPanel extends JPanel
    {

        CountButton _mergeCount;
        JButton _addButton;
        JButton _removeButton;
        JButton _clearButton;
        int _count;
        NeoComboBox _setMode;
        boolean _setModeEnabled;
        ModeDataChangedObserver _modeObserver;

        /**
         * getSetMode is abstract yet called during construction. This works because both
         * subclasses answer it from the outer panel's options and have no fields of their own to
         * initialize.
         */
        MergeSubsetPanel(String name, String tip, Color color)
        {

            _setMode = null;
            _count = 0;
            _setModeEnabled = true;
            _modeObserver = null;
            setBorder(NeoGui.createTitledNoSpacedBorder(name));
            _mergeCount = new CountButton(color, tip);
            _addButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/addfaces.gif")));
            _addButton.setToolTipText(ADD_FACES_TIP);
            _addButton.setMargin(new Insets(2, 2, 2, 2));
            _removeButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/removefaces.gif")));
            _removeButton.setToolTipText(REMOVE_FACES_TIP);
            _removeButton.setMargin(new Insets(2, 2, 2, 2));
            _clearButton = new JButton(new ImageIcon(ImageUtilities
                .loadImage("star/coremodule/icons/clearfaces.gif")));
            _clearButton.setToolTipText(CLEAR_FACES_TIP);
            _clearButton.setMargin(new Insets(2, 2, 2, 2));
            //  set layout
            BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
            this.setLayout(layout);

            JPanel horizPanel = NeoGui.createHorizontalBoxPanel();
            horizPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
            horizPanel.add(_mergeCount);
            horizPanel.add(NeoGui.unrelatedHorizontalStrut());
// add controls
            _setMode = new NeoComboBox();
            _setMode.setToolTipText(SET_MODE_OPTIONS_TIP);
            // Two set-mode items from the option's tags. Index 1 is the edge mode, as
            // setModeSpecificTips and the enable rules treat it; index 0 is faces.
            _setMode.addItem(getSetMode().getTags()[0]);
            _setMode.addItem(getSetMode().getTags()[1]);
            _setMode.addActionListener(new SetModeOptionListener());
            _setMode.setVisible(true);

            // The width is pinned to the preferred width, so the combo neither shrinks nor
            // stretches in the row.
            _setMode.setMinimumSize(_setMode.getPreferredSize());
            _setMode.setMaximumSize(new Dimension(_setMode.getPreferredSize().width, Short.MAX_VALUE));

            JLabel comboLabel = new JLabel(SET_MODE_OPTIONS);
            comboLabel.setVisible(true);
            horizPanel.add(comboLabel);
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(_setMode);
            horizPanel.add(NeoGui.unrelatedHorizontalStrut());
            horizPanel.add(_addButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            horizPanel.add(_removeButton);
            horizPanel.add(NeoGui.minimumHorizontalStrut());
            horizPanel.add(_clearButton);
            this.add(horizPanel);
            // With false the && short-circuits, so haveEntitiesToRemove, which parses the count
            // text, is not called while the text is still blank.
            setSetManipulatorsEnabled(false);
// set controls to disabled until count > 0
            _clearButton.setEnabled(false);
            _mergeCount.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    boolean append;
                    // A click with Ctrl held adds the set's faces to the current selection; a
                    // plain click replaces the selection.
                    if ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0)
                    {
                        append = false;
                    }
                    else
                    {
                        append = true;
                    }
                    selectFacesInSet(append);
                }

            });
            _addButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    addSelectedFaces();
                }

            });
            _removeButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    removeSelectedFaces();
                }

            });
            _clearButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    clearAllFacesInSet();
                }

            });
// set to update when the  setmode is changed
            _modeObserver = new ModeDataChangedObserver();
            // Keeps the combo in step with set-mode changes made elsewhere.
            // removeSetModeChangeObserver, called from onClose, detaches it.
            getSetMode().getChangedObservable().addObserver(_modeObserver);

        }

        public void removeSetModeChangeObserver()
        {
            getSetMode().getChangedObservable().deleteObserver(_modeObserver);
        }

        public abstract void selectFacesInSet(boolean append);

        public abstract SurfaceMeshWidgetSubsetModeType getSetMode();

        public abstract void addSelectedFaces();

        public abstract void removeSelectedFaces();

        public abstract void clearAllFacesInSet();

        /**
         * Decides add and remove enablement. In interactive mode on a part widget they are always
         * on, since the object selector dialog can supply objects. Otherwise edge mode needs
         * selected edges and face mode needs selected faces. In browse mode, having no pairs or a
         * non-zero pre-process turns them off, and the pre-process case also turns clear off.
         */
        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges,
            int numSelectedVertices)
        {
            boolean enabled = false;

            // update the add and remove faces buttons
            if (_singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget) {
                enabled = true;
            } else if (_setMode.getSelectedIndex() == 1) {
                enabled = numSelectedEdges > 0 ? true : false;
            } else {
                enabled = numSelectedFaces > 0 ? true : false;
            }
            if (_browseMerge.isSelected() && !_mCont.hasClosePartsGenerated()) {
                enabled = false;
            }
            //disable if a pre-process type is selected
            if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                enabled = false;
                setClearButtonEnabled(false);
            }
            // enable the buttons
            setSetManipulatorsEnabled(enabled);
        }

        /**
         * Shows the count and enables clear and remove when count is positive, except in browse
         * mode with a pre-process. The mode combo is enabled only for an empty set that the panel
         * allows, so faces and edges are never mixed in one set.
         */
        public void setFaceCount(int count)
        {
            // update the  count on the button
            _count = count;
            _mergeCount.setValue(count);
            // enable the clear button, that clears the whole set
            boolean enabled = count > 0 ? true : false;
            if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                enabled = false;
            }
            _clearButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled);
            // disable the mode choseer if there are entities in the set
            _setMode.setEnabled(count == 0 && _setModeEnabled);
        }

        public int getFaceCount()
        {
            return _count;
        }

        public void setModeSpecificTips(int mode)
        {
            String addTip, removeTip, clearTip;

            if (mode == 1)
            {
                addTip = ADD_EDGES_TIP;
                removeTip = REMOVE_EDGES_TIP;
                clearTip = CLEAR_EDGES_TIP;
            }
            else
            {
                addTip = ADD_FACES_TIP;
                removeTip = REMOVE_FACES_TIP;
                clearTip = CLEAR_FACES_TIP;
            }
            // update tooltips
            _addButton.setToolTipText(addTip);
            _removeButton.setToolTipText(removeTip);
            _clearButton.setToolTipText(clearTip);

        }

        /**
         * The enabled flag is remembered so that setFaceCount can re-enable the combo once the set
         * empties.
         */
        public void setModeSelectorEnabled(boolean enabled)
        {
            _setMode.setEnabled(enabled && getFaceCount() == 0);
            _setModeEnabled = enabled;
        }

        public void setClearButtonEnabled(boolean enabled)
        {
            _clearButton.setEnabled(enabled);

        }
        /**
         * Remove also requires the count button to show more than zero, so an empty set never
         * offers removal.
         */
        public void setSetManipulatorsEnabled(boolean enabled)
        {
            _addButton.setEnabled(enabled);
            _removeButton.setEnabled(enabled && haveEntitiesToRemove());
        }

        /**
         * Applies a mode read from the options. It sets the combo only if the mode differs, which
         * keeps SetModeOptionListener from writing back the same value. It updates the tooltips
         * and recomputes add and remove the way updateAfterSelectionChange does, using the cached
         * counts.
         */
        public void setModeDisplay(int mode)
        {
            // update the mode selector and tooltips
            if (mode != _setMode.getSelectedIndex())
            {
                _setMode.setSelectedIndex(mode);
            }
            setModeSpecificTips(mode);
            boolean enabled = false;
            // update the add and remove faces buttons
            if (_singleMerge.isSelected()) {
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    enabled = true;
                } else if (mode == 1) {
                    enabled = _numSelectedEdges > 0;
                } else {
                    enabled = _numSelectedFaces > 0;
                }
            } else if (_browseMerge.isSelected()) {
                if (mode == 1) {
                    enabled = _numSelectedEdges > 0;
                } else {
                    enabled = _numSelectedFaces > 0;
                    
                }
                //disable if a pre-process type is selected
                if(getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                    enabled = false;
                    setClearButtonEnabled(false);
                } else if (!_mCont.hasClosePartsGenerated()) enabled = false;
            }
            // enable the buttons
            setSetManipulatorsEnabled(enabled);
        }

        public void updateModeFromData()
        {
            // synchronise the setpanels to data changes
// get the current mode from data
            int mode = getSetMode().getSelected();

            setModeDisplay(mode);

        }

        /**
         * A flat colored button that shows the subset size as its text and selects the set when
         * clicked.
         */
        private class CountButton extends JButton
        {
            public CountButton(Color color, String tip)
            {
                super("   ");

                setFocusPainted(false);
                setContentAreaFilled(false);
                setOpaque(true);
                setRolloverEnabled(false);
                setFocusable(false);

                StarColor.setColorsForComponent(this, color);

                setToolTipText(tip);
                setMaximumSize(new Dimension(Short.MAX_VALUE, this.getPreferredSize().height));
            }

            public void setValue(int value)
            {
                setText(String.valueOf(value));
            }

            /**
             * The text is the only stored count. Before the first setValue, it is three spaces and
             * Integer.parseInt throws NumberFormatException.
             */
            public int getValue()
            {
                return Integer.parseInt(getText());
            }
        }

        public CountButton getCountButton() {
            return _mergeCount;
        }

        public boolean haveEntitiesToRemove()
        {
            return (_mergeCount.getValue() > 0);
        }

        /**
         * Writes the combo's mode to the options only when it differs, then recomputes add and
         * remove enablement from the cached counts. Interactive mode on a part widget keeps them
         * on even after the pre-process check. updateForModeChange runs on every event, even when
         * the mode did not change.
         */
        private class SetModeOptionListener implements ActionListener
        {

            public void actionPerformed(ActionEvent e)
            {
                int selected = _setMode.getSelectedIndex();
                boolean enabled = false;
                // update the data in the controller
                SurfaceMeshWidgetSubsetModeType mode = getSetMode();
                if (mode.getSelected() != selected)
                {
                    mode.setSelected(selected);

                    if (selected == 1)
                    {
                        enabled = _numSelectedEdges > 0;
                    }
                    else
                    {
                        enabled = _numSelectedFaces > 0;
                    }
                    //disable if a pre-process type is selected
                    if(_browseMerge.isSelected() &&  getMergeImprintOptions().getPreProcessTypeInput() != 0) {
                        setClearButtonEnabled(false);
                        enabled=false;
                    }
                    if (_singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget) {
                        enabled = true;
                    }
                    setSetManipulatorsEnabled(enabled);
                }
                updateForModeChange();
            }

        }

        /**
         * Fires on set-mode changes in the options and resynchronizes the combo, tooltips and
         * buttons.
         */
        private class ModeDataChangedObserver extends NeoObserver
        {
            public void update(NeoSubject subj, Object obj)
            {
                updateModeFromData();
            }
        }

    }

    // Object selector that adds to or removes from the first subset
    @StarDialog(title="Source Object Selector")
    public class SourceObjectSelector extends InteractiveModeObjectSelector
    {
        private SubsetMode _subsetMode;

        public SourceObjectSelector(SubsetMode subsetMode, int modeType)
        {
            super(modeType);

            _subsetMode = subsetMode;
        }

        @Override
        public void onApply()
        {
            if(_subsetMode == SubsetMode.ADD) {
                // The chosen objects are copied into a new Vector, which is the type the
                // controller's subset methods accept.
                getMergeController().addObjectsToFirstSubset(new Vector<NamedObject>(getSelectedObjects()));
            } else {
                getMergeController().removeObjectsFromFirstSubset(new Vector<NamedObject>(getSelectedObjects()));
            }
        }
    }

    // Object selector that adds to or removes from the second subset
    @StarDialog(title="Destination Object Selector")
    public class DestObjectSelector extends InteractiveModeObjectSelector
    {
        private SubsetMode _subsetMode;

        public DestObjectSelector(SubsetMode subsetMode, int modeType)
        {
            super(modeType);

            _subsetMode = subsetMode;
        }

        @Override
        public void onApply()
        {
            if(_subsetMode == SubsetMode.ADD) {
                getMergeController().addObjectsToSecondSubset(new Vector<NamedObject>(getSelectedObjects()));
            } else {
                getMergeController().removeObjectsFromSecondSubset(new Vector<NamedObject>(getSelectedObjects()));
            }
        }
    }

    /**
     * Shared dialog for picking part surfaces (modeType 0) or part curves (modeType 1) to edit a
     * subset. The constructor casts the repair widget to PartSurfaceMeshWidget, so it requires
     * that widget type.
     */
    private abstract class InteractiveModeObjectSelector extends ApplyCloseSimulationDialog
    {
        private SimPanel _simPanel;
        protected PartSurfaceMeshWidget _psmw;

        private int _modeType;

        public InteractiveModeObjectSelector(int modeType)
        {
            _simPanel = null;
            _psmw = null;
            _modeType = 0;
            _modeType = modeType;
            //for the model type based object selector
            _psmw = (PartSurfaceMeshWidget) SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getWidget();
        }

        @Override
        protected SimulationPanel createPanel()
        {
            // The content panel is created once and reused each time createPanel is called.
            if (_simPanel == null) {
                _simPanel = new SimPanel();
            }
            return _simPanel;
        }

        @Override
        public void onApply()
        {
        }

        public Collection<NamedObject> getSelectedObjects()
        {
            return _simPanel.getSelectedObjects();
        }

        private class SimPanel extends SimpleSimulationPanel
        {
            private ObjectSelector _selector;
            private Simulation _sim;

            public SimPanel()
            {
                _selector = null;
                _sim = null;
            }

            /**
             * Rebuilds the object selector whenever the dialog updates. Its filter is the widget's
             * active part surfaces, or active part curves when modeType is 1, with the widget as
             * context. Apply is enabled only while something is selected.
             */
            @Override
            public void update(SimulationProcessObject simDataObj)
            {
                super.update(simDataObj);

                _sim = SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getWidget().getSimulation();
                
                //for the model type based object selector
                FilterModel filterModel = _psmw.getActivePartSurfacesFilterModel();
                if(_modeType == 1)
                {
                    filterModel = _psmw.getActivePartCurvesFilterModel();
                }
                SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, filterModel)
                .context(_psmw).build();
                _selector = new ObjectSelector(descriptor);
                _selector.addSelectionListener(new SelectionListener()
                {

                    public void selectionChanged(SelectionEvent e)
                    {
                        enableApply(_selector.hasSelection());
                    }

                });
                enableApply(_selector.hasSelection());

                setLayout(new BorderLayout());
                add(_selector, java.awt.BorderLayout.CENTER);
            }

            /**
             * Turns the selector's keys into objects and keeps only part surfaces in mode 0, or
             * only part curves otherwise. Anything of another type is dropped, and an empty
             * selection gives an empty list.
             */
            public Collection<NamedObject> getSelectedObjects()
            {
                List<NamedObject> returnObjects = new ArrayList<NamedObject>();
                List<ClientServerObject> selected = SelectorUtils.createObjects(_sim, _selector.getSelected());
                for (Iterator<ClientServerObject> it = selected.iterator(); it.hasNext();)
                {
                    ClientServerObject obj = it.next();
                    if (_modeType == 0)
                    {
                        if (obj instanceof PartSurface)
                        {
                            returnObjects.add((PartSurface) obj);
                        }
                    }
                    else
                    {
                        if (obj instanceof PartCurve)
                        {
                            returnObjects.add((PartCurve) obj);
                        }
                    }
                }
                return returnObjects;
            }
        }
    }

  /**
   * Attached in both directions between the basic and advanced merge-angle fields. An edit in
   * either field is stored in the options and mirrored into the other.
   */
  private class MergeAngleChangeObserver implements Observer
  {
    DoubleWithUnitsField _observedField;
    DoubleWithUnitsField _syncField;

    MergeAngleChangeObserver(DoubleWithUnitsField observedField, DoubleWithUnitsField syncField)
    {
      _observedField = observedField;
      _syncField = syncField;
    }

    public void update(Observable s, Object a)
    {
      getMergeImprintOptions().setMergeAngleQuantity(_observedField.getDoubleWithUnits());
      // The mirror is set silently so that the other field's observer does not fire and bounce the
      // value back, which would loop.
      _syncField.setValueSilently(_observedField.getValue());
    }
  }

  /**
   * Stores each edited tolerance value, with its units, in the options.
   */
  private class ToleranceChangeObserver implements Observer
  {
    DoubleWithUnitsField _observedField;

    ToleranceChangeObserver(DoubleWithUnitsField observedField)
    {
      _observedField = observedField;
    }

    public void update(Observable s, Object a)
    {
      getMergeImprintOptions().setToleranceQuantity(_observedField.getDoubleWithUnits());
    }

  }

  protected abstract NamedObject getSurfaceParent(NamedObject boundary);

  /**
   * Imprints every close pair found by the browser. If no pairs exist when the operation runs, it
   * does nothing.
   */
  @StarOperation(title = "Merge All Parts")
  private class MergeAllPartsOperation extends ManualRepairLockOperation
  {
    public MergeAllPartsOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
    {
      super(spo, panel);
    }
    protected void performAction()
    {
      if (getMergeController().hasClosePartsGenerated())
        getMergeController().mergeAllCloseParts();
    }
  }

  protected class SrcMergeSubsetPanel extends MergeSubsetPanel
  {
    SrcMergeSubsetPanel(String text, Color color)
    {
      super(text, SELECT_ALL_SRC_FACES_TIP, color);
    }

    public void selectFacesInSet(boolean isFloaterSel)
    {
      getMergeController().selectFirstFaceSet(isFloaterSel);
    }

    /**
     * Decides where objects come from. Example: in interactive mode, face mode, with 0 faces
     * selected, it opens the object selector dialog; with 3 faces selected, it adds them directly.
     * Edge mode behaves the same way using the edge count. Outside interactive mode it always adds
     * the current selection.
     */
    public void addSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();

      // In single merge mode with nothing selected, let the user pick objects in a dialog
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.ADD,0);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.ADD,1);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().addSelectedToFirstFaceSet();
    }

    public void removeSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      // Unlike add, the remove dialog is offered only on part widgets; otherwise the current
      // selection is removed from the source subset.
      boolean flag = _singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget;
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.REMOVE,0);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.REMOVE,1);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().removeSelectedFromFirstFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getMergeController().clearFirstFaceSet();
    }

    public SurfaceMeshWidgetSubsetModeType getSetMode()
    {
      return getMergeImprintOptions().getSourceSetMode();
    }
  }

  /**
   * Mirrors SrcMergeSubsetPanel for the second subset, using the destination set mode and the
   * controller's second-set calls.
   */
  protected class DestMergeSubsetPanel extends MergeSubsetPanel
  {
    DestMergeSubsetPanel(String text, Color color)
    {
      super(text, SELECT_ALL_DEST_FACES_TIP, color);
    }
    public SurfaceMeshWidgetSubsetModeType getSetMode()
    {
      return getMergeImprintOptions().getDestinationSetMode();
    }
    public void selectFacesInSet(boolean isFloaterSel)
    {
      getMergeController().selectSecondFaceSet(isFloaterSel);
    }

    /**
     * Same choice between dialog and current selection as the source add: the dialog opens only in
     * interactive mode when nothing of the current set mode is selected.
     */
    public void addSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.ADD,0);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.ADD,1);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().addSelectedToSecondFaceSet();
    }

    public void removeSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected() && getWidget() instanceof PartSurfaceMeshWidget;
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.REMOVE,0);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.REMOVE,1);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().removeSelectedFromSecondFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getMergeController().clearSecondFaceSet();
    }
  }

  /**
   * Example: source 4 and destination 0 leaves all merge buttons off but enables swap. Source 4
   * and destination 2 enables Merge/Imprint when no browser pairs exist, Imprint Pair only when
   * they do, and the multi-part button in either case. The first create button follows pair
   * existence alone.
   */
  void updateButtonsFromFaceCounts(int numSrcFaces, int numDestFaces, int numMergedFaces)
  {
    _srcMergeSetPanel.setFaceCount(numSrcFaces);
    _destMergeSetPanel.setFaceCount(numDestFaces);

    boolean mergeEnabled = (numSrcFaces > 0 && numDestFaces > 0);
    boolean hasCloseParts = _mCont.hasClosePartsGenerated();

    _mergeButton.setEnabled(mergeEnabled && !hasCloseParts);
    _mergePairButton.setEnabled(mergeEnabled && hasCloseParts);
    _mergeMultiPartButton.setEnabled(mergeEnabled);
    if (_createImprintOperationButton != null)
      _createImprintOperationButton.setEnabled(hasCloseParts);

    boolean swapEnabled = (numSrcFaces > 0) || (numDestFaces > 0);
    _swapButton.setEnabled(swapEnabled);
  }

  /**
   * Recolors both count buttons. For part widgets it also recolors the browser's combo panels,
   * swapping the colors when the controller reports swapped sets, and then refreshes the
   * destination tooltip.
   */
  void updateButtonColors(int srcIndex, int trgIndex)
  {
    Color srcColor = getPanel().getColorTableColor(srcIndex);
    Color trgColor = getPanel().getColorTableColor(trgIndex);
    StarColor.setColorsForComponent(_srcMergeSetPanel.getCountButton(), srcColor);
    StarColor.setColorsForComponent(_destMergeSetPanel.getCountButton(), trgColor);
    if (getWidget() instanceof PartSurfaceMeshWidget)
    {
      boolean swapped = _mCont.getSrcAndDestSwapped();
      _scPanel.setBackground(swapped==true ? trgColor : srcColor);
      _dcPanel.setBackground(swapped==true ? srcColor : trgColor);

      updateTipFromPanelColor();
    }
  }

  /**
   * Automated-mode browser. It finds close pairs, steps through them with the browse buttons,
   * shows the current destination and source in colored combos, and keeps its controls enabled
   * according to whether pairs exist. It registers three controller observers that
   * removeChangeObservers detaches.
   */
  private class ClosePartBrowserPanel extends JPanel
  {
    FirstPartPairButton _firstPartPairButton = null;
    PreviousUnmergedPartPairButton _previousUnmergedPartPairButton = null;
    PreviousPartPairButton _previousPartPairButton = null;
    NextPartPairButton _nextPartPairButton = null;
    NextUnmergedPartPairButton _nextUnmergedPartPairButton = null;
    LastPartPairButton _lastPartPairButton = null;
    JCheckBox _resetView = null;
    boolean _needsResetView = false;
    JCheckBox _resetDisplayed = null;
    JCheckBox _showNeighborhood = null;
    JButton _startClosePartBrowser = null;
    JButton _stopClosePartBrowser = null;
    JCheckBox _showNeighborParts = null;
    JCheckBox _selectAllSrcCloseToDest = null;
    JButton _removePairButton = null;
    JButton _priorityButton = null;
    JRadioButton _useAllParts = null;
    JRadioButton _useSpecifiedParts = null;
    ObjectSelectorField _surfaceSelector = null;
    ResetViewObserver _resetViewObserver = null;
    private static final boolean SHOW_DISPLAY_OPTIONS = false;
    SrcComboBoxListener _srcComboBoxListener = null;
    DestComboBoxListener _destComboBoxListener = null;
    ClosePartBrowserChangeObserver _browserChangeObserver = null;
    DestPartChangeObserver _destPartChangeObserver = null;
    SrcPartChangeObserver _srcPartChangeObserver = null;
    /**
     * Browse buttons in display order; the unmerged-pair buttons are included only for part
     * widgets.
     */
    private Vector<SurfaceMeshWidgetButton> _browseButtons = new Vector<SurfaceMeshWidgetButton>();

    public ClosePartBrowserPanel()
    {
      setBorder(NeoGui.createTitledNoSpacedBorder(String.format(CLOSE_PART_BROWSER_MO, getTypeName(TypeNameString.PRIMARY_TITLECASE))));
      NeoGui.setVerticalLayout(this);
      JPanel vPanel = NeoGui.createVerticalPanel();
      
      // Part widgets can restrict Find Pairs to chosen parts. Selecting "Specify" enables the part
      // selector and tells the controller to use the chosen input parts.
      if (_partsMode)
      {
        _useAllParts = new JRadioButton(USE_ALL_PARTS);
        _useAllParts.setToolTipText(USE_ALL_PARTS_TIP);
        _useSpecifiedParts = new JRadioButton(USE_SPECIFIED_PARTS);
        _useSpecifiedParts.setToolTipText(USE_SPECIFIED_PARTS_TIP);
        _useAllParts.setSelected(true);
        _useSpecifiedParts.addItemListener(new ItemListener()
        {
          public void itemStateChanged(ItemEvent itemEvent)
          {
            boolean state = itemEvent.getStateChange() == ItemEvent.SELECTED;
            _surfaceSelector.setEnabled(state);
            _mCont.setUseBrowserInputParts(state);
            setEnabledFromBrowserState();
          }
        });
        ButtonGroup buttonGroup0 = new ButtonGroup();
        buttonGroup0.add(_useAllParts);
        buttonGroup0.add(_useSpecifiedParts);
        JPanel radioPanel1 = NeoGui.createHorizontalBoxPanel();
        radioPanel1.add(NeoGui.unrelatedHorizontalStrut());
        radioPanel1.add(_useAllParts);
        radioPanel1.add(Box.createHorizontalGlue());
        // The browser's input-part selector is built only in this branch, which runs only for part
        // widgets, so the cast here is limited to that case.
        PartSurfaceMeshWidget psmw = (PartSurfaceMeshWidget)getPanel().getWidget();
        final Simulation sim = psmw.getSimulation();
        FilterModel filterModel = psmw.getActivePartsFilterModel();
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(true)
               .context(psmw).build();
        _surfaceSelector= new ObjectSelectorField(descriptor);
        _surfaceSelector.setCompact(true);
        _surfaceSelector.setEnabled(_useSpecifiedParts.isSelected());
        _surfaceSelector.setPreferredSize(
                new Dimension(160, _surfaceSelector.getPreferredSize().height));
        _surfaceSelector.addSelectionListener
        (
          new SelectionListener() 
          {
            @Override
            public void selectionChanged(SelectionEvent e) 
            {
              // Each selection change replaces the controller's input parts and re-evaluates the
              // Find Pairs button, which needs at least two parts.
              List<NamedObject> parts = SelectorUtils.createObjects(sim, _surfaceSelector.getSelected());
              _mCont.setBrowserInputParts(new Vector(parts));
              setEnabledFromBrowserState();
            }
          }
        );
        JPanel radioPanel2 = NeoGui.createHorizontalBoxPanel();
        radioPanel2.add(NeoGui.unrelatedHorizontalStrut());
        radioPanel2.add(_useSpecifiedParts);
        radioPanel2.add(NeoGui.relatedHorizontalStrut());
        radioPanel2.add(_surfaceSelector);
        radioPanel2.add(Box.createHorizontalGlue());
        radioPanel2.add(NeoGui.unrelatedHorizontalStrut());
        JPanel specifyBrowsePartsPanel = NeoGui.createVerticalBoxPanel();
        specifyBrowsePartsPanel.add(radioPanel1);
        specifyBrowsePartsPanel.add(radioPanel2);
        specifyBrowsePartsPanel.add(NeoGui.relatedVerticalStrut());
        vPanel.add(NeoGui.relatedVerticalStrut());
        vPanel.add(specifyBrowsePartsPanel);        
      }    

      _startClosePartBrowser = new JButton(START_BROWSER);
      _startClosePartBrowser.setMnemonic(KeyEvent.VK_B); 
      _startClosePartBrowser.setToolTipText(START_BROWSER_TIP);
      // Starts the close parts operation unless pairs were already generated
      _startClosePartBrowser.addActionListener
      (
        new ActionListener() 
        {
          @Override
          public void actionPerformed(ActionEvent e) 
          {
            // A second press while pairs exist does not start another search; the enable state is
            // refreshed either way.
            if(!getMergeController().hasClosePartsGenerated())
            {
              (new StartClosePartsOperation
              (
                getPanel().getSimulationProcessObject(),
                getPanel()
              )).execute();
            }
            setEnabledFromBrowserState();
          }
        }
      );
      
      _stopClosePartBrowser = new JButton(STOP_BROWSER);
      _stopClosePartBrowser.setMnemonic(KeyEvent.VK_Z); 
      _stopClosePartBrowser.setToolTipText(STOP_BROWSER_TIP);
      _stopClosePartBrowser.addActionListener
      (
        new ActionListener() 
        {
          @Override
          public void actionPerformed(ActionEvent e) 
          {
            // Stop clears the pair information only if a search has produced pairs.
            if(getMergeController().hasClosePartsGenerated())
              getMergeController().stopClosePartBrowser();
            setEnabledFromBrowserState();
          }
        }
      );

      JPanel browsePanel = createBrowsePanel();
      
      JPanel startStopButtons = NeoGui.createHorizontalBoxPanel();
      
      startStopButtons.add(Box.createHorizontalGlue());
      _startClosePartBrowser.setAlignmentY(1.0f);
      startStopButtons.add(_startClosePartBrowser);
      startStopButtons.add(Box.createHorizontalGlue());
      _stopClosePartBrowser.setAlignmentY(1.0f);
      startStopButtons.add(_stopClosePartBrowser);
      startStopButtons.add(Box.createHorizontalGlue());
      
      // Checked by default. Each toggle, by click or by Alt+Shift+W, tells the controller whether
      // to show common neighbor parts.
      _showNeighborParts = new JCheckBox(_partsMode ? SHOW_NEIGHBOR_PARTS : SHOW_NEIGHBOR_REGIONS, true);
      _showNeighborParts.setAlignmentY(1.0f);
      _showNeighborParts.setFocusable(false);
      ShowNeighborPartsListener showNeighborPartsListener = new ShowNeighborPartsListener();
      _showNeighborParts.addActionListener(showNeighborPartsListener);
           
      // Action toggling the neighbor display checkbox.
      Action showAction = new AbstractAction()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          if (_showNeighborParts.isSelected())
          {
            _showNeighborParts.setSelected(false);
          }
          else
          {
            _showNeighborParts.setSelected(true);
          }
          _mCont.setShowImprintNeighborParts(_showNeighborParts.isSelected());
        }
      };

      // Bind the action to Alt+Shift+W.
      KeyStroke modeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK);
      showAction.putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(SHOW_ACTION, modeKeystroke));
      _showNeighborParts.setToolTipText(NeoGui.getAcceleratorHint(_partsMode ? SHOW_NEIGHBOR_PARTS_TIP : SHOW_NEIGHBOR_REGIONS_TIP, modeKeystroke));        
      // WHEN_IN_FOCUSED_WINDOW makes the shortcut work anywhere in the window, not only when this
      // panel has focus.
      getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(modeKeystroke, SHOW_ACTION);
      getPanel().getActionMap().put(SHOW_ACTION, showAction);
      
      startStopButtons.add(_showNeighborParts);
      startStopButtons.add(Box.createHorizontalGlue());

      // For part widgets, the priority indexing button sits beside the browse buttons; other
      // widgets get only the browse buttons.
      JPanel priorityPanel = NeoGui.createHorizontalBoxPanel();
      if (_partsMode)
      {
        _priorityButton = new JButton(EDIT_PRIORITY);
        _priorityButton.setToolTipText(EDIT_PRIORITY_TIP);
        _priorityButton.setEnabled(true);
        _priorityButton.addActionListener(new PriorityIndexingListener());
        priorityPanel.setAlignmentX(0.5f);

        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(browsePanel);
        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(_priorityButton);
        priorityPanel.add(Box.createHorizontalGlue());
      }
      else
      {
        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(browsePanel);
        priorityPanel.add(Box.createHorizontalGlue());
      }
      
      vPanel.add(NeoGui.relatedVerticalStrut());
      vPanel.add(startStopButtons);

      // The destination combo is not focusable, so keyboard focus stays on the rest of the panel.
      _destComboBox = new NeoComboBox();
      _destComboBox.setFocusable(false);
      _destComboBoxListener = new DestComboBoxListener();
      _destComboBox.addActionListener(
        _destComboBoxListener
      );
      _dcPanel = NeoGui.createVerticalPanel();
      _dcPanel.setBorder(NeoGui.createTitledBorder(null, 5));
      _dcPanel.add(_destComboBox);
      _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
      // A preferred width of 0 lets the layout size the colored panel instead of sizing it to the
      // longest item name.
      _dcPanel.setPreferredSize(new Dimension(0, _dcPanel.getPreferredSize().height));

      _srcComboBox = new NeoComboBox();
      _srcComboBox.setFocusable(false);
      _srcComboBoxListener = new SrcComboBoxListener();
      _srcComboBox.addActionListener(
        _srcComboBoxListener
      );
      
      _scPanel = NeoGui.createVerticalPanel();
      _scPanel.setBorder(NeoGui.createTitledBorder(null, 5));
      _scPanel.add(_srcComboBox);
      _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
      _scPanel.setPreferredSize(new Dimension(0, _scPanel.getPreferredSize().height));
      
      // Runs after both colored panels exist, because it compares _scPanel's background with the
      // source color.
      updateTipFromPanelColor();
      
      JPanel destAndSrcComboPanel = NeoGui.createVerticalPanel();
      destAndSrcComboPanel.add(_dcPanel);
      destAndSrcComboPanel.add(NeoGui.relatedVerticalStrut());
      destAndSrcComboPanel.add(_scPanel);
      
      _removePairButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/clearfaces.gif")));
      _removePairButton.setToolTipText(REMOVE_PAIR_TIP);
      _removePairButton.setMargin(new Insets(2, 2, 2, 2));
      _removePairButton.addActionListener(new RemovePairActionListener());
      JPanel repairButtonPanel = NeoGui.createVerticalBoxPanel();
      repairButtonPanel.add(Box.createVerticalGlue());
      repairButtonPanel.add(_removePairButton);
      repairButtonPanel.add(Box.createVerticalGlue());
      
      JPanel destAndSrcPairPanel = new JPanel();
      destAndSrcPairPanel.setLayout(new BorderLayout(12,12));    
      destAndSrcPairPanel.setBorder(BorderFactory.createEmptyBorder(12,12,0,12));
      destAndSrcPairPanel.add(destAndSrcComboPanel, BorderLayout.CENTER);
      destAndSrcPairPanel.add(repairButtonPanel, BorderLayout.EAST);
      vPanel.add(destAndSrcPairPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());

      vPanel.add(priorityPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());
            
      String selectAllTxt = (_partsMode ? SELECT_ALL_NEARBY_PARTS : SELECT_ALL_NEARBY_REGIONS);
      _selectAllSrcCloseToDest = new JCheckBox(selectAllTxt, false);      
      // Reset View and Reset Displayed start checked. Reset View decides whether browsing arms the
      // one-shot camera reset; Reset Displayed is passed to the controller's browse calls and
      // chooses the bounds that ResetViewObserver uses.
      _resetView = new JCheckBox(RESET_VIEW_MO, true);
      _resetView.setToolTipText(RESET_VIEW_TO_PART_PAIR_MO);
      _resetDisplayed = new JCheckBox(RESET_DISPLAYED_MO, true);
      _resetDisplayed.setToolTipText(RESET_DISPLAYED_TIP_MO);
      
      _resetDisplayed.addActionListener(new ResetDisplayedActionListener());
      _showNeighborhood = new JCheckBox(SHOW_NEIGHBORHOOD_MO, false);
      _showNeighborhood.setToolTipText(SHOW_NEIGHBORHOOD_TIP_MO);
      _showNeighborhood.addActionListener(new ShowNeighborhoodActionListener());
      
      add(vPanel);
      
// _browserChangeObserver to respond to changes in browser start, stop info
// from callbacks by dynamic behaviors of the browser.
      _browserChangeObserver = new ClosePartBrowserChangeObserver();
      // Start, stop and pair-list changes reported by the controller arrive here and repopulate
      // the combos and enable state.
      getMergeController().getClosePartBrowserChangedObservable().addObserver(_browserChangeObserver);

      _destPartChangeObserver = new DestPartChangeObserver();
      _srcPartChangeObserver = new SrcPartChangeObserver();
      
      _mCont.getDestPartChangedObservable().addObserver(_destPartChangeObserver);
      _mCont.getSrcPartChangedObservable().addObserver(_srcPartChangeObserver);
      
      // Sets the initial enable state before any pairs exist: navigation, stop, combos and
      // remove-pair off, and Find Pairs on only when the input is valid.
      setEnabledFromBrowserState();
    }

        /**
         * Starts the close-part search with the Reset Displayed choice and arms the view reset, so
         * the first refresh after the start resets the camera even if Reset View is unchecked. On
         * an error the browser is stopped before the base error handling runs.
         */
        @StarOperation(title = "Start Close Parts Browser")
        private class StartClosePartsOperation extends ManualRepairLockOperation {

            public StartClosePartsOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
                super(spo,panel);
            }

            @Override
            protected void onError(Exception excep) {
                _mCont.stopClosePartBrowser();
                super.onError(excep);
            }
            
            @Override
            protected void performAction() {
                if (!getMergeController().hasClosePartsGenerated()) {
                    _needsResetView = true;
                    _mCont.startClosePartBrowser(_resetDisplayed.isSelected());
                }
            }
        }

        /**
         * Runs one navigation step under the simulation lock. It does nothing if no pairs exist,
         * arms the view reset from the Reset View box, and refreshes the browse buttons in finish.
         * An error stops the browser.
         */
        @StarOperation(title = "Browse Part Pair Action")
        private class BrowsePartPairActionOperation extends SimulationLockOperation {
            BrowseAction _action;
            
            public BrowsePartPairActionOperation(SimulationProcessObject spo, BrowseAction action) {
                super(spo);
                _action = action;
            }
            
            @Override
            protected void onError(Exception excep) {
                _mCont.stopClosePartBrowser();
                super.onError(excep);
            }
            
            @Override
            protected void finish() {
                updateBrowseButtons();
                super.finish();
            }
            
            @Override
            protected void performAction() {
                SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
                if (!mCont.hasClosePartsGenerated()) {
                    return;
                }
                _needsResetView = _resetView.isSelected();
                _action.browse();
            }
        }

        /**
         * A one-shot view reset on the next poly-data refresh. When armed, it clears the flag and
         * resets the view: it passes null bounds when Reset Displayed is checked, and otherwise
         * the bounds of the merge sets.
         */
        private class ResetViewObserver extends NeoObserver
        {
            ResetViewObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (_needsResetView)
                {
                    _needsResetView = false;

                    if (_resetDisplayed.isSelected())
                    {
                        getPanel().resetViewToBounds(null);
                    } else
                    {
                        double[] bounds = _mCont.getBoundsOfMergeSets();
                        getPanel().resetViewToBounds(bounds);
                    }
                }
            }
        }

        /**
         * The observer is created once and reused. The mode listener installs it when browse mode
         * is entered and removes it first on every mode event.
         */
        void installResetViewObserver()
        {
            NeoSubject ns = getWidget().getDisplayController().getPolyDataRefreshedObservable();

            if (_resetViewObserver == null)
            {
                _resetViewObserver = new ResetViewObserver();
            }
            ns.addObserver(_resetViewObserver);
        }

        void uninstallResetViewObserver()
        {
            if (_resetViewObserver != null)
            {
                NeoSubject observable = getWidget().getDisplayController().getPolyDataRefreshedObservable();
                observable.deleteObserver(_resetViewObserver);
            }
        }

        /**
         * Builds the navigation buttons in order: first, previous unmerged, previous, next, next
         * unmerged, last. The unmerged ones are created in every case but added only for part
         * widgets.
         */
        private JPanel createBrowsePanel()
        {
            JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
            browsePanel.setAlignmentX(CENTER_ALIGNMENT);
            _firstPartPairButton = new FirstPartPairButton(getPanel());
            _previousUnmergedPartPairButton = new PreviousUnmergedPartPairButton(getPanel());
            _previousPartPairButton = new PreviousPartPairButton(getPanel());
            _nextPartPairButton = new NextPartPairButton(getPanel());
            _nextUnmergedPartPairButton = new NextUnmergedPartPairButton(getPanel());
            _lastPartPairButton = new LastPartPairButton(getPanel());

            _browseButtons.add(_firstPartPairButton);
            if (_partsMode)
            {
                _browseButtons.add(_previousUnmergedPartPairButton);
            }
            _browseButtons.add(_previousPartPairButton);
            _browseButtons.add(_nextPartPairButton);
            if (_partsMode)
            {
                _browseButtons.add(_nextUnmergedPartPairButton);
            }
            _browseButtons.add(_lastPartPairButton);

            browsePanel.add(_firstPartPairButton);
            if (_partsMode)
            {
                browsePanel.add(_previousUnmergedPartPairButton);
            }
            browsePanel.add(_previousPartPairButton);
            browsePanel.add(_nextPartPairButton);
            if (_partsMode)
            {
                browsePanel.add(_nextUnmergedPartPairButton);
            }
            browsePanel.add(_lastPartPairButton);

            return browsePanel;
        }

        /**
         * Derives every browser control's state from whether pairs exist. Example: with "Specify"
         * chosen and one part selected, Find Pairs stays disabled because at least two parts are
         * needed. Imprint All and the create button also require close pairs and face mode in both
         * subsets.
         */
        public void setEnabledFromBrowserState()
        {
            SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();

            boolean hasCloseParts = mCont.hasClosePartsGenerated();
            boolean enabled = hasCloseParts;

            if (_surfaceSelector != null)
            {
                _surfaceSelector.setEnabled(!hasCloseParts && _useSpecifiedParts.isSelected());

                _useAllParts.setEnabled(!hasCloseParts);
                _useSpecifiedParts.setEnabled(!hasCloseParts);
            }

            _firstPartPairButton.getAction().setEnabled(enabled);
            _previousUnmergedPartPairButton.getAction().setEnabled(enabled);
            _previousPartPairButton.getAction().setEnabled(enabled);

            _nextPartPairButton.getAction().setEnabled(enabled);
            _nextUnmergedPartPairButton.getAction().setEnabled(enabled);
            _lastPartPairButton.getAction().setEnabled(enabled);

            _resetView.setEnabled(enabled);
            _resetDisplayed.setEnabled(enabled);

            _stopClosePartBrowser.setEnabled(enabled);

            boolean hasValidInput = true;

            if (_surfaceSelector != null && _useSpecifiedParts.isSelected())
            {
                Collection<? extends CsoKeyProvider> parts = _surfaceSelector.getSelected();
                hasValidInput = (parts.size() >= 2);
            }

            _startClosePartBrowser.setEnabled(!hasCloseParts && hasValidInput);

            if (mCont.getNumClosePairs() > 0 && getMergeImprintOptions().getSourceSetMode().getSelected() == 0
                    && getMergeImprintOptions().getDestinationSetMode().getSelected() == 0)
            {
                _mergeAllParts.setEnabled(enabled);

                if (_createImprintOperationButton != null)
                {
                    _createImprintOperationButton.setEnabled(enabled);
                }
            } else
            {
                _mergeAllParts.setEnabled(false);

                if (_createImprintOperationButton != null)
                {
                    _createImprintOperationButton.setEnabled(false);
                }
            }

            {
                int numSrcFaces = mCont.getFirstSubsetSize();
                int numDestFaces = mCont.getSecondSubsetSize();
                boolean mergeEnabled = !(numSrcFaces <= 0 || numDestFaces <= 0);

                _mergePairButton.setEnabled(enabled && mergeEnabled);
            }

            _showNeighborhood.setEnabled(enabled);

            _srcComboBox.setEnabled(enabled);
            _destComboBox.setEnabled(enabled);

            _selectAllSrcCloseToDest.setEnabled(enabled);

            _removePairButton.setEnabled(enabled);
        }

        /**
         * Called from onClose; besides the three controller observers, it removes the view-reset
         * observer from the display controller.
         */
        public void removeChangeObservers()
        {
            _mCont.getClosePartBrowserChangedObservable().deleteObserver(_browserChangeObserver);
            _mCont.getDestPartChangedObservable().deleteObserver(_destPartChangeObserver);
            _mCont.getSrcPartChangedObservable().deleteObserver(_srcPartChangeObserver);

            uninstallResetViewObserver();
        }

        /**
         * Repopulates the combos after the browser starts, stops or changes its pair list, then
         * rebuilds the enable state and subset settings and repaints the combo colors.
         */
        private class ClosePartBrowserChangeObserver extends NeoObserver
        {
            ClosePartBrowserChangeObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty) arg;

                Vector<NamedObject> destRegions = props.getObjectVector("DestRegionList",
                        getWidget().getObjectRegistry());

                // Both combo listeners are detached while items change, so repopulating does not
                // call setDestRegion or setSrcRegion on the controller.
                _srcComboBox.removeActionListener(_srcComboBoxListener);
                _destComboBox.removeActionListener(_destComboBoxListener);

                _destComboBox.setItems(destRegions);

                // With no destinations left, the stale source list is cleared too.
                if (_destComboBox.getItemCount() == 0)
                {
                    _srcComboBox.removeAllItems();
                }

                _srcComboBox.addActionListener(_srcComboBoxListener);
                _destComboBox.addActionListener(_destComboBoxListener);

                setEnabledFromBrowserState();

                boolean hasParts = _mCont.hasClosePartsGenerated();

                // In browse mode without pairs, the subset rows are locked to empty settings;
                // otherwise the normal settings are restored from the cached selection.
                if (!hasParts && _browseMerge.isSelected())
                {
                    switchToEmptyBrowseMergeSettings();
                } else
                {
                    switchToNormalMergeSettings(hasParts);
                }

                updateBrowseButtons();

                if (getWidget() instanceof PartSurfaceMeshWidget)
                {

                    if (_mCont.getSrcAndDestSwapped())
                    {
                        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                    } else
                    {
                        _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                        _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                    }
                    updateTipFromPanelColor();
                }
            }
        }

        /**
         * Follows the controller's current pair. It selects the reported destination in the combo
         * without firing its listener and points the source tooltip at that destination. It then
         * refills the source combo from SrcRegionList and enables remove-pair only when that list
         * is non-empty.
         */
        private class DestPartChangeObserver extends NeoObserver
        {
            DestPartChangeObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                NeoProperty props = (NeoProperty) arg;

                if (props.containsKey("DestRegion"))
                {
                    NamedObject dRegion = (NamedObject) props.getObject("DestRegion", getWidget().getObjectRegistry());

                    for (int i = 0; i < _destComboBox.getItemCount(); i++)
                    {
                        // Items are matched by reference identity, so only the same object
                        // instance held in the combo is selected.
                        if (dRegion == _destComboBox.getItemAt(i))
                        {
                            _destComboBox.removeActionListener(_destComboBoxListener);
                            _destComboBox.setSelectedIndex(i);
                            String text = (getWidget() instanceof PartSurfaceMeshWidget) ? NEARBY_PARTS_TIP : NEARBY_REGIONS_TIP;
                            text += dRegion.getPresentationName();
                            _srcComboBox.setToolTipText(text);

                            _destComboBox.addActionListener(_destComboBoxListener);
                        }
                    }
                }

                // The source combo is cleared even when the property carries no SrcRegionList,
                // which leaves it empty in that case; its listener is attached again at the end.
                _srcComboBox.removeActionListener(_srcComboBoxListener);
                _srcComboBox.removeAllItems();

                if (props.containsKey("SrcRegionList"))
                {
                    Vector<NamedObject> srcRegions = props.getObjectVector("SrcRegionList",
                            getWidget().getObjectRegistry());

                    _srcComboBox.setItems(srcRegions);

                    boolean enabled = _srcComboBox.getItemCount() > 0;
                    _removePairButton.setEnabled(enabled);

                    if (getWidget() instanceof PartSurfaceMeshWidget)
                    {
                        if (_mCont.getSrcAndDestSwapped())
                        {
                            _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                            _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                        } else
                        {
                            _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
                            _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
                        }
                        updateTipFromPanelColor();
                    }
                }

                _srcComboBox.addActionListener(_srcComboBoxListener);
            }
        }

    /**
     * Selects the controller's reported source in the combo without firing its listener, then
     * repaints the colored panels for part widgets.
     */
    private class SrcPartChangeObserver extends NeoObserver
    {
      SrcPartChangeObserver() {}

      public void update(NeoSubject subject, Object arg)
      {
        NeoProperty props = (NeoProperty) arg;
        if (props.containsKey("SrcRegion"))
        {
          NamedObject dRegion = (NamedObject) props.getObject("SrcRegion", SurfaceMeshWidgetMergeImprintPanelBase.this.getWidget().getObjectRegistry());
          // select the new source region without notifying the combo box listener
          for(int i = 0; i < _srcComboBox.getItemCount(); i++)
          {
            if (dRegion == _srcComboBox.getItemAt(i))
            {
              _srcComboBox.removeActionListener(_srcComboBoxListener); 
              _srcComboBox.setSelectedIndex(i);
              _srcComboBox.addActionListener(_srcComboBoxListener);
            }
          }
          
          if (SurfaceMeshWidgetMergeImprintPanelBase.this.getWidget() instanceof PartSurfaceMeshWidget)  
          {
            if ( _mCont.getSrcAndDestSwapped() )
            {
              _scPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
              _dcPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
            }
            else
            {
              _scPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
              _dcPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
            }  
            
            updateTipFromPanelColor();
            
          }          
        }
      }
  	}

    /**
     * Show Neighborhood is offered only while Reset Displayed is checked.
     */
    private class ResetDisplayedActionListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
      boolean reset = _resetDisplayed.isSelected();
      _showNeighborhood.setEnabled(reset);
    }
  }

    private class ShowNeighborhoodActionListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
         boolean show = _showNeighborhood.isSelected();
         _mCont.setShowNeighborhood(show);
      }
   }

    /**
     * Tells the controller to use all nearby sources. It locks the source combo while selected,
     * then re-applies the current destination and resets the displayed merge subsets.
     */
    private class SelectAllSourceActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean select = _selectAllSrcCloseToDest.isSelected();
        _mCont.setSelectAllCloseSource(select);     
        _srcComboBox.setEnabled(!select);
        _mCont.setDestRegion((NamedObject) _destComboBox.getSelectedItem(), _resetView.isSelected());
        _mCont.resetDisplayedMergeSubsets();
      }
     }

    /**
     * A null selection, as during clearing, is ignored. Otherwise the view reset is armed from
     * Reset View before the controller changes the source, so the refresh that follows sees the
     * flag.
     */
    private class SrcComboBoxListener implements ActionListener 
    {
     public void actionPerformed(ActionEvent e)
     {
       NamedObject r = (NamedObject) _srcComboBox.getSelectedItem();
       if (r == null)
         return;
       
       boolean reset = _resetView.isSelected(); 
       _needsResetView = reset;
       _mCont.setSrcRegion(r, reset);
     }
   }

    /**
     * Like the source listener, it arms the view reset before setting the destination. It then
     * retitles the source combo tooltip as nearby items of the new destination.
     */
    private class DestComboBoxListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
      NamedObject r = (NamedObject) _destComboBox.getSelectedItem();
      if (r == null)
        return;
      
      boolean reset = _resetView.isSelected(); 
      _needsResetView = reset;
      _mCont.setDestRegion(r, reset);
      
      String text = (getWidget() instanceof PartSurfaceMeshWidget) ? NEARBY_PARTS_TIP : NEARBY_REGIONS_TIP;
      text += r.getPresentationName();
      _srcComboBox.setToolTipText(text);
    }
  }

    private class RemovePairActionListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
       _mCont.removeCurrentPairFromBrowser();
    }
  }

    /**
     * A new priority dialog is built on every press and anchored to the priority button.
     */
    private class PriorityIndexingListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
        _priorityPanel = new PriorityIndexingPanel();
        _priorityPanel.show(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getSimulationProcessObject(), _priorityButton);
     }
    }

    private class ShowNeighborPartsListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
        _mCont.setShowImprintNeighborParts(_showNeighborParts.isSelected());
    }
  }

    /**
     * Enables the step buttons from the controller's position: last and next are off at the last
     * pair, first and previous are off at the first pair, and the unmerged buttons follow whether
     * an unmerged pair exists in that direction.
     */
    public void updateBrowseButtons() 
    {
      boolean atLast = _mCont.atLastPair();
      boolean hasNextUnmerged = _mCont.hasNextUnmergedPair();
      
      _lastPartPairButton.getAction().setEnabled(!atLast);            
      _nextPartPairButton.getAction().setEnabled(!atLast);
      _nextUnmergedPartPairButton.getAction().setEnabled(hasNextUnmerged);
      
      boolean atFirst = _mCont.atFirstPair();
      boolean hasPrevUnmerged = _mCont.hasPrevUnmergedPair();
      
      _firstPartPairButton.getAction().setEnabled(!atFirst);            
      _previousUnmergedPartPairButton.getAction().setEnabled(hasPrevUnmerged);
      _previousPartPairButton.getAction().setEnabled(!atFirst);
    }

    private abstract class BrowseButton extends SurfaceMeshWidgetIconButton
    {
      public BrowseButton(String iconName, String toolTip,
                          SurfaceMeshWidgetPanel panel)
      {
        super(iconName, toolTip, panel);
      }      
      abstract public void browse();      
    }

    /**
     * Base for the navigation actions. They start disabled, report themselves enabled for any
     * display state, and ignore display and selection changes; each subclass answers isEnabled
     * from the controller's position instead.
     */
    private abstract class BrowseAction extends RepairDisplayAction
    {
      public BrowseAction(String name, SurfaceMeshWidgetPanel panel)
      {
        super(name, panel);
        setEnabled(false);
      }
    
      abstract public void browse();

      public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                          int numDisplayedEdges,
                                          int numDisplayedVertices)
      {
        return true;
      }

      public void updateAfterDisplayChange(int numDisplayedFaces,
                                           int numDisplayedEdges,
                                           int numDisplayedVertices) {}
    
      public void updateAfterSelectionChange(int numSelectedFaces,
                                             int numSelectedEdges,
                                             int numSelectedVertices) {}
    }

    /**
     * The button takes its behaviour, icon and key binding from the action set here. The text is
     * then cleared so only the icon shows, and the button starts disabled until a browser state
     * refresh.
     */
    private class FirstPartPairButton extends BrowseButton
    {
      public FirstPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("SkipToStart.png", SELECT_FIRST_PART_PAIR, panel);
        FirstPartPairAction buttonAction = new FirstPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    private class FirstPartPairAction extends BrowseAction
    {  
      public FirstPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_FIRST_PART_PAIR, panel);
        // Bound to Shift+Up. Pressing it runs the step as a locked operation that calls browse.
        addKeyBinding(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("SkipToStart.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      /**
       * Answers from the controller's live position rather than from the stored flag, so the
       * action reports itself disabled at the first pair.
       */
      @Override
      public boolean isEnabled()
      {
        boolean atFirst = _mCont.atFirstPair();
        return !atFirst;
      }

      public void browse()
      {
        _mCont.selectFirstPartPair(_resetDisplayed.isSelected());
      }
    }

    private class PreviousPartPairButton extends BrowseButton
    {
      public PreviousPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepBack.png", SELECT_PREV_PART_PAIR, panel);
        PreviousPartPairAction buttonAction = new PreviousPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    /**
     * Previous pair: bound to Shift+Left and disabled at the first pair.
     */
    private class PreviousPartPairAction extends BrowseAction
    {  
      public PreviousPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_PREV_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("StepBack.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atFirst = _mCont.atFirstPair();
        return !atFirst;
      }
      
      public void browse()
      {
        _mCont.selectPreviousPartPair(_resetDisplayed.isSelected());
      }
    }

    private class PreviousUnmergedPartPairButton extends BrowseButton
    {
      public PreviousUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepBackMulti.png", SELECT_PREV_UNIMP_PART_PAIR, panel);
        PreviousUnmergedPartPairAction buttonAction = new PreviousUnmergedPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    /**
     * Previous unmerged pair, for part widgets only. It is enabled only when the controller has an
     * unmerged pair before the current one.
     */
    private class PreviousUnmergedPartPairAction extends BrowseAction
    {  
      public PreviousUnmergedPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_PREV_UNIMP_PART_PAIR, panel);
        // SHIFT_MASK shifted left by one equals AWT's CTRL_MASK, so the modifier is Shift and Ctrl
        // together.
        addKeyBinding(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK | (KeyEvent.SHIFT_MASK << 1), true);  
        addActionIcon("StepBackMulti.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean hasPrevUnmerged = _mCont.hasPrevUnmergedPair();
        return hasPrevUnmerged;
      }

      public void browse()
      {
        _mCont.selectPreviousUnmergedPartPair(_resetDisplayed.isSelected());
      }
    }

    private class NextPartPairButton extends BrowseButton
    {
      public NextPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepForward.png", SELECT_NEXT_PART_PAIR, panel);
        NextPartPairAction buttonAction = new NextPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    /**
     * Next pair: bound to Shift+Right and disabled at the last pair.
     */
    private class NextPartPairAction extends BrowseAction
    {  
      public NextPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_NEXT_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("StepForward.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atLast = _mCont.atLastPair();
        return !atLast;
      }

      public void browse()
      {
        _mCont.selectNextPartPair(_resetDisplayed.isSelected());
      }
    }

    private class NextUnmergedPartPairButton extends BrowseButton
    {
      public NextUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepForwardMulti.png", SELECT_NEXT_UNIMP_PART_PAIR, panel);
        NextUnmergedPartPairAction buttonAction = new NextUnmergedPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    /**
     * Next unmerged pair: bound to Ctrl+Shift+Right and enabled only when an unmerged pair
     * follows.
     */
    private class NextUnmergedPartPairAction extends BrowseAction
    {  
      public NextUnmergedPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_NEXT_UNIMP_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK | (KeyEvent.SHIFT_MASK << 1), true);  
        addActionIcon("StepForwardMulti.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean hasNextUnmerged = _mCont.hasNextUnmergedPair();
        return hasNextUnmerged;
      }

      public void browse()
      {
        _mCont.selectNextUnmergedPartPair(_resetDisplayed.isSelected());
      }
    }

    private class LastPartPairButton extends BrowseButton
    {
      public LastPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("SkipToEnd.png", SELECT_LAST_PART_PAIR, panel);
        LastPartPairAction buttonAction = new LastPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }

    /**
     * Last pair: bound to Shift+Down and disabled at the last pair.
     */
    private class LastPartPairAction extends BrowseAction
    {  
      public LastPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_LAST_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("SkipToEnd.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atLast = _mCont.atLastPair();
        return !atLast;
      }

      public void browse()
      {
        _mCont.selectLastPartPair(_resetDisplayed.isSelected());
      }
    }
  }

    /**
     * Holds several panels and shows one at a time by key. Only the current panel is a child
     * component, so switching removes one and adds the other.
     */
    private class MergeModePanel extends JPanel {
        Vector<Mode> _modes = new Vector<>();
        Mode _current;
        
        MergeModePanel() {
            NeoGui.setVerticalLayout(this);
        }
        
        /**
         * The first mode added becomes the current one and the only one shown; later modes are
         * only recorded.
         */
        public void addMode(JPanel panel, String modeName) {
            Mode mode = new Mode(panel,modeName);
            if (_modes.size()==0) {
                this.add(panel);
                this.revalidate();
                _current = mode;
            }
            _modes.add(mode);
        }
        
        /**
         * A null key or the current key does nothing, and an unknown key leaves the display
         * unchanged. Switching to the "Specify" boundary entry also refreshes the subclass's
         * region list before relayout.
         */
        public void setMode(String modeName) {
            if (modeName==null)
                return;
            
            if (_current.getMode().equals(modeName))
                return;
            
            for (int i=0;i<_modes.size();++i) {
                Mode candidate = _modes.elementAt(i);
                if (candidate.getMode().equals(modeName)) {
                    this.remove(_current.getPanel());
                    this.add(candidate.getPanel());
                    _current = candidate;
                    if (candidate.getMode().equals(String.format(ADD_TO_EXISTING_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE)))) {
                        setUpdatedRegionList();
                    }
                    this.revalidate();
                    return;
                }
            }
        }
        
        private class Mode {
            private JPanel _panel;
            private String _mode;
            public Mode(JPanel panel, String modeName) {
                _panel = panel;
                _mode = modeName;
            }
            public String getMode() {
                return _mode;
            }
            public JPanel getPanel() {
                return _panel;
            }
            public void setMode(String mode) {
                _mode = mode;
            }
            public void setMode(JPanel panel) {
                _panel = panel;
            }
            
        }
    }

    /**
     * The advanced card appears only when the checkbox is selected, the mode is automated or
     * interactive multi-part, and review is not selected. Example: interactive single-part mode
     * with the box checked still shows the empty card.
     */
    public void showAdvancedOptions() {
        if (_cardAdvancedLO != null) {
            if (_useAdvancedOptions.isSelected()
                    && (_browseMerge.isSelected() || _interactiveMultiPart.isSelected())
                    && !_reviewImprints.isSelected()) {
                _optionCards.add(_advancedOptionsPanel, "AdvancedOptions");
                _optionCards.remove(_emptyPanel);
                _cardAdvancedLO.show(_optionCards, "AdvancedOptions");
            } else {
                _optionCards.remove(_advancedOptionsPanel);
                _optionCards.add(_emptyPanel, "EmptyPanel");
                _cardAdvancedLO.show(_optionCards, "EmptyPanel");
            }
            revalidate();
        }
    }

    /**
     * Each change between single and multi fires a deselect and a select; only the select is
     * handled. Single-part mode shows the single panels and the basic merge angle without the
     * advanced checkbox; multi-part mode hides the angle and adds the checkbox.
     */
    private class PartModeItemListener implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            if (evt.getStateChange()==java.awt.event.ItemEvent.DESELECTED) {
                return;
            }
            CardLayout cardLayout = (CardLayout)_mergeModeButtonPanel.getLayout();
            _partModeSelectPanel.show();
            if (_interactiveSinglePart.isSelected()) {
                _mergeModePanel.setMode("single_mode");
                cardLayout.show(_mergeModeButtonPanel, "single_mode");
                switchToNormalMergeSettings(false);
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _basicOptionsPanel.remove(_useAdvancedOptions);
                    _mergeAngle.show();
                }
            } else {
                _mergeModePanel.setMode("multipart_mode");
                cardLayout.show(_mergeModeButtonPanel, "multipart_mode");
                switchToNormalMergeSettings(false);
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _mergeAngle.hide();
                    _basicOptionsPanel.add(_useAdvancedOptions);
                }
            }
            
            showAdvancedOptions();
        }
    }

    /**
     * Switches the whole panel between interactive, automated and review modes. It asks for
     * confirmation when the switch would stop a running browser or clear non-empty subsets; a
     * declined switch restores the previous button.
     */
    private class MergeModeItemListener implements java.awt.event.ItemListener {
        
        /**
         * Texts of the last two buttons that were deselected. The browse branch uses both to tell
         * whether the subsets came from interactive mode, even when review mode came in between.
         */
        private String _previousMode = null;
        private String _priorPreviousMode = null;
        
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            // Set just before a programmatic setSelected that undoes a declined switch. Events
            // return at once while it is set, and the restored button's selected event clears it,
            // so the restore does not open the dialog again.
            if (_revertChange) {
                if (evt.getStateChange()==java.awt.event.ItemEvent.SELECTED) {
                    _revertChange = false;
                }
                return;
            }
            if (evt.getStateChange()==java.awt.event.ItemEvent.DESELECTED) {
                // Remember the modes left, so a cancelled switch can go back
                JRadioButton rb = (JRadioButton)evt.getItem();
                _priorPreviousMode = _previousMode;
                _previousMode = rb.getText();
                return;
            }
            // Both view-reset observers are removed first; whichever branch runs then installs the
            // one its mode needs.
            _reviewModePanel.uninstallResetViewObserver();
            _closePartBrowserPanel.uninstallResetViewObserver();
            CardLayout cardLayout = (CardLayout)_mergeModeButtonPanel.getLayout();
            // Entering interactive mode while pairs exist asks before stopping the browser; a Yes
            // answer stops it. The single or multi card is then chosen from the part-mode radios.
            if (_singleMerge.isSelected()) {
                boolean hasCloseParts = getMergeController().hasClosePartsGenerated();
                if (hasCloseParts) {
                    String warning = String.format(CHANGE_MODE_WARN1, getTypeName(TypeNameString.PRIMARY_LOWERCASE));
                    int ok = JOptionPane.showConfirmDialog(null,warning,ARE_YOU_SURE,JOptionPane.YES_NO_OPTION);
                    if (ok!= JOptionPane.YES_OPTION) {
                        _revertChange = true;
                        // Declining restores the button that was left, browse or review; with
                        // _revertChange set, the events that restore triggers are skipped.
                        if (_previousMode.compareTo(BROWSE_MERGE)==0) {
                            _browseMerge.setSelected(true);
                            _closePartBrowserPanel.installResetViewObserver();
                        } else {
                            _reviewImprints.setSelected(true);
                            _reviewModePanel.installResetViewObserver();
                        }
                        return;
                    }
                }
                _srcDestPanel.show();
                _partModeSelectPanel.show();
                if (hasCloseParts) {
                    getMergeController().stopClosePartBrowser();
                }
                _basicOptionsPanel.show();
                _mergeModePanel.show();
                _mergeModeButtonPanel.show();
                if (_interactiveSinglePart.isSelected()) {
                    _mergeModePanel.setMode("single_mode");
                    cardLayout.show(_mergeModeButtonPanel, "single_mode");
                    switchToNormalMergeSettings(false);
                    if (getWidget() instanceof PartSurfaceMeshWidget) {
                        _basicOptionsPanel.remove(_useAdvancedOptions);
                        _mergeAngle.show();
                    }
                } else {
                    _mergeModePanel.setMode("multipart_mode");
                    cardLayout.show(_mergeModeButtonPanel, "multipart_mode");
                    switchToNormalMergeSettings(false);
                    if (getWidget() instanceof PartSurfaceMeshWidget) {
                        _basicOptionsPanel.add(_useAdvancedOptions);
                        _mergeAngle.hide();
                    }
                }
            } else if (_browseMerge.isSelected()) {
                // When no dialog is shown (for example, both subsets have 0 faces), the switch goes
                // ahead.
                int ok = JOptionPane.YES_OPTION;
                // The subsets hold interactive picks if the previous mode was interactive, or was
                // review right after interactive. Example: Interactive, then Review, then
                // Automated still warns when either set has faces.
                if (_previousMode.compareTo(INTERACTIVE_MERGE)==0 ||
                        (_previousMode.compareTo(REVIEW_IMPRINTS)==0 && _priorPreviousMode.compareTo(INTERACTIVE_MERGE)==0)) {
                    if ((_srcMergeSetPanel.getFaceCount() > 0) || _destMergeSetPanel.getFaceCount() > 0) {
                        ok = JOptionPane.showConfirmDialog(null,CHANGE_MODE_WARN2,ARE_YOU_SURE,JOptionPane.YES_NO_OPTION);
                    }
                }
                if (ok!=JOptionPane.YES_OPTION) {
                    _revertChange = true;
                    if (_previousMode.compareTo(INTERACTIVE_MERGE)==0) {
                        _singleMerge.setSelected(true);
                    } else {
                        _reviewModePanel.installResetViewObserver();
                        _reviewImprints.setSelected(true);                
                    }
                    return;
                }
                _srcDestPanel.show();
                _partModeSelectPanel.hide();
                _mergeModePanel.show();
                _mergeModePanel.setMode("browse_mode");
                _mergeModeButtonPanel.show();
                cardLayout.show(_mergeModeButtonPanel, "browse_mode");
                // The same condition decides whether both subsets are cleared, because browse mode
                // fills them from the chosen pair.
                if (_previousMode.compareTo(INTERACTIVE_MERGE)==0 ||
                        (_previousMode.compareTo(REVIEW_IMPRINTS)==0 && _priorPreviousMode.compareTo(INTERACTIVE_MERGE)==0)) {
                    SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
                    mCont.clearSecondFaceSet();
                    mCont.clearFirstFaceSet();
                }
                switchToEmptyBrowseMergeSettings();
                _basicOptionsPanel.show();
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _mergeAngle.hide();
                    _basicOptionsPanel.add(_useAdvancedOptions);
                }
                _closePartBrowserPanel.installResetViewObserver();
            } else if (_reviewImprints.isSelected()) {
                _partModeSelectPanel.hide();
                _srcDestPanel.hide();
                _basicOptionsPanel.hide();
                _mergeModeButtonPanel.hide();
                _mergeModePanel.show();
                _mergeModePanel.setMode("review_mode");
                _reviewModePanel.installResetViewObserver();
            }
            
            showAdvancedOptions();
        }                
    }

    /**
     * Modal dialog for editing priority sets, used when assigning destination parts. It exposes
     * the controller, widget and panel to its table.
     */
    @StarDialog(title="Merge/Imprint Priority Indexing")
    public class PriorityIndexingPanel extends OkCancelDialog {

        private PriorityIndexingTable _priorityTable;
        
        @Override
        protected void onOk() {
            IntVector priorityVec = new IntVector();
            Vector<NamedObject> partsList = new Vector<>();
            _priorityTable.cleanupPriorityData();
            _priorityTable.massagePriorityData(priorityVec,partsList);
            _priorityTable.saveToMetaData();
        }

        @Override
        protected Component getContent(SimulationProcessObject simDataObj) {
            // The table is created on first display and reused if the content is requested again.
            if (_priorityTable == null) {
                _priorityTable = new PriorityIndexingTable(this);
            }
            return _priorityTable;
        }

        public SurfaceMeshWidgetMergeImprintControllerBase getController() {
            return _mCont;
        }
        
        public SurfaceMeshWidgetBase getWidget() {
            return _mCont.getWidget();
        }
        
        public SurfaceMeshWidgetPanel SurfaceMeshWidgetPanel() {
            return getPanel();
        }
        
    }
}
