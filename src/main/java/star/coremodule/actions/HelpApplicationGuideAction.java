/*
 * Menu action that opens the application-wizard help topic in the HTML browser through HelpAction.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.locale.annotation.StarAction;

@StarAction(display = "Wizard Guide")
public class HelpApplicationGuideAction extends LocalizedCallableSystemAction {

	/**
	 * Default constructor
	 */

	public HelpApplicationGuideAction() {
		super();
	}

	protected boolean asynchronous() {
		return false;
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(getClass());
	}

	public void performAction() {
		try {
			HelpAction.displayHelpTopic("helpaction.applications");
		} catch (Throwable e) {
			// Throwable is caught here because displayHelpTopic already reports ordinary
			// exceptions itself.
			NeoErrorManager.getSingleton().notify(e);
		}
	}
	
}
