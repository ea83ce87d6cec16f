/*
 * Exports tabular data to a chosen file: the chooser supplies the target and the delimiter,
 * fileSelected builds an export operation, and that operation writes the looked-up TableDataExport
 * on a SwingWorker thread. Failures of the background write come back through done and go to
 * onError. The chooser that createFileChooser stores in _fc is read later by fileSelected, so the
 * two share that field.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import star.base.neo.NeoFileChooser;
import star.common.StarPlot;
import star.common.TableDataExport;
import star.common.graph.ui.DataSetNode;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.ExportTabularFileChooser;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Export...")
public class ExportTabularDataAction extends FileChooserAction
{
    private ExportTabularFileChooser _fc = null;

    @Override
    protected NeoFileChooser createFileChooser() {
        _fc = new ExportTabularFileChooser(getRootProcessObject(), true);
        return _fc;
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        // The delimiter is read at selection time and copied into the operation, so the background
        // write never goes back to the chooser.
        ExportTabularDataOperation exporter
                = new ExportTabularDataOperation(getRootProcessObject(), selectedFile, _fc.getDelimiter());
        exporter.execute();
    }

    public StarPlot getEnclosingPlot() {
        
        // Yields the plot that encloses a selected data set node, or null when no such node is
        // selected.
        DataSetNode dsn = lookupObject(DataSetNode.class);
        if (dsn != null) {
            return dsn.getEnclosingPlot();
        }
        return null;
    }

    @StarOperation(title = "Exporting data...")
    private class ExportTabularDataOperation extends ExportOperation
    {

        /**
         * This runs when fileSelected constructs the operation, so the export source is the one in
         * the lookup at selection time, not when the worker runs.
         */
        TableDataExport _data = getTableDataExport();
        String _delimiter;

        public ExportTabularDataOperation(RootProcessObject rootObj, File selectedFile, String delimiter)
        {
            super(rootObj, selectedFile);
            _delimiter = delimiter;
        }

        private TableDataExport getTableDataExport() 
        {
            return lookupObject(TableDataExport.class);
        }

        /**
         * Returns once the worker is queued; a failure of the export is reported when the worker
         * is done. When no TableDataExport was found, nothing is written.
         */
        @Override
        protected void performAction() {

            // Do actual export async in a swing worker
            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                public Void doInBackground() {
                    if (_data != null) {
                        _data.export(_selectedFile, _delimiter);
                    }
                    return null;
                }

                @Override
                protected void done() {
                    // The export ran after performAction returned, so its failure is reported here.
                    try {
                        get();
                    } catch (InterruptedException | ExecutionException e) {
                        // An ExecutionException carries the exception thrown by export as its
                        // cause, and that cause is reported directly; an interruption, or a cause
                        // that is not an Exception, is reported as the wrapper itself.
                        onError(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                    }
                }
            };
            worker.execute();
        }
    }
}
