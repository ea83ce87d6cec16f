/*
 * Declares a monitor bean shown as "Field Mean" that adds nothing to SingleFieldAnalysisMonitor
 * beyond its display text.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Mean",
          hint = "Field mean monitor")
public class FieldMeanMonitor extends SingleFieldAnalysisMonitor
{
    public FieldMeanMonitor(ClientServerObjectKey key)
    {
        super(key);
    }
}
