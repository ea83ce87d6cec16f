/*
 * Tree node for an ImportedVolumeManager whose children open automatically when shown.
 * getImportedVolumeManager casts the bean handed to the constructor back to the manager type.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ImportedVolumeManager;

/**
 * A Node object for dealing with ImportedVolumeManager objects.
 *
 */
public class ImportedVolumeManagerNode extends ClientServerObjectManagerNode
{
    public ImportedVolumeManagerNode(ImportedVolumeManager aImportedVolumeManager) throws IntrospectionException
    {
        super(aImportedVolumeManager);
    }

    public ImportedVolumeManager getImportedVolumeManager()
    {
        return (ImportedVolumeManager) getBean();
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }
}
