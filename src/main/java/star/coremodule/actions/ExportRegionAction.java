/*
 * Exports the one selected surface region to one of seven mesh or grouping formats.
 * createFileChooser offers a save chooser listing them, and fileSelected picks a branch by the
 * chosen name's suffix. The .dbs, .stl, .nas and .fro suffixes open a format-specific export
 * dialog. The .pat, .inp and .bgp suffixes first ask whether to overwrite an existing file, then
 * run a simulation-locked operation that calls the matching export method on the region. A name
 * that matches none of the suffixes exports nothing.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRepRegion;
import star.meshing.ui.ExportDbsSurfaceDialog;
import star.meshing.ui.ExportFroSurfaceDialog;
import star.meshing.ui.ExportNastranSurfaceDialog;
import star.meshing.ui.ExportStlSurfaceDialog;

@StarAction(display = "Export Region...")
public class ExportRegionAction extends FileChooserAction implements SimulationProcessObjectProvider
{
    /**
     * In this file, used as the format name in the overwrite question for .pat files;
     * PROSTAR_INPUT plays the same role for .inp files.
     */
    @StarField("Patran")
    public static final String PATRAN = Localizer.getField("PATRAN");

    @StarField("STAR-CD pro-STAR Input")
    public static final String PROSTAR_INPUT = Localizer.getField("PROSTAR_INPUT");

    /**
     * Extensions without a leading dot, in the same order as DESCRIPTIONS, so index i in one array
     * pairs with index i in the other.
     */
    private static final String[] EXTENSIONS = { "dbs", "stl", "nas", "pat", "inp", "fro", "bgp" };

    /**
     * Unlike EXTENSIONS, the *_EXT fields carry their own leading dot, so this pattern puts
     * nothing between the asterisk and the extension.
     */
    @StarField("%1$s (*%2$s)")
    private static final String DESC_FORM = Localizer.getField("DESC_FORM");

    @StarField("Stereolithography File")
    private static final String STL_FILE = Localizer.getField("STL_FILE");

    /**
     * The *_EXT fields are also the suffixes that fileSelected tests, so they decide which export
     * branch a file name takes.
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

    private static final String[] DESCRIPTIONS = { String.format(DESC_FORM, DBS_FILE, DBS_EXT), // 0
                                                   String.format(DESC_FORM, STL_FILE, STL_EXT), // 1
                                                   String.format(DESC_FORM, NAS_FILE, NAS_EXT), // 2
                                                   String.format(DESC_FORM, PAT_FILE, PAT_EXT), // 3
                                                   String.format(DESC_FORM, INP_FILE, INP_EXT), // 4
                                                   String.format(DESC_FORM, FRO_FILE, FRO_EXT), // 5
                                                   String.format(DESC_FORM, BGP_FILE, BGP_EXT) }; // 6

    /**
     * A new chooser is built on each call from the paired EXTENSIONS and DESCRIPTIONS arrays,
     * together with the current simulation.
     */
    protected NeoFileChooser createFileChooser()
    {
        // Do not specify a document for this file chooser
        return new StarFileSaveChooser(EXTENSIONS, DESCRIPTIONS, null, getSimulationProcessObject().getSimulation());
    }

    /**
     * The chooser itself does not prompt; for .pat, .inp and .bgp the question comes from the
     * yes/no dialog in fileSelected.
     */
    protected boolean askOkToOverwrite()
    {
        return false; // fileSelected and the export dialogs take care of asking permission to overwrite
    }

    @StarField("Overwrite?")
    private static final String OVERWRITE_Q = Localizer.getField("OVERWRITE_Q");

    /**
     * Takes the format name, the file path and OVERWRITE_Q, so the message names the format and
     * the path and ends with the question itself.
     */
    @StarField("%1$s file %2$s exists.  %3$s")
    private static final String TYPE_FILE_EXISTS = Localizer.getField("TYPE_FILE_EXISTS");

    @Override
    public void setEnabled(boolean v)
    {
        // More than one selected region, or a student-version simulation, disables the action
        // whatever v is; otherwise v decides.
        final Collection nodes = lookupObjects(SurfaceRepRegion.class);
        if (nodes.size() > 1)
            super.setEnabled(false);
        else if (getSimulationProcessObject().getSimulation().isStudentVersion())
            super.setEnabled(false);
        else 
            super.setEnabled(v);
    }

    protected void fileSelected(File selectedFile)
    {
        // Looked up once before the suffix tests, so every branch exports the same region;
        // setEnabled has already blocked selections with more than one region.
        final SurfaceRepRegion repRegion = lookupObject(SurfaceRepRegion.class);

        // The tests run in this order and the first matching suffix wins; endsWith is
        // case-sensitive, so a name with an upper-case extension matches no branch and nothing is
        // exported.
        if (selectedFile.toString().endsWith(DBS_EXT))
        {
            // These four formats pass the file and region to their own dialog, shown against the
            // simulation, instead of exporting here.
            final ExportDbsSurfaceDialog dialog = new ExportDbsSurfaceDialog(selectedFile, repRegion);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(STL_EXT))
        {
            final ExportStlSurfaceDialog dialog = new ExportStlSurfaceDialog(selectedFile, repRegion);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(NAS_EXT))
        {
            final ExportNastranSurfaceDialog dialog = new ExportNastranSurfaceDialog(selectedFile, repRegion);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(FRO_EXT))
        {
            final ExportFroSurfaceDialog dialog = new ExportFroSurfaceDialog(selectedFile, repRegion);
            dialog.show(getSimulationProcessObject());
        }
        else if (selectedFile.toString().endsWith(PAT_EXT))
        {
            if (selectedFile.exists())
            {
                // A "no" answer returns without exporting; a file that does not exist yet skips
                // the question.
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                                            String.format(TYPE_FILE_EXISTS, PATRAN, selectedFile.getPath(), OVERWRITE_Q), 
                                            null)) return;
            }

            (new ExportPatranSurfaceOperation(getSimulationProcessObject(), repRegion, selectedFile.toString())).execute();
        }
        else if (selectedFile.toString().endsWith(INP_EXT))
        {
            if (selectedFile.exists())
            {
                // Same overwrite check as the Patran branch, but PROSTAR_INPUT names the format.
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                                            String.format(TYPE_FILE_EXISTS, PROSTAR_INPUT, selectedFile.getPath(), OVERWRITE_Q), 
                                            null)) return;
            }
 
            (new ExportProStarSurfaceOperation(getSimulationProcessObject(), repRegion, selectedFile.toString())).execute();
        }
        else if (selectedFile.toString().endsWith(BGP_EXT))
        {
            if (selectedFile.exists())
            {
                // This branch names the format with BGP_FILE, the full description, because there
                // is no short format-name field for boundary grouping.
                if (!NeoGui.showYesNoDialog(OVERWRITE_Q, 
                                            String.format(TYPE_FILE_EXISTS, BGP_FILE, selectedFile.getPath(), OVERWRITE_Q), 
                                            null)) return;
            }
 
            (new ExportBgpSurfaceOperation(getSimulationProcessObject(), repRegion, selectedFile.toString())).execute();
        }
    }

    /**
     * Holds the region and file name from fileSelected and, when executed under the simulation
     * lock, calls exportPatranRegion with that name.
     */
    @StarOperation(title = "Export Patran Surface")
    private class ExportPatranSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRepRegion _repRegion;
        private String _filename;

        public ExportPatranSurfaceOperation(SimulationProcessObject sim, SurfaceRepRegion repRegion, String filename)
        {
            super(sim);
            _repRegion = repRegion;
            _filename = filename;
        }

        protected void performAction()
        {
            _repRegion.exportPatranRegion(_filename);
        }
    }

    /**
     * Same shape as the Patran operation; performAction calls exportRegionBoundaryGrouping
     * instead.
     */
    @StarOperation(title = "Export Boundary Grouping")
    private class ExportBgpSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRepRegion _repRegion;
        private String _filename;

        public ExportBgpSurfaceOperation(SimulationProcessObject sim, SurfaceRepRegion repRegion, String filename)
        {
            super(sim);
            _repRegion = repRegion;
            _filename = filename;
        }

        protected void performAction()
        {
            _repRegion.exportRegionBoundaryGrouping(_filename);
        }
    }

    /**
     * Same pattern again, calling exportProstarINPRegion with the path string built in
     * fileSelected.
     */
    @StarOperation(title = "Exporting STAR-CD pro-STAR Surface")
    private class ExportProStarSurfaceOperation extends SimulationLockOperation
    {
        private SurfaceRepRegion _repRegion;
        private String _filename;

        public ExportProStarSurfaceOperation(SimulationProcessObject sim, SurfaceRepRegion repRegion, String filename)
        {
            super(sim);
            _repRegion = repRegion;
            _filename = filename;
        }

        protected void performAction()
        {
            _repRegion.exportProstarINPRegion(_filename);
        }
    }
}
