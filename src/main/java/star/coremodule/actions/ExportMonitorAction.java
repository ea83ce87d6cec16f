package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import star.base.neo.NeoFileChooser;
import star.base.report.MonitorManager;
import star.base.report.PlotableMonitor;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/**
 * Exports the selected monitors to a comma separated values file. createFileChooser() creates a StarFileSaveChooser
 * for csv files; the file chosen in it is passed to fileSelected(File).
 *
 * <p>
 * fileSelected(File) runs an ExportMonitorOperation, a private subclass of ExportOperation, whose performAction() is
 * where the export takes place.
 */
@StarAction(display = "Export...")
public class ExportMonitorAction extends FileChooserAction {

    @StarField("Comma Separated Values files (*.csv)")
    private static final String CSV_DESC = Localizer.getField("CSV_DESC");

    @Override
    protected NeoFileChooser createFileChooser() {
        return new StarFileSaveChooser(new String[] {"csv"},
                                       new String[] {CSV_DESC},
                                       null,
                                       getRootProcessObject().getRootObject());
    }

    @Override
    protected void fileSelected(File selectedFile) {
        // The export runs through execute on the operation, not directly in this method.
        ExportMonitorOperation exporter = new ExportMonitorOperation(getRootProcessObject(), selectedFile);
        exporter.execute();
    }

    @StarOperation(title = "Exporting Monitor...")
    private class ExportMonitorOperation extends ExportOperation {
        private Collection<PlotableMonitor> _monitors;

        public ExportMonitorOperation(RootProcessObject rootObj, File selectedFile) {
            super(rootObj, selectedFile);
            // The monitors are looked up now, on the calling thread, so the export uses the
            // selection from when the file was chosen, not from when performAction runs.
            _monitors = ExportMonitorAction.this.lookupObjects(PlotableMonitor.class);
        }

        @Override
        protected void performAction() {
            // The separator "," matches the csv filter offered by the chooser.
            getRootProcessObject().getRootObject().get(MonitorManager.class).export(_selectedFile, ",", _monitors);
        }
    }
}
