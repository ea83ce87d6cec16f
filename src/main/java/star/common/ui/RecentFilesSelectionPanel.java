/*
 * Editable combo box of recently used files with a browse button, for subclasses that receive each
 * change of the chosen file through processSelectionChanged. The file can change in three ways: by
 * picking a list entry, by typing a path into the editor, or by choosing a file in the dialog, and
 * a blank path reports null. The inCtrlUpdate flag is raised while the panel itself changes the
 * combo box, so the item and document listeners ignore those changes. The browse action reads the
 * provider from setFileInfoListProvider and adds to the list from setRecentFiles.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import star.annotation.Internal;
import star.base.neo.NeoComboBox;
import star.common.RecentItems;
import star.coremodule.io.FileInfo;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public abstract class RecentFilesSelectionPanel extends JPanel {

  @StarField("Select...")
  private static final String FILE_SELECT = Localizer.getField("FILE_SELECT");

  /**
   * setRecentFiles disables the browse action when this is null.
   */
  private RecentItems<File> recentFiles = null;
  /**
   * Assigned only when the combo box editor is a JTextComponent, and read by getSelectedFile and
   * by the document listener.
   */
  private JTextComponent filePathField = null;
  private final NeoComboBox<File> itemSelector = new NeoComboBox<>();
  private final JButton browseButton = new JButton();

  private final SelectFileAction selectFileAction = new SelectFileAction();
  private final DocumentListener filePathUpdateProcessor = new DocumentUpdateProcessor();

  private Supplier<List<FileInfo>> fileInfoListProvider;

  /**
   * True while the panel changes the combo box itself, and both listeners skip events while it is
   * set. Each writer saves the earlier value and restores it rather than clearing it, so nested
   * updates keep the flag raised.
   */
  private boolean inCtrlUpdate = false;

  protected RecentFilesSelectionPanel() {
    
    this.itemSelector.setEditable(true);
    this.layoutControls();
    
    // The listener watches the editor's text, so each typed edit reports a path, not only a
    // committed item.
    Component editor = this.itemSelector.getEditor().getEditorComponent();
    if(editor instanceof JTextComponent) {
      this.filePathField = (JTextComponent)editor;
      this.filePathField.getDocument().addDocumentListener(this.filePathUpdateProcessor);
    }
    this.browseButton.setAction(this.selectFileAction);
    
    this.itemSelector.addItemListener(this::processItemSelected);
  }
  
  private void layoutControls() {
    
    GroupLayout layout = new GroupLayout(this);
    layout.setAutoCreateGaps(true);
    this.setLayout(layout);

    // The combo box prefers a width of 400 and never shrinks below its preferred size, while the
    // button keeps its own size.
    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addComponent(this.itemSelector, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.DEFAULT_SIZE)
      .addComponent(this.browseButton)
    );
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.itemSelector)
      .addComponent(this.browseButton)
    );
  }
  
  protected abstract void processSelectionChanged(File newSelection);
  
  /**
   * Reads the editor text without trimming, and a blank or whitespace-only path gives null.
   */
  private File getSelectedFile() {
    String path = this.filePathField.getText();
    return !path.isBlank() ? new File(path) : null;
  }

  /**
   * Does nothing when the file already matches the editor path. A file that is not in the list is
   * added to the recent files, and the list is rebuilt, only if it passes validate. Any other file
   * is still selected as a loose item. Listeners are muted throughout, so processSelectionChanged
   * is not called.
   */
  protected void setSelectedFile(File file) {
    if(!Objects.equals(file, this.getSelectedFile())) {
      boolean prevCtrlUpdate = this.inCtrlUpdate;
      this.inCtrlUpdate = true;
      DefaultComboBoxModel<File> selectorModel = (DefaultComboBoxModel<File>)this.itemSelector.getModel();
      int index = selectorModel.getIndexOf(file);
      if(index < 0 && file!=null && this.validate(file)) {
        this.recentFiles.add(file);
        this.updateSelectorModel();
      }
      this.itemSelector.setSelectedItem(file);
      this.inCtrlUpdate = prevCtrlUpdate;
    }
  }

  /**
   * Replaces the list and rebuilds the model, and passing null leaves the combo box empty.
   */
  protected void setRecentFiles(RecentItems<File> files) {
    this.recentFiles = files;
    this.updateSelectorModel();
    this.selectFileAction.setEnabled(this.recentFiles != null);
  }
  
  /**
   * Builds a new model in the order that RecentItems.get streams the files. Callers that change
   * the list select the wanted file again right after this.
   */
  private void updateSelectorModel() {
    DefaultComboBoxModel<File> model = new DefaultComboBoxModel<>();
    if(this.recentFiles!=null) {
      model.addAll(this.recentFiles.get().collect(Collectors.toList()));
    }
    this.itemSelector.setModel(model);
  }
  
  /**
   * Handles only SELECTED events that the user causes. A picked entry has an index of 0 or more.
   * An index of -1 means the editor holds typed text, which arrives as a String. Typed text that
   * names a valid file is added to the recent files and reselected as a File with listeners muted.
   * The file is then passed on, including typed paths that failed validation, and null is passed
   * when the selected item is not a String.
   */
  private void processItemSelected(ItemEvent evt) {
    if(!this.inCtrlUpdate && evt.getStateChange() == ItemEvent.SELECTED) {
      int index = this.itemSelector.getSelectedIndex();
      File file = null;
      if(index >= 0) {
        file = this.itemSelector.getItemAt(index);
      } else {
        Object value = this.itemSelector.getSelectedItem();
        if(value instanceof String) {
          file = new File((String)value);
          if(this.recentFiles != null && this.validate(file)) {
            boolean prevCtrlUpdate = this.inCtrlUpdate;
            this.inCtrlUpdate = true;
            this.recentFiles.add(file);
            this.updateSelectorModel();
            this.itemSelector.setSelectedItem(file);
            this.inCtrlUpdate = prevCtrlUpdate;
          }
        }
      }
      this.processSelectionChanged(file);
    }
  }

  protected void setFileInfoListProvider(Supplier<List<FileInfo>> provider) {
    this.fileInfoListProvider = provider;
  }

  /**
   * Accepts only an existing, readable regular file, so directories fail. It guards additions from
   * setSelectedFile and from typed paths. Files chosen in the dialog are added without this check.
   */
  protected boolean validate(File file) {
    return file.exists() && file.isFile() && file.canRead();
  }

  private class SelectFileAction extends AbstractAction {
    SelectFileAction() {
      super(FILE_SELECT);
    }
    public void actionPerformed(ActionEvent evt) {
      // Extensions and descriptions come from the same list in the same order, so the filter at
      // each index pairs an extension with its description.
      List<FileInfo> fileInfoList = fileInfoListProvider.get();
      Stream<String> extensions = fileInfoList.stream().map(FileInfo::getExtension);
      Stream<String> descriptions = fileInfoList.stream().map(FileInfo::getDescription);
      StarFileOpenChooser chooser = new StarFileOpenChooser(
              extensions.toArray(String[]::new),
              descriptions.toArray(String[]::new),
              null, null);
      // The dialog opens at the current selection only when that selection is a File rather than
      // typed text.
      Object obj = itemSelector.getSelectedItem();
      if(obj instanceof File) {
        chooser.setSelectedFile((File)obj);
      }
      if(chooser.fileIsSelected()) {
        File f = chooser.getSelectedFile();
        // The chosen file is added and the list rebuilt first. It is then selected with listeners
        // muted and reported once directly, so the item listener does not report it a second time.
        recentFiles.add(f);
        updateSelectorModel();
        boolean prevCtrlUpdate = inCtrlUpdate;
        inCtrlUpdate = true;
        itemSelector.setSelectedItem(f);
        inCtrlUpdate = prevCtrlUpdate;
        processSelectionChanged(f);
      }
    }
  }
  
  private class DocumentUpdateProcessor implements DocumentListener {
    private void processUpdate(DocumentEvent evt) {
      // Skips panel-made edits and events from any other document. Unlike getSelectedFile, this
      // trims the path before the blank check, so " a.txt " reports a.txt.
      if(!inCtrlUpdate && evt.getDocument() == filePathField.getDocument()) {
        String path = filePathField.getText().trim();
        File f = !path.isBlank() ? new File(path) : null;
        processSelectionChanged(f);
      }
    }
    /**
     * All three kinds of change are handled the same way, so every insertion or deletion reports
     * the current path.
     */
    @Override public void insertUpdate(DocumentEvent evt) { this.processUpdate(evt); }
    @Override public void removeUpdate(DocumentEvent evt) { this.processUpdate(evt); }
    @Override public void changedUpdate(DocumentEvent evt) { this.processUpdate(evt); }
  }
}
