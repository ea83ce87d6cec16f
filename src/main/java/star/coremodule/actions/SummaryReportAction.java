/*
 * Groups the browser and to-file summary report actions under one submenu whose enabled state
 * SubMenuAction manages.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Summary Report")
public class SummaryReportAction extends SubMenuAction {

	@Override
	public SystemAction[] getActions() {
        return new SystemAction[]{
                    SystemAction.get(SummaryReportBrowserAction.class),
                    SystemAction.get(SummaryReportToFileAction.class)
        };
	}

}
