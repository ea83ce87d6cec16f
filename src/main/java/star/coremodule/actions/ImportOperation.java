/*
 * Imports files in chosen units while holding the simulation lock. Three static flags, shared by
 * every instance and set through the static setters, pass the vertex-id, imported-model and region
 * choices to importFiles. performAction converts the files to path strings and sends them with the
 * units and the current flag values in one call. finish reports diagnostics for regions not
 * present when the operation was constructed and may open a geometry scene, depending on user
 * settings.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import star.common.Region;
import star.common.Representation;
import star.common.StarSettings;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

//============================================================================
/**
 The Neo Operation which controls the importing process.
*/
@StarOperation(title = "Importing")
public class ImportOperation extends SimulationLockOperation
{
//============================================================================
    @StarField("\nMesh Diagnostics") protected static final String MESH_DIAGNOSTICS = Localizer.getField("MESH_DIAGNOSTICS");

    /**
     * Static and false until set, so a change affects every ImportOperation run afterwards,
     * including ones already constructed.
     */
    private static boolean _importVertexIds;
    private static boolean _createImportedModels;
    private static boolean _createRegions;
    
    private File[] _selectedFiles;
    private Units _importUnits;
    private HashSet<Region> _originalRegions; 

//============================================================================
    public static void setImportVertexIds(boolean b)
    {
        _importVertexIds = b;
    }
    
//============================================================================
    public static boolean getImportVertexIds()
    {
        return _importVertexIds;
    }
    
//============================================================================
    public static void setCreateImportedModel(boolean b)
    {
        _createImportedModels = b;
    }
    
//============================================================================
    public static boolean getCreateImportedModel()
    {
        return _createImportedModels;
    }

//============================================================================
    public static void setCreateRegion(boolean b)
    {
        _createRegions = b;
    }
    
//============================================================================
    public static boolean getCreateRegion()
    {
        return _createRegions;
    }

//============================================================================
    /** 
     * Makes an ImportOperation.
     */
    public ImportOperation(SimulationProcessObject simObj, 
                           File[] selectedFiles, 
                           Units importUnits)
    {
        super(simObj);
        _selectedFiles = selectedFiles;
        _importUnits = importUnits;
        // Snapshot of the regions before import, which finish compares against to find what the
        // import added.
        _originalRegions = new HashSet
            (simObj.getSimulation().getRegionManager().getRegions());
    }

//============================================================================
    protected void performAction()
    {
        Vector fileNames = new Vector(_selectedFiles.length);
        for(int i=0; _selectedFiles.length>i; i++)
          fileNames.add(_selectedFiles[i].toString());
          
        // The flags are read here at run time, not at construction, so their values at this moment
        // decide the import.
        getSimulation().getImportManager().importFiles(
                            fileNames, 
                            _importUnits,
                            _importVertexIds,
                            _createImportedModels,
                            _createRegions);
    }

//============================================================================
    protected void finish()
    {
        // Call the superclass.
        super.finish();

        // If the preference to write diagnostics is turned on, write them to
        // the output manager.
        if (StarSettings.getSingleton().getImportMeshDiagnostics())
        {
            Vector<Region> newRegions = new Vector();
            Iterator<Region> it = getSimulation().getRegionManager().
                getRegions().iterator();
            for (; it.hasNext();)
            {
                Region r = it.next();
                // For example, regions R1 and R2 before the import and R1, R2 and R3 after give a
                // report covering R3 alone.
                if (!_originalRegions.contains(r))
                    newRegions.add(r);
            }
            // The diagnostics header is printed only when at least one region is new.
            if (!newRegions.isEmpty())
            {
                getSimulation().println(MESH_DIAGNOSTICS);
                Representation fvRep = getSimulation().getRepresentationManager()
                    .getDefaultFvRepresentation();

                fvRep.generateCompactMeshReport(newRegions);
            }
        }
        

        // Opening the scene depends only on its own preference, not on whether diagnostics ran.
        if (StarSettings.getSingleton().getImportOpenScene())
        {
            getSimulation().getSceneManager().createGeometryScene();
        }
    }   
}
