/*
 * Exports the selected surface representation to a file whose format is chosen by the file's
 * ending. createFileChooser builds matching extension and description lists for a save chooser.
 * fileSelected then compares the chosen name with the localized extension strings. Four formats
 * (.dbs, .stl, .nas, .fro) open a format-specific export dialog. The other four (.pat, .inp, .bgp,
 * .bif) ask before overwriting an existing file and then execute a SimulationLockOperation that
 * makes one SurfaceRep export call. The .bif format is offered only when the simulation's import
 * manager reports canImportMedina, and the action is always disabled in a student version.
 */
package star.coremodule.actions;

import java.io.File;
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
import star.meshing.SurfaceRep;
import star.meshing.ui.ExportDbsSurfaceDialog;
import star.meshing.ui.ExportFroSurfaceDialog;
import star.meshing.ui.ExportNastranSurfaceDialog;
import star.meshing.ui.ExportStlSurfaceDialog;

@StarAction(display="Export Surface...")
public class ExportSurfaceAction extends FileChooserAction
        implements SimulationProcessObjectProvider 
{
    /**
     * Format labels put into the overwrite question for .pat and .inp files; the .bgp and .bif
     * branches use BGP_FILE and BIF_FILE instead.
     */
    @StarField("Patran")
    public static final String PATRAN = Localizer.getField("PATRAN");
    @StarField("STAR-CD pro-STAR Input")
    public static final String PROSTAR_INPUT = Localizer.getField("PROSTAR_INPUT");
     
    /**
     * Joins a format name and its extension into one filter description; with the default forms,
     * STL_FILE and STL_EXT give "Stereolithography File (*.stl)".
     */
    @StarField("%1$s (*%2$s)")
    private static final String DESC_FORM = Localizer.getField("DESC_FORM");
    @StarField("Stereolithography File")
    private static final String STL_FILE = Localizer.getField("STL_FILE");
    /**
     * The extension strings serve both in the descriptions and in fileSelected's endsWith tests,
     * so each keeps its leading dot and none may be a suffix of another, or a file would reach the
     * wrong branch.
     */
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
     * Label and extension for the optional .bif format, which enters the chooser only when the
     * check in createFileChooser passes.
     */
    @StarField("${Branding.CADX_MEDINA} Binary Input File")
    private static final String BIF_FILE = Localizer.getField("BIF_FILE");
    @StarField(".bif")
    private static final String BIF_EXT = Localizer.getField("BIF_EXT");

    /**
     * Builds the chooser's filters as two vectors kept index-aligned: entry i of ext pairs with
     * entry i of des, so adding a format means adding to both at the same position.
     */
    protected NeoFileChooser createFileChooser()
    {
        // These extensions carry no dot, unlike the *_EXT fields used for descriptions and
        // matching.
        Vector<String> ext = new Vector<String>();
        ext.add("dbs"); 
        ext.add("stl");
        ext.add("nas");
        ext.add("pat");
        ext.add("inp");
        ext.add("fro");
        ext.add("bgp");

        Vector<String> des = new Vector<String>();
        des.add(String.format(DESC_FORM, DBS_FILE, DBS_EXT));
        des.add(String.format(DESC_FORM, STL_FILE, STL_EXT));
        des.add(String.format(DESC_FORM, NAS_FILE, NAS_EXT));
        des.add(String.format(DESC_FORM, PAT_FILE, PAT_EXT));
        des.add(String.format(DESC_FORM, INP_FILE, INP_EXT));
        des.add(String.format(DESC_FORM, FRO_FILE, FRO_EXT));
        des.add(String.format(DESC_FORM, BGP_FILE, BGP_EXT));

        // The .bif entry is appended to both lists together and last, so the pairing of extensions
        // and descriptions holds whether or not it is added.
        if(true == getSimulationProcessObject().getSimulation().getImportManager().canImportMedina())

        {

            ext.add("bif"); 

            des.add(String.format(DESC_FORM, BIF_FILE, BIF_EXT));

        }



        // Converted to arrays for the StarFileSaveChooser constructor, which also receives the
        // simulation.
        String[] extArray = ext.toArray(new String[]{});
        String[] desArray = des.toArray(new String[]{});

        return new  StarFileSaveChooser(extArray, desArray, null, getSimulationProcessObject().getSimulation());
        
    }

    /**
     * Answers false to the base class's overwrite question; the four formats exported without a
     * dialog in fileSelected ask their own yes/no question, naming the format.
     */
    protected boolean askToOverwrite()
    {
        return false;
    }
 
    /**
     * Title and message form for those questions; TYPE_FILE_EXISTS takes the format label, the
     * path and OVERWRITE_Q, e.g. "XML Boundary Grouping file out.bgp exists.  Overwrite?".
     */
    @StarField("Overwrite?")
    private static final String OVERWRITE_Q = Localizer.getField("OVERWRITE_Q");
    @StarField("%1$s file %2$s exists.  %3$s")
    private static final String TYPE_FILE_EXISTS = Localizer.getField("TYPE_FILE_EXISTS");
  
    /**
     * A student version stays disabled whatever value is passed; otherwise the request goes to the
     * base class unchanged.
     */
    public void setEnabled(boolean enabled)
    {
        if (getSimulationProcessObject().getSimulation().isStudentVersion())
            super.setEnabled(false);
        else
            super.setEnabled(enabled);
    }
   
    /**
     * Tests the file's ending in a fixed order; a name ending in none of the eight extensions
     * falls through every branch and nothing is exported. The surface looked up from the current
     * selection goes to whichever branch matches.
     */
    protected void fileSelected(File selectedFile)
    { 
        SurfaceRep sr = lookupObject(SurfaceRep.class);
        
        // These four formats pass the file and surface to an export dialog shown against the
        // simulation; no overwrite question is asked here for them.
        if (selectedFile.toString().endsWith(DBS_EXT))
        {
            ExportDbsSurfaceDialog dialog = new ExportDbsSurfaceDialog(selectedFile, sr);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(STL_EXT))
        {
            ExportStlSurfaceDialog dialog = new ExportStlSurfaceDialog(selectedFile, sr);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(NAS_EXT))
        {
            ExportNastranSurfaceDialog dialog = new ExportNastranSurfaceDialog(selectedFile, sr);
            dialog.show(getSimulationProcessObject());
        } 
        else if (selectedFile.toString().endsWith(FRO_EXT))
        {
            ExportFroSurfaceDialog dialog = new ExportFroSurfaceDialog(selectedFile, sr);
            dialog.show(getSimulationProcessObject());
        } 
        else if (selectedFile.toString().endsWith(PAT_EXT))
        { 
            // Only an existing file brings up the question; answering no returns before any
            // operation is created, so the file is not touched.
            if (selectedFile.exists())
            {             
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                        String.format(TYPE_FILE_EXISTS, PATRAN, selectedFile. getPath(), OVERWRITE_Q),
                                      null))                    
                {
                    return;
                }
            }
            // Executes the export; the operation's performAction calls
            // SurfaceRep.exportPatranSurface with this path.
            new ExportPatranSurfaceOperation(getSimulationProcessObject(), 
                    sr, selectedFile.toString()).execute();
            
        }
        else if (selectedFile.toString().endsWith(INP_EXT))
        { 
            // Same confirm-then-export pattern as the .pat branch, with PROSTAR_INPUT naming the
            // format in the question.
            if (selectedFile.exists())
            {
              
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                        String.format(TYPE_FILE_EXISTS, PROSTAR_INPUT, selectedFile.getPath(), OVERWRITE_Q),
                                      null))                 
                {
                    return;
                }
            }
            new ExportProStarSurfaceOperation(getSimulationProcessObject(), 
                    sr, selectedFile.toString()).execute();
            
        }    
        else if (selectedFile.toString().endsWith(BGP_EXT))
        { 
            // Same pattern again; the question uses BGP_FILE, the same label shown in the
            // chooser's filter.
            if (selectedFile.exists())
            {             
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                        String.format(TYPE_FILE_EXISTS, BGP_FILE, selectedFile.getPath(), OVERWRITE_Q),
                                      null))                  
                {
                    return;
                }
            }
            new ExportBgpSurfaceOperation(getSimulationProcessObject(), 
                    sr, selectedFile.toString()).execute();
            
        }

        else if (selectedFile.toString().endsWith(BIF_EXT))

        { 

            // This ending test does not depend on whether createFileChooser offered the .bif
            // filter; any file ending in BIF_EXT is exported here.
            if (selectedFile.exists())

            {             

                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 

                        String.format(TYPE_FILE_EXISTS, BIF_FILE, selectedFile.getPath(), OVERWRITE_Q),

                                      null))                  

                {

                    return;

                }

            }

            new ExportBifSurfaceOperation(getSimulationProcessObject(), 

                    sr, selectedFile.toString()).execute();

            

        }
 
    }
    
    /**
     * Each operation below keeps the surface and target path captured in fileSelected and, when
     * performed, makes a single SurfaceRep export call; everything else comes from
     * SimulationLockOperation.
     */
    @StarOperation(title="Export Patran Surface")
    private class ExportPatranSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRep _rep;
        private String _filename;
        
        public ExportPatranSurfaceOperation(SimulationProcessObject sim, 
                SurfaceRep rep, String filename)
        {
            super(sim);
            
            _rep = rep;
            _filename = filename;
        }
        
        protected void performAction()
        {
            _rep.exportPatranSurface(_filename);
        }
    }
    
    /**
     * Writes the surface's boundary grouping to the .bgp path through exportBoundaryGrouping.
     */
    @StarOperation(title="Export Boundary Grouping")
    private class ExportBgpSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRep _rep;
        private String _filename;
        
        public ExportBgpSurfaceOperation(SimulationProcessObject sim, 
                SurfaceRep rep, String filename)
        {
            super(sim);
            
            _rep = rep;
            _filename = filename;
        }
        
        protected void performAction()
        {
            _rep.exportBoundaryGrouping(_filename);
        }
    }

    /**
     * Writes the .inp shell input through exportProstarINPSurface.
     */
    @StarOperation(title="Exporting STAR-CD pro-STAR Surface")
    private class ExportProStarSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRep _rep;
        private String _filename;
        
        public ExportProStarSurfaceOperation(SimulationProcessObject sim, 
                SurfaceRep rep, String filename)
        {
            super(sim);
            
            _rep = rep;
            _filename = filename;
        }
        
        protected void performAction()
        { 
            _rep.exportProstarINPSurface(_filename);
        }
    }


    /**
     * Same shape as the operations above, for the .bif format.
     */
    @StarOperation(title="Export ${Branding.CADX_MEDINA} Bif Surface")

    private class ExportBifSurfaceOperation extends SimulationLockOperation

    {

        private SurfaceRep _rep;

        private String _filename;

        

        public ExportBifSurfaceOperation(SimulationProcessObject sim, 

                SurfaceRep rep, String filename)

        {

            super(sim);

            

            _rep = rep;

            _filename = filename;

        }

        

        protected void performAction()

        { 

            _rep.exportMedinaBifSurface(_filename);

        }

    }
}
