/*
 * Stops macro recording on the current root; the action is enabled only while that root is
 * recording, the reverse of the start action.
 */
package star.coremodule.actions;

import star.coremodule.RootProcessObject;
import star.locale.annotation.StarAction;

/**
 * Action to stop recording a macro file for the {@link RootProcessObject}
 */
@StarAction(display = "&Stop Recording")
public class MacroStopRecordAction extends ActiveRootAction {
    
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            RootProcessObject rpo = getRootProcessObject();
            // An enable request becomes false whenever the root is not recording.
            super.setEnabled(rpo.isRecording());
        }
    }

	@Override
	protected String iconResource() {
		return "star/coremodule/actions/icons/MacroStop.png"; //$NON-NLS-1$
	}

	@SuppressWarnings("javadoc")
	@Override
	public void performAction() {
		RootProcessObject rpo = getRootProcessObject();
		// With no root there is nothing to stop.
		if (rpo != null) {
			rpo.stopRecordMacro();
		}
	}
}
