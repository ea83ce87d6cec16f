package star.coremodule;

import java.util.HashMap;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class has the data to show different options when doing scene selection based on the input selection level
 * This gives the flexibility to change easily the options shown when doing the filtered scene selection
 * Through the selection data
 */
public class SceneSelectionFilterData {
  /**
   * SelectionType, Because there is no global representation of all these selection types,
   * And there are already multiple definition of selection types.
   * So this locally defines these selection types.
   */
  public static enum SceneSelectionType {

    Volume,

    Surface,

    Curve,

    Point,

    ReferenceGeometry,

    VolumeGroup,

    Sketch
  }

  /**
   * Labels are resolved through Localizer when the class loads. The annotation gives the default
   * text.
   */
  @StarField("Volumes")
  public static final String VOLUMES = Localizer.getField("VOLUMES");

  @StarField("Surfaces")
  public static final String SURFACES = Localizer.getField("SURFACES");

  @StarField("Curves")
  public static final String CURVES = Localizer.getField("CURVES");

  @StarField("Points")
  public static final String POINTS = Localizer.getField("POINTS");

  @StarField("Bodies")
  public static final String BODIES = Localizer.getField("BODIES");

  @StarField("Faces")
  public static final String FACES = Localizer.getField("FACES");

  @StarField("Edges")
  public static final String EDGES = Localizer.getField("EDGES");

  @StarField("Vertices")
  public static final String VERTICES = Localizer.getField("VERTICES");

  @StarField("Reference Geometry")
  public static final String REFERENCE_GEOMETRY = Localizer.getField("REFERENCE_GEOMETRY");

  @StarField("Body Groups")
  public static final String BODY_GROUPS = Localizer.getField("BODY_GROUPS");

  @StarField("Sketches")
  public static final String SKETCHES = Localizer.getField("SKETCHES");

  @StarField("Select Volumes")
  public static final String SELECT_VOLUMES = Localizer.getField("SELECT_VOLUMES");

  /**
   * The shortcut text appears only inside the tooltip string. No key binding is made here.
   */
  @StarField("Select Body Groups(Shift-G)")
  public static final String SELECT_BODY_GROUPS = Localizer.getField("SELECT_BODY_GROUPS");

  @StarField("Select Sketches(Shift-S)")
  public static final String SELECT_SKETCHES = Localizer.getField("SELECT_SKETCHES");

  @StarField("Select Surfaces")
  public static final String SELECT_SURFACES = Localizer.getField("SELECT_SURFACES");

  @StarField("Select Curves")
  public static final String SELECT_CURVES = Localizer.getField("SELECT_CURVES");

  @StarField("Select Points")
  public static final String SELECT_POINTS = Localizer.getField("SELECT_POINTS");

  @StarField("Select Bodies(Shift-B)")
  public static final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");

  @StarField("Select Faces(Shift-F)")
  public static final String SELECT_FACES = Localizer.getField("SELECT_FACES");

  @StarField("Select Edges(Shift-E)")
  public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");

  @StarField("Select Vertices(Shift-V)")
  public static final String SELECT_VERTICES = Localizer.getField("SELECT_VERTICES");

  @StarField("Select Reference Geometry (Shift-R)")
  public static final String SELECT_REFERENCE_GEOMETRY = Localizer.getField("SELECT_REFERENCE_GEOMETRY");

  /**
   * option data holder class
   * This is used to give a separate complete package of options on the filtered scene selection option panel
   */
  public final class SelectionOptionData {
    private final String _selectionName;

    private final boolean _isVisible;

    private final String _toolTip;

    /**
     * Getter for selection name
     * @return name
     */
    public String getSelectionName() {
      return _selectionName;
    }

    /**
     * Getter for visibility property
     * @return true if it should be visible in the GUI
     */
    public boolean isVisible() {
      return _isVisible;
    }

    /**
     * Getter for tool tip
     * @return tooltip for the option
     */
    public String getToolTip() {
      return _toolTip;
    }

    /**
     * Constructor
     * @param selectionName name for the specific option
     * @param isVisible determine the default visibility of this item
     * @param toolTip tooltip for the option
     */
    public SelectionOptionData(final String selectionName,
                               final boolean isVisible,
                               final String toolTip) {
      this._selectionName = selectionName;
      this._isVisible = isVisible;
      this._toolTip = toolTip;
    }
  }

  /**
   * Package-visible, and null until the constructor runs.
   */
  HashMap<SceneSelectionType, SelectionOptionData> _sceneSelectionDataMap = null;

  /**
   * Constructor
   * Create instance of data container and the default data
   * Default data is if all data is enabled to be displayed.
   */
  public SceneSelectionFilterData() {
    _sceneSelectionDataMap = new HashMap<SceneSelectionType, SelectionOptionData>();

    // All seven types get an entry. Only Volume, Surface and Curve start visible.
    addSelectionData(SceneSelectionType.VolumeGroup, new SelectionOptionData(BODY_GROUPS, false, SELECT_BODY_GROUPS));
    addSelectionData(SceneSelectionType.Volume, new SelectionOptionData(VOLUMES, true, SELECT_VOLUMES));
    addSelectionData(SceneSelectionType.Surface, new SelectionOptionData(SURFACES, true, SELECT_SURFACES));
    addSelectionData(SceneSelectionType.Curve, new SelectionOptionData(CURVES, true, SELECT_CURVES));
    addSelectionData(SceneSelectionType.Point, new SelectionOptionData(POINTS, false, SELECT_POINTS));
    addSelectionData(SceneSelectionType.Sketch, new SelectionOptionData(SKETCHES, false, SELECT_SKETCHES));
    addSelectionData(SceneSelectionType.ReferenceGeometry, new SelectionOptionData(REFERENCE_GEOMETRY, false, SELECT_REFERENCE_GEOMETRY));
  }

  /**
   * Add data
   * @param selectionType specific type
   * @param selectionData data
   */
  public void addSelectionData(final SceneSelectionType selectionType, final SelectionOptionData selectionData) {
    // An existing entry for the same type is replaced.
    _sceneSelectionDataMap.put(selectionType, selectionData);
  }

  /**
   * getting option data for the specific selection type
   * @param selectionType specific type
   * @return If data exists for the input option type, then return otherwise return null
   */
  public SelectionOptionData getSelectionData(final SceneSelectionType selectionType) {
    // Returns null for a type with no entry, including after clear.
    if (_sceneSelectionDataMap.containsKey(selectionType)) {
      return _sceneSelectionDataMap.get(selectionType);
    }

    return null;
  }

  /**
   * Clear data map resources
   */
  public void clear() {
    // After this, every lookup returns null until data is added again.
    _sceneSelectionDataMap.clear();
  }
}
