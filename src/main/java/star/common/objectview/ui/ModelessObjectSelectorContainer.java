/*
 * Hosts an ObjectSelector in a modeless window, reusing one window per node found through
 * WindowManager, and ties its open and closed state to a JButton. The button, the button before it
 * and the panel title are static, so every instance shares them. getInstance shifts the current
 * button into previousButton before storing the new one, and setPanelTitle records the title and
 * sets the button's open tooltip. componentOpened greys the button and switches its tooltip to the
 * close text, and componentClosed turns one button white again with the open text. closePanels
 * closes the windows tied to a SimulationProcessObject set through setSimulationProcessObject.
 */
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Objects;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.common.ComponentSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.ui.ModelessNodeContainer;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *  Modeless container for an ObjectSelector.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessObjectSelectorContainer extends ModelessNodeContainer {

    /**
     * The prefixes are swapped inside an existing tooltip on close, while the formats build a
     * whole tooltip from the panel title.
     */
    @StarField("Open") public static final String OPEN_TOOLTIP_PREFIX = Localizer.getField("OPEN_TOOLTIP_PREFIX");
    @StarField("Close") public static final String CLOSE_TOOLTIP_PREFIX = Localizer.getField("CLOSE_TOOLTIP_PREFIX");
    @StarField("Open selector for %s") public static final String OPEN_TOOLTIP_FORMAT = Localizer.getField("OPEN_TOOLTIP_FORMAT");
    @StarField("Close selector for %s") public static final String CLOSE_TOOLTIP_FORMAT = Localizer.getField("CLOSE_TOOLTIP_FORMAT");
    static final String DEFAULT_MODE_NAME = "properties.editor";
    private static final String MODE_ID_KEY = "ModelessObjectSelectorContainer_modeId_ObjectSelector";

    private ObjectSelector objectSelector;
    private MutableLookup pLook;  // proxy Lookup
    private ComponentSettings dialogSettings;

    //Stores the instances of this class so that closePanels can close them.
    private static Vector<ModelessObjectSelectorContainer> containers = new Vector<ModelessObjectSelectorContainer>();
    /**
     * Must be set before requestFocusInWindow is called, which calls it without a null check.
     */
    private Observer panelFocusObserver = null;
    /**
     * Only set through setSimulationProcessObject; closePanels and setDisplayName read it, so a
     * window whose value was never set only matches closePanels(null).
     */
    private SimulationProcessObject simulationProcessObject = null;

    /**
     * Static and shared by all instances: previousButton holds the button given to the getInstance
     * call before the latest one, and is cleared once componentClosed has reset it.
     */
    private static JButton previousButton;
    private static JButton selectorButton;
    /**
     * Last title passed to setPanelTitle by any instance; componentOpened formats the close
     * tooltip from it.
     */
    private static String panelTitle;

    private static class MutableLookup extends ProxyLookup {
        public MutableLookup(Lookup lkp) {
            super(lkp);
        }

        public void setLkp(Lookup lkp) {
            super.setLookups(lkp);
        }
    }

   /**
    * Creates a new instance of ModelessObjectSelectorContainer.
    */
    protected ModelessObjectSelectorContainer(StarBeanNode node, ObjectSelector objectSelector, String preferredId) {

        super(node, preferredId);

        if (objectSelector != null) {
          setObjectSelector(objectSelector);
        }
    }

    /**
     * Observer notified when this panel requests focus in window.
     */
    public void setPanelFocusObserver(Observer observer) {
        this.panelFocusObserver = observer;
    }

    public void setSimulationProcessObject(SimulationProcessObject spo) {
        simulationProcessObject = spo;
    }

    public SimulationProcessObject getSimulationProcessObject()
    {
        return simulationProcessObject;
    }

    /**
     * Sets the ObjectSelector used by this ModelessObjectSelectorContainer.
     * @param objectSelector is the object selector component
     */
    private void setObjectSelector(ObjectSelector objectSelector) {

        this.objectSelector = objectSelector;

        // Clearing first keeps only the new selector in the center when a reused window receives a
        // different one.
        removeAll();
        add(objectSelector, BorderLayout.CENTER);

    }

    /**
     * Returns an instance of this class.
     */
    public static ModelessObjectSelectorContainer getInstance(StarBeanNode node, ObjectSelector objectSelector, JButton button) {
        Objects.requireNonNull(node, "node may not be null");
        Objects.requireNonNull(objectSelector, "object selector may not be null");

        // refresh button references
        previousButton = selectorButton;
        // Runs before the window lookup, so even a reused window updates which button is current
        // and which is previous.
        selectorButton = button;

        String id = getPreferredIdFor(node.getObject());
        TopComponent instance = WindowManager.getDefault().findTopComponent(id);

        if (instance instanceof ModelessObjectSelectorContainer) {
            ModelessObjectSelectorContainer container = (ModelessObjectSelectorContainer) instance;
            // if the TC isn't opened, assume it is for this node
            if (!container.isOpened()) {
                // A closed window may still be bound to an earlier node, so it is rebound; an open
                // one keeps its node.
                container.reset(node);
            }

            container.setObjectSelector(objectSelector);
            return container;
        }

        ModelessObjectSelectorContainer container = new ModelessObjectSelectorContainer(node, objectSelector, id);
        // Only new windows are added; a reused one was listed when it was built.
        containers.add(container);
        return container;
    }

    public void setPanelTitle(String title) {
        panelTitle = title;
        setDisplayName(title);
        // selectorButton must have been set by getInstance first. With the format "Open selector
        // for %s" and title "Parts", the tooltip reads "Open selector for Parts".
        selectorButton.setToolTipText(String.format(OPEN_TOOLTIP_FORMAT, title));
    }

    public void setDisplayName(String title) {
        // Uses the first " - " and replaces what precedes it with the simulation object's name:
        // with name "Sim", "Table - Region - Run" becomes "Sim - Region - Run". A separator past
        // index 0 requires simulationProcessObject to be set.
        int index = title.indexOf(" - ");
        if (index > 0) {
            title = simulationProcessObject.getName() + title.substring(index);
        }

        super.setDisplayName(title);
        setToolTipText(title);
    }

    public static void closePanels(SimulationProcessObject spo) {
        // Backwards iteration keeps the indices of unvisited entries stable as matches are
        // removed.
        for (int i = containers.size() - 1; i >= 0; i--) {
            if (containers.get(i).getSimulationProcessObject() == spo) {
                // closing objectSelector
                containers.get(i).close();
                //removing reference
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
     * Returns the ObjectSelector component.
     */
    protected ObjectSelector getObjectSelectorComponent() {
        return objectSelector;
    }

    /**
     *  Overridden to highlight the selector button.
     */
    protected void componentOpened() {
        if (objectSelector != null) {
            // Settings are rebuilt on each open from the current selector.
            dialogSettings = new ComponentSettings(this, objectSelector);
            dialogSettings.restore();
        }

        // The grey background and close tooltip mark the button whose window is open;
        // selectorButton must already be set.
        selectorButton.setBackground(Color.LIGHT_GRAY);
        selectorButton.setToolTipText(String.format(CLOSE_TOOLTIP_FORMAT, panelTitle));

        super.componentOpened();
    }

    /**
     *  Restore the button background color.
     */
    protected void componentClosed() {

        if (dialogSettings != null) {
            dialogSettings.save();
        }

        // Leaves the selector's selection empty once the window closes.
        objectSelector.getSelected().clear();

        // previousButton is non-null only after getInstance was given a newer button, and then it
        // is the one reset and cleared; otherwise the current button is reset. replaceFirst treats
        // CLOSE_TOOLTIP_PREFIX as a regular expression, so "Close selector for Parts" becomes
        // "Open selector for Parts".
        if (null != previousButton) {
            // reverse the previous button state
            previousButton.setBackground(Color.WHITE);
            // change the tooltip
            previousButton.setToolTipText(previousButton.getToolTipText().replaceFirst(CLOSE_TOOLTIP_PREFIX, OPEN_TOOLTIP_PREFIX));
            previousButton = null;
        }
        else
        {
            selectorButton.setBackground(Color.WHITE);
            // change the tooltip
            selectorButton.setToolTipText(selectorButton.getToolTipText().replaceFirst(CLOSE_TOOLTIP_PREFIX, OPEN_TOOLTIP_PREFIX));
        }

        super.componentClosed();
    }

    /**
     * Overridden to give focus to the objectSelector component
     */
    public void requestFocus() {
        objectSelector.requestFocus();
    }

    /**
     * In-window focus transfer request
     */
    public boolean requestFocusInWindow() {
        // Notifies panelFocusObserver with null arguments before moving focus to the selector.
        this.panelFocusObserver.update(null, null);
        return objectSelector.requestFocusInWindow();
    }
}
