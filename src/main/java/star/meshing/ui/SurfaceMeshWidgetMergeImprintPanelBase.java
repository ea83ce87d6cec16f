package star.meshing.ui;
import java.awt.CardLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/*
 * Base of the merge/imprint options panel for surface mesh repair.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase
  extends RepairOptionsPanelBase
{
  /**
   * Observer that keeps the merge buttons and their colours in step with the sizes and colours of
   * the source, destination and result sets.
   */
  private class SubsetsChangeObserver
    extends NeoObserver
  {
    SubsetsChangeObserver()
    {
    }

    /**
     * Called with a NeoProperty that carries the three set sizes. Button states are refreshed on
     * every notification, but button colours change only when both colour indices are present.
     */
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // The cast assumes every notification from the observed subject passes a NeoProperty; any
      // other argument type throws ClassCastException here.
      final NeoProperty props = (NeoProperty)arg;
        
      // Sizes of the source set, the destination set and the merged result, read from the keys
      // "FirstSetSize", "SecondSetSize" and "ResultSetSize".
      int numSrcFaces = props.getInt("FirstSetSize");
      int numDestFaces = props.getInt("SecondSetSize");
      int numMergedFaces = props.getInt("ResultSetSize");

      // Button states are updated before the colour check so they follow the face counts even when
      // no colour indices were sent.
      updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);
      // Both keys must be present. If only one is sent, the colours are left as they are rather
      // than updated halfway.
      if (props.containsKey("SourceColorIndex") && props.containsKey("TargetColorIndex")) {
        // color maps to button color
        int srcIndex = props.getInt("SourceColorIndex");
        int trgIndex = props.getInt("TargetColorIndex");
        // Source and target indices go together in one call, so the two buttons are never
        // recoloured separately.
        updateButtonColors(srcIndex, trgIndex);
      }
    }
  }

  /**
   * Whether a subset edit adds faces or edges to the merge set or removes them.
   */
  public enum SubsetMode
  {
    ADD,
    REMOVE
  }

  /**
   * These are instance constants, not static ones. The values in each pair must stay distinct from
   * each other.
   */
  final int kImprintFacesMode = 0;
  final int kImprintEdgesMode = 1;

  /**
   * Face imprint methods. The two values must differ so the code can tell the methods apart.
   */
  final int IMPRINT_METHOD_DISCRETE = 0;
  final int IMPRINT_METHOD_EXACT_FACE = 1;

  /**
   * Resulting mesh types. Conformal and non-conformal must keep different values.
   */
  final int CONTACT_TYPE_CONFORMAL = 0;
  final int CONTACT_TYPE_NON_CONFORMAL = 1;

  private static final String IMPRINT_OPERATION_NAME =
    "Repair Imprint";

  /**
   * Mode keys for browse, single, multi-part and review. Each must be a distinct string so one
   * mode never matches another.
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

  /**
   * "%1$s" is a positional format argument, so this text needs exactly one argument when it is
   * formatted. The same holds for the other texts that contain "%1$s".
   */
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

  /**
   * The lookup key "RESET_VIEW_TO_PROB_MO" is not the same as the constant's name. Renaming the
   * constant does not change the key, and the key is what the localized text is stored under.
   */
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

  /**
   * The lookup key ends in "_MO_TIP" while the constant ends in "_TIP_MO". The key used for lookup
   * is the one passed here.
   */
  @StarField( "Show only neighborhood of current part pair?" )
  public static final String SHOW_NEIGHBORHOOD_TIP_MO =
    Localizer.getField( "SHOW_NEIGHBORHOOD_MO_TIP" );

  @StarField( "%1$s Browser" )
  public static final String CLOSE_PART_BROWSER_MO =
    Localizer.getField( "CLOSE_PART_BROWSER_MO" );

  /**
   * The two trailing spaces belong to the displayed text. Trimming them changes how the label is
   * rendered.
   */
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

  /**
   * This text also ends in two spaces, which are kept in the displayed label.
   */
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

  /**
   * Shown when the Boolean Subtract pre-process is chosen. The message says the merge input sets
   * cannot be edited by hand in that case.
   */
  @StarField( "Boolean Subtract pre-process option selected. Manual edit of merge input sets not possible." )
  public static final String PRE_PROCESS_WARN1 =
    Localizer.getField( "PRE_PROCESS_WARN1" );

  /**
   * Shown when the Intersect Surfaces pre-process is chosen. It carries the same restriction on
   * editing the input sets.
   */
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
  /**
   * Upper bound for the merge angle, used together with MIN_MERGE_ANGLE (1.0). MAX must stay above
   * MIN, otherwise no angle falls within the allowed range.
   */
  private static final double MAX_MERGE_ANGLE = 85.0;

  /**
   * Widget fields start as null and are assigned only when the panel is built. Code that runs
   * before that point must allow for null.
   */
  JButton _mergeButton = null;
  JButton _mergeAllParts = null;
  JButton _mergePairButton = null;
  JButton _swapButton = null;
  JButton _mergeMultiPartButton = null;
  JButton _createImprintOperationButton = null;
  JButton _createImprintOperationButton2 = null;


  SrcMergeSubsetPanel _srcMergeSetPanel = null;

  DestMergeSubsetPanel _destMergeSetPanel = null;

  DoubleWithUnitsField _toleranceField = null;

  DoubleWithUnitsField _mergeAngleField = null;

  /**
   * The advanced angle field is separate from _mergeAngleField, so the basic and advanced option
   * cards each hold their own angle input.
   */
  DoubleWithUnitsField _mergeAngleAdvancedField = null;

  JCheckBox _useAdvancedOptions = null;

  /**
   * Card layout that switches _optionCards between the empty, basic and advanced option panels.
   */
  private CardLayout _cardAdvancedLO;
  private JPanel _optionCards;
  private JPanel _emptyPanel;
  private JPanel _basicOptionsPanel;
  private JPanel _advancedOptionsPanel;

  private JPanel _partModeSelectPanel = null;

  protected NeoComboBox _contactTypeCombo;

  protected NeoComboBox _faceImprintTypeCombo;

  protected NeoComboBox _preProcessTypeCombo;

  protected NeoComboBox _outputTypeCombo;

  protected NeoComboBox _mergeAngleTypeCombo;

  NeoComboBox _mergedFaceOption = null;

  JPanel _mergeAngle = null;

  JLabel _toleranceLabel = null;

  JLabel _mergeAngleLabel = null;

  MergeModePanel _singleMergeOptionPanel = null;

  SelectAndCreatePanelBase _targetBoundarySelection = null;

  /**
   * Counts of selected edges, faces and vertices. They start at zero, before any selection has
   * been made.
   */
  int _numSelectedEdges = 0;

  int _numSelectedFaces = 0;

  int _numSelectedVertices = 0;

  /**
   * Null until an observer is created. update() in that observer sets button states and colours
   * from the subset sizes.
   */
  SubsetsChangeObserver _subsetsObserver = null;

  /**
   * Radio buttons for choosing the imprint mode: interactive (single or multi-part), automated
   * browsing, and review.
   */
  JRadioButton _singleMerge;
  JRadioButton _browseMerge;
  JRadioButton _reviewImprints;
  JRadioButton _interactiveSinglePart = null;
  JRadioButton _interactiveMultiPart = null;

  boolean _revertChange = false;

  MergeModePanel _mergeModePanel;
  JPanel _mergeModeButtonPanel = null;
  JPanel _dcPanel = null;
  JPanel _scPanel = null;
  JPanel _srcDestPanel = null;
  NeoComboBox _srcComboBox = null;
  NeoComboBox _destComboBox = null;

}
