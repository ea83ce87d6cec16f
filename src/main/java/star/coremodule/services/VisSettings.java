/*
 * Keeps the visualization preferences in one shared instance whose constructor calls checkFirstRun
 * with the settings file name and then loadSettings. Each preference is a getter/setter pair that
 * passes a key constant and a default to the inherited getProperty and putProperty. Numeric
 * setters also pass a ScalarRange whose bounds match the @StarBeanBounded annotation on the
 * getter, so the property editor and the stored value agree. Enum, GPU and color map values go
 * through their own types or are stored as strings. A few setters do more than store: the
 * spaceball setter starts or stops device listening, and the thread-count setter clamps its input.
 */
package star.coremodule.services;

import java.awt.Font;

import org.openide.util.HelpCtx;

import star.annotation.StarBeanBounded;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.coremodule.ui.InteractorStyleEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.DefaultColorMapEditor;
import star.vis.GPUSettings;
import star.vis.NoSizeFontEditor;
import star.vis.SpaceMouseController;
import star.vis.VisProjectionMode;
import star.vis.VisRemoteRenderingCompression;

/**
 * VisSettings stores STAR-CCM+ visualization settings
 */

@StarBean(display = "Visualization", hint = "Visualization Settings")
public class VisSettings extends ViewObjectSettings {

    /**
     * Key under which the chosen style string is stored; the style values below are resolved
     * through Localizer.getField using each constant's name.
     */
    public static final String INTERACTOR_STYLE = "InteractorStyle";
    @StarField("STAR Default")
    public static final String INTERACTOR_STYLE_STAR = Localizer.getField("INTERACTOR_STYLE_STAR");
    @StarField("pro-E / NX")
    public static final String INTERACTOR_STYLE_PROE = Localizer.getField("INTERACTOR_STYLE_PROE");
    @StarField("Solidworks")
    public static final String INTERACTOR_STYLE_SOLIDWORKS = Localizer.getField("INTERACTOR_STYLE_SOLIDWORKS");
    @StarField("Trackball")
    public static final String INTERACTOR_STYLE_TRACKBALL = Localizer.getField("INTERACTOR_STYLE_TRACKBALL");
    @StarField("Joystick")
    public static final String INTERACTOR_STYLE_JOYSTICK = Localizer.getField("INTERACTOR_STYLE_JOYSTICK");
    @StarField("First Person")
    public static final String INTERACTOR_STYLE_FIRST_PERSON = Localizer.getField("INTERACTOR_STYLE_FIRST_PERSON");
    /**
     * Holds the six style values in a fixed order: STAR, PROE, SOLIDWORKS, TRACKBALL, JOYSTICK,
     * FIRST_PERSON.
     */
    public static final String INTERACTOR_STYLES[] = {INTERACTOR_STYLE_STAR, INTERACTOR_STYLE_PROE, INTERACTOR_STYLE_SOLIDWORKS, INTERACTOR_STYLE_TRACKBALL, INTERACTOR_STYLE_JOYSTICK, INTERACTOR_STYLE_FIRST_PERSON};

    public static final String REFRESH_RATE = "RefreshRate";
    public static final float REFRESH_RATE_DEFAULT = 1.0F;

    public static final String DISPLAY_FPS = "DisplayFPS";
    public static final boolean DISPLAY_FPS_DEFAULT = false;

    public static final String EDGE_PICK_TOLERANCE = "EdgePickTolerance";
    public static final float EDGE_PICK_TOLERANCE_DEFAULT = 0.005f;

    public static final String SURFACE_PICK_TOLERANCE = "SurfacePickTolerance";
    public static final float SURFACE_PICK_TOLERANCE_DEFAULT = 0.0001f;

    /**
     * This key is still written by setSoftwarePickTolerance, alongside the surface picking
     * tolerance.
     */
    @Deprecated
    public static final String SOFTWARE_PICK_TOLERANCE = "SoftwarePickTolerance";
    @Deprecated
    public static final float SOFTWARE_PICK_TOLERANCE_DEFAULT = 0.0001f;

    @Deprecated
    public static final String IMMEDIATE_MODE = "ImmediateMode";
    @Deprecated
    public static final boolean IMMEDIATE_MODE_DEFAULT = true;

    public static final String HIGHLIGHT = "Highlight";
    public static final boolean HIGHLIGHT_DEFAULT = true;

