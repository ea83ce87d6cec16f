package star.coremodule.ui;

import java.io.File;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;

/**
 * The file view for files on the server's machine: names, icons and traversal come from the
 * remote file itself, never from the local platform's shell.
 */
public class RemoteFileView extends FileView {

    /** Only getStarIcon is used, so no default directory is needed. */
    private static final StarFileSystemView fsv = new StarFileSystemView();

    @Override
    public String getName(File f) {
        // A root has an empty name and is shown by its path.
        String name = f.getName();
        return name.isEmpty() ? f.getPath() : name;
    }

    @Override
    public String getDescription(File f) {
        return getName(f);
    }

    @Override
    public String getTypeDescription(File f) {
        return "";
    }

    @Override
    public Icon getIcon(File f) {
        Icon icon = fsv.getStarIcon(f);
        if (icon != null) {
            return icon;
        }
        return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
    }

    @Override
    public Boolean isTraversable(File f) {
        return f.isDirectory();
    }
}
