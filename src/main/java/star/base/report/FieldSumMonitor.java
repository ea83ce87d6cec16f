/*
 * Declares a monitor bean shown as "Field Sum" that adds nothing to SingleFieldAnalysisMonitor
 * beyond its display text.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Sum",
          hint = "Field sum monitor")
public class FieldSumMonitor extends SingleFieldAnalysisMonitor
{
    public FieldSumMonitor(ClientServerObjectKey key)
    {
        super(key);
    }
}