    public static final String HIGHLIGHT_CAPTIONS = "HighlightCaptions";
    public static final boolean HIGHLIGHT_CAPTIONS_DEFAULT = true;

    public static final String MAXIMUM_HIGHLIGHT_CAPTIONS = "MaximumHighlightCaptions";
    public static final int MAXIMUM_HIGHLIGHT_CAPTIONS_DEFAULT = 50;

    public static final String HIGHLIGHT_CAPTION_FONT = "HighlightCaptionFont";
    public static final String HIGHLIGHT_CAPTION_FONT_DEFAULT = "Siemens Sans Global";

    public static final String INTERACTIVEAA = "InteractiveAA";
    public static final boolean INTERACTIVEAA_DEFAULT = true;

    public static final String TRIANGULATE = "Triangulate";
    public static final boolean TRIANGULATE_DEFAULT = false;

    public static final String PROJECTION_MODE = "ProjectionMode";
    public static final SerializableEnum PROJECTION_MODE_DEFAULT_ENUM = VisProjectionMode.PERSPECTIVE;
    @Deprecated
    public static final int PROJECTION_MODE_DEFAULT = VisSettings.PROJECTION_MODE_DEFAULT_ENUM.getValue();

    public static final String ROTATE_STEP_SIZE = "RotateStepSize";
    public static final float ROTATE_STEP_DEFAULT = 10.0f;

    public static final String ANNOTATE = "Annotate";
    public static final boolean ANNOTATE_DEFAULT = false;

    @Deprecated
    public static final String USE_HARDWARE_PICK = "UseHardwarePick";
    @Deprecated
    public static final boolean USE_HARDWARE_PICK_DEFAULT = true;

    public static final String LOGO_OPACITY = "LogoOpacity";
    public static final float LOGO_OPACITY_DEFAULT = 0.3f;

    public static final String LOGO_PATH = "LogoPath";
    public static final String LOGO_PATH_DEFAULT = "";

    public static final String LOGO_HEIGHT = "LogoHeight";
    public static final float LOGO_HEIGHT_DEFAULT = 0.1f;

    public static final String LOGO_WIDTH_STRETCH_FACTOR = "LogoWidthStretchFactor";
    public static final float LOGO_WIDTH_STRETCH_FACTOR_DEFAULT = 1.0f;

    public static final String LOGO_POSITION = "LogoPosition";
    /**
     * Three components; setLogoPosition only accepts vectors of exactly this length.
     */
    public static final double[] LOGO_POSITION_DEFAULT = {0.015, 0.9, 0};

    public static final String USE_POINT_SPRITES = "UsePointSprites";
    public static final boolean USE_POINT_SPRITES_DEFAULT = true;

    public static final String SPACEBALL_ENABLED = "SpaceballEnabled";
    public static final boolean SPACEBALL_ENABLED_DEFAULT = false;

    public static final String SPACEBALL_SENSITIVITY   = "SpaceballSensitivity";
    public static final float SPACEBALL_SENSITIVITY_DEFAULT = 0.33f;

    public static final String GRADIENT_BACKGROUND = "GradientBackground";
    public static final boolean GRADIENT_BACKGROUND_DEFAULT = false;

    public static final String GPU_SETTINGS = "GPUSettings";
    /**
     * One shared default instance; getGPUSettings serializes it to a string and uses that as the
     * fallback value.
     */
    public static final GPUSettings GPU_SETTINGS_DEFAULT = new GPUSettings();

    /**
     * No default constant exists for this key; getNumberOfClientRenderThreads works out its
     * default from the processor count on each call.
     */
    public static final String NUMBER_OF_CLIENT_RENDER_THREADS = "ClientRenderThreads";

    public static final String REMOTE_RENDERING_COMPRESSION = "RemoteRenderingCompression";
    public static final SerializableEnum REMOTE_RENDERING_COMPRESSION_DEFAULT = VisRemoteRenderingCompression.HIGH;

    /**
     * Created during class initialization, so the constructor's settings load runs the first time
     * the class is used.
     */
    private static VisSettings INSTANCE = new VisSettings();

    /**
     * Bounds are 0 to Integer.MAX_VALUE, given as longs; the maximum highlight caption count is
     * checked against this range.
     */
    private static final ScalarRange GREATER_THAN_OR_EQUAL_TO_ZERO_INTEGER_RANGE = new ScalarRange(0L, (long) Integer.MAX_VALUE);

