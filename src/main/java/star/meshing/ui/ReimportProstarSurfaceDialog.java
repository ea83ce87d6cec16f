/*
 * Shows reimport options for a Prostar file and, on OK, reimports the surface into the SurfaceRep
 * supplied to the constructor. getContent creates the options panel on demand and keeps the
 * simulation object. onOk and the operation read both of these, so they only work after getContent
 * has been called.
 */
package star.meshing.ui;

import java.awt.Component;
import java.io.File;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarDialog(title = "Reimport Surface Options")
public class ReimportProstarSurfaceDialog extends OkCancelDialog {

    private File _file;

    public ReimportProstarSurfaceDialog(File file, SurfaceRep rep) {
        _file = file;
        _rep = rep;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // Built only when absent, so the same panel and its settings are returned on every later
        // call.
        if (null == _content)
            _content = new ImportProstarSurfacePanel(simDataObj, _file, false);
        _simDataObj = simDataObj;
        return _content;
    }

    @Override
    protected void onOk() {
        new ReimportSurfaceOperation(_simDataObj).execute();
    }

    @StarOperation(title = "Importing surface data")
    private class ReimportSurfaceOperation extends SimulationLockOperation {
        public ReimportSurfaceOperation(SimulationProcessObject simDataObj) {
            super(simDataObj);
        }

        @Override
        protected void performAction() {
            // The third argument is the panel's flag for matching patches to boundaries by name,
            // read when the action runs.
            _rep.reimportProstarINPSurface(_file.getPath(), _content.getUnits(),
                    _content.getMatchPatchesToBoundariesByNameFlag());
        }
    }

    SurfaceRep _rep = null;
    SimulationProcessObject _simDataObj;
    ImportProstarSurfacePanel _content = null;
}
