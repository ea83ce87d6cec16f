/*
 * Tree node for the manager of part groupings, shown under the manager's presentation name and
 * offering New and Paste actions. New creates a grouping through the manager and then selects and
 * expands its node. When a transferable carries the grouping flavor, a "Copy here" paste type is
 * added whose target is a freshly created grouping.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PartGrouping;
import star.common.PartGroupingManager;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class PartGroupingManagerNode
  extends ClientServerObjectManagerNode
{
  public PartGroupingManagerNode(PartGroupingManager mgr) throws IntrospectionException
  {
    super(mgr);
  }

  @Override
  public String getDisplayName()
  {
    return getGroupingManager().getPresentationName();
  }

  private PartGroupingManager getGroupingManager()
  {
    return (PartGroupingManager) getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entry is the usual separator between the New and Paste actions in the context menu.
    return new SystemAction[] {
      SystemAction.get(NewObjectAction.class), null,
      SystemAction.get(PasteAction.class)
    };
  }

  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[] { new GroupingType() };
  }

  private class GroupingType
    extends NewType
  {
    @Override
    public String getName()
    {
      return PartGroupingManager.GROUPING;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }

    @Override
    public void create()
      throws IOException
    {
      // Creation and selection are chained through EdtUtils.supplyAsync: the grouping returned by
      // createNewGrouping is handed to selectAndExpandNodeFor. Group creation in PartGroupingNode,
      // by contrast, calls selectAndExpandNodeFor directly.
      EdtUtils.supplyAsync(getGroupingManager()::createNewGrouping, PartGroupingManagerNode.this::selectAndExpandNodeFor);
    }
  }

  private static final Logger logger =
    Logger.getLogger(PartGroupingManagerNode.class.getName());

  @StarField("Copy here")
  public static final String COPY_HERE = Localizer.getField("COPY_HERE");

  private class PartGroupingPasteType
    extends RenameableTypePasteType<PartGrouping>
  {
    public PartGroupingPasteType(PartGrouping grouping)
    {
      super(PartGroupingManagerNode.this, grouping, COPY_HERE);
    }

    @Override
    protected PartGrouping createNew()
    {
      // Supplies the paste target, so each paste asks the manager for a new grouping rather than
      // reusing an existing one.
      return getGroupingManager().createNewGrouping();
    }
  }

  @Override
  protected void createPasteTypes(Transferable t,
                                  List<PasteType> l)
  {
    // Paste types from the superclass come first, and the grouping paste type is appended after
    // them.
    super.createPasteTypes(t,
                           l);

    try {
      // Only transferables carrying the grouping flavor get the extra paste type.
      // PartGroupingNode.clipboardCopy adds that flavor.
      if (t.isDataFlavorSupported(PartGroupingNode.PARTGROUPING_FLAVOR)) {
        PartGrouping grouping = (PartGrouping) t.getTransferData(PartGroupingNode.PARTGROUPING_FLAVOR);
        l.add(new PartGroupingPasteType(grouping));
      }
    }
    catch (UnsupportedFlavorException | IOException e) {
      // If the flavor cannot be read or I/O fails, the failure is only logged as a warning. The
      // list then keeps just the superclass entries.
      logger.log(Level.WARNING, e.getLocalizedMessage(), e);
    }
  }
}
