package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantity;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Vector glyph settings stored as tagged values. The int constants and int accessors map to the
 * enums through getValue and SerializableEnum lookup.
 */
@StarBean(display = "Glyph", hint = "Settings for the vector plot")
public class GlyphSettings extends ClientServerObject {

    /**
     * Scale Mode type: Absolute.
     */
    @Deprecated
    public static final int SCALE_ABSOLUTE = VectorScaleMode.ABSOLUTE.getValue();

    /**
     * Scale Mode type: Relative to selected Parts.
     */
    @Deprecated
    public static final int SCALE_BY_MODEL = VectorScaleMode.PARTS.getValue();

    /**
     * Scale Mode type: Relative to screen.
     */
    @Deprecated
    public static final int SCALE_BY_SCREEN = VectorScaleMode.SCREEN.getValue();

    /**
     * Scale Mode type: Direct length scale.
     */
    @Deprecated
    public static final int SCALE_DIRECT = VectorScaleMode.DIRECT.getValue();

    /**
     * Length Mode type: Length determined by vector magnitude
     */
    @Deprecated
    public static final int LENGTH_MAGNITUDE = VectorLengthMode.MAGNITUDE.getValue();

    /**
     * Length Mode type: Constant length for all arrows
     */
    @Deprecated
    public static final int LENGTH_CONSTANT = VectorLengthMode.CONSTANT.getValue();

    /**
     * Space mode type: geometric spacing
     */
    @Deprecated
    public static final int SPACE_GEOMETRIC = VectorSpacingMode.GEOMETRIC.getValue();

    /**
     * Space mode type: use a uniform grid to space arrows
     */
    @Deprecated
    public static final int SPACE_UNIFORM = VectorSpacingMode.UNIFORM.getValue();


    public static final String SPACING_MODE_TAG = "SpacingMode";
    public static final String SCALE_MODE_TAG = "ScaleMode";
    private static final String LENGTH_MODE_TAG = "LengthMode";

    private static final String VECTOR_STYLE_TAG = "VectorStyle";


    /**
     * @param key The key for this object.
     */
    public GlyphSettings(ClientServerObjectKey key) {
        super(key);
    }


    /**
     * @return The length bean matching the current scale mode
     */
    public Object getGlyphLength() {
        // A new bean is built on each call. SCREEN, PARTS and any other mode fall to the default
        // and get the relative bean.
        switch (getScaleModeEnum()) {
            case ABSOLUTE:
                return new GlyphLengthAbsolute(this);

            case DIRECT:
                return new GlyphLengthDirect(this);

            default:
                return new GlyphLengthRelative(this);
        }
    }

    public ScalarPhysicalQuantity getAbsoluteLength() {
        return (ScalarPhysicalQuantity) getClientServerObject("AbsoluteLength");
    }

    public ScalarPhysicalQuantity getDirectLength() {
        return (ScalarPhysicalQuantity) getClientServerObject("DirectLength");
    }

    public GeometricGlyphSpacingOption getGeometricSpacing() {
        return (GeometricGlyphSpacingOption) getClientServerObject("GeometricSpacing");
    }

    public UniformGlyphSpacingOption getUniformSpacing() {
        return (UniformGlyphSpacingOption) getClientServerObject("UniformSpacing");
    }


    @StarBeanProperty(display = "Vector Length", hint = "Quantity that determines vector length", link = "LengthMode")
    public VectorLengthMode getLengthModeEnum() {
        return getEnum("LengthMode", VectorLengthMode.class);
    }

    public void setLengthMode(VectorLengthMode v) {
        set("LengthMode", v);
    }

    /**
     * The int accessors convert through getValue and SerializableEnum.Utils.getElement, so they
     * read and write the same stored enum.
     */
    @Deprecated
    public int getLengthMode() {
        return getLengthModeEnum().getValue();
    }

    @Deprecated
    public void setLengthMode(int v) {
        setLengthMode(SerializableEnum.Utils.getElement(VectorLengthMode.class, v));
    }

    @StarBeanProperty(display = "Vector Spacing", hint = "Mode for vector spacing strategy", link = "SpacingMode")
    public VectorSpacingMode getSpacingModeEnum() {
        return getEnum("SpacingMode", VectorSpacingMode.class);
    }

    public void setSpacingMode(VectorSpacingMode v) {
        set("SpacingMode", v);
    }

