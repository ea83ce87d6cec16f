/*
 * Tree node for a VolumeSourceManager. Its new-object action creates a volume source and then
 * selects and expands that source's node, and it adds a paste type that copies a volume source
 * taken from the clipboard into this manager.
 */
package star.meshing.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.VolumeSource;
import star.meshing.VolumeSourceManager;
import star.vis.EdtUtils;

/** 
 * Node for a VolumeSourceManager.
 */
public class VolumeSourceManagerNode extends ClientServerObjectManagerNode
{

  public VolumeSourceManagerNode(VolumeSourceManager aVolumeSourceManager) throws IntrospectionException
  {
    super(aVolumeSourceManager);
  }

  public VolumeSourceManager getVolumeSourceManager()
  {
    // The bean is the manager passed to the constructor.
    return ((VolumeSourceManager) getBean());
  }

  protected SystemAction[] createActions()
  {
    // The null entry marks a separator between the new-object action and the paste and refresh
    // actions.
    return new SystemAction[]
      { 
        SystemAction.get(NewObjectAction.class),
        null,
        SystemAction.get(PasteAction.class), 
        SystemAction.get(RefreshAction.class)
    };
  }

  public NewType[] getNewTypes()
  {
    return new NewType[]
      {
        new VolumeSourceType()
      };
  } // getNewTypes


  @StarField("Volume Source")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class VolumeSourceType extends NewType
  {

    public String getName()
    {
      return COPY_LABEL;
    }
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }
    public void create() throws IOException
    {
      // The source is created on the calling thread. Selecting its node is queued through
      // EdtUtils.invokeLater instead of being done at once.
      VolumeSource newVolumeSource = getVolumeSourceManager().createVolumeSource();
      EdtUtils.invokeLater(new Runnable() 
      {
        public void run()
        {
          getSimulationView().selectAndExpandNode(
              getChildrenNodes().getNode(newVolumeSource));
        }
      });
    }
  } // VolumeSourceType

  protected void createPasteTypes(Transferable transferable, List pasteTypes)
  {
    super.createPasteTypes(transferable, pasteTypes);

    try
    {
      // Only a non-null, connected source read under VolumeSourceNode's flavor is offered. Any
      // exception is printed, and the paste types added by the superclass remain.
      if (transferable.isDataFlavorSupported(VolumeSourceNode.VOLUMESOURCE_FLAVOR))
      {
        VolumeSource vSource = (VolumeSource) transferable.getTransferData(VolumeSourceNode.VOLUMESOURCE_FLAVOR);
        if (vSource != null)
        {
          if (vSource.isConnected())
          {
            if (vSource instanceof VolumeSource)
            {
              pasteTypes.add(new VolumeSourcePasteType(vSource));
            }
          }
        }
      }
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  @StarField("Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");

  private class VolumeSourcePasteType extends RenameableTypePasteType<VolumeSource> 
  {
    public VolumeSourcePasteType(VolumeSource data) 
    {
      super(VolumeSourceManagerNode.this, data, COPY_HERE);
    }
  
    public VolumeSource createCopy() 
    {
      // The superclass makes the copy first. The copy's groups are then given the same objects as
      // the source's groups, so both sources point to the same parts and shapes.
      VolumeSource newVolumeSource = super.createCopy();
      // The copy's part and shape groups are given the same objects as the source's groups.
      newVolumeSource.getPartGroup().setObjects(getCopySource().getPartGroup().getObjects());
      newVolumeSource.getVolumeShapeGroup().setObjects(getCopySource().getVolumeShapeGroup().getObjects());
      return newVolumeSource;
    }
  
    protected VolumeSource createNew() 
    {
      // Supplies the empty target that the superclass fills when copying.
      return VolumeSourceManagerNode.this.getVolumeSourceManager().createVolumeSource();
    }
    
  } // VolumeSourcePasteType

}
