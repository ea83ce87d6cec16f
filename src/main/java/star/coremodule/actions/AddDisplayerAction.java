/*
 * Creates a new displayer; it overrides nothing, so all behaviour comes from NewObjectAction.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;

@StarAction(display = "New Displayer")
public class AddDisplayerAction extends NewObjectAction {
}
