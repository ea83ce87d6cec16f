/*
 * Hosts a metadata tree table panel in a modeless window, keeping one window per node by looking
 * it up through WindowManager under the node's preferred id. getInstance either reuses that
 * window, or builds a new one and records it in a static list. On reuse it rebinds the window to
 * the node if the window is closed, then swaps in the new table and panel. closePanels walks the
 * static list to close every window of a given SimulationProcessObject. Table settings are
 * restored when the window opens and saved when it closes, and closing also notifies observers of
 * panelCloseObservable.
 */
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JPanel;

import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoSubject;
import star.common.ComponentSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ModelessNodeContainer;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Modeless container for the Metadata Table.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessMetadataContainer extends ModelessNodeContainer {

    @StarField("Metadata") public static final String METADATA_TABLE = Localizer.getField("METADATA_TABLE");

    static final String DEFAULT_MODE_NAME = "properties.editor";
    private static final String MODE_ID_KEY = "ModelessMetadataContainer_modeId_metadataTable";

    /**
     * Target for focus requests and source of the saved settings; replaced each time getInstance
     * reuses this window.
     */
    private JTreeTable treeTable = null;
    /**
     * Replaces everything before the last " - " of a display name; see setDisplayName.
     */
    private String panelTitlePrefix = METADATA_TABLE;

    /**
     * Stays null until the first componentOpened, so a close before any open saves nothing.
     */
    private ComponentSettings dialogSettings;

    //Stores the instances of this class so that closePanels can close them
    private static Vector<ModelessMetadataContainer> containers = new Vector<ModelessMetadataContainer>();
    /**
     * Observers registered here are notified on every close, after the settings have been saved.
     */
    private NeoSubject panelCloseObservable = new NeoSubject();

    /**
     * Creates a new instance of ModelessMetadataContainer.
     */
    protected ModelessMetadataContainer(StarBeanNode node, JTreeTable treeTable, JPanel metadataPanel, String preferredId) {
        super(node, preferredId);
        // lookup is inherited from ModelessNodeContainer; associating it makes it this window's
        // lookup.
        associateLookup(lookup);
        this.treeTable = treeTable;

        // The panel is added only when a table is given; otherwise the window starts empty.
        if (treeTable != null) {
            setMetadataTable(treeTable, metadataPanel);
        }
    }

    /**
     * Sets the metadata table used by this ModelessMetadataContainer.
     */
    private void setMetadataTable(JTreeTable treeTable, JPanel metadataPanel) {

        this.treeTable = treeTable;
        // Clearing first keeps exactly one panel in the center, so repeated calls on a reused
        // window replace the panel rather than stack panels.
        removeAll();
        add(metadataPanel, BorderLayout.CENTER);
    }

   /**
    * Returns an observable for this metadataPanel close
    */
    public NeoSubject getPanelCloseObservable() {
        return panelCloseObservable;
    }


    /**
     * Returns an instance of this class.
     */
    public static ModelessMetadataContainer getInstance(StarBeanNode node, JTreeTable treeTable, JPanel metadataPanel) {
        Objects.requireNonNull(node, "node may not be null");
        Objects.requireNonNull(treeTable, "metadata table may not be null");

        String id = getPreferredIdFor(node.getObject());
        // A hit means a window for this node id already exists, open or closed.
        TopComponent topComponentInstance = WindowManager.getDefault().findTopComponent(id);

        if (topComponentInstance instanceof ModelessMetadataContainer) {
            ModelessMetadataContainer container = (ModelessMetadataContainer) topComponentInstance;
            // If the TC isn't opened, assume it is for this node
            if (!container.isOpened()) {
                // A closed window may still hold an earlier node, so it is rebound to the given
                // one; an open window keeps its node and title.
                container.reset(node);
            }

            container.setMetadataTable(treeTable, metadataPanel);
            return container;
        }

        // Only newly built windows join the static list; reused ones were added when they were
        // built.
        ModelessMetadataContainer container = new ModelessMetadataContainer(node, treeTable, metadataPanel, id);

        // For closing all properties panels for the corresponding case
        containers.add(container);
        return container;
    }

    public void setPanelTitlePrefix(String prefixTitle) {
        this.panelTitlePrefix = prefixTitle;
    }

    public void setPanelTitle(String title) {
        setDisplayName(title);
    }

    /**
     * Keeps the suffix from the last " - " and puts panelTitlePrefix before it: with prefix
     * "Metadata", "Part - Region - Run" becomes "Metadata - Run". A title with no separator, or
     * one starting with it (index 0), is used unchanged.
     */
    public void setDisplayName(String title) {
        int index = title.lastIndexOf(" - ");

        if (index > 0) {
            title = panelTitlePrefix + title.substring(index);
        }

        super.setDisplayName(title);
        setToolTipText(title);
    }

    public static void closePanels(SimulationProcessObject spo) {
        // Walks backwards so that remove(i) only shifts entries already visited; matching is by
        // identity of the SimulationProcessObject.
        for (int i = containers.size() - 1; i >= 0; i--) {
            if (containers.get(i).getSimulationProcessObject() == spo) {
                containers.get(i).close();
                containers.remove(i);
            }
        }
    }

    /**
     * Returns the mode ID key for this class.
     */
    protected String getModeIdKey() {
        return MODE_ID_KEY;
    }

    /**
     *  Overridden to restore the saved table settings.
     */
    protected void componentOpened() {
        if (treeTable != null) {
            // A fresh ComponentSettings per open binds to the current treeTable, which getInstance
            // may have swapped while the window was closed.
            dialogSettings = new ComponentSettings(this, treeTable);
            dialogSettings.restore();
        }

        super.componentOpened();
    }

    /**
     *  Saves the table settings and notifies the close observers.
     */
    protected void componentClosed() {
        if (dialogSettings != null) {
            dialogSettings.save();
        }

        if (null != panelCloseObservable) {
            panelCloseObservable.notifyObservers();
        }

        super.componentClosed();
    }

    @Override
    public void requestFocus() {
        // Delegates focus to the table, which getInstance never leaves null.
        treeTable.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return treeTable.requestFocusInWindow();
    }
}
