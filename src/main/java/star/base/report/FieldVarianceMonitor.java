/*
 * Declares a monitor bean shown as "Field Variance" that adds one boolean "Publish Mean" property
 * to SingleFieldAnalysisMonitor.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Field Variance",
          hint = "Field variance monitor")
public class FieldVarianceMonitor extends SingleFieldAnalysisMonitor
{
    public FieldVarianceMonitor(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Publish Mean",
                      hint = "Publish the mean")
    public boolean getPublishMeanFieldFunction()
    {
        // The setter below writes the same literal key, so a rename must change both places
        // together.
        return getBoolean("PublishMeanFieldFunction");
    }

    public void setPublishMeanFieldFunction(boolean publishMean)
    {
        set("PublishMeanFieldFunction", publishMean);
    }
}
