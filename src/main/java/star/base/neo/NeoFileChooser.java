package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.BadLocationException;

import org.jdesktop.swingx.util.OS;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The JFileChooser facility allows the user to explore a tree structure of files on the local or
 * remote machine and pick a file to be opened or filled in.
 * 
 * This adds support for NeoExtensionFilenameFilter.
 * 
 */
public abstract class NeoFileChooser extends JFileChooser {

  /**
   * Create a default JFileChooser enabled to edit file selections.
   * 
   * @param extensionFilters The list of file filters
   * @param extensionDescriptions The list of file filter descriptions
   */
  public NeoFileChooser(String[] extensionFilters, String[] extensionDescriptions,
      File currentFile) {
    this(extensionFilters, extensionDescriptions, currentFile, null);
  }

  /**
   * Create a JFileChooser enabled to edit file selections based on the user chosen file system
   * view.
   * 
   * @param extensionFilters The list of file filters
   * @param extensionDescriptions The list of file filter descriptions
   */
  public NeoFileChooser(String[] extensionFilters, String[] extensionDescriptions,
      File currentFile, FileSystemView fsv) {
    super(currentFile, fsv);
    // The constructor above takes currentFile as the directory to show. Setting it again as the
    // selection also fills in its name.
    super.setSelectedFile(currentFile);
    setFilterDescriptions(extensionFilters, extensionDescriptions);
  }

  private void setFilterDescriptions(String[] extensions, String[] extDescriptions) {
    // With no extensions, the chooser keeps its current filter.
    FileFilter ff = this.getFileFilter(); // Start with the current file filter.
    if (null != extensions) {
      for (int i = 0; i != extensions.length; ++i) {
        FileFilter ffi;
        // Descriptions may be fewer than extensions. Extensions without one get a description
        // built from the extension list.
        if (null != extDescriptions && i < extDescriptions.length) {
          ffi = new NeoExtensionFilenameFilter(extensions[i], extDescriptions[i]);
        } else {
          ffi = new NeoExtensionFilenameFilter(extensions[i]);
        }
        this.addChoosableFileFilter(ffi);
        // The first filter added becomes the active one.
        if (i == 0) {
          ff = ffi;
        }
      }
    }
    this.setFileFilter(ff); // Select the first extension filter, or keep the current one.
  }

  /**
   * @return True if OK was hit, otherwise false.
   */
  abstract public boolean fileIsSelected();

  protected abstract boolean isRemote();

  public void approveSelection() {
    NeoFileValidator v = getFileValidator();
    if (v != null) {
      v.setChooser(this);
      // A rejecting validator returns before super.approveSelection, so the dialog stays open.
      if (!v.approveFile()) {
        return;
      }
    }
    super.approveSelection();
  }

  private NeoFileValidator _fileValidator = null;

  public void setFileValidator(NeoFileValidator v) {
    _fileValidator = v;
  }

  public NeoFileValidator getFileValidator() {
    return _fileValidator;
  }

  private boolean _appendExtension = true;

  public void setAppendExtension(boolean tf) {
    _appendExtension = tf;
  }

  public File getSelectedFile() {
    File selectedFile = super.getSelectedFile();
    // Only save dialogs are changed, and only the returned File. The stored selection keeps what
    // the user typed.
    if (null != selectedFile && getDialogType() == JFileChooser.SAVE_DIALOG && _appendExtension) {
      // Get the list of valid extensions from the currently active file filter.
      FileFilter ff = getFileFilter();
      if (ff instanceof NeoExtensionFilenameFilter) {
        NeoExtensionFilenameFilter nff = (NeoExtensionFilenameFilter) ff;
        String[] extensions = nff.getExtensions();
        if (extensions.length > 0) {
          String currentExtension = NeoFileUtils.getExtension(selectedFile);
          boolean validExt = false;
          for (String ext : extensions) {
            if (ext.equals(currentExtension)) {
              validExt = true;
              break;
            }
          }
          if (!validExt) {
            validExt = false;
            for (String ext : extensions) {
              // Tries each extension in order and keeps the first candidate the active filter
              // accepts. If none is accepted, the first extension is appended.
              File fe = NeoFileUtils.addExtension(selectedFile, ext, true);
              if (ff.accept(fe)) {
                selectedFile = fe;
                validExt = true;
                break;
              }
            }
            if (!validExt) {
              selectedFile = NeoFileUtils.addExtension(selectedFile, extensions[0], true);
            }
          }
        }
      }
    }
    return selectedFile;
  }

