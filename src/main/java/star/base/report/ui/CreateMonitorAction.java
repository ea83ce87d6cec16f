/*
 * CreateObjectAction subclass whose sole addition is its New Monitor label.
 */
package star.base.report.ui;

import star.coremodule.actions.CreateObjectAction;
import star.locale.annotation.StarAction;

@StarAction(
    display = "New Monitor"
)
public class CreateMonitorAction extends CreateObjectAction
{

}
