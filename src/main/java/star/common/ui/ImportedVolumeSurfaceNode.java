/*
 * Extends the imported-surface node for ImportedVolumeSurface objects. It keeps its own typed
 * reference, offers that object for display, and on copy adds one more flavor over the parent's
 * clipboard content. A copy therefore carries the same object under both the parent's surface
 * flavor and this class's flavor.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NamedObject;
import star.common.ImportedVolumeSurface;

/**
 *A Node object for dealing with ImportedVolumeSurface objects.
 *
 */
public class ImportedVolumeSurfaceNode extends ImportedSurfaceNode
{
    private ImportedVolumeSurface _surface;

    /**
     * Hides the parent's SURFACE_FLAVOR. This one is keyed by the ImportedVolumeSurface class, and
     * this class does not register it with the render-window registry.
     */
    public static final DataFlavor SURFACE_FLAVOR = new DataFlavor(ImportedVolumeSurface.class, "ImportedSurface");

    public ImportedVolumeSurfaceNode(ImportedVolumeSurface anImportedVolumeSurface) throws IntrospectionException
    {
        super(anImportedVolumeSurface);
        _surface = anImportedVolumeSurface;
    }

    @Override
    public Collection<NamedObject> getObjectsToDisplay()
    {
        Vector<NamedObject> ret = new Vector<>();
        ret.add(_surface);
        return ret;
    }

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        // super.clipboardCopy already holds the parent's surface flavor, so the result offers both
        // flavors for one object.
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
    public boolean canDestroy()
    {
        return true;
    }
}
