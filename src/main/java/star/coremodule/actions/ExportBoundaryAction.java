/*
 * Offers a save dialog for the selected surface boundaries, then exports them in the format picked
 * by the chosen file's suffix. The chooser is seeded with the presentation name of the boundary
 * returned by lookupObject. fileSelected copies every selected SurfaceRepBoundary into a Vector.
 * For dbs, stl, nas and fro it opens a format-specific export dialog. For pat, inp and bgp it asks
 * before overwriting an existing file, then runs a simulation-locked operation. Each of those
 * operations calls its export method on the vector's first boundary and passes the whole vector.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRepBoundary;
import star.meshing.ui.ExportDbsSurfaceDialog;
import star.meshing.ui.ExportFroSurfaceDialog;
import star.meshing.ui.ExportNastranSurfaceDialog;
import star.meshing.ui.ExportStlSurfaceDialog;

@StarAction(display = "Export Boundaries...")
public class ExportBoundaryAction extends FileChooserAction implements SimulationProcessObjectProvider {
	@StarField("Patran")
	private static final String PATRAN = Localizer.getField("PATRAN");
	@StarField("STAR-CD pro-STAR Input")
	private static final String PROSTAR_INPUT = Localizer.getField("PROSTAR_INPUT");
	
    /**
     * Kept in the same order as DESCRIPTIONS (dbs, stl, nas, pat, inp, fro, bgp), seven entries
     * each, so entry i here lines up with entry i there.
     */
    private static final String[] EXTENSIONS = { "dbs", "stl" , "nas", "pat", "inp", "fro" ,"bgp", };
    
	/**
	 * Takes a format name and then an extension; with the default strings, STL_FILE and STL_EXT
	 * give "Stereolithography File (*.stl)".
	 */
	@StarField("%1$s (*%2$s)")
	private static final String DESC_FORM = Localizer.getField("DESC_FORM");
	@StarField("Stereolithography File")
	private static final String STL_FILE = Localizer.getField("STL_FILE");			
	@StarField(".stl")
	private static final String STL_EXT = Localizer.getField("STL_EXT");
	@StarField("Nastran Shells")
	private static final String NAS_FILE = Localizer.getField("NAS_FILE");			
	@StarField(".nas")
	private static final String NAS_EXT = Localizer.getField("NAS_EXT");
	@StarField("PATRAN Shells")
	private static final String PAT_FILE = Localizer.getField("PAT_FILE");			
	@StarField(".pat")
	private static final String PAT_EXT = Localizer.getField("PAT_EXT");
	@StarField("STAR-CD pro-STAR Shell Input (cell/vertex) File")
	private static final String INP_FILE = Localizer.getField("INP_FILE");			
	@StarField(".inp")
	private static final String INP_EXT = Localizer.getField("INP_EXT");
	@StarField("STAR-CD pro-STAR Surface Mesh")
	private static final String DBS_FILE = Localizer.getField("DBS_FILE");			
	@StarField(".dbs")
	private static final String DBS_EXT = Localizer.getField("DBS_EXT");
	@StarField("FELISA Front Surface")
	private static final String FRO_FILE = Localizer.getField("FRO_FILE");			
	@StarField(".fro")
	private static final String FRO_EXT = Localizer.getField("FRO_EXT");
	@StarField("XML Boundary Grouping")
	private static final String BGP_FILE = Localizer.getField("BGP_FILE");	
	@StarField(".bgp")
	private static final String BGP_EXT = Localizer.getField("BGP_EXT");

    /**
     * Static fields initialise in textual order, so DESC_FORM and every name/extension pair above
     * are already set when these calls run; moving this array above them would pass null to
     * String.format.
     */
    private static final String[] DESCRIPTIONS = { 
        String.format(DESC_FORM, DBS_FILE, DBS_EXT),
        String.format(DESC_FORM, STL_FILE, STL_EXT),
        String.format(DESC_FORM, NAS_FILE, NAS_EXT),
        String.format(DESC_FORM, PAT_FILE, PAT_EXT),
        String.format(DESC_FORM, INP_FILE, INP_EXT),
        String.format(DESC_FORM, FRO_FILE, FRO_EXT),
        String.format(DESC_FORM, BGP_FILE, BGP_EXT) };


    /**
     * The boundary lookup has no null check; setEnabled keeps the action off when no
     * SurfaceRepBoundary is selected, so one is expected here.
     */
    protected NeoFileChooser createFileChooser() {

        // Get the currently selected RepBoundary
        File currentFile = new File(lookupObject(SurfaceRepBoundary.class).getBoundary().getPresentationName());
        
        // Create a new StarFileSaveChooser for that RepBoundary
        NeoFileChooser fc = new StarFileSaveChooser(
                EXTENSIONS, DESCRIPTIONS, currentFile, getSimulationProcessObject().getSimulation());
        
        // Set the selected file of the file chooser dialog
        fc.setSelectedFile(currentFile);

        return fc;
    }

    /**
     * Returns false; the overwrite question is asked in fileSelected for the pat, inp and bgp
     * branches, while the other formats hand the file to their own dialogs.
     */
    protected boolean askOkToOverwrite() {
    	return false;
    }

	@StarField("Overwrite?")
	private static final String OVERWRITE_Q = Localizer.getField("OVERWRITE_Q");
	/**
	 * Filled with a type name, the path and OVERWRITE_Q; for example, PATRAN and /tmp/a.pat give
	 * "Patran file /tmp/a.pat exists.  Overwrite?" with the default strings.
	 */
	@StarField("%1$s file %2$s exists.  %3$s")
	private static final String TYPE_FILE_EXISTS = Localizer.getField("TYPE_FILE_EXISTS");

    /**
     * The requested flag is honoured only when at least one boundary is selected and the
     * simulation is not a student version; otherwise the action is forced off.
     */
    public void setEnabled( boolean enabled ) {

        Collection<SurfaceRepBoundary> nodes = lookupObjects( SurfaceRepBoundary.class );
        if(nodes.size() == 0) {
            super.setEnabled(false);
        }
        else if (getSimulationProcessObject().getSimulation().isStudentVersion()) {
            super.setEnabled(false);
        }
        else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Suffixes are tested in this order with a case-sensitive endsWith, so "wing.STL" matches no
     * branch and nothing is exported. A name with none of the seven suffixes falls through
     * silently.
     */
    protected void fileSelected( File selectedFile ) {

        Collection<SurfaceRepBoundary> boundaries = lookupObjects( SurfaceRepBoundary.class );
        // The export dialogs and the lock operations all take a Vector, so the looked-up
        // collection is copied once and shared by whichever branch runs.
        Vector<SurfaceRepBoundary> repBoundaries = new Vector<SurfaceRepBoundary>(boundaries);
        
        if( selectedFile.toString().endsWith(DBS_EXT) ) {
            ExportDbsSurfaceDialog dialog = new ExportDbsSurfaceDialog(
            		selectedFile, repBoundaries);

            dialog.show(getSimulationProcessObject());
        }
        else if( selectedFile.toString().endsWith( STL_EXT ) ) {
            ExportStlSurfaceDialog dialog = new ExportStlSurfaceDialog(
                    selectedFile, repBoundaries);
            dialog.show(getSimulationProcessObject());
        }
        else if( selectedFile.toString().endsWith( NAS_EXT ) ) {
            ExportNastranSurfaceDialog dialog = new ExportNastranSurfaceDialog(
                    selectedFile, repBoundaries);
            dialog.show(getSimulationProcessObject());
        }
        else if( selectedFile.toString().endsWith( FRO_EXT ) ) {
            ExportFroSurfaceDialog dialog = new ExportFroSurfaceDialog(
                    selectedFile, repBoundaries);
            dialog.show(getSimulationProcessObject());
        }
        else if( selectedFile.toString().endsWith( PAT_EXT ) ) {
            // Answering no returns before any operation is created, so an existing file is left
            // untouched.
            if (selectedFile.exists()) {
                if(!NeoGui.showYesNoDialog(OVERWRITE_Q,
                                String.format(TYPE_FILE_EXISTS,
                                PATRAN,
                                selectedFile.getPath(),
                                OVERWRITE_Q), null))
                    return;
            }
            // The operation keeps the vector and path and does the export in performAction once
            // execute runs it.
            new ExportPatranSurfaceOperation(getSimulationProcessObject(), repBoundaries, selectedFile.toString()).execute();
        }
        else if( selectedFile.toString().endsWith( INP_EXT ) ) {
            if (selectedFile.exists()) {
                if(!NeoGui.showYesNoDialog(OVERWRITE_Q,
                                String.format(TYPE_FILE_EXISTS,
                                PROSTAR_INPUT,
                                selectedFile.getPath(),
                                OVERWRITE_Q), null))
                    return;
            }
            new ExportProStarSurfaceOperation(getSimulationProcessObject(), repBoundaries, selectedFile.toString()).execute();
        }
        else if( selectedFile.toString().endsWith( BGP_EXT ) ) {
            if (selectedFile.exists()) {
                if(!NeoGui.showYesNoDialog(OVERWRITE_Q,
                                String.format(TYPE_FILE_EXISTS,
                                BGP_FILE,
                                selectedFile.getPath(),
                                OVERWRITE_Q), null))
                    return;
            }
            new ExportBgpSurfaceOperation(getSimulationProcessObject(), repBoundaries, selectedFile.toString()).execute();
        }
    }
    
    /**
     * performAction uses firstElement, which throws NoSuchElementException on an empty vector; the
     * action is only enabled when at least one boundary is selected.
     */
    @StarOperation(title = "Export Patran Surface")
    private class ExportPatranSurfaceOperation extends SimulationLockOperation {
        private Vector<SurfaceRepBoundary> _repBoundaries;
        private String _filename;
        
        public ExportPatranSurfaceOperation(SimulationProcessObject sim, Vector<SurfaceRepBoundary> repBoundaries, String filename) {
            super(sim);
            _repBoundaries = repBoundaries;
            _filename = filename;
        }

        @Override
        protected void performAction() {
            // The first boundary only acts as the receiver; the full vector is passed so all
            // selected boundaries go into one file.
            SurfaceRepBoundary repBoundary = _repBoundaries.firstElement();
            repBoundary.exportPatranBoundary(_repBoundaries, _filename);
        }

    }

    /**
     * Same pattern as the Patran operation, but writes the boundary grouping through
     * exportBoundaryBoundaryGrouping.
     */
    @StarOperation(title = "Export Boundary Grouping")
    private class ExportBgpSurfaceOperation extends SimulationLockOperation {
        private Vector<SurfaceRepBoundary> _repBoundaries;
        private String _filename;
        
        public ExportBgpSurfaceOperation(SimulationProcessObject sim, Vector<SurfaceRepBoundary> repBoundaries, String filename) {
            super(sim);
            _repBoundaries = repBoundaries;
            _filename = filename;
        }

        @Override
        protected void performAction() {
            SurfaceRepBoundary repBoundary = _repBoundaries.firstElement();
            repBoundary.exportBoundaryBoundaryGrouping(_repBoundaries, _filename);
        }

    }
    
    /**
     * Same pattern again, writing the pro-STAR input through exportProstarINPBoundary.
     */
    @StarOperation(title = "Exporting STAR-CD pro-STAR Surface")
    private class ExportProStarSurfaceOperation extends SimulationLockOperation {
        private Vector<SurfaceRepBoundary> _repBoundaries;
        private String _filename;
        
        public ExportProStarSurfaceOperation(SimulationProcessObject sim, Vector<SurfaceRepBoundary> repBoundaries, String filename) {
            super(sim);
            _repBoundaries = repBoundaries;
            _filename = filename;
        }

        @Override
        protected void performAction() {
            SurfaceRepBoundary repBoundary = _repBoundaries.firstElement();
            repBoundary.exportProstarINPBoundary(_repBoundaries, _filename);
        }

    }
}
