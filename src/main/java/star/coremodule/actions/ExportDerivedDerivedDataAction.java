/*
 * Writes the selected PointDerivedDerivedData as a WAV sound file. The save dialog offers only the
 * .wav type. The chosen path is passed to the simulation's DerivedDataManager.ExportWAV. When no
 * such object is selected, choosing a file does nothing.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.report.DerivedDataManager;
import star.base.report.PointDerivedDerivedData;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Export Audio...")
public class ExportDerivedDerivedDataAction extends FileChooserAction {
    
    @StarField("Sound files (*.wav)")
    private static final String WAV_DESC = Localizer.getField("WAV_DESC");
    
    @Override
    protected NeoFileChooser createFileChooser() {
        return new StarFileSaveChooser( new String[] { 
                "wav" }, new String[] { WAV_DESC }, 
                null, getRootProcessObject().getRootObject());
    }
    
    protected String iconResource() {
        return "star/coremodule/actions/icons/NotImplementedActionIcon.gif";
    }
    
    @Override
    protected void fileSelected(File selectedFile) {
        final PointDerivedDerivedData pointData = lookupObject(PointDerivedDerivedData.class);
        if(null != pointData) {
            final DerivedDataManager  ddm = pointData.getSimulation().getDerivedDataManager();
            // Receives the path as a String, not the File, and runs on the thread that called
            // fileSelected.
            ddm.ExportWAV(pointData, selectedFile.getPath());
        }
    }
    
}
