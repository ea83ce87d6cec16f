/*
 * Report of solver CPU time per time step that declares itself time based. Its title comes from a
 * localized field looked up once, when the class is initialized.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.SimulationIteratorTimeReport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display="Solver CPU Time per Time Step", hint="Per time step CPU time report")
public  class TimeStepCpuTimeReport extends SimulationIteratorTimeReport
{
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeStepCpuTimeReport(ClientServerObjectKey key)
    {
        super(key);
    }
    
    @Override
    public boolean getIsTimeBased()
    {
        return true;
    }
    
    /**
     * The annotation supplies the text for the TITLE key, and the static lookup runs once, so
     * every instance returns the same string.
     */
    @StarField("Solver CPU Time per Time Step")
    private static final String TITLE = Localizer.getField("TITLE");
    protected String getReportTitle()
    {
        return TITLE;
     }
}