  /**
   * Create and return a dialog containing this file chooser.
   * 
   * @param parent The parent of the new dialog
   * @return The new dialog
   * @throws HeadlessException If GraphicsEnvironment.isHeadless() returns true.
   */
  public JDialog createDialog(Component parent) throws HeadlessException {
    JDialog dialog = super.createDialog(parent);
    // The typed-path panel is added only to local choosers off Windows.
    if (!OS.isWindows() && !isRemote()) {
      // Keep the default button so it still works after adding the file text field panel.
      JButton defaultButton = dialog.getRootPane().getDefaultButton();
      Container contentPane = dialog.getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(this, BorderLayout.CENTER);
      FileTextField t = new FileTextField();
      contentPane.add(t, BorderLayout.NORTH);
      // The dialog grows by the field's preferred height so the chooser itself keeps its size.
      double addedHeight = t.getPreferredSize().getHeight();
      // Enlarge the dialog as needed.
      Dimension s = dialog.getSize();
      dialog
          .setSize((int) s.getWidth(), (int) (s.getHeight() + addedHeight));
      // Set the default button again.
      dialog.getRootPane().setDefaultButton(defaultButton);
    }
    return dialog;

  }

  @StarField("File Selection:")
  private static final String LBL_PATH = Localizer.getField("LBL_PATH");
  @StarField("View the file path")
  private static final String TIP_PANEL = Localizer.getField("TIP_PANEL");
  @StarField("Change the selection with auto-completion")
  private static final String TIP_TEXTFIELD = Localizer.getField("TIP_TEXTFIELD");

  /**
   * The FileTextField class represents a component which allows for the entry of a file path or a
   * file.<BR>
   * 
   * A FileTextField consists of a label and a growable text field which autocompletes as it is
   * typed
   * 
   * 
   */
  private class FileTextField extends JPanel implements DocumentListener, PropertyChangeListener {
    private JTextField myTextField;
    private boolean myIgnoreDocUpdateFlag;
    private boolean myIgnorePropChangeFlag;

    // create and fill out the text field
    FileTextField() {
      super();

      BorderLayout bl = new BorderLayout(12, 4);
      this.setLayout(bl);

      // Create the label and the text field
      File curDir = getCurrentDirectory();
      this.myTextField = new JTextField(curDir.getAbsolutePath());

      this.add(new JLabel(LBL_PATH), BorderLayout.WEST);
      this.add(this.myTextField, BorderLayout.CENTER);

      // Listens for directory changes so the field can show the new directory.
      NeoFileChooser.this.addPropertyChangeListener(this);
      this.myTextField.getDocument().addDocumentListener(this);
      this.setToolTipText(TIP_PANEL);
      this.myTextField.setToolTipText(TIP_TEXTFIELD);

      ToolTipManager.sharedInstance().registerComponent(this);
      ToolTipManager.sharedInstance().registerComponent(this.myTextField);

    } // end of constructor

    /** Fixed insets around the panel */
    public Insets getInsets() {
      return new Insets(10, 10, 0, 10);
    }

    /** Document changes of the text field update the selection */
    public void insertUpdate(DocumentEvent de) {
      this.docListenerSetSelectedFile(de);
    }

    public void removeUpdate(DocumentEvent de) {
      this.docListenerSetSelectedFile(de);
    }

    public void changedUpdate(DocumentEvent de) {
      this.docListenerSetSelectedFile(de);
    }

    // update the selected file from the text field
    private synchronized void docListenerSetSelectedFile(DocumentEvent de) {

      // stop late updates from propChange
      if (!this.myIgnoreDocUpdateFlag) {
        try {
          // Move to the deepest existing directory of the typed path; the rest of the text is
          // the name to complete.
          String typeAheadMatch = this.docListenerSetCurrentDirectory(de);

          // Now consider this string as a potential file selection
          File curDir = getCurrentDirectory();
          File selection = null;
          if (typeAheadMatch == null) {
            selection = getSelectedFile();
          } else {
            selection = new File(curDir + File.separator + typeAheadMatch);
          }

          // Search the directory in alphabetical order for entries that begin with the typed
          // name.
          if (typeAheadMatch != null) {
            String typeAheadSelectionName = null;
            String typeAheadFileNames[] = curDir.list();
            FileFilter ff = NeoFileChooser.this.getFileFilter(); // The active file filter if any.
            // Sorting makes the alphabetically first prefix match win. list() returns null for an
            // unreadable directory, and the resulting exception is swallowed below.
            Arrays.sort(typeAheadFileNames);
            for (String typeAheadFileName : typeAheadFileNames) {
              if (typeAheadFileName.startsWith(typeAheadMatch)) {
                typeAheadSelectionName = typeAheadFileName;
                selection = new File(curDir + File.separator + typeAheadSelectionName);

                NeoFileChooser.this.ensureFileIsVisible(selection);
                // When directories cannot be selected, the loop does not break here, so the search
                // goes on to later names.
                if (selection.isDirectory() && !isDirectorySelectionEnabled()) {
                  // if the selection is a directory and directories cannot be selected, set index
                  // to -1
                  this.myIgnoreDocUpdateFlag = true;
                  if (!this.myIgnorePropChangeFlag && isDirectorySelectionEnabled()) {
                    NeoFileChooser.this.setSelectedFile(selection);
                  }
                  myIgnoreDocUpdateFlag = false;
                  putClientProperty("invalidTextStartIndex", new Integer(-1));
                } else if (selection.isFile() && ff.accept(selection)) {
                  // if the selection is a file and matches the active file filter
                  this.myIgnoreDocUpdateFlag = true;
                  // The selection is not changed while a directory-change event is being handled.
                  if (!this.myIgnorePropChangeFlag && isFileSelectionEnabled()) {
                    NeoFileChooser.this.setSelectedFile(selection);
                  }
                  myIgnoreDocUpdateFlag = false;
                  putClientProperty("invalidTextStartIndex", new Integer(-1));
                  // stop the search, because we found the match
                  break;
                }
              }
            }
          }
        } catch (Throwable e) {
          // Failures while typing a path are ignored.
        }
      }

      Integer invalidTextStartIndex = (Integer) getClientProperty("invalidTextStartIndex");
      // Puts the caret at the end and selects back to the stored index. This highlights the
      // untyped tail of the completed name so the user can type over it.
      if (invalidTextStartIndex != null && invalidTextStartIndex.intValue() != -1) {
        putClientProperty("invalidTextStartIndex", new Integer(-1));
        this.myTextField.setCaretPosition(this.myTextField.getDocument().getLength());
        this.myTextField.moveCaretPosition(invalidTextStartIndex.intValue());
      }
    }

