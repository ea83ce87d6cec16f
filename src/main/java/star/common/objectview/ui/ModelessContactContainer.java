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
 * Modeless container for the Contact Table.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessContactContainer extends ModelessNodeContainer {

    @StarField("Contact") public static final String CONTACT_TABLE = Localizer.getField("CONTACT_TABLE");

    static final String DEFAULT_MODE_NAME = "properties.editor";

    private static final String MODE_ID_KEY = "ModelessContactContainer_modeId_contactTable";

    private JTreeTable treeTable = null;
    private String panelTitlePrefix = CONTACT_TABLE;

    private ComponentSettings dialogSettings;

    //Stores the instances of this class so that closePanels can close them
    private static Vector<ModelessContactContainer> containers = new Vector<>();
    private NeoSubject panelCloseObservable = new NeoSubject();

    private JPanel _controlPanel = null;

    /**
     * Creates a new instance of ModelessContactContainer.
     */
    protected ModelessContactContainer(StarBeanNode node, JTreeTable treeTable, JPanel contactPanel, String preferredId) {
        super(node, preferredId);
        associateLookup(lookup);

        this.treeTable = treeTable;
        _controlPanel = contactPanel;

        // getInstance rejects a null table, but a subclass may pass null. In that case no panel is
        // added and componentOpened skips the saved settings.
        if (treeTable != null) {
            setContactTable(treeTable, contactPanel);
        }
    }

    /**
     * This is the panel given to the constructor. Reuse through getInstance never updates it, so
     * it can differ from the panel currently shown.
     */
    public JPanel getControlPanel()
    {
        return _controlPanel;
    }

    /**
     * Sets the contactTable Table Panel used by this ModelessContactContainer.
     */
    private void setContactTable(JTreeTable treeTable, JPanel contactPanel) {

        this.treeTable = treeTable;
        removeAll();
        add(contactPanel, BorderLayout.CENTER);
    }

   /**
    * Returns an observable for this contactPanel close
    */
    public NeoSubject getPanelCloseObservable() {
        return panelCloseObservable;
    }


    /**
     * Returns an instance of this class.
     */
    public static ModelessContactContainer getInstance(StarBeanNode node, JTreeTable treeTable, JPanel contactPanel) {
        Objects.requireNonNull(node, "node may not be null");
        Objects.requireNonNull(treeTable, "contact table may not be null");

        // The window manager finds containers by this preferred id, so each object gets one
        // container that is reused across calls.
        String id = getPreferredIdFor(node.getObject());
        TopComponent topComponentInstance = WindowManager.getDefault().findTopComponent(id);

        if (topComponentInstance instanceof ModelessContactContainer) {
            ModelessContactContainer container = (ModelessContactContainer) topComponentInstance;
            //If the TC isn't opened, assume it is for this node
            if (!container.isOpened()) {
                container.reset(node);
            }

            // This only swaps the table used for focus and settings and replaces the panel. Title
            // and node stay as they are.
            container.setContactTable(treeTable, contactPanel);
            return container;
        }

        // Only containers created here enter the static list, so reused ones are not added twice.
        ModelessContactContainer container = new ModelessContactContainer(node, treeTable, contactPanel, id);

        //For closing all properties panels for the corresponding case
        containers.add(container);
        return container;
    }

    public void setPanelTitlePrefix(String prefixTitle) {
        this.panelTitlePrefix = prefixTitle;
    }

    public void setPanelTitle(String title) {
        setDisplayName(title);
    }

    public void setDisplayName(String title) {
        // The text before the last " - " is replaced by the prefix, e.g. "Region 1 - Sim" becomes
        // "Contact - Sim". A title with no separator, or one that starts with it, stays unchanged.
        // A null title throws.
        int index = title.lastIndexOf(" - ");

        if (index > 0) {
            title = panelTitlePrefix + title.substring(index);
        }

        super.setDisplayName(title);
        setToolTipText(title);
    }

    public static void closePanels(SimulationProcessObject spo) {
        // The loop walks backwards so that remove(i) does not shift entries not yet visited.
        // Matching uses identity (==), not equals.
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
            // A new settings object is built on every open, bound to the table current at that
            // moment. Restoring happens before super.componentOpened runs.
            dialogSettings = new ComponentSettings(this, treeTable);
            dialogSettings.restore();
        }

        super.componentOpened();
    }

    /**
     *  Saves the table settings and notifies the close observers.
     */
    protected void componentClosed() {
        // Settings exist only if the container was opened with a table. Saving runs before
        // observers are told about the close.
        if (dialogSettings != null) {
            dialogSettings.save();
        }

        if (null != panelCloseObservable) {
            panelCloseObservable.notifyObservers();
        }

        super.componentClosed();
    }

    /**
     * Called when this TopComponent gets active to give the focused element focus.
     */
    public void requestFocus() {
        // This needs a non-null table and throws otherwise.
        treeTable.requestFocus();
    }

    /**
     * In-window focus transfer request.
     */
    public boolean requestFocusInWindow() {
        return treeTable.requestFocusInWindow();
    }
}
