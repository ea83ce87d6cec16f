/*
 * Tree node for an imported shell, a specialized imported volume node. Its preferred action
 * highlights the shell in the current scene, its menu holds only delete, and the objects it
 * displays are the shell's imported volume surfaces. Copying adds VOLUME_FLAVOR, carrying the
 * shell itself, on top of the base transferable.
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
import star.common.ImportedShell;
import star.coremodule.actions.HighlightPartCurrentSceneAction;

public class ImportedShellNode extends ImportedVolumeNode
{
    private ImportedShell _shell;

    /**
     * Flavor bound to the shell class under the shared imported volume name.
     */
    public static final DataFlavor VOLUME_FLAVOR = new DataFlavor(ImportedShell.class, "ImportedVolume");

    public ImportedShellNode(ImportedShell anImportedShell) throws IntrospectionException
    {
        super(anImportedShell);
        _shell = anImportedShell;
    }

    @Override
    public Action getPreferredAction()
    {
        return SystemAction.get(HighlightPartCurrentSceneAction.class);
    }

    @Override
    public Action[] getActions(boolean ctxt)
    {
        // Delete is the only entry, copied into a sized array.
        LinkedList actions = new LinkedList();

        actions.add(SystemAction.get(DeleteAction.class));

        SystemAction result[] = new SystemAction[actions.size()];
        return (SystemAction[])actions.toArray(result);
    }

    @Override
    public Collection<NamedObject> getObjectsToDisplay()
    {
        // Copied into a fresh Vector, so callers get their own collection rather than the
        // manager's.
        Vector<NamedObject> ret = new Vector<NamedObject>();
        ret.addAll(_shell.getImportedVolumeSurfaceManager().getImportedVolumeSurfaces());
        return ret;
    }

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // The data is produced on request and is the shell passed to the constructor.
        et.put(new ExTransferable.Single(VOLUME_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return _shell;
            }
        });

        return et;
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }
}