    private static final double TOLERANCE_RANGE_MIN = 0.0;
    private static final double TOLERANCE_RANGE_MAX = 0.5;
    private static final ScalarRange TOLERANCE_RANGE = new ScalarRange(TOLERANCE_RANGE_MIN, TOLERANCE_RANGE_MAX, false, true);

    /**
     * Valid values lie in (0, 360]; the bounds repeat those on getRotateStepSize's annotation.
     */
    private static final ScalarRange ROTATION_ANGLE_RANGE = new ScalarRange(0.0, 360.0, false, true);

    /**
     * Returned by getFileName, which the constructor passes to checkFirstRun.
     */
    private static final String SETTINGS_FILE_NAME = "visSettings.props";
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ Vis Settings";

    // Visualization Settings is a singleton.
    public static VisSettings getDefault() {
        // Returns the instance built at class initialization; a new instance is built only when a
        // subclass constructor runs.
        return INSTANCE;
    }

    // Instances are normally obtained through getDefault()
    protected VisSettings() {
        // getFileName is called while the constructor is still running, so a subclass override of
        // it runs before that subclass's own fields are initialized.
        checkFirstRun(getFileName());
        loadSettings();
    }

    /**
     * Returns the HelpCtx associated with this class
     *
     * @return the help context ID
     */
    public HelpCtx getHelpCtx() {
        // A new HelpCtx keyed on this class is built on each call.
        return new HelpCtx(VisSettings.class);
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }

    @Override
    protected String getComment() {
        return SETTINGS_FILE_HEADER;
    }

    // Interactor style
    @StarBeanProperty(display = "Interactor Style", hint = "View manipulation interaction method",
                      editor = InteractorStyleEditor.class)
    public String getInteractorStyle() {
        // Falls back to the STAR style when no value is stored.
        return getProperty(INTERACTOR_STYLE, INTERACTOR_STYLE_STAR);
    }

    public void setInteractorStyle(String interactorStyle) {
        // The string is stored without checking it against INTERACTOR_STYLES.
        putProperty(INTERACTOR_STYLE, interactorStyle);
    }

    // Refresh rate
    @StarBeanProperty(display = "Refresh Rate", hint = "Target refresh rate in visualization windows (frames/sec)")
    @StarBeanBounded(min = 0.0, includeMin = false)
    public float getRefreshRate() {
        return getProperty(REFRESH_RATE, REFRESH_RATE_DEFAULT);
    }

    public void setRefreshRate(float refreshRate) {
        // GREATER_THAN_ZERO rejects 0, matching includeMin = false on the getter.
        putProperty(REFRESH_RATE, refreshRate, ScalarRange.GREATER_THAN_ZERO);
    }

    // Show the frame rate in the scene
    @StarBeanProperty(display = "Show Framerate", hint = "Display framerate as annotation in scene")
    public boolean getDisplayFPS() {
        return getProperty(DISPLAY_FPS, DISPLAY_FPS_DEFAULT);
    }

    public void setDisplayFPS(boolean displayFPS) {
        // Boolean setters pass the default as the third argument in place of a range.
        putProperty(DISPLAY_FPS, displayFPS, DISPLAY_FPS_DEFAULT);
    }

    // Default camera projection mode
    @StarBeanProperty(display = "Default Camera Projection Mode", hint = "Set the default camera projection mode",
                      link = PROJECTION_MODE)
    public VisProjectionMode getProjectionModeEnum() {
        // Reads the stored value as a VisProjectionMode, with PERSPECTIVE as the fallback.
        return getProperty(PROJECTION_MODE, VisProjectionMode.class, PROJECTION_MODE_DEFAULT_ENUM);
    }

    public void setProjectionMode(VisProjectionMode mode) {
        putProperty(PROJECTION_MODE, mode);
    }

    @Deprecated
    public int getProjectionMode() {
        // Maps the enum setting to its int value for callers of the int form.
        return getProjectionModeEnum().getValue();
    }

    @Deprecated
    public void setProjectionMode(int mode) {
        // Converts the int back to a VisProjectionMode with SerializableEnum.Utils.getElement,
        // then stores it through the enum setter, so both forms share one key.
        this.setProjectionMode(SerializableEnum.Utils.getElement(VisProjectionMode.class, mode));
    }

