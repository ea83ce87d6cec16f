/*
 * Imports CAE solution data through the importer chosen by the file's extension. createFileChooser
 * builds one filter per extension entry across all CAE importers, plus a combined filter over all
 * of them that is selected by default. fileSelected picks the importer whose extensions contain
 * the chosen file's extension and calls its doImport with the selected ImportedModel objects. A
 * NeoException from that step goes to the error manager instead of propagating. getImporters is
 * protected, which lets a subclass supply a different importer list.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.ImportedModel;
import star.common.ImportedModelManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

//===========================================================================
/**
 Action to import CAE solution data.
*/
@StarAction(display = "Import CAE Solution Data...")
public class ImportCaeDataAction
        extends FileChooserAction
        implements SimulationProcessObjectProvider
{
    @StarField("All Importable files")
    private static final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");

    //=========================================================================
    protected String iconResource() 
    {
        return "star/coremodule/icons/ImportableCAEModelNodeIcon.gif";
    }

    //=========================================================================
    protected Vector getImporters(SimulationProcessObject simObj)
    {
        return simObj.getSimulation().getImportedModelManager().getCaeDataImporters();
    }
    
    //=========================================================================
    protected NeoFileChooser createFileChooser() 
    {
        SimulationProcessObject simObj = getSimulationProcessObject();
        // A first pass only counts entries to size the arrays, and the second pass fills them.
        // Both passes assume each importer returns the same extension arrays every time it is
        // asked.
        Vector importers = getImporters(simObj);
        int n = 0;

        for (int i = 0; i < importers.size(); i++)
        {
            n += ((ImportedModelManager.Importer) importers.get(i)).getExtensions(
                    lookupObjects(ImportedModel.class)).length;
        }

        String[] ext = new String[n];
        String[] des = new String[n];

        String all = ALL_IMPORTABLE_FILES;

        boolean showExtensionsInAllFiles = false;

        n = 0;
        for (int i = 0; i < importers.size(); i++)
        {
            // ei and di should be of the same length
            String[] ei = ((ImportedModelManager.Importer) importers.get(i)).getExtensions(
                    lookupObjects(ImportedModel.class));
            String[] di = ((ImportedModelManager.Importer) importers.get(i)).getDescriptions(
                    lookupObjects(ImportedModel.class));

            for (int j = 0; j < ei.length; j++, n++)
            {
                ext[n] = ei[j];
                // An entry "x, y" becomes "*.x, *.y", so with description "Data" the filter label
                // reads "Data (*.x, *.y)".
                String starred = "*." + ei[j].replaceAll(",\\s*", ", *.");
                des[n] = di[j] + " (" + starred + ")";

                if (showExtensionsInAllFiles)
                {
                    if (n > 0)
                    {
                        all += ", ";
                    }

                    all += starred;
                }
            }
        }

        if (showExtensionsInAllFiles)
        {
            all += ")";
        }
        // The raw entries, including any comma lists, pair index by index with the descriptions
        // built above.
        NeoFileChooser fc = new StarFileOpenChooser(ext, des, null, simObj.getSimulation());

        // The combined filter is both added and made current, so the chooser first shows every
        // importable file.
        NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(ext, all);

        fc.addChoosableFileFilter(ff);
        fc.setFileFilter(ff);
        return fc;
    }

    //=========================================================================
    protected void fileSelected(File selectedFile) 
    {
        SimulationProcessObject simObj = getSimulationProcessObject();
        // doImport takes an array, so the single chosen file is wrapped in one.
        File selectedFiles[] = { selectedFile };

        try 
        {
            getImporterForFile(simObj, selectedFile).doImport(simObj, selectedFiles,
                                                              lookupObjects(ImportedModel.class));
        } 
        catch (NeoException e) 
        {
            // The exception's own severity decides how the error manager presents it.
            NeoErrorManager.getSingleton().notify(e, e.getSeverity());
        }
    }

    //=========================================================================
    protected ImportedModelManager.Importer
    getImporterForFile(SimulationProcessObject simObj, File f)
            throws NeoException {
        // A file without an extension raises NeoException, which fileSelected reports instead of
        // importing.
        String ext = NeoFileUtils.getExtension(f);

        if (ext == null) 
        {
            throw new NeoException("Cannot determine file type for file " + f);
        }

        Vector importers = getImporters(simObj);

        for (int i = 0; i < importers.size(); i++)
        {
            String[] e = ((ImportedModelManager.Importer) importers.get(i)).getExtensions(
                    lookupObjects(ImportedModel.class));

            for (int j = 0; j < e.length; j++) {
                // Entries are split on commas and compared case-sensitively; the first importer in
                // list order that matches wins.
                String[] ej = e[j].split(",\\s*");

                for (int k = 0; k < ej.length; k++) {
                    if (ext.equals(ej[k]))
                        return (ImportedModelManager.Importer) importers.get(i);
                }
            }
        }

        // When nothing matches, the last importer is used as a fallback; with no importers at all,
        // the method returns null.
        if (importers.size() > 0)
        {
            return (ImportedModelManager.Importer) importers.lastElement();
        }

        return null;
    }
}
