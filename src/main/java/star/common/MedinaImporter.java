/*
 * Importer for binary input files with the bif extension that routes them through an import panel
 * and a dialog. getImporterPanel picks a panel from the first selected file's extension. doImport
 * shows that panel in a geometry import dialog, or raises a warning-level exception when no panel
 * applies. The extension and description arrays are paired by index.
 */
package star.common;

import java.io.File;
import java.util.logging.Level;

import star.base.neo.NeoException;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.AbstractImportPanel;
import star.coremodule.ui.ImportGeometryDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.ImportBifSurfacePanel;

public class MedinaImporter implements ImportManager.ImporterWithPanel 
{
    private static String _ext[] =new String[]{"bif"};
    @StarField("${Branding.CADX_MEDINA} Binary Input File")
    private static final String MEDINA_FILE_DESCRIPTION = Localizer.getField("MEDINA_FILE_DESCRIPTION");
    @StarField("${Branding.CADX_MEDINA} import failure.  Unrecognized file extension.")
    private static final String MEDINA_IMPORT_FAILURE = Localizer.getField("MEDINA_IMPORT_FAILURE");
    private static String _des[] = new String[]{MEDINA_FILE_DESCRIPTION};
    public MedinaImporter()
    {
    }

    @Override
    public String[] getExtensions()
    {
        return(_ext);
    }

    @Override
    public String[] getDescriptions()
    {
        return _des;
    }

    @Override
    public AbstractImportPanel getImporterPanel(SimulationProcessObject simObj, File[] selectedFiles)
    {
        // Only the first file decides the panel, and the name is lower-cased first, so "PART.BIF"
        // matches. An empty selectedFiles array throws on this index.
        String lowerCaseFileName = selectedFiles[0].toString().toLowerCase();

        if (lowerCaseFileName.endsWith(".bif"))
        {
            return new ImportBifSurfacePanel(simObj, selectedFiles, true);
        }

        return null;
    }

    @Override
    public void doImport(SimulationProcessObject simObj, File[] selectedFiles)
    {
        AbstractImportPanel panel = getImporterPanel(simObj, selectedFiles);
        if (panel != null)
        {
            new ImportGeometryDialog(panel).show(simObj);
        }
        else
        {
            // Reached when the first file lacks the .bif suffix; the message reports an
            // unrecognized extension.
            throw new NeoException(MEDINA_IMPORT_FAILURE, Level.WARNING);
        }
        
    }
}
