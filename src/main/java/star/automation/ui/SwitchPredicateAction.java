package star.automation.ui;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;

/**
 * SwitchPredicateAction is the action to customize adding a switch predicate
 * to a workflow.
 */
@StarAction(display = "Switch Predicate")
public class SwitchPredicateAction extends NewObjectAction {
}
