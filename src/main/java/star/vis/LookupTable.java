package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ColorBarDiagram;

/**
 * Maps values between 0 and 1 to colors plus an optional alpha value.
 * <p>
 * The interpretation of the values stored changes depending on the color space. If the colorSpace is RGB then the
 * stored colors are RGBA values ranging between 0.0 and 1.0 with 0.0 being the darkest color and 1.0 being the
 * brightest color. If the colorSpace is HSV then the three color components are interpreted as hue, saturation,
 * and value, ranging from 0.0 to 1.0.
 */
@StarBean(display = "Colormap", hint = "Lookup table for legends")
public abstract class LookupTable extends NamedObject
{
    static final String KEY_COLOR_MAP = "ColorMap";
    public static final String KEY_NAME      = "Name";
    /**
     * Colormap stores colors in RGB color space
     */
    public static final int RGB    = 0;

    /**
     * Colormap stores colors in HSV color space
     */
    public static final int HSV    = 1;

    /**
     * Colormap stores colors in LAB color space
     */
    public static final int LAB    = 2;

    /**
     * Colormap stores colors in RGB color space as diverging
     */
    public static final int DIV    = 3;

    /**
     * Colormap stores colors in HSV color space as diverging
     */
    public static final int HSVW   = 4;
    /**
     * The colormap id used to associate user colormaps
     */
    public static final int USER_LOOKUPTABLE_ID = -1;

    protected static boolean DEBUG = false;

    /**
     * This {@link DataFlavor} is used to declare a flavor for a {@link LookupTable}.
     */
    public static final DataFlavor LUT_FLAVOR =
            new DataFlavor(LookupTable.class, "LookupTable");

    // Register the LookupTable data flavor.
    static
    {
        // Runs once, when the class is loaded, so the flavor is registered before any instance
        // exists.
        DataFlavorRegistry.registerRenderWindowDataFlavor(LUT_FLAVOR);
    }

    /**
     * Non-null only while a preview is active. It holds the map that was in effect before the
     * first preview and is the base for the journaling check in setColorMap.
     */
    private ColorMap originalColorMap = null;

