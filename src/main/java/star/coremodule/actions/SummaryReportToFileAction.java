/*
 * Asks for a destination file and writes a simulation summary report there, as HTML or as an XML
 * fingerprint chosen by the file's extension. The chooser offers both types for the current
 * simulation. The selected file is handed to a simulation lock operation whose work is bracketed
 * by a task indicator.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.Simulation;
import star.common.SimulationFingerprintXmlReporter;
import star.common.SimulationSummaryReporter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display = "To File...")
public class SummaryReportToFileAction extends FileChooserAction implements SimulationProcessObjectProvider {

    @Override
    protected NeoFileChooser createFileChooser() {
        return new SummaryReportFileChooser(getSimulationProcessObject());
    }

    @Override
    protected void fileSelected(File selectedFile) {
        new ApplyOperation(getSimulationProcessObject(), selectedFile).execute();
    }

    @StarField("Save Summary Report To File")
    private static final String SAVE_TO_FILE = Localizer.getField("SAVE_TO_FILE");

    /**
     * Parallel to DESCRIPTIONS: index 0 pairs html with the HTML description, index 1 pairs xml
     * with the XML one.
     */
    private static final String[] EXTENSIONS = {
        "html",
        "xml"
    };

    private static final String[] DESCRIPTIONS = {
        "HTML files (*.html)",
        "XML files (*.xml)"
    };

    private class SummaryReportFileChooser extends StarFileSaveChooser {

        public SummaryReportFileChooser(SimulationProcessObject simDataObj) {
            super(EXTENSIONS, DESCRIPTIONS, null, simDataObj.getSimulation(), true);
            // Overrides the chooser title with the localized text from SAVE_TO_FILE.
            setDialogTitle(SAVE_TO_FILE);
        }
    }

    @StarOperation(title = "Generating report")
    private class ApplyOperation extends SimulationLockOperation {

        /**
         * Destination chosen in the dialog; the extension of this file later picks the report
         * type.
         */
        private File _selectedFile;

        public ApplyOperation(SimulationProcessObject simObj, File selectedFile) {
            super(simObj);
            _selectedFile = selectedFile;
        }

        @Override
        protected void start() {
            super.start();
            startTask();
        }

        @Override
        protected void performAction() {
            try {
                Simulation s = getSimulationProcessObject().getSimulation();
                // Lowercased so that "Report.HTML" still takes the HTML path; any other extension,
                // such as report.txt, writes nothing and reports no error.
                String extension = NeoFileUtils.getExtension(_selectedFile).toLowerCase();
                if (extension.equals("html")) {
                    new SimulationSummaryReporter().report(s, _selectedFile);
                } else if (extension.equals("xml")) {
                    new SimulationFingerprintXmlReporter().report(s, _selectedFile);

                }
            } catch (Throwable e) {
                // Failures from either reporter are passed to the error manager rather than
                // propagated.
                NeoErrorManager.getSingleton().notify(e);
            }
        }

        @Override
        protected void finish() {
            stopTask();
            super.finish();
        }
    }

}
