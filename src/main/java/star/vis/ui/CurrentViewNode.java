/*
 * Shows a CurrentView as a node in the object tree. The preferred action, run on double-click,
 * edits the view, and the context menu offers edit, save, copy and paste. Copying adds a
 * VIEW_FLAVOR entry to the default transferable. Pasting reads that flavor back and offers one
 * paste type, which applies the copied view to this node's CurrentView through setView.
 */
package star.vis.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Tag;
import star.coremodule.actions.EditViewAction;
import star.coremodule.actions.SaveCurrentViewAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CurrentView;
import star.vis.ViewProvider;
import star.vis.VisView;

public class CurrentViewNode extends ClientServerObjectNode implements ViewProvider
{
    public CurrentViewNode(CurrentView currentView) throws IntrospectionException
    {
        super(currentView, currentView);

        _currentView = currentView;
    }

    @Override
    public Action getPreferredAction()
    {
        return SystemAction.get(EditViewAction.class);
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The null entry is drawn as a separator between the view actions and the clipboard
        // actions.
        return new SystemAction[] {
            SystemAction.get(EditViewAction.class),
            SystemAction.get(SaveCurrentViewAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
        };
    }

    @Override
    public VisView getView()
    {
        return _currentView;
    }

    // Nested Classes
    private class VisViewPasteType extends PasteType
    {
        private VisView _pasteNode;

        public VisViewPasteType(VisView pasteNode)
        {
            _pasteNode=pasteNode;
        }

        public String getName()
        {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // Returning null from a PasteType leaves the clipboard as it is, so the copied view
            // can be pasted again.
            _currentView.setView(_pasteNode);
            return null;
        }
    }

    @StarField("Copy view")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    @Override
    public Transferable clipboardCopy() throws IOException{
        // The default flavors from the superclass are kept, so handlers that expect the normal
        // node transfer still work.
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);

        et.put(new ExTransferable.Single(VisView.VIEW_FLAVOR){
            // The live CurrentView is handed out, not a snapshot, so a paste applies the view's
            // state at paste time.
            protected Object getData(){
                return _currentView;
            }
        });
        return et;
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        try
        {
            // Only transferables carrying VIEW_FLAVOR get a paste type, so other clipboard
            // contents add nothing to the list.
            if(t.isDataFlavorSupported(VisView.VIEW_FLAVOR))
            {
                VisView vv = (VisView) t.getTransferData(VisView.VIEW_FLAVOR);

                l.add(new VisViewPasteType(vv));
            }
        }
        catch(Exception e)
        {
            // A failed read is only printed, and the list is left without a paste entry.
            e.printStackTrace();
        }
    }

    @Override
    protected Image getUndecoratedIcon(int type)
    {
        // The icon is built from the view's tags.
        ImageIcon icon = Tag.createBadgedIcon(_currentView);
        return icon.getImage();
    }

    private CurrentView _currentView;
}
