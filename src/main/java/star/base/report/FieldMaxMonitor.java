/*
 * Declares a monitor bean shown as "Field Max" that adds nothing to SingleFieldAnalysisMonitor
 * beyond its display text.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Max",
          hint = "Field maximum monitor")
public class FieldMaxMonitor extends SingleFieldAnalysisMonitor
{
    public FieldMaxMonitor(ClientServerObjectKey key)
    {
        super(key);
    }
}
