/*
 * Exports the selected derived data to a file picked in a tabular export chooser built for the
 * simulation process object.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.ExportTabularFileChooser;
import star.locale.annotation.StarAction;

@StarAction(display = "Export...")
public class ExportDerivedDataAction extends FileChooserAction implements SimulationProcessObjectProvider
{
    ExportTabularFileChooser _fc;

    @Override
    protected NeoFileChooser createFileChooser() {
        _fc = new ExportTabularFileChooser(getSimulationProcessObject(), true);
        return _fc;
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/NotImplementedActionIcon.gif";
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        // The writer is reached through the derived data's own simulation, so the manager that
        // owns that data does the export; no delimiter is read from the chooser here.
        DerivedData dd = lookupObject(DerivedData.class);
        DerivedDataManager ddm = dd.getSimulation().getDerivedDataManager();
        ddm.writeCSVDerivedData(dd, selectedFile);
    }
}
