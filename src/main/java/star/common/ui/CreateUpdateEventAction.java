package star.common.ui;

import star.coremodule.actions.CreateObjectAction;
import star.locale.annotation.StarAction;

/**
 * Menu action labelled "New Event", built on CreateObjectAction.
 */
@StarAction(display = "New Event")
public class CreateUpdateEventAction extends CreateObjectAction {}
