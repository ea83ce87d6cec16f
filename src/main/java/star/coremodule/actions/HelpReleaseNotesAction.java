/*
 * Menu action that resolves the release notes URL from the layered help properties and opens it in
 * the HTML browser.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * Opens the current Release Notes in the HTML browser.
 * 
 * 
 */
@StarAction(display = "&Release Notes")
public class HelpReleaseNotesAction extends LocalizedCallableSystemAction {

	@Override
	protected boolean asynchronous() {
		return false;
	}

	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(getClass());
	}

	@Override
	public void performAction() {
		HelpUrlResolver urlResolver = new HelpUrlResolver();
		// No topic or search text is passed, and if no provider defines the ReleaseNotes key the
		// resolved URL is empty.
		String url = urlResolver.getUrl(HelpUrlType.ReleaseNotes);
		HtmlBrowser.getSingleton().showURL(url);
	}

}
