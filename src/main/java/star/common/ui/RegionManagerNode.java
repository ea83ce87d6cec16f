/*
 * Tree node for a RegionManager that adds New and Paste to the inherited actions and turns off
 * grouping by class. It offers two creation types, an empty region and an empty shell region, each
 * of which selects and expands the new region's node once it is made. A Region from the same
 * simulation can be pasted, which duplicates it under a copy display name. The node also registers
 * itself with the manager as its icon provider.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.ProvidesIcon;
import star.common.Region;
import star.common.RegionManager;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class RegionManagerNode extends GroupableObjectManagerNode implements ProvidesIcon
{

  public RegionManagerNode(RegionManager aRegionManager) throws IntrospectionException
  {
    super(aRegionManager);
    // Registration lets the manager get its icon from getIcon below, a 16x16 color image.
    aRegionManager.setIconProvider(this);
  }

  public RegionManager getRegionManager()
  {
    return (RegionManager) this.getBean();
  }

  @Override
  protected boolean allowGroupByClass()
  {
    return false;
  }

  @Override
  protected SystemAction[] createActions()
  {
    // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot take
    // inserts.
    List<SystemAction> superActions = new ArrayList<>(Arrays.asList(super.createActions()));
    superActions.add(0, SystemAction.get(NewObjectAction.class));
    // Paste goes right after the last separator. For example, [New, A, null, B] becomes [New, A,
    // null, Paste, B]; with no null, lastIndexOf gives -1 and Paste goes first.
    superActions.add(superActions.lastIndexOf(null) + 1, SystemAction.get(PasteAction.class));
    return superActions.toArray(new SystemAction[superActions.size()]);
  }

  @StarField("Duplicate Region")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class RegionPasteType extends PasteType
  {
    private Region _pasteNode;

    public RegionPasteType(Region pasteNode)
    {
      _pasteNode = pasteNode;
    }

    @Override
    public String getName()
    {
      return COPY_LABEL;
    }

    @Override
    public Transferable paste()
      throws IOException
    {
      // The simulation is checked again at paste time; a region from another simulation is not
      // pasted.
      if (_pasteNode.getSimulation() == RegionManagerNode.this.getRegionManager().getSimulation())
      {
        // The copy name is taken from the source region before duplicating and applied only if
        // duplicateRegion returns a region.
        String displayName = RegionManagerNode.this.getRegionManager().formatDisplayNameForCopy(_pasteNode);
        Region result = RegionManagerNode.this.getSimulation().getRepresentationManager().duplicateRegion(_pasteNode);
        if (result != null)
        {
          result.setPresentationName(displayName);
        }
      }

      return null;

    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try
    {
      // The paste type is offered only for a Region from the same simulation. An exception while
      // reading the data is printed, and the list keeps only the inherited types.
      if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR))
      {
        Region r = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
        if (r.getSimulation() == this.getRegionManager().getSimulation())
        {
          l.add(new RegionPasteType(r));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[]{new NewRegionType(), new NewShellRegionType()};
  }

  @StarField("Region")
  private static final String NEW_REGION_LABEL = Localizer.getField("NEW_REGION_LABEL");

  private class NewRegionType extends NewType
  {
    @Override
    public String getName()
    {
      return NEW_REGION_LABEL;
    }
    
    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(this.getClass());
    }

    @Override
    public void create() throws IOException
    {
      // createEmptyRegion supplies the new region, and selectAndExpandNodeFor receives it.
      EdtUtils.supplyAsync(getRegionManager()::createEmptyRegion, RegionManagerNode.this::selectAndExpandNodeFor);
    }
  }

  @StarField("Shell Region")
  private static final String NEW_SHELL_REGION_LABEL = Localizer.getField("NEW_SHELL_REGION_LABEL");

  private class NewShellRegionType extends NewType
  {
    @Override
    public String getName()
    {
      return NEW_SHELL_REGION_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(this.getClass());
    }

    @Override
    public void create()
      throws IOException
    {
      // The shell region is created on the calling thread, while selecting its node is deferred to
      // the event thread.
      final Region newRegion = RegionManagerNode.this.getRegionManager().createEmptyShellRegion();

      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          // The new region's node is found among this node's children and then selected and
          // expanded in the simulation view.
          RegionManagerNode.this.getSimulationView().selectAndExpandNode(RegionManagerNode.this.getChildrenNodes().getNode(newRegion));
        }
      });
    }
  }

  @Override
  public ImageIcon getIcon()
  {
    return new ImageIcon(getIcon(java.beans.BeanInfo.ICON_COLOR_16x16));
  }
}