    @Deprecated
    public int getSpacingMode() {
        return getSpacingModeEnum().getValue();
    }

    @Deprecated
    public void setSpacingMode(int v) {
        setSpacingMode(SerializableEnum.Utils.getElement(VectorSpacingMode.class, v));
    }

    @StarBeanProperty(display = "Vector Scale", hint = "Method used to scale the vectors", link = "ScaleMode")
    public VectorScaleMode getScaleModeEnum() {
        return getEnum("ScaleMode", VectorScaleMode.class);
    }

    public void setScaleMode(VectorScaleMode v) {
        set("ScaleMode", v);
    }

    @Deprecated
    public int getScaleMode() {
        return getScaleModeEnum().getValue();
    }

    @Deprecated
    public void setScaleMode(int v) {
        setScaleMode(SerializableEnum.Utils.getElement(VectorScaleMode.class, v));
    }



    @StarBeanProperty(display = "Vector Style", hint = "The glyph used to draw the vectors", link = "VectorStyle")
    public VectorStyle getVectorStyleEnum() {
        return getEnum("VectorStyle", VectorStyle.class);
    }

    public void setVectorStyle(VectorStyle v) {
        set("VectorStyle", v);
    }

    @Deprecated
    public int getVectorStyle() {
        return getVectorStyleEnum().getValue();
    }

    @Deprecated
    public void setVectorStyle(int v) {
        setVectorStyle(SerializableEnum.Utils.getElement(VectorStyle.class, v));
    }




    /**
     * @return Whether the pattern for GeometricGlyphSpacing will be
     * randomised.
     */
    public boolean getRandom() {
        return getGeometricSpacing().getRandom();
    }

    /**
     * Set whether the pattern used for GeometricGlyphSpacing will be
     * randomised.
     *
     * @param v
     */
    public void setRandom(boolean v) {
        getGeometricSpacing().setRandom(v);
    }

    /**
     * The on ratio of the geometric spacing.
     */
    public int getOnRatio() {
        return getGeometricSpacing().getOnRatio();
    }

    /**
     * Set the on ratio of the geometric spacing.
     *
     * @param v the on ratio of the geometric spacing.
     */
    public void setOnRatio(int v) {
        getGeometricSpacing().setOnRatio(v);
    }


    @StarBeanProperty(expert=true, display = "Glyph Tip Scale", hint = "Scale parameter for vector glyph head, between 0.0 and 1.0")
    public double getTipScale() {
        return getDouble("TipScale");
    }

    /**
     * Set the head scale for vector glyph
     *
     * @param v head length scale factor between 0 and 1
     */
    public void setTipScale(double v) {
        // Values outside [0, 1] are dropped silently, and the stored tip scale keeps its previous
        // value.
        if (v >= 0 && v <= 1) {
            set("TipScale", v);
        }
    }

    /**
     * true if vector tip scale to be constant
     */
    @StarBeanProperty(expert=true, display = "Constant Tip Size", hint = "Turn on/off constant tip size for all vectors")
    public boolean getConstantTipScale() {
        return getBoolean("ConstantTipScale");
    }

    /**
     * set true if vector tip scale to be constant
     */
    public void setConstantTipScale(boolean v) {
        set("ConstantTipScale", v);
    }

    public double getRelativeToScreenLength() {
        return getDouble("RelativeToScreenLength");
    }

    /**
     * Sets length (relative to screen) of all displayed vectors
     *
     * @param length vector length relative to the screen
     */
    public void setRelativeToScreenLength(double length) {
        set("RelativeToScreenLength", length);
    }

    public double getRelativeToModelLength() {
        return getDouble("RelativeToModelLength");
    }

    /**
     * Sets length relative to model size of all displayed vectors
     *
     * @param length vector length relative to the model size
     */
    public void setRelativeToModelLength(double length) {
        set("RelativeToModelLength", length);
    }

