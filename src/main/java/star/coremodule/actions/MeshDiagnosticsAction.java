/*
 * Provides a DialogAction with a new mesh diagnostics dialog and its icon.
 */
package star.coremodule.actions;

import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.MeshDiagnosticsDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "&Diagnostics...")
public class MeshDiagnosticsAction extends DialogAction {

    @Override
    protected BasicDialog createDialog() {
        return new MeshDiagnosticsDialog();
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/RegionReportActionIcon.gif";
    }
}
