/*
 * Starts recording a macro into a .java file chosen in a save chooser. The chooser's accessory
 * check box decides whether graphics commands are recorded. When the chooser returns, the box's
 * value is copied into includeGraphics and later passed to startRecordMacro, so the last choice
 * becomes the preset next time. setEnabled keeps the action disabled while the root is already
 * recording. The validator accepts only names that pass the journal-file check.
 */
package star.coremodule.actions;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournalFile;
import star.base.neo.NeoSaveFileValidator;
import star.base.neo.UserException;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to record a macro file for the {@link RootProcessObject}
 */
@StarAction(display = "Start &Recording...")
public class MacroStartRecordAction extends ActiveRootAction {

	@SuppressWarnings("hiding")
	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} Macro files (*.java)")
	private static final String JAVA_DESC = Localizer.getField("JAVA_DESC");
	@StarField("Include Graphics Commands")
	private static final String INCLUDE_GRAPHICS = Localizer.getField("INCLUDE_GRAPHICS");

	@StarField("Macro name is not a valid Java class name:")
	public static final String INVALID_NAME = Localizer.getField("INVALID_NAME");
	/**
	 * Shared by the chooser and fileSelected. It starts true and afterwards keeps the user's last
	 * choice for the life of this action.
	 */
	boolean includeGraphics = true;


	@Override
	public void setEnabled(boolean enabled) {
		// A disable request always passes through; an enable request is granted only when the root
		// is not recording.
		if (!enabled) {
			super.setEnabled(enabled);
		} else {
			RootProcessObject rpo = getRootProcessObject();
			super.setEnabled(!rpo.isRecording());
		}
	}

	@Override
	protected String iconResource() {
		return "star/coremodule/actions/icons/MacroRecord.png"; //$NON-NLS-1$
	}

	@SuppressWarnings("javadoc")
	protected void fileSelected(File selectedFile) {
		RootProcessObject rpo = getRootProcessObject();
		// A null root leaves recording unstarted.
		if (rpo != null) {
			rpo.startRecordMacro(selectedFile, this.includeGraphics);
		}
	}

	@SuppressWarnings("javadoc")
	@Override
	public void performAction() {
		// A null start file leaves the initial directory to the save chooser.
		NeoFileChooser chooser = new MacroFileChooser(null, getRootProcessObject());
		chooser.setFileValidator(new MacroFileValidator());
		if (chooser.fileIsSelected()) {
			fileSelected(chooser.getSelectedFile());
		}
	}

	private class MacroFileValidator extends NeoSaveFileValidator {

		public MacroFileValidator() {
			setPromptForOverwrite(true);
		}

		@SuppressWarnings("unused")
		@Override
		public boolean approveFileSpecific() {
			if (!super.approveFileSpecific()) {
				return false;
			}
			// A null selection is rejected without an error message.
			File file = _chooser.getSelectedFile();
			if (file == null) {
				return false;
			}
			// Only accept file names that are valid Java class names
			if (NeoJournalFile.isValidJournalFile(file)) {
				return true;
			} else {
				@SuppressWarnings("hiding")
				String name = NeoFileUtils.getNameMinusExtension(file);
				// The message names the file without its extension, as in "Macro name is not a
				// valid Java class name: My-Macro".
				NeoErrorManager.getSingleton().notify(new UserException(INVALID_NAME + " " + name)); //$NON-NLS-1$
				resetChooser();
				return false;
			}
		}
	}

	private class MacroFileChooser extends StarFileSaveChooser {

		/**
		 * The check box label reads "Include Graphics Commands"; its state feeds includeGraphics.
		 */
		private JCheckBox _includeGraphicsCheckBox = new JCheckBox(INCLUDE_GRAPHICS);

		public MacroFileChooser(File f, RootProcessObject rpo) {
			super(new String[] { "java" }, new String[] { JAVA_DESC }, f, rpo.getRootObject(), true);
			setAccessory(makeAccessoryPanel());
		}

		@Override
		public boolean fileIsSelected() {
			boolean selected = super.fileIsSelected();
			// The check box is read after the dialog closes, whether or not a file was chosen.
			includeGraphics = this._includeGraphicsCheckBox.isSelected();
			return selected;
		}

		private JPanel makeAccessoryPanel() {
			JPanel panel = NeoGui.createVerticalBoxPanel();
			// The box is preset from includeGraphics when the panel is built in the constructor.
			this._includeGraphicsCheckBox.setSelected(includeGraphics);
			panel.add(this._includeGraphicsCheckBox);
			return panel;
		}
	}
}
