/*
 * Collects Nastran reimport options in a panel and, on OK, reimports the file into the SurfaceRep
 * given at construction. getContent lazily creates the panel and records the simulation object.
 * Both are needed by onOk and the operation, which makes calling getContent first a precondition.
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
public class ReimportNastranSurfaceDialog extends OkCancelDialog {

    private File _file;

    public ReimportNastranSurfaceDialog(File file, SurfaceRep rep) {
        _file = file;
        _rep = rep;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // Created on the first call only, so repeated getContent calls hand back one panel and
        // keep its state.
        if (null == _content)
            _content = new ImportNastranSurfacePanel(simDataObj, _file, false);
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
            // Passes the file path, the panel's units and whether matching by name is selected in
            // its match-mode panel.
            _rep.reimportNastranSurface(_file.getPath(), _content.getUnits(),
                    _content.getMatchModePanel().isMatchByNameChosen());
        }
    }

    SurfaceRep _rep = null;
    SimulationProcessObject _simDataObj;
    ImportNastranSurfacePanel _content = null;
}
