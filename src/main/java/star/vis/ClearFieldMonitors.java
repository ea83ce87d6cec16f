package star.vis;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.AnalysisMonitorGroup;
import star.common.DynamicQuerySelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Clear Field Monitors",
          hint = "Resets selected Field Monitor(s)",
          visualId = "ClearFieldMonitorsAutomationBlockIcon")
public class ClearFieldMonitors extends AutomationBlock {

    /**
     * Property name of the monitor group, also matched in journalChild.
     */
    private static final String MonitorsToClearTag = "MonitorsToClear";

    public ClearFieldMonitors(ClientServerObjectKey key) {
        super (key);
    }

    public AnalysisMonitorGroup getMonitorsToClear(){
        return (AnalysisMonitorGroup)getClientServerObject(MonitorsToClearTag);
    }

    @StarBeanProperty(display = "Monitors to Clear",
                hint = "The Monitors that will be reset")

    /** Gets DynamicQuerySelectorInput object that represents 
     * the current collection of selected objects.
     * 
     * @return The selected objects.
     */
    public DynamicQuerySelectorInput getMonitorsToClearInput() {
        // Each call builds a new input from the current group; edits reach the group only through
        // setMonitorsToClearInput.
        return new DynamicQuerySelectorInput(getMonitorsToClear());
    }

    /** Applies a DynamicQuerySelectorInput object to the appropriate root manager 
     * to determine which objects in that manager will be selected. Symmeteric with getMonitorsToClearInput().
     * @param input the DynamicQuerySelectorInput to be applied.
     */
    public void setMonitorsToClearInput(DynamicQuerySelectorInput input) {
        // The selection is written into the monitor group itself.
        input.applyTo(getMonitorsToClear());
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Identity comparison: only the exact group object gets the getter form.
        if (child == getMonitorsToClear()) {
            // Journals the group as this block's symbol followed by ".getMonitorsToClear()".
            return j += ("getMonitorsToClear()");
        }
        // Other children are journaled by the superclass; the prefix built above is discarded.
        j = super.journalChild(child);
        return j;
    }
}
