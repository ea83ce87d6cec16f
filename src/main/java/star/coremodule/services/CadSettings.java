/*
 * Holds the 3D-CAD user options in one shared settings object that the Options window shows as a
 * bean. Each option is a string key, a default and an accessor pair that route through the
 * inherited getProperty and putProperty. The single instance is built during class initialization,
 * and its constructor calls checkFirstRun with the cadSettings.props file name and then
 * loadSettings. Enum options also have a setter taking an int, which is mapped to an enum element.
 * The two numeric options pass a ScalarRange with each value they store.
 */
package star.coremodule.services;

import java.awt.Color;

import org.openide.util.HelpCtx;

import star.base.neo.BaseSettings;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.CadSelectionMode;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.TessellationDensityMode;

//----------------------------------------------------------------------------
//
//
// Describes the Settings Node that is accessed through the
// Options Window.
//
//----------------------------------------------------------------------------
@StarBean(display = "3D-CAD", hint = "To activate 3D-CAD settings, select 'Apply Global System Options' from the 3D-CAD Model pop-up menu.")
public class CadSettings extends BaseSettings {
    /**
     * Key under which the display resolution is stored. The bean property annotation on the getter
     * also links to it.
     */
    public static final String TESSELLATION_DENSITY_MODE = "TessellationDensityMode";
    /**
     * Declared above INSTANCE, so it is already assigned when the constructor runs during class
     * initialization.
     */
    public static final SerializableEnum TESSELLATION_DENSITY_MODE_DEFAULT_ENUM = TessellationDensityMode.COARSE;
    public static final String SCENE_SELECTION_TOOLBAR_MODE = "SceneSelectionToolbarMode";
    public static final SerializableEnum SCENE_SELECTION_TOOLBAR_MODE_DEFAULT_ENUM = SceneSelectionToolbarMode.FIXED_BOTTOM;
    public static final String SCENE_TOOLBAR_ICON_SIZE = "SceneToolbarIconSize";
    public static final SerializableEnum SCENE_TOOLBAR_ICON_SIZE_DEFAULT_ENUM = SceneToolbarIconSize.LARGE;

    /**
     * Plain holder with no bean annotation. Only one instance is handed out, so a value set here
     * is seen by every getDefault caller.
     */
    private Simulation _simulation;
    /**
     * Created eagerly while the class initializes. Static fields declared below this line that are
     * not compile-time constants, such as the ScalarRange and Color defaults, are still null while
     * this constructor runs, so construction must not rely on them. The String keys and the int
     * and boolean defaults are constants and can be used.
     */
    private static CadSettings INSTANCE = new CadSettings();
    /**
     * A compile-time constant, so getFileName can return it from the constructor even though
     * INSTANCE is declared first.
     */
    private static final String SETTINGS_FILE_NAME = "cadSettings.props";
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ Cad Settings";
    public static final String CAD_SELECTION_MODE = "CadSelectionMode";

    /**
     * Returns the eagerly built instance. The constructor is protected, so code in this package or
     * in a subclass can still create others that are not this one.
     */
    public static CadSettings getDefault() {
        return INSTANCE;
    }

    /**
     * Calls the overridable getFileName from inside the constructor. This works because the
     * override returns a constant and reads no instance state. The first-run check runs before
     * loadSettings.
     */
    protected CadSettings() {
        checkFirstRun(getFileName());
        loadSettings();
    }

