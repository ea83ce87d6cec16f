/*
 * Gives the chooser the same special icons through one shared `StarFileSystemView`; a null result
 * leaves Swing's default icon in place.
 */
package star.coremodule.ui;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * <p>
 * StarCCM+ specific implementation of FileView.
 * </p>
 */
public class StarFileView extends FileView {

    private static final StarFileSystemView fsv = new StarFileSystemView();

    @Override
    public Icon getIcon(File f) {
        return fsv.getStarIcon(f);
    }
}
