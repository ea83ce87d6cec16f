/*
 * Holds the color-bar settings of a visualization object as named properties on a client-server
 * object: the color map, the number of levels, a reversal flag, the scale mode and the ramp type.
 * Each getter reads a property by string key, and the matching setter writes it with set, so each
 * pair shares one key. Scale mode and ramp type are stored as enums, and their deprecated int
 * accessors convert through SerializableEnum.Utils. The color map setter chooses whether listeners
 * are told of the change.
 */
package star.vis;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.ColorMapProvider;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A SimpleLegend geometry
 *
 */
@StarBean
(
    display = "Color Bar",
    hint = "The Color Bar",
    visualId = "ScalarBarNodeIcon"
)
public class SimpleLegend extends ClientServerObject implements ColorMapProvider
{

    /**
     * Maximum number of color levels
     */
    private final int max_levels = 512;

    // props
    private static final String SCALE_MODE_TAG = "ScaleMode";
    private static final String RAMP_TYPE_TAG = "RampType";

    /**
    *
    * Creates a SimpleLegend geometry
    *
    * @param anID the key
    */
    public SimpleLegend(ClientServerObjectKey anID)
    {
        super(anID);
    }

    @Override
    @Internal
    public LookupTableManager hasLookupTableManager()
    {
        // The lookup table manager is reached through the root object that owns this legend; if
        // the application manager gives no root, null is returned and has is never called.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        return root != null ? root.has(LookupTableManager.class) : null;
    }

    @Override
    @StarBeanProperty
    (
        editor = LookupTableEditor.class,
        display = "Color Map",
        hint = "Color Map"
    )
    public LookupTable getLookupTable()
    {
        return (LookupTable) getClientServerObject("LookupTable");
    }

    @Override
    public void setLookupTable(LookupTable l)
    {
        // The value is written silently first so that it is already in place when the single
        // change event below fires.
        setSilently("LookupTable", l);
        // temporary colormaps are set without a change notification
        if (!(l instanceof TemporaryLookupTable))
        {
            firePropertyChange("LookupTable", l);
        }
    }

    public void setLevels(int levels)
    {
        // Values outside 2..512 are dropped without error and the stored count keeps its old
        // value: setLevels(1) and setLevels(600) change nothing, while setLevels(256) stores 256.
        // The same bounds are declared for the editor on getLevels.
        if (levels <= max_levels && levels > 1)
        {
            this.set("Levels", levels);
        }
    }

    @StarBeanProperty
    (
        display = "Levels",
        hint = "Number of Color Levels"
    )
    @StarBeanBounded(min = 2, max = max_levels)
    public int getLevels()
    {
        return this.getInt("Levels");
    }

    public void setReverse(boolean v)
    {
        this.set("Reverse", v);
        // The event is fired under the name LutReverse, not Reverse, which matches the bean
        // property that getLutReverse exposes to the editor.
        this.firePropertyChange("LutReverse");
    }

    public boolean getReverse()
    {
        return this.getBoolean("Reverse");
    }

    // setLutReverse and getLutReverse are aliases that let the property named LutReverse read and
    // write the stored Reverse value.
    public void setLutReverse(boolean v)
    {
        this.setReverse(v);
    }

    @StarBeanProperty
    (
        display = "Reverse",
        hint = "Reverse Colormap"
    )
    public boolean getLutReverse()
    {
        return this.getReverse();
    }

    // Visibility is not stored: the setter ignores its argument and the getter always reports
    // true.
    @Deprecated
    public void setVisible(boolean v) {}
    
    @Deprecated
    public boolean getVisible()
    {
        return true;
    }

    @StarBeanProperty
    (
        display = "Scale Mode",
        hint = "Color Map Scale Mode",
        link = SCALE_MODE_TAG
    )
    public LutScale getScaleModeEnum()
    {
        return this.getEnum(SCALE_MODE_TAG, LutScale.class);
    }

    public void setScaleMode(LutScale v)
    {
        this.set(SCALE_MODE_TAG, v);
    }

    @Deprecated
    public int getScaleMode()
    {
        // Returns the numeric value of the stored LutScale; setScaleMode(int) maps such a number
        // back to its enum element.
        return getScaleModeEnum().getValue();
    }

    @Deprecated
    public void setScaleMode(int v)
    {
        setScaleMode(SerializableEnum.Utils.getElement(LutScale.class, v));
    }

    @StarBeanProperty
    (
        display = "Ramp Type",
        hint = "Shape of Table Ramp",
        expert = true,
        link = RAMP_TYPE_TAG
    )
    public RampType getRampTypeEnum()
    {
        return this.getEnum(RAMP_TYPE_TAG, RampType.class);
    }

    public void setRampType(RampType v)
    {
        this.set(RAMP_TYPE_TAG, v);
    }

    @Deprecated
    public int getRampType()
    {
        return getRampTypeEnum().getValue();
    }   

    @Deprecated
    public void setRampType(int v)
    {
        // Converts the int to its RampType element and stores it through the enum setter, so both
        // setters write the same key.
        setRampType(SerializableEnum.Utils.getElement(RampType.class, v));
    }

}
