package star.base.neo;

import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Validator to validate if the file or files exists. If a file doesn't exist it
 * finds one of the filter extensions associated with the selected filename
 * filter and returns the file with that extension if it exists.
 * 
 */
public class NeoOpenFileValidator extends NeoFileValidator
{
  @StarField("The selected file does not exist, please try again")
  private final static String FILE_NOT_FOUND = Localizer.getField("FILE_NOT_FOUND");

  @StarField("No file with a valid extension was selected. Please try again.")
  private final static String FILE_EXTENSION_INVALID = Localizer.getField("FILE_EXTENSION_INVALID");

  /**
   * Default only. The constructor derives it from the filters, and setExtensionValidated overrides
   * it.
   */
  private boolean extensionValidation = true;

  /**
   * Matches versioned names ending in prt or asm plus a dot and digits, for example "part.prt.1"
   * or "a.ASM.12".
   */
  private static final Pattern patternProEExtension = Pattern.compile(".*\\.(prt|asm)\\.\\d+$", Pattern.CASE_INSENSITIVE);

  public NeoOpenFileValidator(NeoFileChooser chooser)
  {
    super(chooser);
    // Extension checks run only if some NeoExtensionFilenameFilter lists at least one extension.
    extensionValidation = hasExtensionFilters();
  }

  /**
   * Checks whether has extension filters and returns true if found false
   * otherwise.
   */
  private boolean hasExtensionFilters()
  {
    
    FileFilter[] filterList = _chooser.getChoosableFileFilters();
    for (FileFilter ff : filterList) {
      if (ff instanceof NeoExtensionFilenameFilter) {
        String[] extList = ((NeoExtensionFilenameFilter) ff).getExtensions();
        if (extList != null && extList.length > 0) {
          return true;
        }
      }

    }
    return false;
  }

  @Override
  public boolean approveFileSpecific()
  {
    
    // Multi-selection choosers are validated file by file, others by the single selected file.
    if (_chooser.isMultiSelectionEnabled()) {
      return approveMulti();
    }

    return approveSingle();
  }

  private boolean isValidExtension(File f)
  {
    
    if (f == null) {
      return false;
    }
    if (!extensionValidation) {
      return true;
    }

    String fileName = f.getName();
    // Because of the +1, a name without a dot gives 0 and the whole name is compared as the
    // extension. "a.stl" gives 2 and "stl". "a." gives 2, which equals the length, so it is
    // rejected.
    int extStart = f.getName().lastIndexOf('.') + 1;
    if (extStart < 0 || extStart >= fileName.length()) {
      return false;
    }
    String fileExt = fileName.substring(extStart);

    // Every choosable filter counts here, not only the one currently selected.
    FileFilter[] filterList = _chooser.getChoosableFileFilters();
    for (FileFilter ff : filterList) {
      if (ff instanceof NeoExtensionFilenameFilter) {
        String[] extList = ((NeoExtensionFilenameFilter) ff).getExtensions();
        for (String currExt : extList) {
          if (fileExt.equalsIgnoreCase(currExt)) {
            return true;
          }
        //Proe allows file extensions with version
        //x.prt and x.prt.1 are equivalent, so when prt is a valid extension
        //we also accept x.prt.1 (or x.asm.1) via the helper pattern patternProEExtension
        //Anything else should be matched in the first if
          if(currExt.equalsIgnoreCase("prt")){
            Matcher matcher = patternProEExtension.matcher(fileName);
            if(matcher.matches()){
              return true;
            }  
              
          }
                   
        }
      }
    }
    return false;
  }

  private boolean approveSingle()
  {
    File f = _chooser.getSelectedFile();
    // A null file, or a resolved file with a bad extension, is reported as an extension error.
    if (f == null) {
      reportErrorBadFile(FILE_EXTENSION_INVALID);
      return false;
    }

    // See if there is such a file and the chosen filename filter matches.
    String[] ext = new String[] {};
    // Extensions to try come only from the current filter. Any other filter leaves the list empty,
    // so only the exact name is tried.
    FileFilter ff = _chooser.getFileFilter();
    if (ff instanceof NeoExtensionFilenameFilter) {
      NeoExtensionFilenameFilter nff = (NeoExtensionFilenameFilter) ff;
      ext = nff.getExtensions();
    }
    File nf = getExistingFile(ext, f);
    if (nf != null && !isValidExtension(nf)) {
      reportErrorBadFile(FILE_EXTENSION_INVALID);
      return false;
    }
    if (nf != null) {
      // The chooser's selection is replaced by the resolved file, which may differ from what was
      // typed.
      _chooser.setSelectedFile(nf);
      return true;
    }
    else {
      reportErrorBadFile(FILE_NOT_FOUND);
      return false;
    }
  }

  private void reportErrorBadFile(String errorMsg)
  {
    NeoErrorManager.getSingleton().notify(new UserException(errorMsg));
    // The chooser is reset after every reported error.
    resetChooser();
  }

  /**
   * @param ext the file extensions of the file chooser filter.
   * @param test the file to test.
   * @return the file to use, or null if there is no file to select.
   */
  private File getExistingFile(String[] ext, File test)
  {
    FileFilter ff = _chooser.getFileFilter();
    // The exact file wins if it exists and passes the current filter. Otherwise each candidate
    // from NeoFileUtils.addExtension is tried in order, and the first that exists and passes wins.
    if (test.exists() && ff.accept(test)) {
      return test;
    }
    else {
      for (int i = 0; i < ext.length; i++) {
        File f = NeoFileUtils.addExtension(test, ext[i], true);
        if (f != null && f.exists() && ff.accept(f)) {
          return f;
        }
      }
    }
    return null;
  }

  private boolean approveMulti()
  {
    File[] files = _chooser.getSelectedFiles();
    // A null selection is rejected without an error report.
    if (files == null) {
      return false;
    }
    FileFilter ff = _chooser.getFileFilter();
    String[] ext = new String[] {};

    if (ff instanceof NeoExtensionFilenameFilter) {
      NeoExtensionFilenameFilter nff = (NeoExtensionFilenameFilter) ff;
      ext = nff.getExtensions();
    }
    Vector<File> existingFiles = new Vector<File>();
    for (int i = 0; i < files.length; i++) {
      File f = files[i];

      if (f != null) {
        File existingFile = getExistingFile(ext, f);
        if (existingFile != null) {
          existingFiles.add(existingFile);
        }
      }
    }

    // Existence is resolved first, then extensions are checked on the resolved files. Files
    // failing either step are dropped silently as long as one file passes.
    if (existingFiles.size() > 0) {
      Vector<File> validFiles = new Vector<File>();
      for (File currFile : existingFiles) {
        if (isValidExtension(currFile)) {
          validFiles.add(currFile);
        }
      }

      if (validFiles.isEmpty()) {
        reportErrorBadFile(FILE_EXTENSION_INVALID);
        return false;
      }
      // The selection is narrowed to the files that passed both checks.
      _chooser.setSelectedFiles(validFiles.toArray(new File[] {}));
      return true;
    }
    else {
      reportErrorBadFile(FILE_NOT_FOUND);
      return false;
    }
  }

  public void setExtensionValidated(boolean validated)
  {
    extensionValidation = validated;
  }

  public boolean isExtensionValidated()
  {
    return extensionValidation;
  }
}
