/*
 * Presents a view manager as a tree node, and routes its context menu, new-object entries and
 * paste support to that manager. Creating a view hands the manager's createView to
 * EdtUtils.supplyAsync, with selectNodeFor as the consumer of the new view. Pasting accepts only a
 * connected view carried in the view flavor and wraps it in a paste type whose fresh view also
 * comes from createView. Both paths reach the manager through getViewManager, which casts the
 * node's bean.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AddCurrentViewAction;
import star.vis.EdtUtils;
import star.vis.ViewManager;
import star.vis.VisView;

public class ViewManagerNode extends ClientServerObjectManagerNode
{

  public ViewManagerNode(ViewManager aViewManager) throws IntrospectionException
  {
    super(aViewManager);
  }

  public ViewManager getViewManager()
  {
    // The cast holds because the constructor passes the ViewManager to the superclass as the bean.
    return (ViewManager) getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entry puts a separator between the create and edit group and the paste and refresh
    // group.
    return new SystemAction[]{
        SystemAction.get(NewObjectAction.class),
        SystemAction.get(AddCurrentViewAction.class),
        getEditAction(),
        null,
        SystemAction.get(PasteAction.class),
        SystemAction.get(RefreshAction.class)
    };
  }
  
  @StarField("View")
  private static final String VIEW_LABEL = Localizer.getField("VIEW_LABEL");
  
  /**
   * The single entry returned by getNewTypes, shown under the localized view label.
   */
  private class CreateVisView extends NewType
  {

    @Override
    public String getName()
    {
      return VIEW_LABEL;
    }
    
    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(CreateVisView.class);
    }

    @Override
    public void create() throws IOException
    {
      // Creation and selection are passed as a supplier and a consumer, so the node that
      // selectNodeFor picks is the one for the view that createView returned.
      EdtUtils.supplyAsync(
          getViewManager()::createView,
          ViewManagerNode.this::selectNodeFor);
    }
}
  
  @StarField("Copy view")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
  
  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[]{new CreateVisView()};
  }
  
  /**
   * The base class receives this node, the source view and the copy label; createNew gives it a
   * fresh view from the manager.
   */
  private class ViewPasteType extends RenameableTypePasteType<VisView>
  {
    public ViewPasteType(VisView data) {
      super(ViewManagerNode.this, data, COPY_LABEL);
    }

    @Override
    protected VisView createNew()
    {
      return getViewManager().createView();
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
      try {
        // A null transfer or an unconnected view adds no paste type, so paste stays unavailable
        // for it. Any failure while reading the transfer is reported to the error manager instead
        // of propagating to the caller.
        if (t.isDataFlavorSupported(VisView.VIEW_FLAVOR)) {
            VisView vv = (VisView) t.getTransferData(VisView.VIEW_FLAVOR);
            if (vv != null && vv.isConnected()) {
                l.add(new ViewPasteType(vv));
            }
        }
      } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
      }
  }

}
