/*
 * Tree node for an ImportedVolumeSurfaceManager whose children expand automatically when shown.
 * getImportedVolumeSurfaceManager casts the bean given to the constructor back to the manager
 * type.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ImportedVolumeSurfaceManager;

/**
 * A Node object for dealing with ImportedVolumeSurfaceManager objects.
 *
 */
public class ImportedVolumeSurfaceManagerNode extends ClientServerObjectManagerNode
{
    public ImportedVolumeSurfaceManagerNode(ImportedVolumeSurfaceManager aImportedVolumeSurfaceManager) throws IntrospectionException
    {
        super(aImportedVolumeSurfaceManager);
    }

    public ImportedVolumeSurfaceManager getImportedVolumeSurfaceManager()
    {
        return (ImportedVolumeSurfaceManager) getBean();
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }
}
