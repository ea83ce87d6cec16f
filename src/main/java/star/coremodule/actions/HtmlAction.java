package star.coremodule.actions;

import org.openide.ErrorManager;
import org.openide.awt.StatusDisplayer;
import org.openide.util.HelpCtx;

import star.coremodule.services.HtmlBrowser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * An Action for launching the external HTML browser.
 * 
 * 
 */
@StarAction(display = "Open Browser")
public class HtmlAction extends LocalizedCallableSystemAction {

	protected boolean asynchronous() {
		return false;
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(getClass());
	}

	protected String iconResource() {
		return "star/coremodule/icons/HtmlDataNodeIcon.gif";
	}

	@StarField("Opening browser...")
	private static final String OPENING_BROWSER = Localizer.getField("OPENING_BROWSER");
	
	public void performAction() {
		// Set before opening the browser. The finally block clears it on every outcome.
		StatusDisplayer.getDefault().setStatusText(OPENING_BROWSER);

		try {
			// Open a new HTML browser with nothing loaded.
			HtmlBrowser.getSingleton().showURL("");
		} catch( Throwable e ) {
			// Any unexpected problem opening the browser is reported to the
			// error manager.
			ErrorManager.getDefault().notify(e);
			// The finally block still runs after this return, so the status text is cleared on
			// failure too.
			return;
		} finally {
			StatusDisplayer.getDefault().setStatusText("");
		}
	}
	
}
