/*
 * Empty subclass of NewObjectAction with the New label, used as the add entry on compound
 * predicate nodes.
 */
package star.vis.datafocus.ui;

import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarAction;

@StarAction(display = "New")
public class AddPredicateAction extends NewObjectAction {
}
