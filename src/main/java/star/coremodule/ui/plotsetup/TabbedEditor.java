package star.coremodule.ui.plotsetup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.ModelPropertiesEvent;
import star.coremodule.ui.plotsetup.model.PlotSetupModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * A panel that uses tabs to configure plots
 */
public class TabbedEditor extends JPanel {

    /** Root object reference */
    protected RootObject root;
    /** Tabbed Pane reference */
    protected JTabbedPane tabbedPane = new JTabbedPane();
    /** Plot Setup Model */
    private PlotSetupModel plotSetupModel;
    /**
     * The last selected TabPanel, whose settings are copied when the "+" tab is clicked. It is
     * null until a TabPanel exists.
     */
    private TabPanel prevTabPanel;

    private PlotElementEditorProvider editorProvider;

    private static final @StarField("Add data series") String ADD_TABS_TEXT =
        Localizer.getField("ADD_TABS_TEXT");

    /**
     * Constructor
     * @param root root object
     * @param plotSetupModel the model for this plot
     * @param editorProvider provider of the plot element editors
     */
    public TabbedEditor(RootObject root, PlotSetupModel plotSetupModel, PlotElementEditorProvider editorProvider) {
        this.root = Objects.requireNonNull(root, "root must not be null");
        this.plotSetupModel = Objects.requireNonNull(plotSetupModel, "plotSetupModel must not be null");
        this.editorProvider = Objects.requireNonNull(editorProvider, "editorProvider must not be null");
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // add the TabPanels
        for (final TabModelProperties tabPanelProps : plotSetupModel) {
            final TabPanel tp = new TabPanel(root, plotSetupModel.getTabModel(), tabPanelProps, editorProvider);
            tp.layoutComponents();
            // Close buttons show only when the model starts with more than one tab. An index of -1
            // appends.
            addNewTab(tp, -1, plotSetupModel.getTabModelPropertiesSize() > 1);
        }
        // Add a 'add TabPanel' tab
        tabbedPane.add(new JLabel());
        final JLabel plusLabel = new JLabel("+");
        tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, plusLabel);
        tabbedPane.setToolTipTextAt(tabbedPane.getTabCount() - 1, ADD_TABS_TEXT);
        // Add MouseListener to this label to add a new TabPanel
        tabbedPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A JLabel is selected only when the "+" tab was clicked.
                if (tabbedPane.getSelectedComponent() instanceof JLabel) {
                    addNewTab();
                } else if (tabbedPane.getSelectedComponent() instanceof TabPanel) {
                    prevTabPanel = ((TabPanel) tabbedPane.getSelectedComponent());
                }
            }
        });
        // Set previous TabPanel to the first one
        final Component comp = tabbedPane.getComponentAt(0);
        if (comp instanceof TabPanel) {
            prevTabPanel = (TabPanel) comp;
        }
        tabbedPane.setSelectedIndex(0);
        tabbedPane.setTabPlacement(JTabbedPane.TOP);
        // Any model property change refreshes every tab title.
        plotSetupModel.addModelPropertiesListener(this::updateTabTitlePanels);
    }

    /**
     * Relayout the Tab Panels
     */
    public void layoutTabPanel() {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getComponentAt(i) instanceof TabPanel) {
                ((TabPanel) tabbedPane.getComponentAt(i)).layoutComponents();
            }
        }
    }

    /**
     * Get the index of the component.
     *
     * @param tc accepts a Component
     * @return -1 if no TabTitlePanel holds this component
     */
    protected int getTabIndex(Object tc) {
        // Sources that are not Components, or not a close button, give -1.
        if (tc instanceof Component) {
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (tabbedPane.getTabComponentAt(i) instanceof TabTitlePanel
                    && ((TabTitlePanel) tabbedPane.getTabComponentAt(i)).isCloseComponent((Component) tc)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only tab 0 is touched, because it is the sole tab left when the count falls to one TabPanel.
     * Tabs added later are created with the button shown.
     */
    private void setFirstCloseButtonVisible(final boolean visible) {
        if (tabbedPane.getTabCount() > 0 && tabbedPane.getTabComponentAt(0) instanceof TabTitlePanel) {
            ((TabTitlePanel) tabbedPane.getTabComponentAt(0)).setCloseButtonVisible(visible);
        }
    }

    /**
     * Adds a new {@link TabPanel} to this {@link TabbedEditor}.
     *
     * @param tabPanel {@link TabPanel} to be added
     * @param index index to insert the tab into
     * @param showCloseButton whether the tab's close button is shown
     */
    private void addNewTab(final TabPanel tabPanel, final int index, boolean showCloseButton) {
        tabbedPane.add(tabPanel, index);
        final TabTitlePanel tabTitlePanel = new TabTitlePanel(tabPanel.getTabTitle(), showCloseButton,
            this::onCloseButtonAction);
        // use the tab title panel as the tab's title component
        tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(tabPanel), tabTitlePanel);
        // Sizing is queued instead of run here. update() reads font metrics and sets the preferred
        // size.
        EdtUtils.invokeLater(() -> tabTitlePanel.update(tabPanel));
    }

    /**
     * Add a new {@link TabPanel} to the {@link TabbedEditor}.
     */
    private void addNewTab() {
        // Copy the currently open TabPane, if present
        int tabToCopyIndex = (tabbedPane.indexOfComponent(prevTabPanel) != -1)
            ? tabbedPane.indexOfComponent(prevTabPanel)
            : 0;
        // Falls back to tab 0 when prevTabPanel is null or no longer in the pane. An empty result
        // adds nothing and leaves the "+" tab selected.
        Optional<TabModelProperties> copiedProps = plotSetupModel.copyTabModelProperties(tabToCopyIndex);
        if (copiedProps.isPresent()) {
            plotSetupModel.addTabPanelProperties(copiedProps.get());
            final TabPanel newTabPanel = new TabPanel(root, plotSetupModel.getTabModel(), copiedProps.get(), editorProvider);
            // This is the "+" tab's index, so inserting there keeps "+" last, and afterwards the
            // index points at the new tab. For example, [A, B, +] with newIndex 2 becomes [A, B,
            // C, +].
            int newIndex = tabbedPane.getTabCount() - 1;
            addNewTab(newTabPanel, newIndex, true);
            // Set the preferred sizes of the tab title panels to be the same
            final Component tcAtZero = tabbedPane.getTabComponentAt(0);
            if (tcAtZero instanceof TabTitlePanel) {
                int i = tabbedPane.indexOfComponent(newTabPanel);
                if (i != -1) {
                    final Component tcNew = tabbedPane.getTabComponentAt(i);
                    // The width is copied from tab 0's title panel.
                    tcNew.setPreferredSize(new Dimension(tcAtZero.getPreferredSize().width,
                        tcNew.getPreferredSize().height));
                }
            }
            tabbedPane.setSelectedIndex(newIndex);
            // The new tab becomes the source for the next copy.
            prevTabPanel = newTabPanel;
            // more than 1 tab exists now so make sure all close buttons are shown
            setFirstCloseButtonVisible(true);
        }
    }

    /**
     * Closes the specified tab.
     *
     * @param tabIndex the index of the tab to close
     */
    protected void closeTab(final int tabIndex) {
        // Prevent from closing if this is the last tab
        if (tabbedPane.getTabCount() == 2) {
            // Two tabs means one TabPanel plus "+". That TabPanel cannot be closed, so its close
            // button is hidden instead.
            setFirstCloseButtonVisible(false);
            return;
        }
        if (tabIndex >= 0 && tabIndex < tabbedPane.getTabCount()) {
            int selectIndex = -1;
            if (tabbedPane.getSelectedIndex() == tabIndex) {
                // When the selected tab closes, its right neighbour slides into the same index and
                // is selected. If it was the last TabPanel, the left one is selected instead. With
                // [A, B, C, +], closing C (2) selects B (1), and closing A (0) selects B at 0.
                selectIndex = (tabIndex == tabbedPane.getTabCount() - 2) ? tabIndex - 1 : tabIndex;
            }
            // Remove the tab
            tabbedPane.remove(tabIndex);
            // The same index applies in the model because tab order and model order match.
            plotSetupModel.removeTabModelProperties(tabIndex);
            // Reselect an existing tab, if an existing one was removed
            if (selectIndex >= 0) {
                tabbedPane.setSelectedIndex(selectIndex);
                final Component comp = tabbedPane.getComponentAt(selectIndex);
                if (comp instanceof TabPanel) {
                    prevTabPanel = (TabPanel) comp;
                }
            }
            // Only one TabPanel is left, so its close button is hidden.
            if (tabbedPane.getTabCount() == 2) {
                setFirstCloseButtonVisible(false);
            }
        }
    }

    /** Invoked by a close tab icon button click, and removes the corresponding tab. */
    private void onCloseButtonAction(final ActionEvent e) {
        final int tabIndex = getTabIndex(e.getSource());
        // Don't process 'Add Tab' (+) clicks
        if (tabIndex >= 0 && tabIndex < tabbedPane.getTabCount() - 1) {
            closeTab(tabIndex);
        }
    }

    private TabTitlePanel getTabTitlePanel(final TabPanel tabPanel) {
        final int index = tabbedPane.indexOfComponent(tabPanel);
        if (index >= 0) {
            // Every TabPanel gets a TabTitlePanel in addNewTab, so the cast holds for TabPanel
            // arguments.
            return (TabTitlePanel) tabbedPane.getTabComponentAt(index);
        } else {
            return null;
        }
    }

    public List<TabPanel> getTabPanels() {
        // Keeps only TabPanels, dropping the "+" label and any other children.
        return Arrays.stream(tabbedPane.getComponents())
            .filter(TabPanel.class::isInstance)
            .map(TabPanel.class::cast)
            .collect(Collectors.toList());
    }

    public boolean isEditorComplete() {
        // Returns true when there are no TabPanels.
        return getTabPanels()
            .stream()
            .allMatch(TabPanel::isPanelComplete);
    }

    private void updateTabTitlePanels(ModelPropertiesEvent e) {
        for (final TabPanel tabPanel : getTabPanels()) {
            final TabTitlePanel titlePanel = getTabTitlePanel(tabPanel);
            if (titlePanel != null) {
                titlePanel.update(tabPanel);
            }
        }
    }

}
