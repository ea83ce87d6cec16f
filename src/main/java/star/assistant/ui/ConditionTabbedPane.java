/*
 * Shows a task's pre-, post- and loop conditions as up to three tabs, each holding a collapsible,
 * scrollable condition view, and keeps at most one tab open at a time. A click on a tab header
 * goes to tabClicked, which calls the overridden setSelectedIndex. That method first collapses the
 * open tab with animation. Once the collapsed-state change comes back through the panel's
 * animating property, it selects and expands the target tab. The fields tabIdx (open tab) and
 * dstIdx (target tab) carry state across these steps; while they differ a swap is under way and
 * further clicks are ignored. Controllers supply the conditions when the tabs are built and again
 * when updateConditionPane refreshes a view, and setLookEnabled swaps the tab palette between
 * enabled and disabled colors.
 */
package star.assistant.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import org.jdesktop.swingx.JXCollapsiblePane;

import star.assistant.Condition;
import star.assistant.Task;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Tab pane whose content area shows one collapsible panel at a time; selection changes are
 * animated in two stages instead of switching at once.
 */
public class ConditionTabbedPane extends JTabbedPane {
    /**
     * Fixed indices that getConditionViewAt, getController and getTabIdx use to name the pre, post
     * and loop views.
     */
    public static final int TAB_PRECONDITION_IDX = 0;

    public static final int TAB_POSTCONDITION_IDX = 1;

    public static final int TAB_LOOPCONDITION_IDX = 2;

    /**
     * Height cap in pixels for each collapsible panel and its scroll pane; taller condition
     * content scrolls vertically instead.
     */
    public static final int MAX_TAB_HEIGHT = 1000;

    /**
     * Means no tab is open; used for tabIdx and dstIdx, and passed to setSelectedIndex to close
     * every tab.
     */
    public static final int NO_SELECTION = -1;

    /**
     * Index of the fully open tab, or NO_SELECTION while none is open or while a swap sits between
     * its collapse and expand stages.
     */
    private int tabIdx;
    /**
     * Index the current selection change is heading for; equal to tabIdx when no change is under
     * way.
     */
    private int dstIdx;
    /**
     * Collapsible panels in the order their tabs were added, so list position i is tab index i in
     * setSelectedIndex, setLookEnabled and the animating listener.
     */
    private ArrayList<CollapsibleTab> paneList;

    /**
     * Installed only under the Metal look and feel and null otherwise, in which case
     * setLookEnabled changes no palette.
     */
    private PaletteSwapTabbedPaneUI ui;

    private ConditionTabView preTabPane;
    private ConditionTabView postTabPane;
    private ConditionTabView loopTabPane;

    private ConditionTabController preController;
    private ConditionTabController postController;
    private ConditionTabController loopController;

    private Simulation simulation;

    @StarField("Pre-Condition")
    private static final String TAB_TITLE_PRECONDITION = Localizer.getField("TAB_TITLE_PRECONDITION");
    @StarField("Post-Condition")
    private static final String TAB_TITLE_POSTCONDITION = Localizer.getField("TAB_TITLE_POSTCONDITION");
    @StarField("Loop Context")
    private static final String TAB_TITLE_LOOPCONDITION = Localizer.getField("TAB_TITLE_LOOPCONDITION");

    @StarField("")
    private static final String PRECONDITION_DEFAULT_TITLE = Localizer.getField("PRECONDITION_DEFAULT_TITLE");
    @StarField("")
    private static final String POSTCONDITION_DEFAULT_TITLE = Localizer.getField("POSTCONDITION_DEFAULT_TITLE");
    @StarField("")
    private static final String LOOPCONDITION_DEFAULT_TITLE = Localizer.getField("LOOPCONDITION_DEFAULT_TITLE");

    /**
     * Wraps one condition view in a scroll pane and reports the start and end of each animated
     * collapse or expand through the animating property.
     */
    public class CollapsibleTab extends JXCollapsiblePane {
        /**
         * True from an animated collapsed-state change until that change is reported through the
         * collapsed property; read through isAnimating.
         */
        boolean animating;
        public static final String PROPERTY_ANIMATING = "animating";

