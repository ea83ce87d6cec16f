package star.tcs;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree column of the downloads table: shows the name of the node's file, a download or an entry
 * of an extracted zip.
 */
class TcsFileColumnTableCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        File file = value instanceof TcsDownload ? ((TcsDownload) value).getFile() : null;
        String name = file != null ? file.getName() : "";
        return super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);
    }
}
