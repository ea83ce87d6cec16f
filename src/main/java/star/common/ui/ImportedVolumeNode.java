/*
 * Wraps an ImportedVolume in a NamedObjectNode so it can be highlighted, deleted, displayed and
 * copied. It passes the volume to both parent constructor arguments. The volume flavor is
 * registered with the render-window registry when the class loads. clipboardCopy then offers the
 * volume under that flavor next to the parent's clipboard content.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.ImportedVolume;
import star.coremodule.actions.HighlightPartCurrentSceneAction;

/**
 * A Node object for dealing with Imported Volume objects.
 *
 */
public class ImportedVolumeNode extends NamedObjectNode implements Displayable, PlotDataProviderNode
{
    /**
     * Typed reference to the object given to the constructor. It is read by display and copy
     * without casting the bean.
     */
    private ImportedVolume _volume;

    /**
     * Flavor under which clipboardCopy exposes the ImportedVolume itself.
     */
    public static final DataFlavor VOLUME_FLAVOR = new DataFlavor(ImportedVolume.class, "ImportedVolume");

    /**
     * Registers the flavor once at class load, before any node of this type can be copied.
     */
    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(VOLUME_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(VOLUME_FLAVOR);
    }
    public ImportedVolumeNode(ImportedVolume anImportedVolume) throws IntrospectionException
    {
        super(anImportedVolume, anImportedVolume);
        _volume = anImportedVolume;
    }

    public Action getPreferredAction()
    {
        return SystemAction.get(HighlightPartCurrentSceneAction.class);
    }

    @Override
    public Action[] getActions(boolean ctxt)
    {
        // Menu order is highlight, null separator, delete. The same highlight action is also the
        // preferred action.
        LinkedList<Action> actions = new LinkedList<>();

        actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
        actions.add(null);
        actions.add(SystemAction.get(DeleteAction.class));

        // Every entry is a SystemAction or null, so a SystemAction array of the list's size
        // receives the elements directly.
        SystemAction[] result = new SystemAction[actions.size()];
        return actions.toArray(result);
    }

    @Override
    public Collection<NamedObject> getObjectsToDisplay()
    {
        // A new collection with just this volume is returned on each call.
        Vector<NamedObject> ret = new Vector<>();
        ret.add(_volume);
        return ret;
    }

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        // The parent's flavors stay available, and getData returns _volume only when this flavor
        // is asked for.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(VOLUME_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return _volume;
            }
        });
        return et;
    }

    @Override
    public boolean canDestroy()
    {
        // Deletion is always allowed, matching the Delete entry that is always in the menu.
        return true;
    }
}
