/*
 * Menu action that shows the "helpaction.tutorials" help topic in the HTML browser through
 * HelpAction.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.locale.annotation.StarAction;

@StarAction(display = "&Tutorial Guide")
public class HelpTrainingGuideAction extends LocalizedCallableSystemAction {

	public HelpTrainingGuideAction() {
		super();
	}

	protected boolean asynchronous() {
		return false;
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(getClass());
	}

	public void performAction() {
		// Exceptions are reported inside displayHelpTopic, so no handler is needed here.
		HelpAction.displayHelpTopic("helpaction.tutorials");
	}

}
