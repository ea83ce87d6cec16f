/*
 * Tree node for the imported surface manager that opens expanded and exposes the wrapped manager
 * through a typed getter.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ImportedSurfaceManager;

public class ImportedSurfaceManagerNode extends ClientServerObjectManagerNode
{
  public ImportedSurfaceManagerNode(ImportedSurfaceManager aImportedSurfaceManager)
    throws IntrospectionException
  {
    super(aImportedSurfaceManager);
  }

  public ImportedSurfaceManager getImportedSurfaceManager()
  {
    // Casts the wrapped bean to the manager type.
    return (ImportedSurfaceManager)getBean();
  }

  @Override
  public boolean autoExpand()
  {
    return true;
  }
}
