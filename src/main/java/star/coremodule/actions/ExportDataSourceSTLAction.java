/*
 * Exports the single selected Part to the file chosen in a save dialog. The dialog offers STL and
 * VTK types and an accessory panel with a representation combo and an ASCII checkbox.
 * makeAccessoryPanel creates the combo and primes the checkbox; createFileChooser calls it, so
 * both exist before an export runs. After a file is chosen, a lock operation is started
 * asynchronously. It queues a Runnable that reads the combo and checkbox and calls
 * Part.exportDataSourceSTL.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoGui;
import star.common.Part;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * Export to STL action
 */
@StarAction(display="&Export...")
public class ExportDataSourceSTLAction extends FileChooserAction implements SimulationProcessObjectProvider
{
    /**
     * Stays null until makeAccessoryPanel runs; the export Runnable dereferences it, so
     * createFileChooser must have built the panel first.
     */
    private NeoComboBox _reps = null;
   
    // localized strings
    @StarField("STL files (*.stl)")
    private static final String STL_DESC = Localizer.getField("STL_DESC");
    @StarField("VTK files (*.vtk)")
    private static final String VTK_DESC = Localizer.getField("VTK_DESC");
    @StarField("Representations:")
    private static final String REPS = Localizer.getField("REPS");
    @StarField("Select a representation")
    private static final String TIP = Localizer.getField("TIP");
    @StarField("Export As Ascii")
    static final String ASCII_EXPORT = Localizer.getField("ASCII_EXPORT");
    /**
     * A single checkbox instance is reused, so every new accessory panel adds this same component.
     */
    private JCheckBox asciiCB = new JCheckBox(ASCII_EXPORT, false);
    @StarField("If selected, file format will be ascii, else binary")
    static final String ASCII_TIP = Localizer.getField("ASCII_TIP");

    // remember value for next time this action is performed
    private boolean useAscii = false;
    
    public JPanel makeAccessoryPanel()
    {
        _reps = new NeoComboBox();

        RepresentationManager rm = getSimulationProcessObject().getSimulation().getRepresentationManager();

        // Prefers the default finite-volume representation and falls back to the newest one; both
        // may be null.
        Representation fvrep = rm.getDefaultFvRepresentation();
        
        if (fvrep == null)
            fvrep = rm.getNewestRep();
        
        // All representations are listed, but a selection is set only when a preferred one was
        // found; otherwise the combo keeps its own default.
        _reps.setItems(rm.getObjects());
        if (null != fvrep)
            _reps.setSelectedItem(fvrep);

        JPanel dp = NeoGui.createNamedVerticalPair( REPS, 82, _reps );

        _reps.setToolTipText(TIP);

        asciiCB.setToolTipText(ASCII_TIP);
        // Restores the choice stored by the last export, so a user who exported as ASCII sees the
        // box ticked next time.
        asciiCB.setSelected(useAscii);
        
        JPanel top = NeoGui.createVerticalPanel();
        top.setBorder( BorderFactory.createEmptyBorder(0,6,0,0) );
        top.add(dp);
        top.add( NeoGui.unrelatedVerticalStrut() );
        top.add(asciiCB);

        return top;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        // A request to disable is always passed on. A request to enable outside a student version
        // turns the action on only when exactly one Part is selected. In a student version with
        // enabled true, super.setEnabled is not called and the current state stays.
        if (!enabled)
            super.setEnabled(enabled);
        else if (!getRootProcessObject().getRootObject().isStudentVersion()) {
            Collection nodes = lookupObjects(Part.class);
            super.setEnabled(nodes.size() == 1);
        }
    }
    
    @Override
    protected NeoFileChooser createFileChooser() {
        StarFileSaveChooser fileChooser = new StarFileSaveChooser( new String[] { "stl", "vtk" }, new String[] { STL_DESC, VTK_DESC }, 
                                              null, getSimulationProcessObject().getSimulation());
        fileChooser.setAccessory(makeAccessoryPanel());
        // Only one file may be chosen, matching the single File that fileSelected receives.
        fileChooser.setMultiSelectionEnabled(false);
        
        return fileChooser;
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/ExportTabularDataSetActionIcon.gif";
    }
    
    @Override
    protected void fileSelected(File selected) {
        ExportBoundedSectionOperation exporter = new ExportBoundedSectionOperation(getSimulationProcessObject(), selected);
        EdtUtils.runAsync(exporter::execute);
    }
    
    /**
     * Export the polydata by writing out an STL file.
     */
    @StarOperation(title="Exporting STL")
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
            EdtUtils.invokeLater(new Runnable() { @Override public void run(){
                // Read on the event queue when the Runnable runs, so the value is whatever the
                // combo shows at that time.
                Representation fvrep = (Representation)_reps.getSelectedItem();
 
                // Stored in the action's field so makeAccessoryPanel can restore it on the next
                // export.
                useAscii = asciiCB.isSelected();
                
                // Falls back to the newest representation when the combo has no selection; if that
                // is null too, nothing is exported.
                if (fvrep == null)
                    fvrep = getSimulation().getRepresentationManager().getNewestRep();

                if (null != fvrep) {
                    Part part = ExportDataSourceSTLAction.this.lookupObject(Part.class);
                    if (null != part)
                        part.exportDataSourceSTL(fvrep, useAscii, _selectedFile);
                }
            }});
        }
    }
}
