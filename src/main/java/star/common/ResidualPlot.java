/*
 * Residual plot variant of MonitorPlot that turns off dependency display, axis label reset and
 * drag-and-drop, journals its legend through a getter, and copies as a plain MonitorPlot.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display= "Residual Plot", hint = "Residual Plot", visualId = "residualPlotIcon")
public class ResidualPlot extends MonitorPlot
{
    public ResidualPlot(ClientServerObjectKey key) { super(key); }

    public boolean getAllowShowDependencies () { return false; }
    
    public boolean resetAxisLabels() { return false; }
    
    public boolean installDnD() { return false; }
    
    public String journalChild(ClientServerObject child)
    {
        // The legend is journaled as symbol.getLegend(); any other child uses the parent's text,
        // discarding the prefix built here.
        String j = asJournalSymbol () + ".";
        
        if (child == getLegend ())
          j += "getLegend()";
        else
          j = super.journalChild(child);
        
        return j;
    }
    
    public String getClassToCopy() { return ("star.common.MonitorPlot"); }
}