    /**
     * Cuts path segments from the end until the remaining text is an existing directory. That
     * directory becomes current, and the last cut segment is returned as the name to complete. For
     * example, "/home/u/ca" with "/home/u" existing returns "ca" and stores index 8.
     */
    private String docListenerSetCurrentDirectory(DocumentEvent de) throws BadLocationException {
      String pathText = de.getDocument().getText(0, de.getDocument().getLength());
      String fileSelection = getSelectedFile() == null ? null : getSelectedFile().getName();

      int invalidTextStartIndex = -1;

      if (pathText.length() > 0) {
        File selectDir = new File(pathText);
        if (!selectDir.isDirectory()) {
          boolean isFound = false;
          String validPathText = pathText;
          String curPath = null;
          // File.separator is used as a regular expression here. The panel exists only off
          // Windows, where it is "/" and splits as a plain character.
          String curPaths[] = validPathText.split(File.separator);
          // The loop stops at 1, so the text before the first separator is never tried on its own.
          for (int i = curPaths.length - 1; i > 0; i--) {
            curPath = curPaths[i];

            // cut validPathText before the last occurrence of curPath
            int curPathStarIndex = validPathText.lastIndexOf(curPath);
            validPathText = validPathText.substring(0, curPathStarIndex);

            fileSelection = curPath;
            invalidTextStartIndex = validPathText.length();

            File curDirPath = new File(validPathText);
            if (curDirPath.isDirectory()) {
              selectDir = curDirPath;
              pathText = validPathText;
              isFound = true;
              break;
            }
          }

          if (isFound) {
            putClientProperty("invalidTextStartIndex", new Integer(invalidTextStartIndex));
          } else {
            // No existing directory was found, so no name is returned for completion.
            fileSelection = null;
          }
        }

        // The PropertyChange listener on the FileChooser gets
        // triggered when the current dir is changed, and resets
        // the text of the file text field. So if we're the ones
        // changing the current dir, we stop that from happening.
        this.myIgnoreDocUpdateFlag = true;

        setCurrentDirectory(selectDir);

        this.myIgnoreDocUpdateFlag = false;
      }
      return fileSelection;
    }

    // Listener for changes in the JFileChooser
    public void propertyChange(PropertyChangeEvent pce) {

      if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(pce.getPropertyName())) {
        // See if we're initiating this change ourselves
        if (!this.myIgnorePropChangeFlag) {
          // Don't want to get caught up in a recursive cycle
          this.myIgnorePropChangeFlag = true;

          // The field is reset to the new directory only when the change did not come from typing.
          if (!this.myIgnoreDocUpdateFlag) {
            String curDir = getCurrentDirectory().getAbsolutePath();
            this.myTextField.setText(curDir);
          }
        }
      }

      // Cleared after every event, so the guard lasts only through events fired while the text
      // above is being set.
      this.myIgnorePropChangeFlag = false;
    } // end of propertyChange()

    // Accessibility
    public AccessibleContext getAccessibleContext() {
      if (this.accessibleContext == null) {
        this.accessibleContext = new AccessibleFileTextField();
      }
      return this.accessibleContext;
    }

    // Accessibility support for the file text field, reported with the file chooser role.
    protected class AccessibleFileTextField extends AccessibleJPanel {

      protected AccessibleFileTextField() {
        super();
      }

      public AccessibleRole getAccessibleRole() {
        return AccessibleRole.FILE_CHOOSER;
      }

    } // end of inner class

  } // end of inner class FileTextField
}
