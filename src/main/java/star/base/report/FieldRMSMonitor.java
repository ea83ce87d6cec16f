/*
 * Declares a monitor bean shown as "Field Root Mean Square" that adds nothing to
 * SingleFieldAnalysisMonitor beyond display text.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Root Mean Square",
          hint = "Field root mean square monitor")
public class FieldRMSMonitor extends SingleFieldAnalysisMonitor
{
    public FieldRMSMonitor(ClientServerObjectKey key)
    {
        super(key);
    }
}
