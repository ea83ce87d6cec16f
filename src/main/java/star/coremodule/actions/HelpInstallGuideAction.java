/*
 * Opens the Installation Guide, as a versioned HTML file when a package version string is
 * available and otherwise as a fixed help topic. It runs synchronously, and any error is passed to
 * the error manager instead of propagating.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.locale.annotation.StarAction;

/**
 * Display the Installation Guide
 */
@StarAction(display = "&Installation Guide")
public class HelpInstallGuideAction extends LocalizedCallableSystemAction {

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(this.getClass());
    }

    @Override
    public void performAction() {
        try {

            String version = HelpAction.getPackageVersionString();

            if (version != null) {
                // For a version string v, the file name is InstallationGuide_v.html.
                String filename = "InstallationGuide_" + version + ".html";
                HelpAction.displayHelpFile(filename);
            } else {
                HelpAction.displayHelpTopic("INSTALLATIONGUIDE","installationGuideTop");
            }
        } catch (Throwable e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
