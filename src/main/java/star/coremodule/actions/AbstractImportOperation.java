/*
 * Base for import operations: it passes the process object to SimulationLockOperation and keeps
 * the chosen files for subclasses, which define single-file and multi-file import by name.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.List;

import star.coremodule.SimulationProcessObject;

/**
* Super class for Import Operations
*/

public abstract class AbstractImportOperation extends SimulationLockOperation
{
   /**
    * The array handed to the constructor, kept as given for subclasses to read.
    */
   protected File[] _selectedFiles;

//------------------- Constructors -------------------------------------------
   public AbstractImportOperation(SimulationProcessObject simDataObj, File[] selectedFiles)
   {
      super(simDataObj);
      _selectedFiles = selectedFiles;
   }

   abstract protected void doImport(String fileName);

   abstract protected void doMultiImport(List<String> fileArry);


}
