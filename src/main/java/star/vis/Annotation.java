package star.vis;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.PlotManager;
import star.common.RootObject;
import star.common.Selectable;
import star.common.StarPlot;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Base class for annotation objects.
 *
 * @see AnnotationManager
 * @see AnnotationProp
 */
@StarBean(visualId = "AnnotationNodeIcon")
abstract public class Annotation extends NamedObject implements Comparable,
        Selectable, ScreenplayComponentNameProvider {

    //=============================================================================
    //  STATIC DATA
    //=============================================================================

    public static final DataFlavor ANNOTATION_FLAVOR = new DataFlavor(Annotation.class,
                                                                      "ANNOTATION");

    static {
        // Registered once, when the class loads, so the flavor is known before any annotation
        // exists.
        DataFlavorRegistry.registerRenderWindowDataFlavor(ANNOTATION_FLAVOR);

        DataFlavorRegistry.registerRenderWindowMultiFlavor(ANNOTATION_FLAVOR);
    }

    /**
     * Key used to identify the display text of annotations.
     */
    protected static final String DISPLAY_TEXT_TAG = "DisplayText";

    /**
     * Key used to identify the opacity for annotations.
     */
    private static final String OPACITY_TAG = "Opacity";
    /**
     * Key used to identify the default width for annotations.
     */
    private static final String PREFERRED_WIDTH_TAG = "DefaultWidth";
    /**
     * Key used to identify the default height for annotations.
     */
    private static final String PREFERRED_HEIGHT_TAG = "DefaultHeight";
    /**
     * Key used to identify the text displayed by an annotation.
     */
    private static final String TEXT_TAG = "Text";
    /**
     * Key used to identify the color of the text displayed by an annotation.
     */
    private static final String COLOR_TAG = "Color";
    /**
     * Key used to identify the background option for annotations.
     */
    private static final String BACKGROUND_TAG = "Background";
    /**
     * Key used to identify the color of the background behind and annotation.
     */
    private static final String BACKGROUND_COLOR_TAG = "BackgroundColor";
    /**
     * Key used to identify the font used by an annotation.
     */
    private static final String FONT_STRING_TAG = "FontString";
    /**
     * Key used to identify the shadow option for annotations.
     */
    private static final String SHADOW_TAG = "Shadow";
    /**
     * Key used to identify the dynamic option for annotations.
     */
    private static final String DYNAMIC_TAG = "IsDynamic";

    /**
     * Key used to identify the default position of annotation.
     */
    private static final String DEFAULT_POSITION_TAG = "DefaultPosition";

    /**
     * Limits for the opacity and the preferred size of annotations.
     */
    protected static final double MINIMUM_OPACITY = 0;
    /**
     * Used as inclusive bounds by setOpacity.
     */
    protected static final double MAXIMUM_OPACITY = 1;
    protected static final double MINIMUM_PREFERRED_WIDTH = 0;
    protected static final double MINIMUM_PREFERRED_HEIGHT = 0;

    /**
     * Integer constant identifying normalized viewport coordinate system.
     */
    @Deprecated
    public static final int STAR_NORM_VPT_CS = CoordinateSystemMode.NORM_VIEWPORT.getValue();

    /**
     * Integer constant identifying world coordinate system.
     */
    @Deprecated
    public static final int STAR_WORLD_CS = CoordinateSystemMode.WORLD.getValue();

    /**
     * Integer constant identifying normalized display coordinate system.
     */
    @Deprecated
    public static final int STAR_NORM_DISP_CS = 1;

    /**
     * Printed by setCoordinateMode when given an unsupported mode.
     */
    @StarField("Annotation Error: Specified coordinate mode is not "
            + "supported. Defaulting to normalized viewport coordinate system and "
            + "resetting the annotation's position to the origin.")
    public static final String CS_ERR = Localizer.getField("CS_ERR");

    //=============================================================================
    //  CONSTRUCTION
    //=============================================================================

    /**
     * Primary constructor.
     */
    protected Annotation(ClientServerObjectKey key) {
        super(key);
    }

    //=============================================================================
    //  PROPERTIES
    //=============================================================================

    /**
     * Returns the annotation manager that contains this annotation.
     *
     * @return The annotation manager that contains this annotation.
     */
    public final AnnotationManager getAnnotationManager() {
        // The parent is cast without a check. A parent of any other type throws
        // ClassCastException.
        return (AnnotationManager) getParent();
    }

    /**
     * Returns the name under which annotation is listed in the annotations
     * manager.
     *
     * @return Annotation name.
     */
    public String getDisplayText() {
        // This is the name listed in the manager and is separate from the displayed text under
        // TEXT_TAG.
        return getString(DISPLAY_TEXT_TAG);
    }

    /**
     * Returns the text displayed by an annotation.
     *
     * @return Annotation text.
     */
    public String getText() {
        return getString(TEXT_TAG);
    }

    /**
     * Sets the text displayed by an annotation.
     *
     * @param string The text to be displayed by annotation.
     */
    public void setText(String string) {
        set(TEXT_TAG, string);

    }

    /**
     * Sets the color of the text displayed by an annotation, as specified by red,
     * green and blue color components.
     *
     * @param color The color of the text displayed by annotation specified by red,
     * green and blue color components as a double vector.
     */
    public void setColor(DoubleVector color) {
        // Empty vectors and vectors of any size other than three are ignored, and the stored color
        // stays as it was.
        if (color.isEmpty() || color.size() != 3)
            return;

        set(COLOR_TAG, color);

    }

    /**
     * Sets the color of the text displayed by an annotation.
     *
     * @param color The color of the text displayed by annotation.
     */
    public void setColor(Color color) {
        // The initial white values are overwritten. Alpha is dropped so that exactly three
        // components reach the size check; for example Color(255, 128, 0) gives about [1.0, 0.502,
        // 0.0].
        float[] value = new float[]{1.0f, 1.0f, 1.0f};
        color.getRGBColorComponents(value);
        double[] v = new double[]{value[0], value[1], value[2]};

        // Calling setColor which takes red, green and blue components of text as a double vector.
        setColor(new DoubleVector(v));

    }

    /**
     * Returns the color of the text that is displayed by an
     * annotation.
     *
     * @return Annotation text color.
     */
    public Color getColor() {
        // The float Color constructor throws IllegalArgumentException for components outside 0..1,
        // so the stored values must stay in that range.
        double[] v = getColorAsDouble();
        return new Color((float) v[0], (float) v[1], (float) v[2]);
    }

    /**
     * Returns the color of the text that is displayed by an
     * annotation as double array containing components of red, green, blue.
     *
     * @return Annotation text color as double array containing red, green, blue
     * components.
     */
    public double[] getColorAsDouble() {
        return getDoubleVector(COLOR_TAG).toDoubleArray();
    }


    /**
     * Returns whether the background is enabled.
     *
     * @return true if the background is enabled.
     */
    public boolean getBackground() {
        return getBoolean(BACKGROUND_TAG);
    }

    /**
     * Sets whether the background is enabled.
     *
     * @param showBackground true to enable the background.
     */
    public void setBackground(boolean showBackground) {
        set(BACKGROUND_TAG, showBackground);
    }

    /**
     * Sets the color of the background that is displayed
     * behind an annotation.
     *
     * @param backgroundColor The color of the background.
     */
    public void setBackgroundColor(Color backgroundColor) {
        // Same conversion as setColor: alpha is dropped and three components are kept.
        float[] value = new float[]{1.0f, 1.0f, 1.0f};
        backgroundColor.getRGBColorComponents(value);
        double[] v = new double[]{value[0], value[1], value[2]};

        setBackgroundColor(new DoubleVector(v));
    }

    /**
     * Sets the color that is displayed behind an annotation,
     * as specified by red, green and blue components.
     *
     * @param backgroundColor The color of the background that is displayed
     * behind an annotation, specified by red,
     * green and blue color components as a double vector.
     */
    public void setBackgroundColor(DoubleVector backgroundColor) {
        if (backgroundColor.isEmpty() || backgroundColor.size() != 3)
            return;

        set(BACKGROUND_COLOR_TAG, backgroundColor);
    }

    /**
     * Returns the color of the background that is displayed
     * behind an annotation.
     *
     * @return Annotation background color.
     */
    public Color getBackgroundColor() {
        // Same 0..1 requirement on the stored components as getColor.
        double[] v = getBackgroundColorAsDouble();
        return new Color((float) v[0], (float) v[1], (float) v[2]);
    }

    /**
     * Returns the color of the background that is displayed
     * behind an annotation as double array containing
     * red, green and blue components.
     *
     * @return Annotation background color as double array
     * containing red, green and blue components.
     */
    public double[] getBackgroundColorAsDouble() {
        return getDoubleVector(BACKGROUND_COLOR_TAG).toDoubleArray();
    }

    /**
     * Sets the opacity of the annotation.
     *
     * @param opacity The opacity value of the selected annotation.
     */
    public void setOpacity(double opacity) {
        // Both bounds are inclusive, so 0 and 1 are stored. Values outside are ignored and the old
        // opacity is kept.
        if (opacity < MINIMUM_OPACITY || opacity > MAXIMUM_OPACITY)
            return;

        set(OPACITY_TAG, opacity);
    }

    /**
     * Returns the opacity of the annotation.
     *
     * @return The opacity of the annotation.
     */
    public double getOpacity() {
        return getDouble(OPACITY_TAG);
    }

    /**
     * Returns the string form of the Font associated with an
     * annotation.
     *
     * @return The string form of the Font associated with the annotation.
     */
    public String getFontString() {
        return getString(FONT_STRING_TAG);
    }

    /**
     * Sets the string form of the Font associated with an
     * annotation.
     *
     * @param fontString The string form of the Font associated with the annotation.
     */
    public void setFontString(String fontString) {
        set(FONT_STRING_TAG, fontString);
    }


    /**
     * Returns the Font to be associated with an
     * annotation.
     *
     * @return The Font associated with the annotation.
     */
    public Font getFont() {
        String s = getFontString();
        // A string without a size, such as the one setFont stores, decodes with Font.decode's
        // default size of 12. A null string gives the default font.
        return Font.decode(s);
    }

    /**
     * Associates the font with an annotation.
     *
     * @param f The font to be associated with the annotation.
     */
    public void setFont(Font f) {
        // The size of the given font never reaches storage, so getFont does not return it.
        String fname = NoSizeFontEditor.getFontStringWithoutSize(f);

        // The font is stored without its size; an empty font string is not set.
        if ((fname == null) || (fname.isEmpty()))
            return;
        else
            set(FONT_STRING_TAG, fname);
    }

    /**
     * Returns a boolean indicating whether annotation text will have a shadow.
     *
     * @return True, when the annotation text has a shadow.
     */
    public boolean getShadow() {
        return getBoolean(SHADOW_TAG);
    }

    /**
     * Sets a boolean indicating whether annotation text will have a shadow.
     *
     * @param drawShadow true to draw a shadow behind the annotation text.
     */
    public void setShadow(boolean drawShadow) {
        set(SHADOW_TAG, drawShadow);
    }

    /**
     * Returns true if this annotation is dynamic.
     *
     * @return true if this annotation is dynamic.
     */
    public boolean isDynamic() {
        // Only read here; this class has no setter for the dynamic flag.
        return getBoolean(DYNAMIC_TAG);
    }

    //=============================================================================
    //  Overrides for Comparable interface
    //=============================================================================

    /**
     * Returns a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     * <p>
     * This compareTo uses the equivalent function on the Strings returned by
     * <code>toString()</code>.
     *
     * @param o The object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(Object o) {
        // Ordering follows the toString text, so any object can be compared. A null argument
        // throws NullPointerException.
        return toString().compareTo(o.toString());
    }

    //=============================================================================
    //  Overrides for NamedObject interface
    //=============================================================================

    /**
     * This returns false because Annotation does not allow a singleton instance.
     */
    public boolean isSingleton() {
        return false;
    }

    /**
     * Destroying, copying and renaming are always allowed for annotations.
     */
    public boolean canDestroy() {
        return true;
    }

    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canRename() {
        return true;
    }

    //=============================================================================
    //  Basic API
    //=============================================================================

    /**
     * Sets the default width for annotations.
     *
     * @param width The default width for annotations. Only positive values are taken.
     */
    public void setDefaultWidth(double width) {
        // Zero and negative widths are ignored and the previous width is kept.
        if (width > 0)
            set(PREFERRED_WIDTH_TAG, width);
    }

    /**
     * Returns the default width for annotations.
     *
     * @return the default width for annotations
     */
    public double getDefaultWidth() {
        return getDouble(PREFERRED_WIDTH_TAG);
    }

    /**
     * Sets the default height for annotations.
     *
     * @param height The default height for annotations. Only positive values are taken.
     */
    public void setDefaultHeight(double height) {
        // Zero and negative heights are ignored and the previous height is kept.
        if (height > 0)
            set(PREFERRED_HEIGHT_TAG, height);
    }

    /**
     * Returns the default height for annotations.
     *
     * @return the default height for annotations
     */
    public double getDefaultHeight() {
        return getDouble(PREFERRED_HEIGHT_TAG);
    }

    /*
     * Sets the default position coordinate for an annotation.
     * @param pos The default position for annotations, specified
     * by three double values x, y, z.
     */
    public void setDefaultPosition(DoubleVector pos) {
        // A two-component position is padded in place with z = 0, so the caller's own vector
        // grows; for example [0.2, 0.5] becomes [0.2, 0.5, 0.0]. A null position throws
        // NullPointerException here.
        if (pos.size() == 2)
            pos.add(0.0);

        // Any size other than three after padding, including empty, is ignored and the stored
        // default is kept.
        if (pos.isEmpty() || pos.size() != 3)
            return;

        set(DEFAULT_POSITION_TAG, pos);
    }

    /**
     * Returns the default position coordinate for an annotation.
     *
     * @return A 3-component vector indicating the default position.
     */
    public DoubleVector getDefaultPosition() {
        return getDoubleVector(DEFAULT_POSITION_TAG);
    }

    /**
     * Returns annotation props that are associated with this annotation.
     *
     * @return the annotation props.
     */
    @Internal
    public Vector<AnnotationProp> getProps() {
        RootObject root = RootObject.getInstance(this);

        // Either manager may be missing; a missing one adds an empty stream instead of failing. In
        // the result, scene props come before plot props.
        Stream<Scene> scenes = Optional.ofNullable(root.has(SceneManager.class))
                .map(s -> s.getScenes().stream())
                .orElse(Stream.empty());

        Stream<StarPlot> plots = Optional.ofNullable(root.has(PlotManager.class))
                .map(p -> p.getPlots().stream())
                .orElse(Stream.empty());

        // Only scenes and plots that hold a prop for this annotation contribute one.
        Stream<AnnotationProp> props = Stream.concat(scenes, plots)
                .map(p -> p.findAnnotationProp(this))
                .filter(prop -> prop != null);

        // A new Vector is built on each call and may be empty.
        return props.collect(Collectors.toCollection(Vector::new));
    }

    /**
     * Sets the position coordinates for the displayed annotations.
     *
     * @param pos A 3-component coordinate DoubleVector.
     */
    @Deprecated
    public void setPositionCoordinate(DoubleVector pos) {
        if (pos == null)
            return;
        // Same padding rule as setDefaultPosition, but a null position is ignored here instead of
        // throwing.
        if (pos.size() == 2)
            pos.add(0.0);
        if (pos.isEmpty() || pos.size() != 3)
            return;
        // Every prop gets the same vector instance. The default is stored last, and by then the
        // vector already has three components.
        Vector<AnnotationProp> aProps = getProps();
        for (AnnotationProp aProp : aProps)
            aProp.setPosition(pos);

        setDefaultPosition(pos);
    }

    /**
     * Sets the Coordinate system for the annotation.
     */
    @Deprecated
    public void setCoordinateMode(int coordMode) {
        boolean resetPos = false;

        // Only normalized viewport and world modes are accepted. Any other value prints CS_ERR to
        // standard error, switches to normalized viewport, and moves every prop to the origin.
        if (coordMode != CoordinateSystemMode.NORM_VIEWPORT.getValue() &&
                coordMode != CoordinateSystemMode.WORLD.getValue()) {
            System.err.println(CS_ERR);
            coordMode = CoordinateSystemMode.NORM_VIEWPORT.getValue();
            resetPos = true;
        }
        Vector<AnnotationProp> aProps = getProps();
        for (AnnotationProp aProp : aProps) {
            // For each prop the coordinate system is set before the reset position, so the origin
            // is given in the new system.
            aProp.setCoordinateSystem(coordMode);
            // Set the position as well if the coordinate system is not supported
            if (resetPos) {
                // Each prop gets its own new vector rather than a shared one.
                double[] vals = new double[]{0, 0, 0};
                DoubleVector pos = new DoubleVector(vals);
                aProp.setPosition(pos);
            }
        } //for
    }  //setCoordinateMode

    /**
     * Sets the display location for the displayed annotations.
     *
     * @param location An integer designating one of the
     *                 possible locations for the annotation.
     */
    @Deprecated
    public void setDisplayLocation(int location) {
        // If no scene or plot holds a prop for this annotation, this and the other deprecated
        // setters change nothing.
        Vector<AnnotationProp> aProps = getProps();
        for (AnnotationProp aProp : aProps)
            aProp.setLocation(location);
    }

    /**
     * Sets the display height for the displayed annotations.
     *
     * @param height A value designating the height of the annotation as a
     *               fraction of the renderWindow height.
     */
    @Deprecated
    public void setDisplayHeight(double height) {
        {
            // The height is a fraction of the window height and must lie in (0, 1]. Outside that
            // range both the props and the default are left unchanged.
            if (height > 0 && height <= 1) {
                Vector<AnnotationProp> aProps = getProps();
                for (AnnotationProp aProp : aProps)
                    aProp.setHeight(height);

                // Any accepted height is also positive, so setDefaultHeight always stores it.
                setDefaultHeight(height);
            }
        }
    }

    /**
     * Sets the interactive property for the annotation.
     */
    @Deprecated
    public void setInteractive(boolean interactive) {
        Vector<AnnotationProp> aProps = getProps();
        for (AnnotationProp aProp : aProps)
            aProp.setInteractive(interactive);
    }

    /**
     * Check if the annotation can be rendered into the destination scene.
     */
    @Deprecated
    public boolean canRender(Scene destScene) {
        // Subclasses may override this to refuse a scene.
        return true;    // Default implementation is that it can be rendered.
    }

    /**
     * Returns true if this object is a GraphicsObject.
     *
     * @return True if this object is a GraphicsObject.
     */
    @Override
    public boolean isGraphicsObject() {
        return true;
    }
}