    /**
     * Builds a new help context keyed by this class on each call.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(CadSettings.class);
    }

    /**
     * Supplies the file name that the constructor passes to checkFirstRun.
     */
    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }

    /**
     * Header text handed to the base class; the leading space is part of the constant.
     */
    @Override
    protected String getComment() {
        return SETTINGS_FILE_HEADER;
    }

    public Simulation get_simulation() {
        return _simulation;
    }

    public void set_simulation(Simulation _simulation) {
        this._simulation = _simulation;
    }

    /////////////////////////////////
    // TESSELLATION MODE OPTION
    /////////////////////////////////
    @StarBeanProperty(display = "Display Resolution", hint = "Set the default display resolution.", link = TESSELLATION_DENSITY_MODE)
    public TessellationDensityMode getTessellationDensityModeEnum() {
        // Passes the key, the enum class and COARSE. The class argument lets the call return a
        // TessellationDensityMode with no cast.
        return getProperty(
                TESSELLATION_DENSITY_MODE, TessellationDensityMode.class,
                TESSELLATION_DENSITY_MODE_DEFAULT_ENUM);
    }

    /**
     * Stores the enum element itself under the key. The int overload below ends up here.
     */
    public void setTessellationDensityMode(final TessellationDensityMode v) {
        putProperty(TESSELLATION_DENSITY_MODE, v);
    }

    /**
     * Integer view of the same stored entry: reads the enum and returns its getValue, so int
     * callers and enum callers share one key.
     */
    public int getTessellationDensityMode() {
        return getTessellationDensityModeEnum().getValue();
    }

    /**
     * Converts the int to an element with SerializableEnum.Utils.getElement, then delegates to the
     * enum setter, so both overloads write the same key.
     */
    public void setTessellationDensityMode(final int mode) {
        setTessellationDensityMode(SerializableEnum.Utils.getElement(TessellationDensityMode.class,
                mode));
    }

    /**
     * Selection behavior of 3D-CAD while an input panel is in use.
     */
    @StarBeanProperty(display = "Input Panel Selection Behavior", hint = "3D-CAD selection behavior, while using an input panel.", link = CAD_SELECTION_MODE)
    public CadSelectionMode getCadSelectionMode() {
        // The default is given inline as CadSelectionMode.Default rather than through a named
        // constant as the other enum options do.
        return getProperty(CAD_SELECTION_MODE, CadSelectionMode.class, CadSelectionMode.Default);
    }

    /**
     * Stores under CAD_SELECTION_MODE. Unlike the other three enum options, this one has no int
     * setter.
     */
    public void setCadSelectionMode(CadSelectionMode val) {
        putProperty(CAD_SELECTION_MODE, val);
    }

    /////////////////////////////////
    // SELECTION TOOLBAR POSITION
    /////////////////////////////////
    @StarBeanProperty(display = "Set Scene Selection Toolbar Mode", hint = "Choose the position and style of the scene selection toolbar.")
    public SceneSelectionToolbarMode getSceneSelectionToolbarMode() {
        // Defaults to FIXED_BOTTOM. The setters come in enum and int forms, but there is no int
        // getter.
        return getProperty(
                SCENE_SELECTION_TOOLBAR_MODE, SceneSelectionToolbarMode.class,
                SCENE_SELECTION_TOOLBAR_MODE_DEFAULT_ENUM);
    }

    public void setSceneSelectionToolbarMode(final SceneSelectionToolbarMode v) {
        putProperty(SCENE_SELECTION_TOOLBAR_MODE, v);
    }

    /**
     * Int overload: resolves the element with getElement and writes it through the enum setter.
     */
    public void setSceneSelectionToolbarMode(final int mode) {
        setSceneSelectionToolbarMode(SerializableEnum.Utils.getElement(
                SceneSelectionToolbarMode.class, mode));
    }


    /////////////////////////////////
    // ICON SIZE OPTION
    /////////////////////////////////
    @StarBeanProperty(display = "Set Scene Toolbar Icon Size", hint = "Choose the size of the icons that appear in the scene toolbars.")
    public SceneToolbarIconSize getSceneToolbarIconSize() {
        // Defaults to LARGE, with the same getter and setter shape as the toolbar mode.
        return getProperty(
                SCENE_TOOLBAR_ICON_SIZE, SceneToolbarIconSize.class,
                SCENE_TOOLBAR_ICON_SIZE_DEFAULT_ENUM);
    }

    public void setSceneToolbarIconSize(final SceneToolbarIconSize v) {
        putProperty(SCENE_TOOLBAR_ICON_SIZE, v);
    }

    /**
     * Int overload: maps the number to an element and stores it under the same key as the enum
     * setter.
     */
    public void setSceneToolbarIconSize(final int size) {
        setSceneToolbarIconSize(SerializableEnum.Utils.getElement(SceneToolbarIconSize.class,
                size));
    }

    /**
     * Key for the size of the Recent category. The default 5 lies inside the 1 to 21 range below.
     */
    public static final String TOOLBAR_RECENT_LIMIT = "ToolbarRecentLimit";
    public static final int TOOLBAR_RECENT_LIMIT_DEFAULT = 5;
    /**
     * Bounds written as the long values 1 and 21, matching the "(1-21)" in the display label.
     */
    private static final ScalarRange TOOLBAR_RECENT_LIMIT_INTEGER_RANGE = new ScalarRange(1L, 21L);

    @StarBeanProperty(display = "Feature Toolbar Recent Category Limits (1-21)", hint = "Set the limit on the number of menu options saved in the toolbar 'Recent' category.")
    public int getToolbarRecentLimit() {
        // Reads with the int default. No range is applied on read, only on write.
        return getProperty(TOOLBAR_RECENT_LIMIT,
                TOOLBAR_RECENT_LIMIT_DEFAULT);
    }

    /**
     * Hands the range to putProperty along with the value. No check is made here before that call.
     */
    public void setToolbarRecentLimit(int limit) {
        putProperty(TOOLBAR_RECENT_LIMIT, limit,
                TOOLBAR_RECENT_LIMIT_INTEGER_RANGE);
    }

    public static final String MODEL_CACHING_FREQUENCY = "ModelCachingFrequency";
    public static final int MODEL_CACHING_FREQUENCY_DEFAULT = 1;
    /**
     * Lower bound 1 and upper bound Integer.MAX_VALUE widened to long, so every positive int is
     * inside the range and zero and negatives are outside it.
     */
    private static final ScalarRange MODEL_CACHING_FREQUENCY_INTEGER_RANGE = new ScalarRange(1L, (long) Integer.MAX_VALUE);

    @StarBeanProperty(display = "Feature Caching Frequency", hint = "Set the frequency interval for feature caching operations.")
    public int getModelCachingFrequency() {
        return getProperty(MODEL_CACHING_FREQUENCY, MODEL_CACHING_FREQUENCY_DEFAULT);
    }

    public void setModelCachingFrequency(int frequency) {
        putProperty(MODEL_CACHING_FREQUENCY, frequency,
                MODEL_CACHING_FREQUENCY_INTEGER_RANGE);
    }

    /**
     * Key and default are private, unlike the enum and boolean keys, so other classes reach this
     * option only through its accessors.
     */
    private static final String SELECTION_COLOR = "SelectionColor";
    /**
     * Opaque magenta: full red and blue, no green, alpha 255.
     */
    private static final Color SELECTION_COLOR_DEFAULT = new Color(255, 0, 255, 255);

    @StarBeanProperty(display = "Selection Color", hint = "Define the default color for selection.")
    public Color getSelectionColor() {
        return getProperty(SELECTION_COLOR, SELECTION_COLOR_DEFAULT);
    }

    public void setSelectionColor(Color color) {
        putProperty(SELECTION_COLOR, color);
    }

    private static final String REGULAR_EDGE_COLOR = "RegularEdgeColor";
    /**
     * Opaque black.
     */
    private static final Color REGULAR_EDGE_COLOR_DEFAULT = new Color(0, 0, 0, 255);

    @StarBeanProperty(display = "Edge Color", hint = "Define the default color for edges.")
    public Color getRegularEdgeColor() {
        return getProperty(REGULAR_EDGE_COLOR, REGULAR_EDGE_COLOR_DEFAULT);
    }

    public void setRegularEdgeColor(Color color) {
        putProperty(REGULAR_EDGE_COLOR, color);
    }

    private static final String LAMINAR_EDGE_COLOR = "LaminarEdgeColor";
    /**
     * Opaque green, the same RGB as Color.green, which the primary filter default below uses.
     */
    private static final Color LAMINAR_EDGE_COLOR_DEFAULT = new Color(0, 255, 0, 255);

    @StarBeanProperty(display = "Free Edge Color", hint = "Define the default color for free edges.")
    public Color getLaminarEdgeColor() {
        return getProperty(LAMINAR_EDGE_COLOR, LAMINAR_EDGE_COLOR_DEFAULT);
    }

    public void setLaminarEdgeColor(Color color) {
        putProperty(LAMINAR_EDGE_COLOR, color);
    }

    private static final String PRIMARY_FILTER_SELECTION_COLOR = "PrimaryFilterSelectionColor";
    /**
     * Color.green is (0, 255, 0), so the free-edge default and this default show the same color.
     */
    private static final Color PRIMARY_FILTER_SELECTION_COLOR_DEFAULT = Color.green;

    @StarBeanProperty(display = "Primary Filter Result Selection Color", hint = "Define the default color for primary filter result selections.")
    public Color getPrimaryFilterResultSelectionColor() {
        return getProperty(PRIMARY_FILTER_SELECTION_COLOR, PRIMARY_FILTER_SELECTION_COLOR_DEFAULT);
    }

    public void setPrimaryFilterResultSelectionColor(Color color) {
        putProperty(PRIMARY_FILTER_SELECTION_COLOR, color);
    }

    private static final String SECONDARY_FILTER_SELECTION_COLOR = "SecondaryFilterSelectionColor";
    /**
     * The three-argument constructor also gives alpha 255. This paler green keeps secondary
     * results distinct from primary ones.
     */
    private static final Color SECONDARY_FILTER_SELECTION_COLOR_DEFAULT = new Color(180, 255, 180);

    @StarBeanProperty(display = "Secondary Filter Result Selection Color", hint = "Define the default color for secondary filter result selections.")
    public Color getSecondaryFilterResultSelectionColor() {
        return getProperty(SECONDARY_FILTER_SELECTION_COLOR, SECONDARY_FILTER_SELECTION_COLOR_DEFAULT);
    }

    public void setSecondaryFilterResultSelectionColor(Color color) {
        putProperty(SECONDARY_FILTER_SELECTION_COLOR, color);
    }

    /**
     * The four failed-feature defaults differ from one another: blue for bodies, yellow for faces,
     * (128, 0, 128) for edges and red for vertices.
     */
    private static final String FAILED_BODY_COLOR = "FailedFeaturesBodiesColor";
    private static final Color FAILED_BODY_COLOR_DEFAULT = new Color(0, 0, 255, 255);

    @StarBeanProperty(display = "Failed Feature Body Color", hint = "Define the default color for failed feature bodies.")
    public Color getFailedFeaturesBodiesColor() {
        return getProperty(FAILED_BODY_COLOR, FAILED_BODY_COLOR_DEFAULT);
    }

    public void setFailedFeaturesBodiesColor(Color color) {
        putProperty(FAILED_BODY_COLOR, color);
    }

    private static final String FAILED_FACE_COLOR = "FailedFeaturesFacesColor";
    private static final Color FAILED_FACE_COLOR_DEFAULT = new Color(255, 255, 0, 255);

    @StarBeanProperty(display = "Failed Feature Face Color", hint = "Define the default color for failed feature faces.")
    public Color getFailedFeaturesFacesColor() {
        return getProperty(FAILED_FACE_COLOR, FAILED_FACE_COLOR_DEFAULT);
    }

    public void setFailedFeaturesFacesColor(Color color) {
        putProperty(FAILED_FACE_COLOR, color);
    }

    private static final String FAILED_EDGE_COLOR = "FailedFeaturesEdgesColor";
    private static final Color FAILED_EDGE_COLOR_DEFAULT = new Color(128, 0, 128, 255);

    @StarBeanProperty(display = "Failed Feature Edge Color", hint = "Define the default color for failed feature edges.")
    public Color getFailedFeaturesEdgesColor() {
        return getProperty(FAILED_EDGE_COLOR, FAILED_EDGE_COLOR_DEFAULT);
    }

    public void setFailedFeaturesEdgesColor(Color color) {
        putProperty(FAILED_EDGE_COLOR, color);
    }

    private static final String FAILED_VERTEX_COLOR = "FailedFeaturesVerticesColor";
    private static final Color FAILED_VERTEX_COLOR_DEFAULT = new Color(255, 0, 0, 255);

    @StarBeanProperty(display = "Failed Feature Vertex Color", hint = "Define the default color for failed feature vertices.")
    public Color getFailedFeaturesVerticesColor() {
        return getProperty(FAILED_VERTEX_COLOR, FAILED_VERTEX_COLOR_DEFAULT);
    }

    public void setFailedFeaturesVerticesColor(Color color) {
        putProperty(FAILED_VERTEX_COLOR, color);
    }

    public static final String EDGES_DISPLAY_INDEPENDENT = "EdgesDisplayIndependent";
    /**
     * Every boolean option here defaults to true except RetainVisualizationData.
     */
    public static final boolean EDGES_DISPLAY_INDEPENDENT_DEFAULT = true;

    @StarBeanProperty(display = "Display Edges Independently", hint = "Display edges whether associated bodies are visible or not.")
    public boolean getEdgesDisplayIndependent() {
        return getProperty(EDGES_DISPLAY_INDEPENDENT, EDGES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    public void setEdgesDisplayIndependent(boolean display) {
        // The boolean setters pass their default constant as a third argument to putProperty,
        // where the numeric setters pass a ScalarRange.
        putProperty(EDGES_DISPLAY_INDEPENDENT, display, EDGES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    public static final String NAMED_FACES_DISPLAY_INDEPENDENT = "NamedFacesDisplayIndependent";
    public static final boolean NAMED_FACES_DISPLAY_INDEPENDENT_DEFAULT = true;

    @StarBeanProperty(display = "Display Named Faces Independently", hint = "Display named faces whether associated bodies are visible or not.")
    public boolean getNamedFacesDisplayIndependent() {
        return getProperty(NAMED_FACES_DISPLAY_INDEPENDENT, NAMED_FACES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    public void setNamedFacesDisplayIndependent(boolean display) {
        putProperty(NAMED_FACES_DISPLAY_INDEPENDENT, display, NAMED_FACES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    /**
     * The stored key text, DisplayNamedEdgesIndependently, is worded differently from the
     * constant's name. Settings files contain the string, not the constant name.
     */
    public static final String NAMED_EDGES_DISPLAY_INDEPENDENT = "DisplayNamedEdgesIndependently";
    public static final boolean NAMED_EDGES_DISPLAY_INDEPENDENT_DEFAULT = true;

    @StarBeanProperty(display = "Display Named Edges Independently", hint = "Display named edges whether associated bodies are visible or not.")
    public boolean getNamedEdgesDisplayIndependent() {
        return getProperty(NAMED_EDGES_DISPLAY_INDEPENDENT, NAMED_EDGES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    public void setNamedEdgesDisplayIndependent(boolean display) {
        putProperty(NAMED_EDGES_DISPLAY_INDEPENDENT, display, NAMED_EDGES_DISPLAY_INDEPENDENT_DEFAULT);
    }

    /**
     * Tree-to-scene and scene-to-tree highlighting use separate keys, so either direction can be
     * turned off on its own.
     */
    public static final String UPDATE_TREEVIEW_WITH_SELECTION = "UpdateTreeviewWithSelection";
    public static final boolean UPDATE_TREEVIEW_WITH_SELECTION_DEFAULT = true;

    @StarBeanProperty(display = "Highlight Bodies in Treeview", hint = "Highlight bodies in the treeview when they are selected in the scene.")
    public boolean getUpdateTreeviewWithSelection() {
        return getProperty(UPDATE_TREEVIEW_WITH_SELECTION, UPDATE_TREEVIEW_WITH_SELECTION_DEFAULT);
    }

    public void setUpdateTreeviewWithSelection(boolean update) {
        putProperty(UPDATE_TREEVIEW_WITH_SELECTION, update, UPDATE_TREEVIEW_WITH_SELECTION_DEFAULT);
    }

    public static final String UPDATE_SCENE_WITH_SELECTION = "UpdateSceneWithSelection";
    public static final boolean UPDATE_SCENE_WITH_SELECTION_DEFAULT = true;

    @StarBeanProperty(display = "Highlight Bodies in Scene", hint = "Highlight bodies in the Scene when they are selected in the tree.")
    public boolean getUpdateSceneWithSelection() {
        return getProperty(UPDATE_SCENE_WITH_SELECTION, UPDATE_SCENE_WITH_SELECTION_DEFAULT);
    }

    public void setUpdateSceneWithSelection(boolean update) {
        putProperty(UPDATE_SCENE_WITH_SELECTION, update, UPDATE_SCENE_WITH_SELECTION_DEFAULT);
    }

    public static final String ENABLE_FEATURE_PREVIEW = "EnableFeaturePreview";
    public static final boolean ENABLE_FEATURE_PREVIEW_DEFAULT = true;

    @StarBeanProperty(display = "Enable Feature Preview", hint = "Enable preview for all features.")
    public boolean getEnableFeaturePreview() {
        return getProperty(ENABLE_FEATURE_PREVIEW, ENABLE_FEATURE_PREVIEW_DEFAULT);
    }

    public void setEnableFeaturePreview(boolean enable) {
        putProperty(ENABLE_FEATURE_PREVIEW, enable, ENABLE_FEATURE_PREVIEW_DEFAULT);
    }

    public static final String RETAIN_VISUALIZATION_DATA = "RetainVisualizationData";
    /**
     * The only boolean option whose default is false.
     */
    public static final boolean RETAIN_VISUALIZATION_DATA_DEFAULT = false;

    @StarBeanProperty(display = "Retain Visualization Data", hint = "Retain visualization data after closing 3D-CAD.")
    public boolean getRetainVisualizationData() {
        return getProperty(RETAIN_VISUALIZATION_DATA, RETAIN_VISUALIZATION_DATA_DEFAULT);
    }

    public void setRetainVisualizationData(boolean retain) {
        putProperty(RETAIN_VISUALIZATION_DATA, retain, RETAIN_VISUALIZATION_DATA_DEFAULT);
    }
}