    /**
     * Creates a LookupTable object.
     *
     * @param key The Neo key for the Neo super class.
     */
    public LookupTable(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns a reference to the {@link LookupTableManager} that owns this LookupTable.
     *
     * @return the LookupTableManager that owns this LookupTable.
     */
    public LookupTableManager getLookupTableManager()
    {
        // The cast assumes the parent is a LookupTableManager; any other parent throws
        // ClassCastException.
        return (LookupTableManager)getParent();
    }

    /**
     * Determines whether this lookup table is a user snapped lookup table.
     *
     * @return true when the lookup table is user snapped and false otherwise.
     */
    public boolean isUser()
    {
        return false;
    }

    /**
     * Determines if a lookup table can be renamed.
     *
     * @return true, only if this lookup table is user snapped.
     */
    @Override
    public boolean canRename()
    {
        // The base isUser returns false, so only subclasses that report user tables can be
        // renamed.
        return isUser();
    }

    /**
     * Returns the current color map. While a preview is active (that is, {@link #originalColorMap} is set),
     * a {@link PreviewColorMap} is returned; otherwise a new {@link ColorMap} built with
     * {@link ColorMap#ColorMap(NeoProperty)}.
     * 
     * @return the current ColorMap.
     */
    @StarBeanProperty(display = "Color Map", readOnly = true, hint = "Color Map")
    public ColorMap getColorMap()
    {
        // A new object is built on every call, so callers must not compare maps by identity. The
        // type reports whether a preview is active.
        if (originalColorMap != null)
        {
            return new PreviewColorMap(getNeoProperty(KEY_COLOR_MAP));
        }
        return new ColorMap(getNeoProperty(KEY_COLOR_MAP));
    }

    /**
     * Sets the ColorMap for this LookupTable without journaling the action.
     *
     * Based on the colormap type (normal or preview), populate the {@link #originalColorMap} accordingly
     * for correct restore of the original colormap upon a preview interrupt.
     *
     * @param colorMap input for ColorMap
     */
    public void setColorMapSilent(ColorMap colorMap)
    {
        if (colorMap instanceof PreviewColorMap)
        {
            // Only the first preview in a chain records the original, so a series of previews
            // still restores to the map from before the first one.
            if (originalColorMap == null)
            {
                // originalColorMap is still null at this point, so this returns a plain ColorMap
                // rather than a preview.
                originalColorMap = this.getColorMap();
            }
        }
        else
        {
            // Any non-preview map ends the preview state.
            originalColorMap = null;
        }

        setSilently(KEY_COLOR_MAP, colorMap.toProperties());
        NeoJournal.getJournal(this).declareArg(DoubleVectorArg.class);
        // Fired last, after the stored value and preview state are both updated, so listeners read
        // a consistent state.
        firePropertyChange(KEY_COLOR_MAP);
    }

    /**
     * Sets the ColorMap for this LookupTable.
     * 
     * A non-preview map that differs from the current (or original) map is journaled before it is set
     * via {@link #setColorMapSilent(ColorMap)}.
     * 
     * @param colorMap the ColorMap
     */
    public void setColorMap(ColorMap colorMap)
    {
        if (!(colorMap instanceof PreviewColorMap))
        {
            // While previewing, the new map is compared with the pre-preview map, so committing a
            // map equal to the original is stored but not journaled.
            ColorMap mapToCompare =
                    originalColorMap == null ? getColorMap() : originalColorMap;

            if (!colorMap.containsEqualValues(mapToCompare))
            {
                // Journaled before the map is stored, so the journal entry precedes the change it
                // records.
                methodToJournal("setColorMap", colorMap);
            }
        }
        setColorMapSilent(colorMap);
    }

    /**
     * Gets an appropriately-sized array (length=(4*N)) holding the stored RGBA values, 
     * which this lookup table maps into colors when rendered.
     * 
     * @deprecated Use the new {@link #getColorMap()} instead.
     * 
     * @return the appropriately-sized array (length=(4*N)) holding the stored RGBA values, which this lookup table maps into colors when rendered.
     */
    @Deprecated
    public DoubleVector getValues()
    {
        ColorMap cm = this.getColorMap();
        DoubleVector colors = cm.getColorValues();
        DoubleVector alphas = cm.getAlphaValues();
        // Colors are stored as four values per entry (position, red, green, blue) and alphas as
        // two (position, alpha). For example, 12 color values and 4 alpha values give 3 entries,
        // and the third gets alpha 1.
        int entryCount = Math.max(colors.size() / 4, alphas.size() / 2);

        DoubleVector entries = new DoubleVector();
        for (int i = 0; i < entryCount; i++)
        {
            // Entries missing from either list default to opaque white.
            double red = 1;
            double green = 1;
            double blue = 1;
            double alpha = 1;

            if (i * 4 + 3 < colors.size())
            {
                // Offset 0 of each group is the position, so red starts at offset 1.
                red = colors.get(i * 4 + 1);
                green = colors.get(i * 4 + 2);
                blue = colors.get(i * 4 + 3);
            }

            if (i * 2 + 1 < alphas.size())
            {
                alpha = alphas.get(i * 2 + 1);
            }

            entries.add(red);
            entries.add(green);
            entries.add(blue);
            entries.add(alpha);
        }
        return entries;
    }

    /**
     * Gets the color space for this LookupTable.
     * 
     * @deprecated Use the new {@link #getColorMap()} instead.
     * 
     * @return the color space for this LookupTable 
     */
    @Deprecated
    public int getColorSpace()
    {
        return this.getColorMap().getColorSpace();
    }

    /**
     * Sets the internal LookupTable stored RGBA values.
     * 
     * @param v A <i>DoubleVector</i> argument that should contain a integral multiple of 4 values, but has no restrictions on range of values. Each group of four provide the rgba values for consequential regularly spaced points in the range [0.0, 1.0].
     */
    public void setValues(DoubleVector v)
    {
        // Only user tables accept new values; for others the call does nothing.
        if (!this.isUser())
        {
            return;
        }

        // A size that is not a multiple of four is ignored silently. An empty vector passes the
        // check and yields an empty color map.
        if (v.size() % 4 != 0)
        {
            return;
        }

        int numColors = v.size() / 4;
        double[] colors = new double[numColors * 4];
        double[] alphas = new double[numColors * 2];

        for (int i = 0; i < numColors; i++)
        {
            // Positions are evenly spaced over [0, 1]: five colors go to 0, 0.25, 0.5, 0.75 and 1.
            // A single color sits at 0.
            double position = numColors > 1 ? (double)i / (double)(numColors - 1) : 0.0;

            colors[i * 4 + 0] = position;
            colors[i * 4 + 1] = v.get(i * 4 + 0);
            colors[i * 4 + 2] = v.get(i * 4 + 1);
            colors[i * 4 + 3] = v.get(i * 4 + 2);

            alphas[i * 2 + 0] = position;
            alphas[i * 2 + 1] = v.get(i * 4 + 3);
        }

        ColorMap cm = this.getColorMap();
        cm.setColorValues(new DoubleVector(colors));
        cm.setAlphaValues(new DoubleVector(alphas));
        // Goes through setColorMap, so the change is journaled when it differs from the current
        // map.
        this.setColorMap(cm);
    }

    /**
     * Sets the color space for the LookupTable.
     * 
     * @param colorSpace An <i>int</i> argument that should contain one of the following flags: RGB, HSV, Lab
     */
    @Deprecated
    public void setColorSpace(int colorSpace)
    {
        // Only user tables can change color space; the call does nothing for others.
        if (!this.isUser())
        {
            return;
        }

        ColorMap cm = this.getColorMap();
        cm.setColorSpace(colorSpace);
        this.setColorMap(cm);
    }

    public void setPropertiesSilent(NeoProperty props)
    {
        // Unlike setProperties, the color map set here is never journaled.
        this.setSilently("PresentationName", props.getString(KEY_NAME));
        this.setColorMapSilent(new ColorMap(props));
    }

    public void setProperties(NeoProperty props)
    {
        this.setPresentationName(props.getString(KEY_NAME));
        this.setColorMap(new ColorMap(props));
    }

    public NeoProperty getProperties()
    {
        // The name is stored under KEY_NAME among the color map properties, so setProperties can
        // read both back from one object.
        NeoProperty props = this.getColorMap().toProperties();
        props.put(KEY_NAME, this.getPresentationName());
        return props;
    }

    public int getColorMapId(){
        // The base class reports every table with the user id -1.
        return USER_LOOKUPTABLE_ID;
    }

    /**
     * Gets a new image icon for provided ColorMap object.
     *
     * @param colorMap ColorMap to be used to generate the icon.
     * @return new image icon for the given ColorMap.
     */
    public static ImageIcon getIcon(ColorMap colorMap)
    {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ColorBarDiagram.drawLookupTable(colorMap, image, 4);
        return new ImageIcon(image);
    }

    /**
     * Gets the Simulation that is the root object of this lookup table.
     *
     * @return the root Simulation, or null if the root is not a Simulation.
     */
    @Deprecated
    public Simulation getSimulation()
    {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        // Returns null when the root object is not a Simulation.
        return (root instanceof Simulation) ? (Simulation) root : null;
    }
}
