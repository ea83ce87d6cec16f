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
 * Modeless container for the Measurement Table.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessMeasurementContainer extends ModelessNodeContainer {

    @StarField("Measurement") public static final String MEASUREMENT_TABLE = Localizer.getField("MEASUREMENT_TABLE");

    static final String DEFAULT_MODE_NAME = "properties.editor";
    private static final String MODE_ID_KEY = "ModelessMeasurementContainer_modeId_measurementTable";

    /**
     * This is the table that focus requests and saved settings use. getInstance replaces it on
     * reuse.
     */
    private JTreeTable treeTable = null;
    private String panelTitlePrefix = MEASUREMENT_TABLE;

    private ComponentSettings dialogSettings;

    //Stores the instances of this class so that closePanels can close them
    private static Vector<ModelessMeasurementContainer> _containers = new Vector<ModelessMeasurementContainer>();
    private NeoSubject panelCloseObservable = new NeoSubject();

    /**
     * Creates a new instance of ModelessMeasurementContainer.
     */
    protected ModelessMeasurementContainer(StarBeanNode node, JTreeTable treeTable, JPanel measurementPanel, String preferredId) {
        super(node, preferredId);
        associateLookup(lookup);
        this.treeTable = treeTable;

        // getInstance rejects a null table, but a subclass may pass null. In that case no panel is
        // added and componentOpened skips the saved settings.
        if (treeTable != null) {
            setMeasurementTable(treeTable, measurementPanel);
        }
    }

    /**
     * Sets the measurement table used by this ModelessMeasurementContainer.
     */
    private void setMeasurementTable(JTreeTable treeTable, JPanel measurementPanel) {

        this.treeTable = treeTable;
        removeAll();
        add(measurementPanel, BorderLayout.CENTER);
    }

   /**
    * Returns an observable for this measurementPanel close
    */
    public NeoSubject getPanelCloseObservable() {
        return panelCloseObservable;
    }


    /**
     * Returns an instance of this class.
     */
    public static ModelessMeasurementContainer getInstance(StarBeanNode node, JTreeTable treeTable, JPanel measurementPanel) {
        Objects.requireNonNull(node, "node may not be null");
        Objects.requireNonNull(treeTable, "measurement table may not be null");

        // The window manager finds containers by this preferred id, so each object gets one
        // container that is reused across calls.
        String id = getPreferredIdFor(node.getObject());
        TopComponent topComponentInstance = WindowManager.getDefault().findTopComponent(id);

        if (topComponentInstance instanceof ModelessMeasurementContainer) {
            ModelessMeasurementContainer container = (ModelessMeasurementContainer) topComponentInstance;
            //If the TC isn't opened, assume it is for this node
            if (!container.isOpened()) {
                container.reset(node);
            }
            container.setMeasurementTable(treeTable, measurementPanel);
            return container;
        }

        // Only containers created here enter the static list, so reused ones are not added twice.
        ModelessMeasurementContainer container = new ModelessMeasurementContainer(node, treeTable, measurementPanel, id);

        //For closing all properties panels for the corresponding case
        _containers.add(container);
        return container;
    }

    public void setPanelTitlePrefix(String prefixTitle) {
        this.panelTitlePrefix = prefixTitle;
    }

    public void setPanelTitle(String title) {
        setDisplayName(title);
    }

    public void setDisplayName(String title) {
        // The text before the last " - " is replaced by the prefix, e.g. "Probe A - Sim" becomes
        // "Measurement - Sim". A title with no separator, or one that starts with it, stays
        // unchanged. A null title throws.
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
        for (int i = _containers.size() - 1; i >= 0; i--) {
            if (_containers.get(i).getSimulationProcessObject() == spo) {
                _containers.get(i).close();
                _containers.remove(i);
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
