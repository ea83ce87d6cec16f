/*
 * Lets the user pick an HTML file and writes the selected simulation summary to it.
 * createFileChooser looks up the summary and builds a save chooser filtered by the registered
 * formats. The chooser opens in the last folder used and proposes a file name. fileSelected
 * remembers the chosen folder and runs GenerateOutputOperation, which prints the summary stored by
 * createFileChooser to that file.
 */
package star.summary.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.swing.JFileChooser;

import star.annotation.Internal;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.summary.OutputFormat;
import star.summary.SimulationSummary;

/**
 * Action class used to create an output file for a summary.
 */
@Internal
@StarAction(display = "Create Output File...")
public class GenerateSummaryOutputAction extends FileChooserAction {

    @StarField("HTML Document (*.html)")
    private static final String HTML_FILE_DESC = Localizer.getField("HTML_FILE_DESC");
    /**
     * Both maps are keyed by OutputFormat, and EnumMap iterates in enum order, so the description
     * and extension arrays built from their values line up index by index.
     */
    private static final EnumMap<OutputFormat, String> _mapDescriptions = new EnumMap<OutputFormat, String>(OutputFormat.class);
    private static final EnumMap<OutputFormat, String> _mapExtensions = new EnumMap<OutputFormat, String>(OutputFormat.class);
    private static final File DEFAULT_OUTPUT_FOLDER;

    static {
        _mapDescriptions.put(OutputFormat.HTML, HTML_FILE_DESC);
        _mapExtensions.put(OutputFormat.HTML, "html");
        // The default is the JVM working directory.
        DEFAULT_OUTPUT_FOLDER = new File(System.getProperty("user.dir"));
    }

    private SimulationSummary _summary;
    private StarFileSaveChooser chooser;
    /**
     * Kept across uses of this action so the chooser reopens where the last file was saved; it
     * stays null until a file is chosen.
     */
    private File currentFolder = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        _summary = lookupObject(SimulationSummary.class);

        RootObject root = getRootProcessObject().getRootObject();

        List<String> lstDscpns = new ArrayList<String>(_mapDescriptions.values());
        String[] dscpns = new String[lstDscpns.size()];
        lstDscpns.toArray(dscpns);

        List<String> lstExtns = new ArrayList<String>(_mapExtensions.values());
        String[] extns = new String[lstExtns.size()];
        lstExtns.toArray(extns);

        chooser = new StarFileSaveChooser(extns, dscpns, null, root, true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);

        File destFolder = DEFAULT_OUTPUT_FOLDER;
        // A remembered folder that no longer exists is ignored in favour of the default.
        if (currentFolder != null && currentFolder.exists()) {
            destFolder = currentFolder;
        }
        chooser.setCurrentDirectory(destFolder);

        // No file name is proposed when no summary is found. Otherwise, if the session name
        // without extension is pipe and the summary is Summary 1, the proposal is the sanitized
        // form of pipe_Summary 1 plus .html. A null or empty session name uses the prefix star.
        if (_summary != null) {
            String prefix = NeoFileUtils.getNameMinusExtension(root.getSessionPath());
            if (prefix == null || prefix.isEmpty()) {
                prefix = "star";
            }
            String fbase = prefix + "_" + _summary.getPresentationName();

            String fname = NeoFileUtils.sanitizeName(fbase) + ".html";
            File fdest = new File(destFolder, fname);
            chooser.setSelectedFile(fdest);
        }

        return chooser;
    }

    @Override
    protected void fileSelected(File fileSelect) {
        if (fileSelect != null) {
            // getParentFile is null for a bare file name; the null check in createFileChooser then
            // falls back to the default folder.
            currentFolder = fileSelect.getParentFile();
            final OutputFormat method;

            // HTML is the only format this action writes.
            method = OutputFormat.HTML;

            final RootProcessObject rpo = getRootProcessObject();

            new GenerateOutputOperation(rpo, fileSelect, method).execute();
        }
    }

    @StarOperation(title = "Generate Summary Output")
    private class GenerateOutputOperation extends RootLockOperation {

        private final File _destFile;
        private final OutputFormat _format;

        GenerateOutputOperation(RootProcessObject process, File file, OutputFormat format) {
            super(process);

            _destFile = file;
            _format = format;
        }

        @Override
        protected void performAction() {
            // Reads the summary that createFileChooser stored on the enclosing action.
            _summary.printToFile(_format, _destFile);
        }
    }
}
