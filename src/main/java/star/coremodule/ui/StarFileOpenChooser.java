/*
 * Opens files through the inherited chooser, setting the open dialog type and installing a
 * validator whose extension checking this class lets callers switch on and query.
 */
package star.coremodule.ui;

import java.io.File;

import javax.swing.JFileChooser;

import star.base.neo.NeoOpenFileValidator;
import star.common.RootObject;

public class StarFileOpenChooser extends StarFileChooser
{
  NeoOpenFileValidator validator;

  public StarFileOpenChooser(final String[] openExtensions, final String[] extDescriptions,
    final File currentFile, final RootObject root)
  {
    // Passing false makes the chooser browse the server's file system whenever the root's
    // simulation is remote.
    super(openExtensions, extDescriptions, currentFile, root, false);
    setDialogType(JFileChooser.OPEN_DIALOG);
    validator = new NeoOpenFileValidator(this);
    setFileValidator(validator);
  }

  public StarFileOpenChooser
  (
    final String[] openExtensions,
    final String[] extDescriptions,
    final File currentFile,
    final RootObject root,
    final boolean clientFileSystem
  )
  {
    super(openExtensions, extDescriptions, currentFile, root, clientFileSystem);
    setDialogType(JFileChooser.OPEN_DIALOG);
    validator = new NeoOpenFileValidator(this);
    setFileValidator(validator);
  }

  public void setExtensionValidated(final boolean validated)
  {
    if (validator != null)
      validator.setExtensionValidated(validated);
  }

  public boolean isExtensionValidated()
  {
    // The field is package-visible and can be reassigned, so a missing validator reads as not
    // validated.
    if (validator != null)
      return validator.isExtensionValidated();
    return false;
  }
}
