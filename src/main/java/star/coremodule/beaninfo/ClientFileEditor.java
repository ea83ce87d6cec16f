package star.coremodule.beaninfo;

import java.io.File;
import java.util.function.BiFunction;

import star.base.neo.NeoFileUtils;
import star.common.RootObject;
import star.coremodule.ui.StarFileChooser;

/**
 * PropertyBox for picking files from the CLIENT side, when connected to a solution on a remote
 * machine.
 */
public class ClientFileEditor extends StarFileEditor {
  /**
   * Creates the editor.
   */
  public ClientFileEditor() {
    super(ClientFileEditor::createFileChooser, null);
  }

  /**
   * Creates the editor with the given chooser factory.
   *
   * @param clientChooserSupplier the supplier of the chooser
   */
  ClientFileEditor(BiFunction<StarFileEditor, File, StarFileChooser> clientChooserSupplier) {
    super(clientChooserSupplier, null);
  }

  /**
   * Remote sessions start browsing in the client's working directory, because the session
   * directory is on the remote machine. Local sessions use the session directory.
   */
  @Override
  protected File getDefaultBaseDirectory() {
    RootObject root = this.getRootObject();

    return root.isRemote() ? NeoFileUtils.getPwd() : root.getSessionDirFile();
  }

  private static StarFileChooser createFileChooser(StarFileEditor editor, File workingFile) {
    return createFileChooser(editor, workingFile, true);
  }
}
