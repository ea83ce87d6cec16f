/*
 * Import action that opens a chooser filtered to .envmap files and passes the chosen file's
 * absolute path to the environment map manager when one is found.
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
public class ImportEnvironmentMapAction extends FileChooserAction {

    @StarField("Environment Maps (*.envmap)")
    private static final String ENVIRONMENT_MAP_DESC =
      Localizer.getField("ENVIRONMENT_MAP_DESC");
    private static final String ENVIRONMENT_MAP_EXT = "envmap";
    private StarFileOpenChooser _fileChooser = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        // Builds the chooser with one extension and its localized description, rooted at the
        // process's root object, and keeps it in _fileChooser.
        _fileChooser = new StarFileOpenChooser(
          new String [] {ENVIRONMENT_MAP_EXT},
          new String[] {ENVIRONMENT_MAP_DESC},
          null, getRootProcessObject().getRootObject(), true);
        return _fileChooser;
    }
    @Override
    protected void fileSelected(File selectedFile) {
        EnvironmentMapManager envMapManager =
           lookupObject(EnvironmentMapManager.class);
        // When lookupObject finds no environment map manager, the selected file is ignored without
        // any message.
        if (envMapManager != null) {
            envMapManager.importEnvironmentMaps(selectedFile.getAbsolutePath());
        }
    }
}
