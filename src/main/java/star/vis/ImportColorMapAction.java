/*
 * Import action that opens a chooser filtered to .colormap files and passes the chosen file's
 * absolute path to the lookup table manager.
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
public class ImportColorMapAction extends FileChooserAction {

    @StarField("Color Maps (*.colormap)")
    private static final String COLORMAP_DESC =
      Localizer.getField("COLORMAP_DESC");
    private static final String COLORMAP_EXT = "colormap";
    private StarFileOpenChooser _fileChooser = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        // Builds the chooser with one extension and its localized description, rooted at the
        // process's root object, and keeps it in _fileChooser.
        _fileChooser = new StarFileOpenChooser(new String [] {COLORMAP_EXT},
          new String[] {COLORMAP_DESC},
          null, getRootProcessObject().getRootObject(), true);
        return _fileChooser;
    }
    @Override
    protected void fileSelected(File selectedFile) {
        // The lookup table manager is found through lookupObject and receives the absolute path of
        // the selected file.
        LookupTableManager lutManager = lookupObject(LookupTableManager.class);
        lutManager.importLookupTables(selectedFile.getAbsolutePath());
    }
}
