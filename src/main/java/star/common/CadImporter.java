/*
 * Lets the import manager offer CAD files: it reports the extensions and labels of the available
 * CAD and PLM formats, picks an import panel from a file name, and opens the geometry import
 * dialog. Both lists come from one CadImportExtensions, so the simulation is queried for formats
 * only the first time either list is requested.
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
import star.meshing.ui.ImportIgesPanel;
import star.meshing.ui.ImportMedinaSurfacePanel;
import star.meshing.ui.ImportNativeCadPanel;
import star.meshing.ui.ImportParasolidTransmitPanel;
import star.meshing.ui.ImportStepPanel;

/**
 * This class implements the ImportManager.ImporterWithPanel interface to allow 
 * extension of the GUI's OPEN functionality to include CAD surfaces.
 * 
 */
public class CadImporter implements ImportManager.ImporterWithPanel
{
    @StarField("CAD surface import failure.  Unrecognized file extension.")
    private static final String CAD_SURFACE_IMPORT_FAILURE = Localizer.getField("CAD_SURFACE_IMPORT_FAILURE");

    private  CadImportExtensions _extensions;

    public CadImporter(Simulation sim)
    {
        // Tessellated and CAD client formats are off and PLM formats on; the four-argument
        // constructor leaves faceted formats off.
        _extensions = new CadImportExtensions(sim, false, false, true);
    }


    @Override
    public String[] getDescriptions()
    {
        return _extensions.getDescriptions();
    }


    @Override
    public String[] getExtensions()
    {
        return _extensions.getExtensions();
    }


    @Override
    public AbstractImportPanel getImporterPanel(SimulationProcessObject simObj, File[] selectedFiles) 
    {
        // Only the first selected file decides the panel, so selectedFiles must hold at least one
        // file; matching uses the lowercased full name including the dot, so a file named A.IGS
        // picks the IGES panel.
        String fileNameLower = selectedFiles[0].toString().toLowerCase();

        if(fileNameLower.endsWith(".x_t") || fileNameLower.endsWith(".x_b") || 
            fileNameLower.endsWith(".xmt_txt") || fileNameLower.endsWith(".xmt_bin"))
            return new ImportParasolidTransmitPanel(simObj, selectedFiles);

        if(fileNameLower.endsWith(".iges") || fileNameLower.endsWith(".igs"))
            return new ImportIgesPanel(simObj, selectedFiles);

        if(fileNameLower.endsWith(".step") || fileNameLower.endsWith(".stp"))
            return new ImportStepPanel(simObj, selectedFiles);

        if(fileNameLower.endsWith(".xml") || fileNameLower.endsWith(".plmxml"))
            return new ImportMedinaSurfacePanel(simObj, selectedFiles);

        // Every other name, including the native formats listed by getExtensions, gets the native
        // CAD panel.
        return new ImportNativeCadPanel(simObj, selectedFiles);
    }


    @Override
    public void doImport(SimulationProcessObject simObj, File[] selectedFiles)
    {
        // The dialog is built around whichever panel getImporterPanel chose for the first file.
        AbstractImportPanel panel = getImporterPanel(simObj, selectedFiles);

        if (panel != null)
        {
            new ImportGeometryDialog(panel).show(simObj);
        }
        else
        {
            throw new NeoException(CAD_SURFACE_IMPORT_FAILURE, Level.WARNING);
        }
    }
}
