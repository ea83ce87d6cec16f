/*
 * Exports a loop to an STL file. The chooser offers only the .stl type and suggests no file name.
 * After a file is chosen, a lock operation is started through EdtUtils.runAsync. Its performAction
 * queues a Runnable with invokeLater, and that Runnable asks the StlIo found by the action's
 * lookup to write the file.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.StlIo;

/**
 * Export to STL action
 */
@StarAction(display="&Export Loop...")
public class ExportBoundedSectionAction extends FileChooserAction implements SimulationProcessObjectProvider
{
    @StarField("STL files (*.stl)")
    private static final String STL_DESC = Localizer.getField("STL_DESC");

    protected NeoFileChooser createFileChooser() {
        // Null is passed as the current file, so no name is suggested.
        return new StarFileSaveChooser( new String[] { "stl" }, new String[] { STL_DESC }, 
                                        null, getSimulationProcessObject().getSimulation());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/ExportTabularDataSetActionIcon.gif";
    }
    
    @Override
    protected void fileSelected(File selected) {
        ExportBoundedSectionOperation exporter = new ExportBoundedSectionOperation(getSimulationProcessObject(), selected);
        // exporter::execute is handed to EdtUtils.runAsync rather than called directly.
        EdtUtils.runAsync(exporter::execute);
    }
    
    /**
     * Export the polydata by writing out an STL file.
     */
    @StarOperation(title="Exporting Bounded Section")
    private class ExportBoundedSectionOperation extends SimulationLockOperation
    {
        private File _selectedFile;

        public ExportBoundedSectionOperation(SimulationProcessObject simObj, File selectedFile)
        {
            super(simObj);

            _selectedFile = selectedFile;
        }
        
        @Override
        protected void performAction()
        {
            // performAction only queues this Runnable, so the write happens when the event queue
            // runs it. If no StlIo is found, nothing is written and no message is shown.
            EdtUtils.invokeLater(new Runnable() { @Override public void run(){
                StlIo stlIo = ExportBoundedSectionAction.this.lookupObject(StlIo.class);

                if (null != stlIo)
                    stlIo.exportSTL(_selectedFile);
            }});
        }
    }
}