    // Tolerance to use for edge picking
    @StarBeanProperty(display = "Edge Picking Tolerance", hint = "Tolerance used for edge picking, specified as a fraction of the render window diagonal size", expert = true)
    @StarBeanBounded(min = TOLERANCE_RANGE_MIN, max = TOLERANCE_RANGE_MAX, includeMin = false, includeMax = true)
    public float getEdgePickTolerance() {
        return getProperty(EDGE_PICK_TOLERANCE, EDGE_PICK_TOLERANCE_DEFAULT);
    }

    public void setEdgePickTolerance(float tolerance) {
        // Checked against (0, 0.5]: the default 0.005 passes, while 0 and 0.6 fall outside.
        putProperty(EDGE_PICK_TOLERANCE, tolerance, TOLERANCE_RANGE);
    }

    // Tolerance to use for surface picking
    @StarBeanProperty(display = "Surface Picking Tolerance", hint = "Tolerance used for surface picking, specified as a fraction of the render window diagonal size", expert = true)
    @StarBeanBounded(min = TOLERANCE_RANGE_MIN, max = TOLERANCE_RANGE_MAX, includeMin = false, includeMax = true)
    public float getSurfacePickTolerance() {
        return getProperty(SURFACE_PICK_TOLERANCE, SURFACE_PICK_TOLERANCE_DEFAULT);
    }

    public void setSurfacePickTolerance(float tolerance) {
        putProperty(SURFACE_PICK_TOLERANCE, tolerance, TOLERANCE_RANGE);
    }

    // Tolerance to use for software surface picking
    @Deprecated
    public float getSoftwarePickTolerance() {
        // Reads the surface tolerance, not the SOFTWARE_PICK_TOLERANCE key, so callers of this
        // getter see the current surface value.
        return getSurfacePickTolerance();
    }

    @Deprecated
    public void setSoftwarePickTolerance(float tolerance) {
        // Writes the surface tolerance first and then the software key, so both keys hold the same
        // value.
        setSurfacePickTolerance(tolerance);
        putProperty(SOFTWARE_PICK_TOLERANCE, tolerance, TOLERANCE_RANGE);
    }

    // Immediate/Overlay mode
    @Deprecated
    public boolean isImmediateMode() {
        // This key has no @StarBeanProperty getter, so it is not shown in the property editor.
        return getProperty(IMMEDIATE_MODE, IMMEDIATE_MODE_DEFAULT);
    }

    @Deprecated
    public void setImmediateMode(boolean immediate) {
        putProperty(IMMEDIATE_MODE, immediate, IMMEDIATE_MODE_DEFAULT);
    }

    // Turn on/off part highlighting
    @StarBeanProperty(display = "Highlight Parts in Scene", hint = "Highlight part by selecting node or clicking part in scene. If turned off, highlight part with context menu of node or by double-clicking part in scene. For larger models, turning off this feature may improve performance.")
    public boolean isHighlight() {
        return getProperty(HIGHLIGHT, HIGHLIGHT_DEFAULT);
    }

    public void setHighlight(boolean highlight) {
        putProperty(HIGHLIGHT, highlight, HIGHLIGHT_DEFAULT);
    }

    // Turn on/off drawing captions with part/boundary highlights
    @StarBeanProperty(display = "Include Captions With Highlights", hint = "When parts are highlighted, also draw a string caption in the scene to identify them by name.")
    public boolean getHighlightCaptions() {
        return getProperty(HIGHLIGHT_CAPTIONS, HIGHLIGHT_CAPTIONS_DEFAULT);
    }

    public void setHighlightCaptions(boolean includeCaptions) {
        putProperty(HIGHLIGHT_CAPTIONS, includeCaptions, HIGHLIGHT_CAPTIONS_DEFAULT);
    }

    // Maximum number of highlight captions
    @StarBeanProperty(display = "Maximum Highlight Captions", hint = "The maximum number of highlight captions in the scene is limited by this value.")
    @StarBeanBounded(min = 0.0)
    public int getMaximumHighlightCaptions() {
        return getProperty(MAXIMUM_HIGHLIGHT_CAPTIONS, MAXIMUM_HIGHLIGHT_CAPTIONS_DEFAULT);
    }

    public void setMaximumHighlightCaptions(int maximumHighlightCaptions) {
        // Rejects negative counts; zero lies inside the range.
        putProperty(MAXIMUM_HIGHLIGHT_CAPTIONS, maximumHighlightCaptions, GREATER_THAN_OR_EQUAL_TO_ZERO_INTEGER_RANGE);
    }

