/*
 * Supplies the file chooser with icons and folder behaviour for simulation, grid, CAD, data and
 * template files. The rows of `extensions` and the entries of `icons` are parallel arrays matched
 * by index. `getStarIcon` looks up a file's extension and loads the matching image, trying each
 * suffix in `icon_extensions` in turn. `getSystemIcon` uses that icon first and otherwise falls
 * back to the platform view or to look-and-feel defaults. Folder creation is always delegated to
 * the platform view, and so is the default directory when none was given.
 */
package star.coremodule.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoFileUtils;

/**
 * <p>
 * Subclass of FileSystemView that returns StarCCM+ specific Icons for file types.
 * </p>
 */
public class StarFileSystemView extends FileSystemView {
    /**
     * Row i lists the extensions that share `icons[i]`, so both arrays must keep the same order
     * and length (13 rows each); inserting a row here without inserting its icon at the same
     * position shifts every later mapping. Matching uses `equals`, so it is case-sensitive.
     */
    private static String[][] extensions = {{"sim"}, {"sim~"}, {"java"}, //Replay files are .java files.
                                             // Be careful copying/modifying this.
            {"plt", "xy"}, {"ccm", "ccmg", "ngeom", "cas", "grd", "msh", "p3d", "xyz", "x"}, // Grid files
            {
             "dbs", "stl", "inp", "nas", "bdf", "dat", "pat",
             "igs", "iges", "step", "stp", "x_t", "x_b", "xmt_txt", "xmt_bin", "fro", "jt", //CAD
                                                                                             // Geometry
             "model", "exp", "session", "catpart", "catproduct", "ifc", "cgr", "sldprt", "sldasm", "prt", "asm", "ipt", "iam", "vda"},
            {"ccmp", "ccmt", "trn"}, // STAR Data Files (interpolation)
            {"xml", "plmxml"}, {"prg"}, {"tbm", "ebm"}, {"csv"}, {"dmprj"},
            {"simt", "simt~"}};

    /**
     * Suffixes tried in this order: a `.png` image is preferred, and `.gif` is used only if no
     * `.png` loads.
     */
    private static final String[] icon_extensions = {".png", ".gif"};

    private static String[] icons = {"SimulationDefaultIcon", "previousSimFile", "MacroDataNodeIcon",
            "ExternalDataSetNodeIcon", "ImportableDataNodeIcon", "ImportableSurfaceNodeIcon",
            "ImportPostDataIcon", "ImportPLMIcon", "batteryProgramDataIcon",
            "batteryDesignTBMFileIcon", "importCSVDataIcon", "DMProjectDefaultIcon", "SimulationTemplateIcon"};

    /**
     * Stays null for the no-argument constructor, which makes `getDefaultDirectory` defer to the
     * platform view.
     */
    private File _defaultDirectory = null;

    /**
     * Constructor. Creates a StarFileSystemView with the associated default directory.
     * @param defaultDirectory
     */
    public StarFileSystemView(File defaultDirectory) {
        _defaultDirectory = defaultDirectory;
    }

    /**
     * Constructor. Creates a StarFileSystemView.
     */
    public StarFileSystemView() {
        super();
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        // `FileSystemView.createNewFolder` is abstract, so the work is handed to the platform's
        // own view.
        return getFileSystemView().createNewFolder(containingDir);
    }

    @Override
    public File getDefaultDirectory() {
        if (_defaultDirectory == null)
            return getFileSystemView().getDefaultDirectory();
        else
            return _defaultDirectory;
    }

    /**
     * Returns the specific StarCCM+ <code>Icon</code> for the given file type or
     * <code>null</code> if a generic file type icon should be returned.
     */
    public Icon getStarIcon(File f) {
        // Directories, null files and files without an extension get no special icon, and the
        // caller then uses its generic icon.
        if (f != null && !f.isDirectory()) {
            String ext = NeoFileUtils.getExtension(f);
            if (ext != null) {
                for (int i = 0; i < StarFileSystemView.extensions.length; i++)
                    for (int j = 0; j < StarFileSystemView.extensions[i].length; j++)
                        if (ext.equals(StarFileSystemView.extensions[i][j]))
                            for (int k = 0; k != StarFileSystemView.icon_extensions.length; k++) {
                                // Example: "x_t" is found in row 5, so this builds
                                // "star/coremodule/icons/ImportableSurfaceNodeIcon.png" first and
                                // then the ".gif" path.
                                String resourcePath = "star/coremodule/icons/"
                                        + StarFileSystemView.icons[i] + StarFileSystemView.icon_extensions[k];
                                Icon icon = ImageUtilities.loadImageIcon(resourcePath, false);
                                // A failed load leaves `icon` null, so the next suffix is tried;
                                // if neither loads, the search carries on through the remaining
                                // rows and ends with null.
                                if (icon != null)
                                    return icon;
                            }
            }
        }
        return null;
    }

    @Override
    public Icon getSystemIcon(File f) {
        if (f != null) {
            Icon i = getStarIcon(f);
            if (i != null)
                return i;

            try {
                // The platform lookup can throw for some paths, so it is guarded and the
                // look-and-feel icons below serve as the fallback.
                return getFileSystemView().getSystemIcon(f);
            } catch (Exception e) {
                // The filesystem root "/" gets the drive icon; any other path gets the directory
                // or file icon according to `isDirectory`.
                if ("/".equals(f.getPath()))
                    return UIManager.getIcon("FileView.driveIcon");
                return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
            }
        }
        return null;
    }
}
