package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;

/**
 * A FileChooserAction that works with an array of files instead of 
 * just with a single file.
 *
 */
@Deprecated
public abstract class FilesChooserAction extends FileChooserAction {

  protected abstract void fileSelected(File[] selectedFiles);

  protected abstract NeoFileChooser createFileChooser();

  /**
   * Unlike the base class, this never consults the validator and always passes the whole
   * selection.
   */
  public void performAction() {
    NeoFileChooser chooser = createFileChooser();
    if (chooser.fileIsSelected()) {
      fileSelected(chooser.getSelectedFiles());
    }
  }
}
