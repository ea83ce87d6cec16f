/*
 * Plays a macro file on a root process object. performAction asks the user for a .java file, and
 * fileSelected finds the target root and hands the file to it. The target comes from _activeRoot
 * if already set, then getRootProcessObject, then getActiveRoot, which returns the single active
 * root or asks the user to pick one from several. _activeRoot is cleared after each play attempt,
 * even when playing throws.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Set;

import star.base.neo.NeoException;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoJournalFile;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.SelectRootObjectDialog;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.annotation.StarAction;

/**
 * Action to play a macro file for the {@link RootProcessObject}
 */
@StarAction(display = "&Play Macro...")
public class MacroPlayAction extends ActiveRootAction {

	public static final String MACRO_THREAD_NAME = "PlayMacro";
	/**
	 * Holds the root for the current play only; the finally block in fileSelected resets it to
	 * null so the next play looks it up again.
	 */
	private RootProcessObject _activeRoot = null;

	@Override
	protected String iconResource() {
		return "star/coremodule/actions/icons/MacroPlay.png"; //$NON-NLS-1$
	}

	protected void fileSelected(File selectedFile, boolean addToRecent) {
		if (this._activeRoot == null) {
			this._activeRoot = getRootProcessObject();
		}
		if (this._activeRoot == null) {
			this._activeRoot = getActiveRoot();
		}
		// Reached only when both lookups return null; the play stops here and playMacroOperation
		// is not called.
		if (this._activeRoot == null) {
			throw new NeoException("No active RootObject"); //$NON-NLS-1$
		}
		try {
			this._activeRoot.playMacroOperation(selectedFile, addToRecent);
		} finally {
			// Cleared even when playMacroOperation throws, so a root from a failed play is not
			// reused for the next one.
			this._activeRoot = null;
		}
	}

	protected RootProcessObject getActiveRoot() {
		Set<RootProcessObject> activeRoots = ApplicationManager.getSingleton().getActiveRootProcessObjects();
		RootProcessObject[] rpos = new RootProcessObject[activeRoots.size()];
		activeRoots.toArray(rpos);
		// With exactly one active root it is used without asking the user; the array gives the
		// dialog an indexable list for the several-roots case.
		if (rpos.length == 1) {
			return rpos[0];
		} else if (activeRoots.size() > 0) {
			return (new SelectRootObjectDialog()).selectRootObject(rpos);
		} else {
			// No active roots gives null, which fileSelected turns into a NeoException.
			return null;
		}
	}

	@SuppressWarnings("javadoc")
	@Override
	public void performAction() {
		// The chooser shows .java files under the journal file description and is tied to the
		// current root object.
		NeoFileChooser fileChooser = new StarFileOpenChooser(new String[] { "java" }
				, new String[] { NeoJournalFile.FILE_DESCRIPTION }, null, this.getRootProcessObject().getRootObject(), true);
		if (fileChooser.fileIsSelected()) {
			// Files picked here are added to the recent-macro list (addToRecent is true).
			fileSelected(fileChooser.getSelectedFile(), true);
		}
	}
}
