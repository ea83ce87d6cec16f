/*
 * Declares a monitor bean shown as "Field Min" that adds nothing to SingleFieldAnalysisMonitor
 * beyond its display text.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Min",
          hint = "Field minimum monitor")
public class FieldMinMonitor extends SingleFieldAnalysisMonitor
{
    public FieldMinMonitor(ClientServerObjectKey key)
    {
        super(key);
    }
}
