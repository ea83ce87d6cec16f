package star.coremodule.actions;

import java.io.File;

import star.locale.annotation.StarAction;

/**
 * Action to play a specified file for the {@link RootProcessObject}
 */
@StarAction(display = "&Play Macro...")
public class MacroPlaySpecifiedFileAction extends MacroPlayAction {

	private File _file = null;

	/**
	 * Set the File for reading.
	 * 
	 * @param file
	 *            Macro file to be read
	 */
	public void setFile(File file) {
		this._file = file;
	}

	@Override
	public void performAction() {
		// Does nothing unless setFile was called; the file is cleared after playing, so each
		// setFile plays once.
		if (this._file != null) {
			fileSelected(this._file, true);
			this._file = null;
		}
	}
}
