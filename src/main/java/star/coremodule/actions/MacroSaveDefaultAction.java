/*
 * Copies the root object's default journal file to a .java file the user picks, then adds that
 * path to the recent-macro list. setEnabled keeps the action off unless a root object can be
 * reached and its journal has a default journal file. The inner validator accepts only names that
 * pass the journal-file check. It reports any other name as a user error and resets the chooser.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalFile;
import star.base.neo.NeoSaveFileValidator;
import star.base.neo.UserException;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to save the default macro file for the {@link RootProcessObject}
 */
@StarAction(display = "Save &Default...")
public class MacroSaveDefaultAction extends ActiveRootAction {

	/**
	 * Description shown for the .java filter in the save chooser.
	 */
	@SuppressWarnings("hiding")
	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} Macro files (*.java)")
	private static final String JAVA_DESC = Localizer.getField("JAVA_DESC");

	@StarField("Macro name is not a valid Java class name:")
	public static final String INVALID_NAME = Localizer.getField("INVALID_NAME");

	@Override
	public void setEnabled(boolean enabled) {
		// Without an available root object the action stays disabled, with no warning.
		RootObject ro = null;
		try {
			ro = getRootProcessObject().getRootObject();
		} catch(Exception e) {
			// swallow
		}
		// Enabled only when the caller asks for it, a root object was obtained and its journal has
		// a default journal file.
		super.setEnabled(enabled && ro != null && NeoJournal.getJournal(ro).hasDefaultJournalFile());
	}

	@Override
	protected String iconResource() {
		return "star/coremodule/actions/icons/save.png"; //$NON-NLS-1$
	}

	@SuppressWarnings("javadoc")
	@Override
	public void performAction() {
		RootProcessObject rpo = getRootProcessObject();
		// For a remote root the chooser starts in the working directory; for a local one it starts
		// at the root's own file.
		File rpoFile = rpo.isRemote() ? NeoFileUtils.getPwd() : rpo.getFile();
		StarFileSaveChooser chooser = new StarFileSaveChooser(new String[] { "java" }, new String[] {
				JAVA_DESC }, rpoFile, rpo.getRootObject(), true);
		chooser.setFileValidator(new MacroFileValidator());
		if (chooser.fileIsSelected()) {
			File selectedFile = chooser.getSelectedFile();
			RootObject ro = getRootProcessObject().getRootObject();
			// The root object is fetched again here and its default journal contents are written
			// to the chosen file.
			NeoJournal.getJournal(ro).getDefaultJournalFile().saveTo(selectedFile);
			RecentMacroAction.add(getRootProcessObject(), selectedFile.getAbsolutePath());
		}
	}

	private class MacroFileValidator extends NeoSaveFileValidator {

		public MacroFileValidator() {
			// The user is asked before an existing file is overwritten.
			setPromptForOverwrite(true);
		}

		@SuppressWarnings("unused")
		@Override
		public boolean approveFileSpecific() {
			// The base checks run first; a rejection there ends validation without the name check.
			if (!super.approveFileSpecific()) {
				return false;
			}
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
				// The message names the file without its extension; for example, "My-Macro.java"
				// is reported as "My-Macro".
				NeoErrorManager.getSingleton().notify(new UserException(INVALID_NAME + " " + name)); //$NON-NLS-1$
				resetChooser();
				return false;
			}
		}
	}
}
