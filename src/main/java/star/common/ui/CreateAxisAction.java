package star.common.ui;

import star.coremodule.actions.CreateObjectAction;
import star.locale.annotation.StarAction;

/**
 * Menu action labelled "New Axis", built on CreateObjectAction.
 */
@StarAction(display = "New Axis")
public class CreateAxisAction extends CreateObjectAction {
}
