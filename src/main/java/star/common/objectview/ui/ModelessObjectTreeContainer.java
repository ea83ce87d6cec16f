package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.util.Objects;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.common.ComponentSettings;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ModelessNodeContainer;
import star.coremodule.ui.StarExplorerPanel;

/**
 * Modeless container for a custom object tree view.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessObjectTreeContainer extends ModelessNodeContainer {

    static final String DEFAULT_MODE_NAME = "properties.editor";
    private static final String MODE_ID_KEY = "ModelessCustomTreeContainer_modeId_CustomTree";

    private StarExplorerPanel customTreeView;
    /**
     * This is created once and then retargeted, so the lookup associated in the constructor stays
     * the same object while its content follows the current tree view.
     */
    private MutableLookup pLook;  // proxy Lookup
    private ComponentSettings dialogSettings;

   /**
    * Proxy Lookup allowing setting lookups in subsequent invocations.
    */
    private static class MutableLookup extends ProxyLookup
    {
        public MutableLookup(Lookup lkp)
        {
            super(lkp);
        }

        public void setLkp(Lookup lkp)
        {
            super.setLookups(lkp);
        }
    }
    
    /**
     * Creates a new instance of ModelessObjectTreeContainer.
     */
    protected ModelessObjectTreeContainer(StarBeanNode node, StarExplorerPanel customTreeView, String preferredId) {

        super(node, preferredId);

        // associateLookup must follow setCustomTreeView, because pLook is only created there. With
        // a null view no lookup is associated.
        if (customTreeView != null) {
            setCustomTreeView(customTreeView);
            associateLookup(pLook);
        }
    }

    /**
     * Sets the custom tree view used by this ModelessObjectTreeContainer.
     */
    private void setCustomTreeView(StarExplorerPanel customTreeView) {

      
        // Retargeting instead of replacing keeps the lookup already bound to this TopComponent
        // valid when getInstance reuses the container.
        if (pLook == null)
            pLook = new MutableLookup(customTreeView.getLookup());
        else
            pLook.setLkp(customTreeView.getLookup());
        
        
        boolean replacingOpenView = isOpened() && this.customTreeView != null
                && this.customTreeView != customTreeView;
        if (replacingOpenView) {
            if (dialogSettings != null) {
                dialogSettings.save();
            }
            this.customTreeView.componentClosed();
        }

        this.customTreeView = customTreeView;

        // Clearing first keeps exactly one tree view in the panel after reuse.
        removeAll();
        add(customTreeView, BorderLayout.CENTER);

        if (replacingOpenView) {
            dialogSettings = new ComponentSettings(this, customTreeView);
            dialogSettings.restore();
        }
    }

    /**
     * Returns an instance of this class.
     */
    public static ModelessObjectTreeContainer getInstance(StarBeanNode node, StarExplorerPanel customTreeView) {
        Objects.requireNonNull(node, "node may not be null");
        Objects.requireNonNull(customTreeView, "custom tree view may not be null");

        String id = getPreferredIdFor(node.getObject());
        TopComponent instance = WindowManager.getDefault().findTopComponent(id);

        if (instance instanceof ModelessObjectTreeContainer) {
            ModelessObjectTreeContainer container = (ModelessObjectTreeContainer) instance;
            //If the TC isn't opened, assume it is for this node
            if (!container.isOpened()) {
                container.reset(node);
            }

            container.setCustomTreeView(customTreeView);
            return container;
        }

        // These containers are not kept in a static list, so no closePanels exists for them.
        return new ModelessObjectTreeContainer(node, customTreeView, id);
    }

    /**
     * Returns the mode ID key for this class.
     */
    protected String getModeIdKey() {
        return MODE_ID_KEY;
    }

    /**
     * Returns the custom tree view component.
     */
    protected StarExplorerPanel getObjectTreeComponent() {
        return customTreeView;
    }

    /**
     *  Overridden to restore the saved view settings.
     */
    protected void componentOpened() {

        if (customTreeView != null) {
            dialogSettings = new ComponentSettings(this, customTreeView);
            dialogSettings.restore();
        }

        super.componentOpened();
    }

    /**
     *  Saves the view settings and closes the tree view component.
     */
    protected void componentClosed() {
        // Settings are saved before the tree view is told to close, then super runs last.
        if (dialogSettings != null) {
            dialogSettings.save();
        }
        if (this.getObjectTreeComponent() != null) {
            this.getObjectTreeComponent().componentClosed();
        }
        super.componentClosed();

    }

    /**
     * Called when this TopComponent gets active to give the focused element focus.
     */
    public void requestFocus() {
        customTreeView.requestFocus();
    }

    /**
     * In-window focus transfer request
     */
    public boolean requestFocusInWindow() {
        return customTreeView.requestFocusInWindow();
    }
}
