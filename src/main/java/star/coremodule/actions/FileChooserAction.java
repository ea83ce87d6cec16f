package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileValidator;
import star.base.neo.NeoSaveFileValidator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * File choose action base class, used to make calls to a 
 * file chooser (e.g. File->Open...) from a menu choice. 
 */
@Deprecated
public abstract class FileChooserAction extends ActiveRootAction {

  /**
   * Each string is looked up by its own field name as the key, so key and field name must stay
   * identical.
   */
  @StarField("Read-Only File")
  protected final static String        READ_ONLY_TITLE
          = Localizer.getField("READ_ONLY_TITLE");
  @StarField("Cannot overwrite %s.\nCheck that you have the correct permissions to make changes to this file.")
  protected final static String        READ_ONLY_MESSAGE_FMT
          = Localizer.getField("READ_ONLY_MESSAGE_FMT");
  @StarField("The selected file already exists.\nDo you want to replace it?")
  protected final static String        FILE_OVERWRITE_Q
          = Localizer.getField("FILE_OVERWRITE_Q");
  @StarField("Overwrite Existing File")
  protected final static String        TITLE
          = Localizer.getField("TITLE");
  /**
   * Two positional arguments, each printed on its own line.
   */
  @StarField("%1$s\n%2$s")
  protected final static String        OVERWRITE_FORM = Localizer.getField("OVERWRITE_FORM");

  /**
   * Create a file chooser using whatever parameters you need to
   * properly initialize it.
   *
   */
  protected abstract NeoFileChooser createFileChooser();
  /**
   * A file has been selected. Do whatever is required to attend to
   * this action.
   * 
   * @param selectedFile The selected file.
   */
  protected abstract void fileSelected(File selectedFile);
  /**
   * Files have been selected. Used only if multi selection is enabled.
   * 
   * 
   */
  protected void filesSelected(File[] selectedFiles) {
  }

  /**
   * Should you ask if it is okay to overwrite files?
   * @return true if you want it to ask.
   */
  protected boolean askOkToOverwrite() {
    return true;
  }
  /**
   * Is it okay to overwrite this file? 
   * @param theFile the file to check
   * @return true if it is okay.
   */
  protected boolean isOkToOverwrite(File theFile) {
    // This overload asks a new save validator, not the chooser's own validator.
    NeoSaveFileValidator v = new NeoSaveFileValidator();
    return isOkToOverwrite(theFile, v);
  }
  /**
   * Check whether it's okay to overwrite a file
   */
  protected boolean isOkToOverwrite(File theFile,
                                    NeoFileChooser chooser) {
    NeoFileValidator validator = chooser.getFileValidator();
    return isOkToOverwrite(theFile, validator);
  }

  protected boolean isOkToOverwrite(File theFile,
                                    NeoFileValidator validator) {
    // Only a save validator can permit overwriting; any other validator, or null, gives false.
    if (validator instanceof NeoSaveFileValidator) {
      NeoSaveFileValidator saveFV = (NeoSaveFileValidator) validator;
      return (saveFV.isOkToOverwrite(theFile));
    }
    return false;
  }

  /**
   * Perform the action
   */
  public void performAction() {
    // Nothing happens unless a file was picked and the chooser has a validator that approves the
    // selection.
    NeoFileChooser chooser = createFileChooser();
    if (chooser.fileIsSelected()) {
      NeoFileValidator v = chooser.getFileValidator();
      if (v != null) {
        if (v instanceof NeoSaveFileValidator) {
          NeoSaveFileValidator saveV = (NeoSaveFileValidator) v;
          // Set before approveFileSpecific so that approval sees this action's overwrite
          // preference.
          saveV.setPromptForOverwrite(askOkToOverwrite());
        }
        if (v.approveFileSpecific()) {
          // Multi-selection goes to filesSelected, whose default does nothing; single selection
          // goes to fileSelected.
          if (chooser.isMultiSelectionEnabled()) {
            filesSelected(chooser.getSelectedFiles());
          } else {
            fileSelected(chooser.getSelectedFile());
          }
        }
      }
    }

  }
}
