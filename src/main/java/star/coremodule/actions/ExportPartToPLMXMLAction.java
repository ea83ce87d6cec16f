/*
 * Exports the selected composite parts to a PLMXML file. createFileChooser caches the simulation
 * process object and the chooser. fileSelected and the inner operation read these cached fields
 * later, so createFileChooser must run first. The operation runs under a simulation lock and calls
 * exportToPLMXML on the first part. It passes the whole part list and the part type picked in the
 * chooser.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoFileChooser;
import star.common.CompositePart;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.PLMXMLFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display = "Export PLMXML")
public class ExportPartToPLMXMLAction extends FileChooserAction implements SimulationProcessObjectProvider {
    private static final String[] EXTENSIONS = {"plmxml"};

    @StarField("%1$s (*%2$s)")
    private static final String DESC_FORM = Localizer.getField("DESC_FORM");

    @StarField("PLM XML File")
    private static final String PLMXML_FILE = Localizer.getField("PLMXML_FILE");

    @StarField(".plmxml")
    private static final String PLMXML_EXT = Localizer.getField("PLMXML_EXT");

    /**
     * Formatted once when the class loads; with the default texts this gives PLM XML File
     * (*.plmxml).
     */
    private static final String[] DESCRIPTIONS = {String.format(DESC_FORM, PLMXML_FILE, PLMXML_EXT)};
    private SimulationProcessObject _simDataObj = null;
    private PLMXMLFileSaveChooser _saveFileDlg = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        _simDataObj = getSimulationProcessObject();
        _saveFileDlg =
                new PLMXMLFileSaveChooser(EXTENSIONS, DESCRIPTIONS, null, _simDataObj.getSimulation());
        return _saveFileDlg;
    }

    @Override
    protected boolean askOkToOverwrite() {
        return true;
    }

    @StarField("Overwrite?")
    private static final String OVERWRITE_Q = Localizer.getField("OVERWRITE_Q");

    @StarField("%1$s file %2$s exists.  %3$s")
    private static final String TYPE_FILE_EXISTS = Localizer.getField("TYPE_FILE_EXISTS");

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling is always passed through. Enabling is allowed only outside the student version
        // and only while at least one composite part is selected.
        if (!enabled) {
            super.setEnabled(enabled);
        } else if (getSimulationProcessObject().getSimulation().isStudentVersion()) {
            super.setEnabled(false);
        } else {

            Collection c = lookupObjects(star.common.CompositePart.class);
            super.setEnabled(c.size() > 0);
        }
    }

    @Override
    protected void fileSelected(File selectedFile) {
        // The check is case-sensitive and uses the localized extension text, so a path such as
        // part.PLMXML is ignored without any message.
        if (selectedFile.toString().endsWith(PLMXML_EXT)) {
            Vector<CompositePart>
                    parts = new Vector<CompositePart>(lookupObjects(star.common.CompositePart.class));
            (new ExportPLMXMLOperation(parts, selectedFile.getPath(), _saveFileDlg.getPartType())).execute();
        }
    }

    @StarOperation(title = "Exporting PLMXML")
    private class ExportPLMXMLOperation extends SimulationLockOperation {
        Vector _parts = null;
        String _filename = null;
        String _partType = null;

        public ExportPLMXMLOperation(Vector parts, String filename, String partType) {
            // This uses the simulation process object cached by createFileChooser, not a fresh
            // lookup.
            super(ExportPartToPLMXMLAction.this._simDataObj);

            _parts = parts;
            _filename = filename;
            _partType = partType;
        }

        @Override
        protected void performAction() {
            // The first part acts as the receiver for the whole list. This relies on the list
            // being non-empty, which setEnabled requires of the selection before enabling the
            // action.
            CompositePart part = (CompositePart)_parts.get(0);
            part.exportToPLMXML(_parts, _filename, _partType);
        }
    }
}