    @StarBeanProperty(display = "Highlight Caption Font", hint = "Specify the font to use for captions.",
                      booleanValues = @StarBeanProperty.BooleanValue(key = "UseLocalFonts", value = true),
                      editor = NoSizeFontEditor.class)
    public Font getHighlightCaptionFont() {
        // The default is given by font name only.
        return getFont(HIGHLIGHT_CAPTION_FONT, HIGHLIGHT_CAPTION_FONT_DEFAULT);
    }

    public void setHighlightCaptionFont(Font font) {
        // Stored through setFontWithoutSize, which matches the NoSizeFontEditor on the getter.
        setFontWithoutSize(HIGHLIGHT_CAPTION_FONT, font);
    }

    // Whether to enable multi-sampling anti-aliasing
    @StarBeanProperty(display = "Interactive Anti-Aliasing", hint = "Uses multi-sampling anti-aliasing for Scenes and Plots " +
                                                                   "when not running with Mesa. Hardcopies and movie exports have own anti-aliasing options that override this setting.",
                      expert = true)
    public boolean getIntertactiveAA() {
        // The bean property is derived from this getter and its setter name, so the two must keep
        // the same spelling.
        return getProperty(INTERACTIVEAA, INTERACTIVEAA_DEFAULT);
    }

    public void setIntertactiveAA(boolean interactiveAA) {
        putProperty(INTERACTIVEAA, interactiveAA, INTERACTIVEAA_DEFAULT);
    }

    // Triangulate part surfaces
    @StarBeanProperty(display = "Triangulate Part Surfaces", hint = "Triangulate part surfaces to eliminate visual artifacts caused by nonconvex polygons and improve rendering quality for Finite Element meshes with mid-side vertices.",
                      expert = true)
    public boolean getTriangulate() {
        return getProperty(TRIANGULATE, TRIANGULATE_DEFAULT);
    }

    public void setTriangulate(boolean triangulate) {
        putProperty(TRIANGULATE, triangulate, TRIANGULATE_DEFAULT);
    }

    // Turn on/off annotation of scene interactions
    @StarBeanProperty(display = "Annotate Scene Interaction", hint = "Annotate mouse and keyboard interactions in scene")
    public boolean getAnnotate() {
        return getProperty(ANNOTATE, ANNOTATE_DEFAULT);
    }

    public void setAnnotate(boolean annotate) {
        putProperty(ANNOTATE, annotate, ANNOTATE_DEFAULT);
    }

    // Turn on/off hardware picking
    @Deprecated
    public boolean getUseHardwarePick() {
        return getProperty(USE_HARDWARE_PICK, USE_HARDWARE_PICK_DEFAULT);
    }

    @Deprecated
    public void setUseHardwarePick(boolean useHardwarePick) {
        putProperty(USE_HARDWARE_PICK, useHardwarePick, USE_HARDWARE_PICK_DEFAULT);
    }

    // Logo opacity
    @StarBeanProperty(display = "Logo Opacity", hint = "Default opacity of product logo in scene")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public float getLogoOpacity() {
        return getProperty(LOGO_OPACITY, LOGO_OPACITY_DEFAULT);
    }

    public void setLogoOpacity(float logoOpacity) {
        // Opacity is checked against the zero-to-one range, matching the getter's bounds.
        putProperty(LOGO_OPACITY, logoOpacity, ScalarRange.ZERO_TO_ONE);
    }

    // Logo path
    @StarBeanProperty(display = "Logo Path", hint = "Path to the default product logo annotation file, " +
                                                    "which must be available to the server process.")
    public String getLogoPath() {
        return getProperty(LOGO_PATH, LOGO_PATH_DEFAULT);
    }

    public void setLogoPath(String logoPath) {
        // Leading and trailing whitespace is trimmed before storing; a null path throws
        // NullPointerException at trim.
        putProperty(LOGO_PATH, logoPath.trim());
    }

    // Logo height
    @StarBeanProperty(display = "Logo Height", hint = "Default height of product logo in scene")
    @StarBeanBounded(min = 0.0, includeMin = false)
    public float getLogoHeight() {
        return getProperty(LOGO_HEIGHT, LOGO_HEIGHT_DEFAULT);
    }

    public void setLogoHeight(float logoHeight) {
        putProperty(LOGO_HEIGHT, logoHeight,
                    ScalarRange.GREATER_THAN_ZERO);
    }

