/*
 * Exports the selected multi-imported-model derived data to a MATLAB .mat file, using the derived
 * data manager of the simulation it belongs to. The chooser offers only the mat extension.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.report.DerivedDataManager;
import star.base.report.MultiImportedModelDerivedData;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Export Field...")
public class ExportMultiImportedModelDerivedDataAction extends FileChooserAction {

    @StarField("Matlab files (*.mat)")
    private static final String MAT_DESC = Localizer.getField("MAT_DESC");

    @Override
    protected NeoFileChooser createFileChooser() {
        return new StarFileSaveChooser(new String[] {"mat"},
                                       new String[] {MAT_DESC},
                                       null,
                                       getRootProcessObject().getRootObject());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/NotImplementedActionIcon.gif";
    }

    @Override
    protected void fileSelected(File selectedFile) {
        // If no such object is selected, nothing is written and no message is shown.
        MultiImportedModelDerivedData mimdd = lookupObject(MultiImportedModelDerivedData.class);
        if (mimdd != null) {
            DerivedDataManager ddm = mimdd.getSimulation().getDerivedDataManager();
            ddm.ExportMAT(mimdd, selectedFile.getPath());
        }
    }
}
