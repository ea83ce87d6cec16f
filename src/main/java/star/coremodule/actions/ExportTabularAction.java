/*
 * Exports tabular data to a file the user picks. performAction runs inside EdtUtils.invoke: it
 * asks whether the current TableDataExport targets the client file system, opens a chooser with
 * that answer, and after the chooser's validator approves the file, builds and executes an export
 * operation. The operation looks up the TableDataExport again when it starts. It writes with the
 * chosen delimiter and skips the write when nothing is found or a client-server object is
 * disconnected.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Optional;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoFileValidator;
import star.base.neo.NeoSaveFileValidator;
import star.common.TableDataExport;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.ExportTabularFileChooser;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

@StarAction(display="Export...")
public class ExportTabularAction extends ActiveRootAction
{
        
    public ExportTabularAction() {}
    
    public void performAction()
    {
        EdtUtils.invoke(() -> {

            // Whether the export goes to the client file system;
            // false if there is nothing to export
            boolean clientFileSystem = getTableDataExport()
                    .map(TableDataExport::exportToClientFileSystem)
                    .orElse(false);
            
            RootProcessObject rpo = getRootProcessObject();

            ExportTabularFileChooser fileChooser = new ExportTabularFileChooser(rpo, clientFileSystem);

            if (fileChooser.fileIsSelected())
            {                
                NeoFileValidator fileValidator = fileChooser.getFileValidator();
                // With no validator nothing is exported; overwrite prompting is switched on before
                // approveFileSpecific, so an existing file is questioned.
                if(fileValidator != null)
                {
                    if (fileValidator instanceof NeoSaveFileValidator)
                        ((NeoSaveFileValidator)fileValidator).setPromptForOverwrite(true);
                    
                    if (fileValidator.approveFileSpecific())
                    {
                        ExportOperation export = createExportOperation(fileChooser.getSelectedFile(),
                                fileChooser.getDelimiter());
                        
                        export.execute();
                    }                   
                }
            }
        });
    }
    
    /**
     * Empty when no TableDataExport is found, which lets callers map or skip without null checks.
     */
    private Optional<TableDataExport> getTableDataExport()
    {
        return Optional
            .ofNullable(lookupObject(TableDataExport.class, false));        
    }
    
    /**
     * Kept apart from performAction, so a subclass can override it to supply a different operation
     * for the chosen file and delimiter.
     */
    public ExportOperation createExportOperation(File selectedFile, String delimiter)
    { 
        return new ExportTabularOperation(getRootProcessObject(), selectedFile, delimiter);
    }
    
    @StarOperation(title="Exporting data...")
    private class ExportTabularOperation extends ExportOperation
    {
        Optional<TableDataExport> _data;
        String _delimiter;
        
        public ExportTabularOperation(RootProcessObject rootObj, File selectedFile, String delimiter)
        {
            super(rootObj, selectedFile);
            _delimiter = delimiter;
        }

        /**
         * The data is looked up in start() rather than in the constructor, so the export uses
         * whatever is current when the operation begins.
         */
        @Override
        protected void start()
        {
            super.start();

            // Lookup the value at the beginning of the operation
            _data = getTableDataExport();
        }
        
        @Override
        protected void performAction()
        {
            _data.ifPresent(data -> {
                // A client-server object that is no longer connected is skipped without notice;
                // any other data is exported directly.
                if (data instanceof ClientServerObject)
                {
                    ClientServerObject cso = (ClientServerObject) data;
                    if (!cso.isConnected()) return;
                }
                data.export(_selectedFile, _delimiter);
            });            
        }
    }
    
}