    // Logo width stretch factor
    @StarBeanProperty(display = "Logo Width Stretch Factor", hint = "Default amount by which the product logo is stretched in the horizontal direction")
    @StarBeanBounded(min = 0.0, includeMin = false)
    public float getWidthStretchFactor() {
        return getProperty(LOGO_WIDTH_STRETCH_FACTOR, LOGO_WIDTH_STRETCH_FACTOR_DEFAULT);
    }

    public void setWidthStretchFactor(float widthStretchFactor) {
        putProperty(LOGO_WIDTH_STRETCH_FACTOR, widthStretchFactor,
                    ScalarRange.GREATER_THAN_ZERO);
    }

    // Logo position
    @StarBeanProperty(display = "Logo Position", hint = "Default position of product logo in scene")
    public DoubleVector getLogoPosition() {
        // Wraps the stored double array in a new DoubleVector on each call.
        return new DoubleVector(getProperty(LOGO_POSITION,
                                            LOGO_POSITION_DEFAULT));
    }

    public void setLogoPosition(DoubleVector logoPosition) {
        // A vector of any other length is ignored without error; for example, a two-element vector
        // leaves the stored position unchanged.
        if (logoPosition.size() == 3)
            putProperty(LOGO_POSITION, logoPosition.toDoubleArray());
    }

    // Rotation step size
    @StarBeanProperty(display = "Rotation Tool Step Size (degrees)", hint = "Control scene rotation tool step size", expert = true)
    @StarBeanBounded(min = 0.0, max = 360.0, includeMin = false, includeMax = true)
    public float getRotateStepSize() {
        return getProperty(ROTATE_STEP_SIZE, ROTATE_STEP_DEFAULT);
    }

    public void setRotateStepSize(float stepSize) {
        // Checked against (0, 360]: 360 is accepted and 0 is not.
        putProperty(ROTATE_STEP_SIZE, stepSize, ROTATION_ANGLE_RANGE);
    }

    // Point sprites
    @StarBeanProperty(display = "Enhanced Glyph and Tube Rendering",
                      hint = "If enabled, render certain elements (such as points, vector glyphs, or streamline tubes) " +
                                    "using a high-quality method that works well on newer graphics hardware. Disable if you notice " +
                                    "problems on older graphics hardware or on machines with no dedicated graphics.",
                      expert = true)
    public boolean getUsePointSprites() {
        return getProperty(USE_POINT_SPRITES, USE_POINT_SPRITES_DEFAULT);
    }

    public void setUsePointSprites(boolean pointSprites) {
        putProperty(USE_POINT_SPRITES, pointSprites, USE_POINT_SPRITES_DEFAULT);
    }

    // Spaceball
    @StarBeanProperty(display = "Enable 3Dconnexion Devices", hint = "Allows 3Dconnexion 3D mice to control the view. Officially supported only on the Windows platform.")
    public boolean getSpaceballEnabled() {
        return getProperty(SPACEBALL_ENABLED, SPACEBALL_ENABLED_DEFAULT);
    }

    public void setSpaceballEnabled(boolean enabled) {
        // The value is stored before the device controller is told about it.
        putProperty(SPACEBALL_ENABLED, enabled, SPACEBALL_ENABLED_DEFAULT);
        // Starts or stops listening on the SpaceMouseController singleton on every call, even when
        // the value has not changed.
        if (enabled)
            SpaceMouseController.getSingleton().startListening();
        else
            SpaceMouseController.getSingleton().stopListening();
    }

    // Spaceball Sensitivity
    @StarBeanProperty(display = "3Dconnexion Sensitivity", hint = "0.0 is not very sensitive. 1.0 is very sensitive.")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public float getSpaceballSensitivity() {
        return getProperty(SPACEBALL_SENSITIVITY, SPACEBALL_SENSITIVITY_DEFAULT);
    }

    public void setSpaceballSensitivity(float spaceballSensitvity) {
        putProperty(SPACEBALL_SENSITIVITY, spaceballSensitvity, ScalarRange.ZERO_TO_ONE);
    }

    @StarBeanProperty(display = "Disable Gradient Background",
                      hint = "If true, globally disable gradient background, " + "otherwise locally controlled by each scene.", expert = true)
    public boolean getGradientBackground() {
        // According to its hint, true disables gradient backgrounds globally and false leaves the
        // choice to each scene.
        return getProperty(GRADIENT_BACKGROUND, GRADIENT_BACKGROUND_DEFAULT);
    }