    /**
     * @return The length used to draw vectors
     */
    public double getLength() {
        double length;
        // Each scale mode keeps its own stored length, and only the slot for the current mode is
        // read. PARTS uses the model-relative length.
        switch (getScaleModeEnum()) {
            case ABSOLUTE:
                length = getAbsoluteLength().getValue();
                break;
            case DIRECT:
                length = getDirectLength().getValue();
                break;
            case SCREEN:
                length = getRelativeToScreenLength();
                break;
            default:
                length = getRelativeToModelLength();
                break;
        }
        // Lengths flagged with the old scale factor are rescaled once by the
        // upper bound of the vector quantity's global range.
        try {
            // Example: a stored 0.5 with global range [0, 4] becomes 2.0, is written back, and the
            // flag is cleared so later calls skip this step.
            if (getBoolean("OldScaleFactor")) {
                // A parent that is not a VectorDisplayer throws ClassCastException here, before
                // any scaling, so the stored length is returned unchanged.
                VectorDisplayer parent = ((VectorDisplayer) getParent());
                VectorDisplayQuantity vdq = parent.getVectorDisplayQuantity();
                double range[] = vdq.getGlobalRange();
                // A zero upper bound or a collapsed range leaves both the length and the flag as
                // they are, so the rescale is tried again on a later call.
                if (range[1] != 0 && range[0] != range[1]) {
                    length *= range[1];
                    // dont do it again
                    set("OldScaleFactor", false);

                    // The flag is cleared before this call, and setLength fires a property change.
                    // A getLength triggered by that change therefore does not multiply again.
                    setLength(length);
                }
            }
        } catch (Exception e) {
            // failures while rescaling are deliberately ignored
        }
        return length;
    }

    public void setLength(double length) {
        // Writes to the same per-mode slot that getLength reads. The "Length" change fires for
        // every mode.
        switch (getScaleModeEnum()) {
            case ABSOLUTE:
                getAbsoluteLength().setValue(length);
                break;
            case DIRECT:
                getDirectLength().setValue(length);
                break;
            case SCREEN:
                setRelativeToScreenLength(length);
                break;
            default:
                setRelativeToModelLength(length);
                break;
        }
        firePropertyChange("Length");
    }

    /**
     * Set the size of the rendered vectors
     *
     * @param v size of the glyph
     */
    @Deprecated
    public void setGlyphSize(DoubleVector v) {
        // fewer than three entries are ignored
        if (v.size() < 3) {
            return;
        }

        // The int scale mode value is used as the index into v.
        int mode = getScaleMode();
        if (v.size() == 3) {
            // with three entries, only modes below 3 have a matching entry
            if (mode < 3) {
                setLength(v.get(mode).doubleValue());
            }
        } else {
            setLength(v.get(mode).doubleValue());
        }
    }

    public Units getAbsoluteUnits() {
        return getAbsoluteLength().getUnits();
    }

    public void setAbsoluteUnits(Units units) {
        ScalarPhysicalQuantity absoluteLength = getAbsoluteLength();
        // The internal value is converted into the new units before they are switched. setValue
        // then takes it in the new units, so the physical length stays the same.
        double value = units.convertOutput(absoluteLength.getInternalValue());
        absoluteLength.setUnits(units);
        absoluteLength.setValue(value);
        firePropertyChange("Units");
    }

    public Units getDirectUnits() {
        return getDirectLength().getUnits();
    }

    public void setDirectUnits(Units units) {
        ScalarPhysicalQuantity directLength = getDirectLength();
        // Same order as for the absolute length: convert first, switch units, then store the
        // converted value.
        double value = units.convertOutput(directLength.getInternalValue());
        directLength.setUnits(units);
        directLength.setValue(value);
        firePropertyChange("Units");
    }

    public boolean isEmpty() {
        return false;
    }

    public Collection<Object> getChildren() {
        // Built fresh on each call: the superclass children, the length bean for the current scale
        // mode, then the spacing option for mode 0 or 1. Any other spacing value adds no spacing
        // child.
        ArrayList<Object> children = new ArrayList<>(super.getChildren());

        // add the length bean for the current scale mode
        children.add(getGlyphLength());

        if (getSpacingMode() == SPACE_GEOMETRIC) {
            children.add(getGeometricSpacing());
        }

        if (getSpacingMode() == SPACE_UNIFORM) {
            children.add(getUniformSpacing());
        }

        return children;
    }

    public String journalChild(ClientServerObject child) {
        // Matches the child by reference against each getter. An unmatched child uses the
        // superclass text, which replaces the prefix built here.
        String j = asJournalSymbol() + ".";

        if (child == getGeometricSpacing()) {
            j = j + "getGeometricSpacing()";
        } else if (child == getUniformSpacing()) {
            j = j + "getUniformSpacing()";
        } else if (child == getAbsoluteLength()) {
            j = j + "getAbsoluteLength()";
        } else if (child == getDirectLength()) {
            j = j + "getDirectLength()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

}
