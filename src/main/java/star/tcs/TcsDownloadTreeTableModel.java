/*
 * Tree-table model that shows each entry of the download manager's list as a top-level row and,
 * beneath it, the directory entries of that download's file on disk, read again on each request
 * and sorted by path. The root is an empty placeholder node matched by identity. Every column's
 * value is the node itself, so the column renderers decide what to display. A property listener on
 * the manager turns "downloadAdded" and "downloadObjectChanged" events into tree insert and change
 * notifications.
 */
package star.tcs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import star.base.neo.NeoErrorManager;

class TcsDownloadTreeTableModel extends AbstractTreeTableModel
{
    private static final Logger logger = Logger.getLogger(TcsDownloadTreeTableModel.class.getName());

    public static final int FILE_COLUMN_INDEX = 0;
    public static final int STATUS_COLUMN_INDEX = 1;
    public static final int ACTION_COLUMN_INDEX = 2;

    private List<String> columnIdentifiers;
    private List<TcsDownload> data;
    /**
     * Caches one node per file so repeated lookups of the same path return the same node object.
     */
    private Map<File, TcsDownload> fileMap = new HashMap<>();
    private TcsDownloadManager downloadManager;
    /**
     * Kept in a field so the exact reference added to the manager can later be removed; a new
     * method reference would be a different object.
     */
    private PropertyChangeListener propertyChangeListener = this::onPropertyChange;

    public TcsDownloadTreeTableModel(List<String> colNames)
    {
        // The placeholder root is only ever compared with == in getChild and getChildCount.
        super(new TcsDownload());
        columnIdentifiers = colNames;
        downloadManager = TcsDownloadManager.getInstance();
        downloadManager.addPropertyChangeListener(propertyChangeListener);
        data = downloadManager.getDownloads();
    }

    private void onPropertyChange(PropertyChangeEvent evt)
    {
        // Events with any other property name are ignored; the new value is expected to be a
        // TcsDownload.
        if (evt.getPropertyName()
                .equals("downloadAdded"))
        {
            newNodeAdded((TcsDownload) evt.getNewValue());
        }
        else if (evt.getPropertyName()
                .equals("downloadObjectChanged"))
        {
            nodeValueChanged((TcsDownload) evt.getNewValue());
        }
    }

    public boolean isCellEditable(Object node, int column)
    {
        return column == ACTION_COLUMN_INDEX;
    }

    public int getColumnCount()
    {
        return columnIdentifiers.size();
    }

    public String getColumnName(int column)
    {
        return columnIdentifiers.get(column);
    }

    public Object getValueAt(Object node, int column)
    {
        // Each column receives the whole download node rather than a column-specific value.
        return node;
    }

    @Override
    public TcsDownload getChild(Object parent, int index)
    {
        if (parent == root)
        {
            // Top-level children index straight into the manager's download list.
            return data.get(index);
        }
        else if (parent instanceof TcsDownload)
        {
            TcsDownload download = (TcsDownload) parent;
            File parentFile = download.getFile();
            // Try-with-resources closes the directory stream. Entries are sorted by path and the
            // index-th is taken, so entries c, a, b with index 1 give b; an index past the end
            // gives null.
            try (Stream<Path> children = Files.list(parentFile.toPath()))
            {
                return children
                        .sorted()
                        .skip(index)
                        .findFirst()
                        .map(f -> fileMap.computeIfAbsent(f.toFile(), TcsDownload::new))
                        .orElse(null);
            }
            catch (IOException e)
            {
                // A file that is not a listable directory lands here and yields no child.
                logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (parent == root)
        {
            return data.size();
        }
        else if (parent instanceof TcsDownload)
        {
            TcsDownload download = (TcsDownload) parent;
            // File.list returns null for a plain file or on an I/O error, which makes such a node
            // a leaf with zero children.
            String[] children = download.getFile()
                    .list();
            if (children != null)
            {
                return children.length;
            }
        }
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        return 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // Only a path-changed event is fired; newValue is not stored anywhere.
        modelSupport.firePathChanged(path);
    }

    private void nodeValueChanged(TcsDownload download)
    {
        // The path runs root to download, which addresses only top-level downloads.
        valueForPathChanged(new TreePath(new Object[]{root, download}), download);
    }

    private void newNodeAdded(TcsDownload download)
    {
        // The insertion index is read from the list, so the download must already be in it when
        // the event arrives.
        modelSupport.fireChildAdded(new TreePath(new Object[]{root}), data.indexOf(download), download);
        if (data.size() > 1)
        {
            // After the insert, every row from index 1 onward is refired as changed; with three
            // downloads this fires changes for indices 1 and 2.
            for (int i = 1; i < data.size(); i++)
                this.modelSupport.fireChildChanged(new TreePath(new Object[]{root}), i, data.get(i));
        }
    }

    public void removeListeners()
    {
        // Must run when the view closes, or the manager keeps a reference to this model and keeps
        // sending it events.
        downloadManager.removePropertyChangeListener(propertyChangeListener);
    }
}