    public void setGradientBackground(boolean gradientBackground) {
        putProperty(GRADIENT_BACKGROUND, gradientBackground,
                    GRADIENT_BACKGROUND_DEFAULT);
    }

    @StarBeanProperty(display = "Remote Rendering Compression", hint = "Specify compression for remote rendering", expert = true)
    public VisRemoteRenderingCompression getRemoteRenderingCompression() {
        // Reads the stored value as a VisRemoteRenderingCompression, with HIGH as the fallback.
        return getProperty(REMOTE_RENDERING_COMPRESSION,
                           VisRemoteRenderingCompression.class,
                           REMOTE_RENDERING_COMPRESSION_DEFAULT);
    }

    public void setRemoteRenderingCompression(VisRemoteRenderingCompression compression) {
        putProperty(REMOTE_RENDERING_COMPRESSION, compression);
    }

    @StarBeanProperty(display = "GPU Utilization",
                      hint = "Adjusts the amount of strain to put on the GPU and GPU driver while rendering. " +
                                     "Low values use as few GPU resources/features as possible.")
    public GPUSettings getGPUSettings() {
        // Stored as the string form of a NeoProperty; when nothing is stored, the default
        // GPUSettings is serialized, parsed back and wrapped in a new GPUSettings.
        final NeoProperty properties =
                NeoProperty.fromString(getProperty(GPU_SETTINGS,
                                                   GPU_SETTINGS_DEFAULT.toProperties().toString()));
        return new GPUSettings(properties);
    }

    public void setGPUSettings(final GPUSettings settings) {
        // Serialized with toProperties().toString(), the form that getGPUSettings parses back.
        putProperty(GPU_SETTINGS, settings.toProperties().toString());
    }

    @StarBeanProperty(display = "Default Color Map",
                      hint = "Set the default color map to be used in new displayers",
                      editor = DefaultColorMapEditor.class)
    public NeoProperty getDefaultColorMapProperty() {
        // This key is written as a literal here and in the setter, so both places must use the
        // same spelling.
        return NeoProperty.fromString(getProperty("DefaultColorMapProperty", ""));
    }

    public void setDefaultColorMapProperty(NeoProperty cmap) {
        // Stores the property's string form; a null cmap throws NullPointerException.
        this.putProperty("DefaultColorMapProperty", cmap.toString());
    }

    @StarBeanProperty(display = "Number of Client Render Threads",
                      hint = "Set the number of threads to be used locally on the client when ray tracing, " +
                                     "software volume rendering, etc.")
    public int getNumberOfClientRenderThreads() {
        // The default is half the processor count, but at least 1: 8 processors give 4, and 1
        // processor gives 0, which becomes 1.
        final int defaultNumThreads = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
        return getProperty(NUMBER_OF_CLIENT_RENDER_THREADS, defaultNumThreads);
    }

    public void setNumberOfClientRenderThreads(int renderThreads) {
        final int maxThreads = Runtime.getRuntime().availableProcessors();
        // Caps the request at the processor count: asking for 16 threads on 8 processors stores 8.
        if (maxThreads > 0)
            renderThreads = Math.min(maxThreads, renderThreads);
        // Raises zero or negative requests to 1, so the stored count is at least 1.
        renderThreads = Math.max(1, renderThreads);
        putProperty(NUMBER_OF_CLIENT_RENDER_THREADS, renderThreads);
    }

    public int getResolvedNumberOfClientRenderThreads() {
        // A star.vis.renderthreads system property, when set, takes precedence over the stored
        // setting.
        final String renderThreadsStr = System.getProperty("star.vis.renderthreads");
        if (renderThreadsStr != null) {
            // A value that is not an integer makes parseInt throw NumberFormatException.
            final int renderThreads = Integer.parseInt(renderThreadsStr);
            final int maxThreads = Runtime.getRuntime().availableProcessors();
            // A positive value is capped at the processor count, and anything else gives 1: "12"
            // on 8 processors gives 8, and "0" or "-3" gives 1.
            return renderThreads > 0 ? Math.min(renderThreads, maxThreads) : 1;
        } else {
            // Without the system property, the stored count or the half-processor default is used;
            // a stored count was clamped against the processor count at the time it was set.
            return this.getNumberOfClientRenderThreads();
        }
    }
}
