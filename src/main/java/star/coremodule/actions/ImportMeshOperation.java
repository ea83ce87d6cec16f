/*
 * Runs a mesh import while holding the simulation lock. The constructor takes a snapshot of the
 * existing regions. performAction asks the import manager about each file, prompts with a
 * solution-state dialog when the reply calls for one, and then hands all names and per-file
 * replies to importMeshFiles in one call. Depending on user settings, finish prints a compact mesh
 * report for the regions missing from the snapshot and opens a geometry scene.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.NeoProperty;
import star.common.Region;
import star.common.Representation;
import star.common.StarSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolutionStateSelectorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

//============================================================================
/**
 The Neo Operation which controls the importing process.
*/
@StarOperation(title = "Importing")
public class ImportMeshOperation extends SimulationLockOperation
{
//============================================================================
    @StarField("\nMesh Diagnostics") protected static final String MESH_DIAGNOSTICS = Localizer.getField("MESH_DIAGNOSTICS");

    private File[] _selectedFiles;
    /**
     * Taken at construction, so regions added between constructing and finishing count as new.
     */
    private HashSet<Region> _originalRegions;

    /** 
     * Makes an ImportMeshOperation.
     */
    public ImportMeshOperation(SimulationProcessObject simObj, File[] selectedFiles)
    {
        super(simObj);
        _selectedFiles = selectedFiles;
        _originalRegions = new HashSet
            (simObj.getSimulation().getRegionManager().getRegions());
    }

//============================================================================
    protected void performAction()
    {
      Vector<String> fileNames = new Vector(_selectedFiles.length);
      NeoProperty response, args; 
      Vector<NeoProperty> fileOptions = new Vector(_selectedFiles.length);

      for(int i=0; _selectedFiles.length>i; i++)
      {
        fileNames.add(_selectedFiles[i].toString());
        // The query's reply becomes this file's option set and may be extended below before it is
        // stored.
        response = getSimulation().getImportManager().preImportQuery(_selectedFiles[i].toString());

        // If a dialog is needed
        if (response.containsKey("Dialog"))
        {
          // Prompt dialog for additional information
          String dialog = response.getString("Dialog");
          
          // Open a solution state selector
           if(dialog.toString().equals("SolutionStateSelector"))
           {
             Vector<String> solutionStateNames = response.getVector("SolutionStateNames");
             Vector<String> solutionStateLabels = response.getVector("SolutionStateLabels");
             SolutionStateSelectorDialog selector = new SolutionStateSelectorDialog(solutionStateLabels, solutionStateNames ,_selectedFiles[i].toString());
             selector.show(getSimulationProcessObject());
             // The chosen state is written into the reply itself, so it reaches the import manager
             // inside FileOptions.
             response.put("SolutionState", selector.getSelectedItem());
           }
        }
        // Storing at index i keeps each option set aligned with the file name added at the same
        // index.
        fileOptions.add(i, response);
      }

      args = new NeoProperty();
      args.put("FileOptions", fileOptions);
      getSimulation().getImportManager().importMeshFiles(fileNames, args);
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
                // Set difference against the snapshot: regions A and B before the import and A, B
                // and C after report only C.
                if (!_originalRegions.contains(r))
                    newRegions.add(r);
            }
            // No header or report is printed when the import created no regions.
            if (!newRegions.isEmpty())
            {
                getSimulation().println(MESH_DIAGNOSTICS);
                Representation fvRep = getSimulation().getRepresentationManager()
                    .getDefaultFvRepresentation();

                fvRep.generateCompactMeshReport(newRegions);
            }
        }
        

        // This setting is checked on its own, so the scene can open even when diagnostics are off.
        if (StarSettings.getSingleton().getImportOpenScene())
        {
            getSimulation().getSceneManager().createGeometryScene();
        }
    }   
}
