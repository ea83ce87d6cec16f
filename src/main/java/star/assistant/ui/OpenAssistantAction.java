package star.assistant.ui;

import java.io.File;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * This is an action class that can be called from the main menu. It opens a
 * Simulation Assistant file.
 * 
 */
@StarAction(display = "Load Simulation &Assistant...")
public class OpenAssistantAction extends FileChooserAction implements SimulationProcessObjectProvider {

	/** The logger for this class */
	private static final Logger logger = Logger.getLogger(OpenAssistantAction.class
			.getName());

	/** (@string) The file type description for assistant files. */
	@StarField("Simulation Assistant files (*.java, *.jar)")
	private static final String ASSISTANTFILE_DESC = Localizer
			.getField("ASSISTANTFILE_DESC");

	/** The file filter for the assistant file chooser. */
	private static String exts[] = { "java, jar" };
	/**
	 * Each description pairs by position with the entry at the same index in exts.
	 */
	private static String descs[] = { ASSISTANTFILE_DESC };

	/**
	 * Creates the {@link NeoFileChooser} used to select file actions to load.
	 * 
	 * @return The Simulation Assistant file chooser.
	 */
	protected NeoFileChooser createFileChooser() {
		// Relies on shouldEnable having restricted this action to simulation process objects, so a
		// simulation is available here.
		return new StarFileOpenChooser(exts, descs, null, getSimulationProcessObject()
				.getSimulation(), true);
	}

	protected String iconResource() {
		return "star/coremodule/actions/icons/openFile.png";
	}

	/**
	 * Creates a new Toplevel component window from the given file.
	 * 
	 * @param selectedFile The file to load.
	 */
	protected void fileSelected(File selectedFile) {
		// Each selected file opens in a new top component.
		try {
			AssistantTopComponent tc = new AssistantTopComponent(
					getSimulationProcessObject());
			tc.openSimulationAssistant(selectedFile);
		} catch (Exception e) {
			// Failures are logged as warnings and not rethrown, so a bad file never escapes the
			// action.
			logger.log(NeoErrorManager.WARNING,
					"Failed to open Simulation Assistant file.", e);
		}
	}

	/**
	 * In addition to the default check, this action is only enabled for
	 * simulation process objects.
	 * 
	 * @param rpo The process object that we are trying to enable this action on.
	 * @return <code>true</code> if we should enable this action.
	 */
	protected boolean shouldEnable(RootProcessObject rpo) {
		// Both the chooser and the top component need a SimulationProcessObject, so other process
		// objects keep the action disabled.
		return super.shouldEnable(rpo) && (rpo instanceof SimulationProcessObject);
	}
}
