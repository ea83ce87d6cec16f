/*
 * Inherits all behaviour from NewObjectAction, adding only the label "New".
 */
package star.base.report.ui;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;

@StarAction(
    display = "New"
)
public class CreateDataSetFunctionAction extends NewObjectAction
{

}
