/*
 * Presents a view as a node whose default action edits the view, and serves the view to other code
 * through ViewProvider and the clipboard. Copying puts the view object on the clipboard under
 * VIEW_FLAVOR. Pasting a connected view from the clipboard copies its properties into this node's
 * existing view instead of creating a new one. Deletion is allowed only while the view's parent is
 * the ViewManager, and the same test decides whether the delete item appears in the menu.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.EditViewAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PasteCurrentViewAction;
import star.vis.ViewManager;
import star.vis.ViewProvider;
import star.vis.VisView;

public class VisViewNode extends NamedObjectNode implements ViewProvider
{
    private VisView _view;

    public VisViewNode(VisView view) throws IntrospectionException
    {
        super(view, view);
        _view = view;
    }

    @Override
    public Action getPreferredAction()
    {
        // Double-click and similar default invocations open the view editor.
        return (SystemAction.get(EditViewAction.class));
    }

    @Override
    public VisView getView()
    {
        return _view;
    }

    @Override
    protected SystemAction[] createActions()
    {
      // Only allow the delete action if this is an unconnected view
      // (not a connected view within a displayer)
      boolean allowDeleteAction = canDestroy();
      // When deletion is not allowed, the delete slot is null and shows as a separator rather than
      // a disabled item.
      return new SystemAction[]
      {
          SystemAction.get(EditViewAction.class),
          null,
          SystemAction.get(CopyAction.class),
          SystemAction.get(PasteAction.class),
          SystemAction.get(PasteCurrentViewAction.class),
          allowDeleteAction ? SystemAction.get(DeleteAction.class) : null,
          SystemAction.get(RenameObjectAction.class)
      };
    }

    /**
     * Returns true only for unconnected views owned by the ViewManager, not for views inside a
     * displayer.
     */
    @Override
    public boolean canDestroy()
    {
        return getView().getParent() instanceof ViewManager;
    }

    @Override
    public void destroy() throws IOException
    {
        // Removal goes through the simulation's view manager, which canDestroy requires to be the
        // view's parent.
        getSimulation().getViewManager().deleteView(_view);
    }

    @StarField("Copy view")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
    
    /**
     * The single paste option, shown under the copy label. It holds the view read from the
     * clipboard as the source of the properties.
     */
    private class VisViewPasteType extends PasteType
    {
        private VisView _pasteNode;

        public VisViewPasteType(VisView pasteNode)
        {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName()
        {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // Properties flow from the pasted view into this node's view. Returning null leaves
            // the clipboard as it was.
            _view.copyProperties(_pasteNode);
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        try
        {
            if (t.isDataFlavorSupported(VisView.VIEW_FLAVOR))
            {
                VisView vv = (VisView) t.getTransferData(VisView.VIEW_FLAVOR);
                // A null or unconnected view adds no option. Any failure while reading the
                // transfer is reported to the error manager, not thrown.
                if (vv != null && vv.isConnected())
                {
                    l.add(new VisViewPasteType(vv));
                }
            }
        }
        catch (Exception e)
        {
            NeoErrorManager.getSingleton().notify(e);
        }
    }
    
    @Override
    public Transferable clipboardCopy() throws IOException
    {
        Transferable deflt = super.clipboardCopy();
        // Keeps the superclass's flavors and adds VIEW_FLAVOR returning the live view, the form
        // that the paste handlers of this node and ViewManagerNode look for.
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(VisView.VIEW_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return _view;
            }
        });
        return et;
    }    
}