        public CollapsibleTab(ConditionTabView content) {
            JScrollPane scrollPane = null;

            setAnimated(true);
            setCollapsed(true);
            setAutoscrolls(true);
            setOpaque(false);

            // The overridden setCollapsed call above may have raised this flag before any listener
            // was attached, so it is reset to leave the panel idle.
            animating = false;
            // Every change of the collapsed property ends the animation; animationEnd then fires
            // animating from true to false, and that is the event the outer pane listens for.
            this.addPropertyChangeListener("collapsed", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    animationEnd((Boolean) evt.getNewValue());
                }
            });
            setDoubleBuffered(true);
            // Initialize scroll pane for the tab
            scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Accommodate overflows at the maximum height
            scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, MAX_TAB_HEIGHT));
            // Make the scroll pane transparent and borderless
            scrollPane.setOpaque(false);
            scrollPane.setBorder(null);
            // Set scroll pane as the content pane
            setContentPane(scrollPane);

            // Remove border
            setBorder(null);

            // Same cap as the scroll pane, so the panel itself never asks for more than
            // MAX_TAB_HEIGHT.
            setMaximumSize(new Dimension(Integer.MAX_VALUE, MAX_TAB_HEIGHT));
        }

        /**
         * The event only goes out when the flag was true, because PropertyChangeSupport drops
         * events whose old and new values are equal; a collapse made with animation off therefore
         * raises no animating event.
         */
        private void animationEnd(boolean isCollapsed) {
            boolean old = isAnimating();
            animating = false;
            firePropertyChange(PROPERTY_ANIMATING, old, isAnimating());
        }

        @Override
        public void setCollapsed(boolean collapsed) {
            // Check to see if animation state change is required
            if (isAnimated() && isCollapsed() != collapsed) {
                // Raised before the superclass call, so listeners see animating turn true before
                // the collapsed change is reported.
                boolean old = isAnimating();
                animating = true;
                firePropertyChange(PROPERTY_ANIMATING, old, isAnimating());
            }
            super.setCollapsed(collapsed);
        }

        public boolean isAnimating() {
            return animating;
        }

    }

    /**
     * Builds a tab only for each condition set that is non-null and non-empty, adding them in pre,
     * post, loop order; the task is read from preController and used for all three sets.
     */
    public ConditionTabbedPane(int tabPlacement, ConditionTabController preController,
            ConditionTabController postController, ConditionTabController loopController, Simulation sim) {
        super(tabPlacement);
        // Keeps the tab headers on one row that scrolls instead of wrapping into several rows.
        setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Set values
        this.simulation = sim;

        tabIdx = NO_SELECTION;
        dstIdx = NO_SELECTION;

        // Set color scheme
        setBackground(UIManager.getColor("TabbedPane.tabAreaBackground"));

        // Custom palettes replace the UI only when the current one is Metal's; other look and
        // feels keep their own painting and ui stays null.
        TabbedPaneUI oldUI = getUI();
        if (oldUI instanceof MetalTabbedPaneUI) {
            // Both arrays are sized by TOTAL_SIZE (9 entries), and each slot is addressed by its
            // UIPaletteScheme index.
            Color[] disabledPalette = new Color[UIPaletteScheme.TOTAL_SIZE.index];
            Color[] enabledPalette = new Color[UIPaletteScheme.TOTAL_SIZE.index];

            enabledPalette[UIPaletteScheme.SELECT.index] = TaskView.TITLE_ENABLED_BASE_COLOR;
            enabledPalette[UIPaletteScheme.SELECT_HIGHLIGHT.index] = TaskView.TITLE_ENABLED_BASE_COLOR;
            enabledPalette[UIPaletteScheme.DARK_SHADOW.index] = UIManager.getColor("TabbedPane.focus");
            enabledPalette[UIPaletteScheme.SHADOW.index] = UIManager.getColor("TabbedPane.focus");
            enabledPalette[UIPaletteScheme.FOCUS.index] = UIManager.getColor("TabbedPane.focus");
            enabledPalette[UIPaletteScheme.DEFAULT.index] = TaskView.TITLE_ENABLED_BASE_COLOR;
            enabledPalette[UIPaletteScheme.HIGHLIGHT.index] = TaskView.TITLE_ENABLED_BASE_COLOR;
            enabledPalette[UIPaletteScheme.LIGHT_HIGHLIGHT.index] = Color.WHITE;
            enabledPalette[UIPaletteScheme.TAB_AREA_BACKGROUND.index] = TaskView.CONTENT_ENABLED_BCK_COLOR;

            disabledPalette[UIPaletteScheme.SELECT.index] = TaskView.TITLE_DISABLED_BASE_COLOR;
            disabledPalette[UIPaletteScheme.SELECT_HIGHLIGHT.index] = TaskView.TITLE_DISABLED_BASE_COLOR;
            disabledPalette[UIPaletteScheme.DARK_SHADOW.index] = UIManager.getColor("TabbedPane.shadow");
            disabledPalette[UIPaletteScheme.SHADOW.index] = UIManager.getColor("TabbedPane.shadow");
            disabledPalette[UIPaletteScheme.FOCUS.index] = UIManager.getColor("TabbedPane.focus");
            disabledPalette[UIPaletteScheme.DEFAULT.index] = TaskView.TITLE_DISABLED_BASE_COLOR;
            disabledPalette[UIPaletteScheme.HIGHLIGHT.index] = TaskView.TITLE_DISABLED_BASE_COLOR;
            // The disabled light highlight reuses the disabled highlight color, not white.
            disabledPalette[UIPaletteScheme.LIGHT_HIGHLIGHT.index] = disabledPalette[UIPaletteScheme.HIGHLIGHT.index];
            disabledPalette[UIPaletteScheme.TAB_AREA_BACKGROUND.index] = TaskView.CONTENT_DISABLED_BCK_COLOR;

            ui = new PaletteSwapTabbedPaneUI(false, enabledPalette, disabledPalette);
            setUI(ui);
        } else {
            ui = null;
        }

        Task task = preController.getTask();

        // Initialize controllers
        this.preController = preController;
        this.postController = postController;
        this.loopController = loopController;

        paneList = new ArrayList<CollapsibleTab>();

        // Check to see if there are any pre/post conditions
        if (ConditionTabController.hasTabs(task) == false) {
            // With no conditions to show, construction stops here, so no tabs are added and the
            // existing mouse listeners are kept.
            return;
        }

        // Add pre-conditions pane
        String preDescription = task.getPreconditionDescription();
        Collection<? extends Condition<?>> preconditions = preController.getConditions();

        // One listener shared by all panels: when a panel's animating property turns false, the
        // panel's position in paneList is found and passed to the outer animationEnd, which moves
        // the selection forward.
        PropertyChangeListener pcl = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the end of an animation matters here; the true event raised at its start is
                // ignored.
                if ((Boolean) evt.getNewValue() == false) {
                    int i = 0;
                    for (CollapsibleTab tab : paneList) {
                        if (evt.getSource().equals(tab)) {
                            animationEnd(tab.isCollapsed(), i);
                        }
                        ++i;
                    }
                }
            }
        };
        // A null or empty set gets no tab and leaves preTabPane null, which the null checks in the
        // other methods allow for.
        if (preconditions != null && !preconditions.isEmpty()) {
            ConditionSetData preData = new ConditionSetData(task, PRECONDITION_DEFAULT_TITLE, preDescription,
                    preconditions);
            preTabPane = new ConditionTabView(preData, simulation);
            CollapsibleTab prePanel = new CollapsibleTab(preTabPane);
            // The listener and the paneList entry are added before addTab, so list order and tab
            // order stay the same.
            prePanel.addPropertyChangeListener(CollapsibleTab.PROPERTY_ANIMATING, pcl);
            paneList.add(prePanel);
            preTabPane.addButtonController(preController);
            addTab(TAB_TITLE_PRECONDITION, prePanel);
        }

        // Add post-conditions pane
        String postDescription = task.getPostconditionDescription();
        Collection<? extends Condition<?>> postconditions = postController.getConditions();
        if (postconditions != null && !postconditions.isEmpty()) {
            ConditionSetData postData = new ConditionSetData(task, POSTCONDITION_DEFAULT_TITLE, postDescription,
                    postconditions);
            postTabPane = new ConditionTabView(postData, simulation);
            CollapsibleTab postPanel = new CollapsibleTab(postTabPane);
            postPanel.addPropertyChangeListener(CollapsibleTab.PROPERTY_ANIMATING, pcl);
            paneList.add(postPanel);
            postTabPane.addButtonController(postController);
            addTab(TAB_TITLE_POSTCONDITION, postPanel);
        }

        // Add loop-conditions pane
        Collection<? extends Condition<?>> loopconditions = loopController.getConditions();
        if (!loopconditions.isEmpty()) {
            // Loop conditions carry no description, so ConditionSetData puts the loop default
            // title in its place.
            ConditionSetData loopData = new ConditionSetData(task, LOOPCONDITION_DEFAULT_TITLE, null,
                    loopconditions);
            loopTabPane = new ConditionTabView(loopData, simulation);
            CollapsibleTab loopPanel = new CollapsibleTab(loopTabPane);
            loopPanel.addPropertyChangeListener(CollapsibleTab.PROPERTY_ANIMATING, pcl);
            paneList.add(loopPanel);
            loopTabPane.addButtonController(loopController);
            addTab(TAB_TITLE_LOOPCONDITION, loopPanel);
        }
        // Removes every mouse listener registered so far, so a click no longer selects a tab
        // directly; selection goes only through tabClicked and its toggle and busy rules.
        MouseListener[] listenerList = getMouseListeners();
        for (MouseListener ml : listenerList) {
            removeMouseListener(ml);
        }
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                tabClicked(e);
            }
        });

        setTabPlacement(tabPlacement);
        // Clears any fixed preferred size so the size is computed from the tabs and their content.
        setPreferredSize(null);
    }

    /**
     * Registers one adapter for clicks, motion and wheel on this pane and hands it to the
     * addMouseListeners of each view that was built, so one handler covers the whole component.
     */
    public void addMouseListeners(MouseAdapter ma) {
        this.addMouseListener(ma);
        this.addMouseMotionListener(ma);
        this.addMouseWheelListener(ma);
        if (preTabPane != null) {
            preTabPane.addMouseListeners(ma);
        }
        if (postTabPane != null) {
            postTabPane.addMouseListeners(ma);
        }
        if (loopTabPane != null) {
            loopTabPane.addMouseListeners(ma);
        }
    }

    /**
     * Maps the fixed tab constants to views; returns null for any other index or for a set that
     * got no tab.
     */
    public ConditionTabView getConditionViewAt(int idx) {
        switch (idx) {
        case TAB_PRECONDITION_IDX: {
            return preTabPane;
        }
        case TAB_POSTCONDITION_IDX: {
            return postTabPane;
        }
        case TAB_LOOPCONDITION_IDX: {
            return loopTabPane;
        }
        }
        return null;
    }

    /**
     * Returns null for other indices; all three controllers are stored even when the constructor
     * returned early or built no tab for them.
     */
    public ConditionTabController getController(int tabIdx) {
        switch (tabIdx) {
        case TAB_PRECONDITION_IDX: {
            return preController;
        }
        case TAB_POSTCONDITION_IDX: {
            return postController;
        }
        case TAB_LOOPCONDITION_IDX: {
            return loopController;
        }
        }
        return null;
    }

    /**
     * Reverse of getConditionViewAt; returns -1 for null or for a view this pane does not hold.
     */
    public int getTabIdx(ConditionTabView tab) {
        if (tab == null) {
            return -1;
        }
        if (tab.equals(preTabPane)) {
            return TAB_PRECONDITION_IDX;
        }
        if (tab.equals(postTabPane)) {
            return TAB_POSTCONDITION_IDX;
        }
        if (tab.equals(loopTabPane)) {
            return TAB_LOOPCONDITION_IDX;
        }
        return -1;
    }

    /**
     * Updates the data for one condition tab
     * 
     * @param controller that has the updated data (conditions, task descriptions)
     * @return true if the data was modified.
     */
    public boolean updateConditionPane(ConditionTabController controller) {
        // The task comes from the controller passed in, and only a branch whose stored controller
        // is that same object runs.
        Task task = controller.getTask();
        boolean dataChange = false;
        if (controller == preController) {
            String preDescription = task.getPreconditionDescription();
            Collection<? extends Condition<?>> preconditions = preController.getConditions();
            if (preconditions != null && !preconditions.isEmpty() && preTabPane != null) {
                ConditionSetData preData = new ConditionSetData(task, PRECONDITION_DEFAULT_TITLE, preDescription,
                        preconditions);
                // The view update sits on the left of ||, so it runs even when an earlier branch
                // has already reported a change.
                dataChange = preTabPane.updateConditionPane(preData) || dataChange;
            }
        }
        if (controller == postController) {
            String postDescription = task.getPostconditionDescription();
            Collection<? extends Condition<?>> postconditions = postController.getConditions();
            if (postconditions != null && !postconditions.isEmpty() && postTabPane != null) {
                ConditionSetData postData = new ConditionSetData(task, POSTCONDITION_DEFAULT_TITLE, postDescription,
                        postconditions);
                dataChange = postTabPane.updateConditionPane(postData) || dataChange;
            }
        }
        if (controller == loopController) {
            String loopDescription = null;
            // The loop set is rebuilt from the task's single loop condition, not from the
            // controller's conditions; the null description falls back to the loop default title.
            Condition<?> loopCondition = ConditionTabController.getLoopCondition(task);

            // A view that was not built at construction is not created here, so the update is
            // skipped.
            if (loopCondition != null && loopTabPane != null) {
                ArrayList<Condition<?>> loopconditions = new ArrayList<>();
                loopconditions.add(loopCondition);
                ConditionSetData loopData = new ConditionSetData(task, LOOPCONDITION_DEFAULT_TITLE, loopDescription,
                        loopconditions);
                dataChange = loopTabPane.updateConditionPane(loopData) || dataChange;
            }
        }
        // Layout and repaint happen only when some view reports a change.
        if (dataChange) {
            validate();
            if (getParent() != null) {
                getParent().repaint();
            }
        }

        return dataChange;
    }

    /**
     * Calculate the index of the tab clicked and if its not selected, label it as the target of selection and animate the swap
     * 
     * @param e the mouse click on the tab area
     * @return the index of the tab clicked on (which is the newly selected tab on success).
     */
    private int tabClicked(MouseEvent e) {
        // Ignore the click while a selection change is in progress
        if (dstIdx != tabIdx) {
            // While a swap is running, dstIdx differs from tabIdx, so the click is dropped and the
            // open tab is returned.
            return tabIdx;
        }
        // Get the label number clicked
        int selectIdx = indexAtLocation(e.getX(), e.getY());
        // No operation
        if (selectIdx < 0) {
            // A click outside every tab header changes nothing.
            return tabIdx;
        }
        // Unselect current selection
        if (selectIdx == tabIdx) {
            // Clicking the open tab closes it: with tab 1 open, setSelectedIndex(NO_SELECTION)
            // collapses tab 1, and when that ends tabIdx and the superclass selection both become
            // NO_SELECTION.
            setSelectedIndex(NO_SELECTION);
            return NO_SELECTION;
        }
        setSelectedIndex(selectIdx);
        return selectIdx;
    }

    /**
     * Changes the look of the pane based on the state of the parent task
     * 
     * @param enabled changes tab to enabled
     */
    public void setLookEnabled(boolean enabled) {
        // The palette is switched before SELECT is read, so each panel background takes the select
        // color of the newly chosen palette, while tab headers get a separate darker color for
        // each state.
        setOpaque(true);
        Color tabColor = null;
        if (ui != null) {
            ui.setEnabledColors(enabled);
            Color[] palette = ui.getCurrentPalette();
            tabColor = palette[UIPaletteScheme.SELECT.index];
        }
        Color unselectedTabColor = TaskView.TITLE_DISABLED_DARK_COLOR;
        if (enabled) {
            unselectedTabColor = TaskView.TITLE_ENABLED_MID_DARK_COLOR;
        }
        // Uses paneList.get(i) for tab i, which relies on both having been filled in the same
        // order and to the same length.
        for (int i = 0; i < this.getTabCount(); ++i) {
            setBackgroundAt(i, unselectedTabColor);
            if (tabColor != null) {
                paneList.get(i).getContentPane().setBackground(tabColor);
            }
        }
        if (preTabPane != null) {
            preTabPane.setLookEnabled(enabled);
        }
        if (postTabPane != null) {
            postTabPane.setLookEnabled(enabled);
        }
        if (loopTabPane != null) {
            loopTabPane.setLookEnabled(enabled);
        }
        validate();

    }

    /**
     * Selects the index and animates. May be ignored if another animation starts before this one finishes.
     * 
     * @param index the tab to select, or NO_SELECTION
     */
    @Override
    public void setSelectedIndex(int index) {
        // Set destination index
        dstIdx = index;

        // Do not animate and bail if selection animation is void
        if (index == tabIdx || paneList == null) {
            // Reselecting the open tab, or a call made before paneList exists, sets the selection
            // directly without animation.
            dstIdx = index;
            super.setSelectedIndex(index);
            return;
        }

        // First time selection does not need to update the selected tab
        boolean isExpanding = (tabIdx == NO_SELECTION);

        // Animate the panes in the tab
        JXCollapsiblePane nextTab = null;
        JXCollapsiblePane previousTab = null;
        int nextTabIdx = -1;
        int previousTabIdx = -1;
        // One pass over paneList: the target becomes nextTab, the open tab becomes previousTab,
        // and every other panel has animation turned off so it closes at once and raises no
        // animating event.
        int i = 0;
        for (JXCollapsiblePane cp : paneList) {
            if (i == dstIdx) {
                nextTab = cp;
                nextTabIdx = i;
            } else if (i == tabIdx) {
                previousTab = cp;
                previousTabIdx = i;
            } else {
                // Other tabs change instantaneously
                cp.setAnimated(false);
                // Stray open panels are closed only during a swap; when nothing is open there is
                // nothing to close.
                if (!isExpanding && !cp.isCollapsed()) {
                    // Shut all non-selected tabs
                    collapseTab(true, cp, i);
                }
            }
            ++i;
        }

        // Nothing is open, so the target is selected now and expanded with animation; tabIdx
        // becomes dstIdx when that animation ends.
        if (isExpanding) {
            super.setSelectedIndex(index);
            if (nextTab != null) {
                nextTab.setAnimated(true);
                collapseTab(false, nextTab, nextTabIdx);
            }
        } else if (previousTab != null) {
            // A tab is open, so it is only collapsed here and the superclass selection stays on
            // it. For example, moving from tab 0 to tab 2: dstIdx is 2 and tab 0 collapses; then
            // animationEnd(true, 0) sets tabIdx to NO_SELECTION and reselects 2, tab 2 expands,
            // and animationEnd(false, 2) sets tabIdx to 2.
            previousTab.setAnimated(true);
            collapseTab(true, previousTab, previousTabIdx);
        }
        if (getParent() != null) {
            getParent().repaint();
        }

    }

    /**
     * Update the collapse state
     * 
     * @param isCollapsed new collapse state
     * @param tab The tab that is to be opened/closed.
     * @param idx index of the tab
     * @return the collapse state of the tab after the call
     */
    public boolean collapseTab(boolean isCollapsed, JXCollapsiblePane tab, int idx) {
        // States already match, so no animation will run
        if (tab.isCollapsed() == isCollapsed) {
            // No animation will run, so no animating event will arrive; calling animationEnd
            // directly still moves the selection forward.
            animationEnd(isCollapsed, idx);
            return tab.isCollapsed();
        }
        // With animation on, the end is reported through the animating listener; with it off, no
        // animating event follows.
        tab.setCollapsed(isCollapsed);
        return tab.isCollapsed();
    }

    /**
     * updates tab animation state conditions and inherited selection states
     * 
     * @param isCollapsed whether the tab ended up collapsed
     * @param currentTabIdx index of the tab whose animation ended
     */
    private void animationEnd(boolean isCollapsed, int currentTabIdx) {
        // A finished collapse means nothing is open. Reselecting dstIdx then takes the expanding
        // path, or, when dstIdx is NO_SELECTION, matches tabIdx and just clears the superclass
        // selection.
        if (isCollapsed) {
            tabIdx = NO_SELECTION;
            this.setSelectedIndex(dstIdx);
        } else {
            // A finished expansion makes the target the open tab, which lets tabClicked accept
            // clicks again.
            tabIdx = dstIdx;
        }
        if (getParent() != null) {
            getParent().repaint();
        }

    }

    /**
     * Indices of the colors in the tab UI palettes
     */
    public enum UIPaletteScheme {
        SELECT(0),
        SELECT_HIGHLIGHT(1),
        TAB_AREA_BACKGROUND(2),
        FOCUS(3),
        SHADOW(4),
        DARK_SHADOW(5),
        HIGHLIGHT(6),
        LIGHT_HIGHLIGHT(7),
        DEFAULT(8),
        TOTAL_SIZE(9);

        /**
         * Slot for this color in both palette arrays; TOTAL_SIZE is not a color but the array
         * length.
         */
        public final int index;

        UIPaletteScheme(int idx) {
            index = idx;
        }
    }

    /**
     * Collected data used in generating and displaying a condition tab view
     */
    public class ConditionSetData {

        public Task task;
        public String conditionDescription;
        public Collection<? extends Condition<?>> conditionList;

        /**
         * Only a null description is replaced by the default; an empty string is kept as given.
         */
        public ConditionSetData(Task task, String defaultDescription, String description,
                Collection<? extends Condition<?>> conditions) {
            this.task = task;
            conditionDescription = description;
            conditionList = conditions;
            if (description == null) {
                conditionDescription = defaultDescription;
            }
        }
    }

}
