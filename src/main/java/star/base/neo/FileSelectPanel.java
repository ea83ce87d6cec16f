/*
 * Shows an editable path field beside a browse button that opens a StarFileOpenChooser and writes
 * the chosen path into the field, or several comma-joined paths when multi-selection is on.
 * Pressing Enter in the field moves focus to its parent, and losing focus calls validateFileName,
 * an empty hook for subclasses; the browse action calls the same hook after a selection. The field
 * and button are created lazily by their getters and cached, so subclasses overriding those
 * getters change what the constructor adds. currentFolder seeds the chooser's starting directory.
 */
package star.base.neo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.Utilities;

import star.coremodule.RootProcessObject;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings("serial")
public class FileSelectPanel extends JPanel {

	// Translatable texts
	@StarField("Browse...")
	protected final String SELECT = Localizer.getField("SELECT"); //$NON-NLS-1$
	
	protected final String FILE_NAME_SEPARATOR = ","; //$NON-NLS-1$
	
	private JTextField textField;
	private JButton searchButton;
	private String fileName;
	
	private String currentFolder;
	
	private String[] allowedExtensions;
	private String[] extensionDescriptions;
	private boolean enableMultiSelection;
	private boolean folderOnlySelection;
	private boolean clientFileSystem;
	
	public FileSelectPanel() {
		this("", null, null, false, false); //$NON-NLS-1$
	}
	
	public FileSelectPanel (String fileName, boolean enableMultiSelection) {
		this(fileName, null, null, enableMultiSelection, false);
	}
	
	public FileSelectPanel (String fileName, boolean enableMultiSelection, boolean folderOnlySelection) {
		this(fileName, null, null, enableMultiSelection, folderOnlySelection);
	}
	
	public FileSelectPanel (String fileName, String[] allowedExtensions, String[] extensionDescriptions, boolean enableMultiSelection) {
		this(fileName, allowedExtensions, extensionDescriptions, enableMultiSelection, false);
	}
	
	public FileSelectPanel (String fileName, String[] allowedExtensions, String[] extensionDescriptions, boolean enableMultiSelection, boolean folderOnlySelection) {
		this(fileName, allowedExtensions, extensionDescriptions, enableMultiSelection, folderOnlySelection, true);
	}
	
	/**
	 * The listeners are attached before the option fields are set, and that first getFileNameField
	 * call creates the text field showing the initial fileName.
	 */
	public FileSelectPanel (String fileName, String[] allowedExtensions, String[] extensionDescriptions, boolean enableMultiSelection, boolean folderOnlySelection, boolean clientFileSystem) {
		setLayout(new BorderLayout(6, 0));
		this.fileName=fileName;
		addFieldActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				//lose focus
				getFileNameField().getParent().requestFocus();
			}
			
		});
		addFieldFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				validateFileName();
			}
		});
		this.clientFileSystem = clientFileSystem;
		this.allowedExtensions = allowedExtensions;
		this.extensionDescriptions = extensionDescriptions;
		this.enableMultiSelection = enableMultiSelection;
		this.folderOnlySelection = folderOnlySelection;
		add(getFileNameFieldComponent(), BorderLayout.CENTER);
		add(getFileSearchButton(), BorderLayout.EAST);
		// currentFolder is the parent of an existing initial path, e.g. "/data/run/case.sim" gives
		// "/data/run"; a missing path or one with no parent gives "".
		File f = new File(fileName);
		String parent = ""; //$NON-NLS-1$
		if (f.exists()){
			parent = f.getParent();
			if (parent == null){
				parent = ""; //$NON-NLS-1$
			}
		}
		currentFolder = parent;
	}
	

	
	protected JComponent getFileNameFieldComponent (){
		getFileNameField().setColumns(40);
		return getFileNameField();
	}

	/**
	 * Forwards the flag to the text field and search button only.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		searchButton.setEnabled(enabled);
	}
	
	public void setCurrentFolder(String folder){
		// A folder that does not exist is ignored, keeping the previous currentFolder.
		File f = new File(folder);
		if (f.exists())
			currentFolder=folder;
	}

	protected JTextField getFileNameField(){
		// Built on first call with the fileName held at that moment; later calls return the same
		// instance.
		if (textField == null){
			textField = new JTextField(fileName);
		}
		return textField;
	}

	protected JButton getFileSearchButton(){
		if (searchButton == null){
			searchButton = new JButton(getFileSelectAction());
		}
		return searchButton;
	}
	
	protected Action getFileSelectAction (){
		return new FileSelectAction();
	}
	
	public String getText(){
		return getFileNameField().getText();
	}
	
	public void addFieldActionListener(ActionListener actionListener){
		getFileNameField().addActionListener(actionListener);
	}
	
	public void addFieldFocusListener(FocusListener focusListener){
		getFileNameField().addFocusListener(focusListener);
	}
	
	/**
	 * Empty hook run on focus loss and after a chooser selection; subclasses override it to check
	 * the typed text.
	 */
	protected void validateFileName(){}

	private class FileSelectAction extends AbstractAction{

		public FileSelectAction() {
			super(SELECT);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Text that is not an existing path gives no preselected file.
			File selectedFile = new File(getText());
			if (!selectedFile.exists())
				selectedFile = null;
			// Expects a RootProcessObject in the global action context; the chooser is built on
			// its root object and the clientFileSystem flag.
			final RootProcessObject rootProcessObject = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
			final NeoFileChooser chooser = new StarFileOpenChooser (allowedExtensions, extensionDescriptions, selectedFile, rootProcessObject.getRootObject(), clientFileSystem);
			// An empty currentFolder leaves the chooser's own default directory.
			if (!currentFolder.isEmpty())
				chooser.setCurrentDirectory(new File (currentFolder));
			chooser.setMultiSelectionEnabled(enableMultiSelection);
			if (folderOnlySelection)
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The field is overwritten and validated only when the chooser reports a selection.
			if (chooser.fileIsSelected()){
				String selectedFilesPath = null;
				if (chooser.isMultiSelectionEnabled()){
					selectedFilesPath = filesToString(chooser.getSelectedFiles());
				}
				else
					selectedFilesPath = chooser.getSelectedFile().getAbsolutePath();
				getFileNameField().setText(selectedFilesPath);
				validateFileName();
			}
		}
		
		/**
		 * The separator is empty before the first path and a comma afterwards, so "/x/a.txt" and
		 * "/x/b.txt" give "/x/a.txt,/x/b.txt" with no trailing comma; an empty array gives "".
		 */
		public String filesToString (File[] files){
			String filesPath = ""; //$NON-NLS-1$
			String separator = ""; //$NON-NLS-1$
			for (int i=0; i<files.length; i++){
				filesPath +=separator+files[i].getAbsolutePath();
				separator = FILE_NAME_SEPARATOR;
			}
			return filesPath;
		}
		
	}

}
