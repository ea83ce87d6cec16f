/*
 * Node for a compiled field function that offers only copy and rename, refuses every paste and
 * adds the field function to the clipboard under FIELD_FUNCTION_FLAVOR.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.common.CompiledFieldFunction;
import star.common.FieldFunction;
import star.coremodule.actions.RenameObjectAction;

public class CompiledFieldFunctionNode extends FieldFunctionNode
{
  public CompiledFieldFunctionNode(CompiledFieldFunction fieldFunction)
      throws IntrospectionException
  {
    super(fieldFunction);
  }

  @Override
  protected SystemAction[] createNodeSpecificActions()
  {
    SystemAction actions[] = { SystemAction.get(CopyAction.class),
                               SystemAction.get(RenameObjectAction.class) };

    return actions;
  }

  @Override
  protected boolean canPaste(ClientServerObject objectToPaste)
  {
    // Returns false for every object, so nothing can be pasted onto this node.
    return false;
  }

  public static final DataFlavor FIELD_FUNCTION_FLAVOR = new DataFlavor(FieldFunction.class,
                                                                        "Field Function");

  public Transferable clipboardCopy() throws IOException
  {
    // Wraps the parent's transferable so its flavors remain available, and the field function is
    // added beside them under FIELD_FUNCTION_FLAVOR.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(FIELD_FUNCTION_FLAVOR)
    {
      @Override
      protected Object getData()
      {
        return getFieldFunction();
      }
    });
    return et;
  }
}
