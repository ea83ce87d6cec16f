package star.base.neo;

/**
 * A representation of a class that is capable of being plot and is
 * a potential source for multiple plot styles.
 */
public interface NeoPlotSource
{
    /**
     * Retrieves the chart's X axis name
     * @return The name of the chart's X axis
     */
    String getXAxisName();

    /**
     * Retrieves the chart's Y axis name
     * @return The name of the chart's Y axis
     */
    String getYAxisName();
}
