/*
 * Wraps an ImportedSurface in a NamedObjectNode so it can be highlighted, deleted, displayed and
 * copied. When the class loads, the surface flavor is registered with the render-window flavor
 * registry. clipboardCopy then offers the surface under that flavor, on top of what the parent
 * node already copies. Both the default action and the first menu entry highlight the surface in
 * the current scene.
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
import star.common.ImportedSurface;
import star.coremodule.actions.HighlightPartCurrentSceneAction;

/**
 * A Node object for dealing with Imported Surface objects.
 *
 */
public class ImportedSurfaceNode extends NamedObjectNode implements Displayable, PlotDataProviderNode
{
    private ImportedSurface _surface;

    /**
     * Flavor that carries the ImportedSurface object itself in a copy. Subclasses can hide it with
     * a flavor of their own.
     */
    public static final DataFlavor SURFACE_FLAVOR = new DataFlavor(ImportedSurface.class, "ImportedSurface");

    /**
     * Runs once at class load, so the flavor is in both registry lists before any node of this
     * type is copied.
     */
    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(SURFACE_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(SURFACE_FLAVOR);
    }

    public ImportedSurfaceNode(ImportedSurface anImportedSurface) throws IntrospectionException
    {
        super(anImportedSurface);
        _surface = anImportedSurface;
    }

    @Override
    public Action getPreferredAction()
    {
        return SystemAction.get(HighlightPartCurrentSceneAction.class);
    }

    @Override
    public Action[] getActions(boolean ctxt)
    {
        // The null entry is the menu separator, so the menu reads highlight, separator, delete.
        LinkedList<Action> actions = new LinkedList<>();

        actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));

        actions.add(null);
        actions.add(SystemAction.get(DeleteAction.class));

        // Every element added is a SystemAction or null, so an array sized to the list is filled
        // in place and returned as is.
        SystemAction[] result = new SystemAction[actions.size()];
        return actions.toArray(result);
    }

    @Override
    public Collection<NamedObject> getObjectsToDisplay()
    {
        // Builds a new single-element collection on each call, so callers can change it without
        // affecting the node.
        Vector<NamedObject> ret = new Vector<>();
        ret.add(_surface);
        return ret;
    }

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        // Keeps every flavor the parent copy offers and adds one more. getData reads _surface when
        // that flavor is requested, not when the copy is made.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(SURFACE_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return _surface;
            }
        });
        return et;
    }

    @Override
    public boolean canRename()
    {
        // Rename permission is read from the surface's model on each call rather than fixed here.
        return _surface.getModel().canRename();
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }
}
