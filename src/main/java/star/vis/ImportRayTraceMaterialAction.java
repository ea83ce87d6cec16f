/*
 * Import action that opens a chooser filtered to .rendermatl files and passes the chosen file's
 * absolute path to the ray trace material manager when one is found.
 */
package star.vis;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Import...")
public class ImportRayTraceMaterialAction extends FileChooserAction {

    @StarField("Rendering Materials (*.rendermatl)")
    private static final String RENDERING_MATERIALS_DESC =
      Localizer.getField("RENDERING_MATERIALS_DESC");
    private static final String RENDERING_MATERIALS_EXT = "rendermatl";
    private StarFileOpenChooser _fileChooser = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        // Builds the chooser with one extension and its localized description, rooted at the
        // process's root object, and keeps it in _fileChooser.
        _fileChooser = new StarFileOpenChooser(
           new String [] {RENDERING_MATERIALS_EXT},
           new String[] {RENDERING_MATERIALS_DESC},
           null, getRootProcessObject().getRootObject(), true);
        return _fileChooser;
    }
    @Override
    protected void fileSelected(File selectedFile) {
        RayTraceMaterialManager rtmManager =
           lookupObject(RayTraceMaterialManager.class);
        // When lookupObject finds no ray trace material manager, the selected file is ignored
        // without any message.
        if (rtmManager != null) {
            rtmManager.importRenderingMaterials(selectedFile.getAbsolutePath());
        }
    }
}
