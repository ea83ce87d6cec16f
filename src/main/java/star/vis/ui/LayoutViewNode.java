/*
 * Tree node for a LayoutView that offers open, export, copy, paste, delete and rename actions,
 * puts the view on the clipboard under its own data flavor, and badges its icon while the view's
 * animation is being saved. The constructor subscribes to the SaveAnimation property of the view's
 * LayoutViewUpdate; a change there fires an icon change, and applyIconDecoration rebuilds the icon
 * from the current getSaveAnimation value. LAYOUT_VIEW_FLAVOR is the flavor LayoutViewManagerNode
 * checks before it offers to paste a copy.
 */
package star.vis.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.ui.ViewObjectNode;
import star.coremodule.actions.ExportLayoutImageAction;
import star.coremodule.actions.RenameObjectAction;
import star.vis.LayoutView;
import star.vis.LayoutViewUpdate;

/**
 * Node representing a LayoutView
 */
public class LayoutViewNode extends ViewObjectNode<LayoutView> {

    /**
     * Held in a field because WeakListeners keeps only a weak reference, so this field keeps the
     * listener alive as long as the node.
     */
    private final PropertyChangeListener saveAnimationListener = this::onSaveAnimationPropChange;

    public LayoutViewNode(LayoutView obj)
            throws IntrospectionException {
        super(obj);

        LayoutViewUpdate viewUpdate = obj.getLayoutViewUpdate();
        // A view without a LayoutViewUpdate gets no listener, and its icon is never badged.
        if (viewUpdate != null) {
            viewUpdate.addPropertyChangeListener("SaveAnimation",
                    WeakListeners.propertyChange(saveAnimationListener, "SaveAnimation", viewUpdate));
        }
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    public LayoutView getLayoutView() {
        return getViewObject();
    }

    private LayoutViewUpdate getLayoutViewUpdate() {
        return getLayoutView().getLayoutViewUpdate();
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(OpenAction.class)
                , SystemAction.get(ExportLayoutImageAction.class)
                , SystemAction.get(LayoutAwareHardcopyToClipboardAction.class)
                , null
                , SystemAction.get(CopyAction.class)
                , SystemAction.get(PasteAction.class)
                , SystemAction.get(DeleteAction.class)
                , SystemAction.get(RenameObjectAction.class)
        };
    }

    public static final DataFlavor LAYOUT_VIEW_FLAVOR
            = new DataFlavor(LayoutView.class, "LayoutView");

    static {
        // Registered once when the class loads, as a render-window flavor in DataFlavorRegistry.
        DataFlavorRegistry.registerRenderWindowDataFlavor(LAYOUT_VIEW_FLAVOR);
    }

    /**
     * Create a LayoutView Transferable
     *
     * @return Transferable
     * @throws IOException
     */
    @Override
    public Transferable clipboardCopy() throws IOException {
        // Keeps every flavor the base node already provides and adds the layout view flavor on
        // top.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(
                new ExTransferable.Single(LAYOUT_VIEW_FLAVOR) {
                    protected Object getData() {
                        // Resolved when the data is requested, returning the node's current
                        // LayoutView.
                        return getLayoutView();
                    }
                });

        return et;
    }

    /**
     * Adds an active badge to the icon while the animation is being saved.
     *
     * @param icon
     * @return the decorated icon
     */
    @Override
    protected Image applyIconDecoration(Image icon) {
        Image image = icon;
        LayoutViewUpdate viewUpdate = getLayoutViewUpdate();
        // A null icon or a view without a LayoutViewUpdate skips the badge.
        if (icon != null && viewUpdate != null && viewUpdate.getSaveAnimation()) {
            // If loading or merging the badge fails, the plain icon goes on to the base
            // decoration; the badge sits 14 pixels from the left edge at the top.
            try {
                // get the badge
                Image badge = ImageUtilities.loadImage("star/coremodule/icons/activeBadge.gif");

                // then put them together
                image = ImageUtilities.mergeImages(image, badge, 14, 0);
            } catch (Exception ignore) {
            }

        }
        return super.applyIconDecoration(image);
    }

    /**
     * Update the icon since we will now be showing a different icon if we are writing out the
     * animation
     *
     * @param evt
     */
    private void onSaveAnimationPropChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("SaveAnimation")) {
            fireIconChange();
        }
    }
}
