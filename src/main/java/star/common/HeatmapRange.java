package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Holds the x and y binning ranges of a heatmap as double vectors.
 */
@StarBean(display = "Range",
hint = "Minimum and maximum binning values ")
@SuppressWarnings("serial")
public class HeatmapRange extends ClientServerObject
{
    /**
     * Constant names are used as storage keys through name(), so renaming a constant changes the
     * stored key.
     */
    public enum HeatmapRangeKey
    {
        RangeX, RangeY
    }

    public HeatmapRange(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Range X of binning values
     *
     * @return rangeX (Min and Max) of binning values of x Values.
     */
    @StarBeanProperty(display = "X-Axis Range",
    hint = "Minimum and maximum binning values")
    public DoubleVector getRangeX()
    {
        // setRangeX stores the vector as given, so this may return just a maximum or a minimum and
        // maximum pair.
        return getDoubleVector(HeatmapRangeKey.RangeX.name());
    }

    /**
     * Range X of binning values
     *
     * @param range vector containing (Min and Max) of binning values of x Values
     * or just the max value of binning values of x Values.
     */
    public void setRangeX(final DoubleVector range)
    {
        set(HeatmapRangeKey.RangeX.name(), range);
    }

    /**
     * Range Y of binning values
     *
     * @return rangeY (Min and Max) of binning values of Y Values.
     */
    @StarBeanProperty(display = "Y-Axis Range",
    hint = "Minimum and maximum binning values")
    public DoubleVector getRangeY()
    {
        // Like getRangeX, this returns whatever length of vector setRangeY stored.
        return getDoubleVector(HeatmapRangeKey.RangeY.name());
    }

    /**
     * Range Y of binning values
     *
     * @param range vector containing (Min and Max) of binning values of Y Values
     * or just the max value of binning values of Y Values.
     */
    public void setRangeY(final DoubleVector range)
    {
        set(HeatmapRangeKey.RangeY.name(), range);
    }

}
