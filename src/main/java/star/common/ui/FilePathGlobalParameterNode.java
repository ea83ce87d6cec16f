/*
 * Tree node for a file path global parameter. Its menu offers customize, copy, delete and rename.
 * Deleting the node removes the parameter through its parent GlobalParameterManager. Copying adds
 * a clipboard flavor that carries the parameter itself.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.ui.NamedObjectNode;
import star.common.FilePathGlobalParameter;
import star.common.GlobalParameterManager;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class FilePathGlobalParameterNode extends NamedObjectNode
{
  @StarField("File Global Parameter")
  private static final String DATA_FLAVOR = Localizer.getField("DATA_FLAVOR");
  /**
   * The flavor's readable name is the localized DATA_FLAVOR label.
   */
  public static final DataFlavor FILE_PATH_GLOBAL_PARAMETER_FLAVOR =
    new DataFlavor(FilePathGlobalParameter.class, DATA_FLAVOR);

  public FilePathGlobalParameterNode(FilePathGlobalParameter parameter) throws IntrospectionException
  {
    super(parameter);
  }

  public FilePathGlobalParameter getFilePathGlobalParameter()
  {
    return (FilePathGlobalParameter) getObject();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entry is a menu separator between customize and the copy, delete and rename
    // actions.
    return new SystemAction[]
    {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }

  @Override
  public boolean canDestroy()
  {
    // Always deletable; destroy() does the removal.
    return true;
  }

  @Override
  public void destroy()
  {
    FilePathGlobalParameter parameter = getFilePathGlobalParameter();
    // Assumes the parameter's parent is the GlobalParameterManager, which does the deletion.
    GlobalParameterManager mgr = (GlobalParameterManager) parameter.getParent();
    mgr.deleteGlobalParameter(parameter);
  }

  @Override
  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    // getData runs when the flavor is requested and returns the node's parameter at that moment.
    et.put(new ExTransferable.Single(FILE_PATH_GLOBAL_PARAMETER_FLAVOR) {

      @Override
      protected Object getData()
      {
        return getFilePathGlobalParameter();
      }
    });
    return et;
  }
}
