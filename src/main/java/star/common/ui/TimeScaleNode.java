/*
 * Tree node for a time scale that publishes the scale to the clipboard under its own flavor, which
 * the manager node reads to make a duplicate. The node can always be deleted, which removes the
 * scale through its time scale manager. It auto-expands its children and allows renaming only when
 * the scale itself permits it.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.TimeScale;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class TimeScaleNode extends NamedObjectNode
{
  TimeScale _timeScale;

  public TimeScaleNode(TimeScale timeScale) throws IntrospectionException
  {
    super(timeScale, timeScale);
    _timeScale = timeScale;
  }

  /**
   * Flavor read by TimeScaleManagerNode.createPasteTypes to recover the copied TimeScale.
   */
  public static final DataFlavor TIME_SCALE_FLAVOR = new DataFlavor(TimeScale.class, "TimeScale");

  @Override
  public void destroy() throws IOException
  {
    // Deletion goes through the owning manager instead of destroying the object directly.
    _timeScale.getTimeScaleManager().deleteTimeScale(_timeScale);
  }

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }


  @Override
  public Transferable clipboardCopy() throws IOException
  {
    // Keeps the default transfer data and adds the live TimeScale object under the extra flavor.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(TIME_SCALE_FLAVOR)
    {
      @Override
      protected Object getData()
      {
        return _timeScale;
      }
    });
    return et;
  }

  @Override
  protected boolean canPaste(ClientServerObject other)
  {
    // Nothing can be pasted onto a time scale node; duplicates are made through the manager node.
    return false;
  }

  /**
   * delete-able?
   *
   * @return true
   */
  @Override
  public boolean canDestroy()
  {
    return true;
  }

  /**
   * autoexpand subnodes?
   *
   * @return true
   */
  @Override
  public boolean autoExpand()
  {
    return true;
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(getBean().getClass());
  }

  @Override
  public boolean canRename()
  {
    return _timeScale.canRename();
  }
}
