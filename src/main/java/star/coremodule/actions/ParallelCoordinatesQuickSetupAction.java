/*
 * Configures a parallel coordinates plot through a modal OK/Cancel dialog. The user picks data
 * providers, picks axis variables, orders the axes and chooses whether new axes get labels and
 * ticks. The action starts either from one selected plot or from a single selected data set inside
 * such a plot, and setEnabled limits it to those cases. The dialog builds its WizardPanel once,
 * and listeners connect its parts. Choosing providers enables the variable selector and filters
 * it, choosing variables updates the ordered axis list, and the selector's enabled state swaps the
 * list for a busy indicator and toggles apply. onOk detaches these listeners, reads the choices
 * and calls plot.setup or plot.setupDataSets.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXBusyLabel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.MultiAxisDataSet;
import star.common.ParallelCoordinates;
import star.common.PartGroup;
import star.common.RootObject;
import star.common.Simulation;
import star.common.graph.DataSet;
import star.common.graph.ui.DataSetNode;
import star.common.ui.ParallelCoordinatesNode;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.AbstractOkCancelDialog;
import star.coremodule.ui.OrderableListPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarAction(
        display = "Quick Setup",
        hint = "Open a wizard to easily create a parallel coordinates plot"
)

public class ParallelCoordinatesQuickSetupAction extends RootAction {

    @StarField("Axis Order")
    private static final String AXIS_ORDER = Localizer.getField("AXIS_ORDER");

    @StarField("Axis Data")
    private static final String DATA_LABEL = Localizer.getField("DATA_LABEL");

    @StarField("Data Set Quick Setup")
    private static final String DATA_SET_QUICK_SETUP = Localizer.getField("DATA_SET_QUICK_SETUP");

    @StarField("Error")
    private static final String ERROR_TEXT = Localizer.getField("ERROR_TEXT");

    @StarField("Data Providers")
    private static final String PROVIDERS_LABEL = Localizer.getField("PROVIDERS_LABEL");

    @StarField("Cannot set up plot with no data providers.")
    private static final String NO_PROVIDERS_TEXT = Localizer.getField("NO_PROVIDERS_TEXT");

    @StarField("No data providers selected")
    private static final String NO_PROVIDERS_TITLE = Localizer.getField("NO_PROVIDERS_TITLE");

    @StarField("Show axis labels and ticks on any added axes")
    private static final String SHOW_AXIS_LABELS_TICKS_ON_NEW = Localizer.getField("SHOW_AXIS_LABELS_TICKS_ON_NEW");

    @Override
    public void performAction() {
        // The dialog is shown on the root process object, and all plot changes happen later in the
        // dialog's onOk.
        createDialog().show(getRootProcessObject());
    }

    private ParallelCoordinatesWizard createDialog() {
        ParallelCoordinates parallelPlot = lookupObject(ParallelCoordinates.class);
        if(parallelPlot == null) { // No plot selected: use the plot enclosing the selected data set.
            // setEnabled only allows this branch when exactly one data set node is selected and it
            // lies in a parallel coordinates plot, so a one-element list covers the selection.
            DataSetNode dataSetNode = lookupObject(DataSetNode.class);
            Collection<DataSetNode> dataSetNodes = Collections.singletonList(dataSetNode);
            parallelPlot = getDataSetsEnclosingPlot(dataSetNodes);
            Collection<? extends DataSet> dataSets = dataSetNodes.stream().map((node)->{return node.getDataSet();}).collect(Collectors.toList());
            // With data sets supplied, the dialog gets a different title and onOk calls
            // setupDataSets on these sets instead of setup on the whole plot.
            return new ParallelCoordinatesWizard(parallelPlot, dataSets);
        }
        return new ParallelCoordinatesWizard(parallelPlot);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only enabling is refined here; a request to disable goes straight to the superclass at
        // the end.
        if (enabled) {
            Collection<ParallelCoordinatesNode> pcPlotNodes = lookupObjects(ParallelCoordinatesNode.class);

            // More than one plot node is selected, so there is no single plot to work on.
            if (pcPlotNodes.size() > 1) {
                super.setEnabled(false);
                return;
            } else if (pcPlotNodes.size() == 1 && pcPlotNodes.iterator().hasNext()) {
                // For exactly one plot node, the action is disabled when the plot has more than
                // one data set; otherwise control falls through and enables it.
                ParallelCoordinates pcPlot = (ParallelCoordinates) pcPlotNodes.iterator().next().getPlot();
                if (pcPlot.getDataSetManager().getObjects().size() > 1) {
                    super.setEnabled(false);
                    return;
                }
            } else if(pcPlotNodes.size() == 0){
                // With no plot node selected, enabling needs exactly one data set node that sits
                // in a parallel coordinates plot. An empty selection gives a null plot and so
                // stays disabled.
                Collection<DataSetNode> dataSetNodes = lookupObjects(DataSetNode.class);
                ParallelCoordinates enclosingPlot = getDataSetsEnclosingPlot(dataSetNodes);
                super.setEnabled(enclosingPlot!= null && dataSetNodes.size()==1);
                return;
            }

        }
        super.setEnabled(enabled);
    }

    /**
     * Finds the one parallel coordinates plot that encloses all the given nodes, comparing plots
     * by identity. Nodes in other kinds of plot are skipped. Examples: nodes in plots A, A give A;
     * nodes in A and a non-parallel plot give A; nodes in A and B give null; no nodes give null.
     */
    private ParallelCoordinates getDataSetsEnclosingPlot(Collection<? extends DataSetNode> dataSetNodes){
        ParallelCoordinates parentPlot = null;
        for(DataSetNode setNode : dataSetNodes){
            if(setNode.getEnclosingPlot() instanceof ParallelCoordinates){
                if(parentPlot == null) {
                    parentPlot = (ParallelCoordinates) setNode.getEnclosingPlot();
                }else{
                    if (setNode.getEnclosingPlot() == parentPlot) {
                        continue;
                    } else {
                        return null;
                    }
                }
            }
        }
        return parentPlot;
    }

    @StarDialog(title = "Parallel Coordinates Quick Setup")
    private static class ParallelCoordinatesWizard extends AbstractOkCancelDialog<RootProcessObject> {

        private ParallelCoordinates plot;
        private WizardPanel content;
        /**
         * Empty when the dialog is opened on a plot, and filled with the selected data sets when
         * opened from a data set; onOk picks its setup call from this.
         */
        private ArrayList<DataSet> dSets = new ArrayList<>();

        public ParallelCoordinatesWizard(ParallelCoordinates parallel) {
            this.plot = parallel;
        }

        public ParallelCoordinatesWizard(ParallelCoordinates parallel,
                                         Collection<? extends DataSet> dataSets){
            this.plot = parallel;
            dSets.addAll(dataSets);
            setTitle(DATA_SET_QUICK_SETUP);
        }

        @Override
        protected Component getContent(final RootProcessObject processObj) {
            // The panel is built once and reused. onOk reads it without a null check, so it
            // depends on getContent having run first.
            if (content == null) {
                // With no data sets, both helper calls return empty sets, and WizardPanel then
                // falls back to the plot's current data series.
                content = new WizardPanel(plot, getProviders(dSets), getVariables(dSets));
            }
            return content;
        }

        @Override
        protected Object getInitialOption() {
            return LBL_OK;
        }

        @Override
        protected void onOpen() {
            getDialog().pack();
            // The minimum is set after pack, so pack still computes the preferred size but the
            // dialog cannot then be shrunk below 450 by 400.
            getDialog().setMinimumSize(new Dimension(450, 400));
        }

        @Override
        public void onOk() {
            // The listeners come off before the selections are read, so the selectors no longer
            // drive the panel while the plot is being set up.
            content.removeVariablesEnabledListener();
            content.removeVariablesSelectionListener();
            content.removeProvidersSelectionListener();
            List<ClientServerObject> dataProviders = content.getSelectedProviders();
            List<ClientServerObject> axisVariables = content.getSelectedAxisVariables();

            boolean setupPlot = true;

            // An empty provider selection shows a message, and the plot is left unchanged.
            if (dataProviders.isEmpty()) {
                NeoGui.showMessageDialog(NO_PROVIDERS_TITLE, NO_PROVIDERS_TEXT, null);
                setupPlot = false;
            }

            if (setupPlot) {
                // Starting from a plot, the selected providers are used; starting from data sets,
                // those sets are reconfigured and the provider list only serves for the emptiness
                // check above.
                if(dSets.isEmpty()) {
                    plot.setup(dataProviders, axisVariables, content.showAxisNotations());
                }else{
                    plot.setupDataSets(dSets, axisVariables, content.showAxisNotations());
                }
            }
        }

        @Override
        protected void onCancel() {
        }

        /**
         * Collects each data set's provider and expands a PartGroup into its member objects; null
         * providers are skipped. Because it is a HashSet, shared providers count once and the
         * input order is lost.
         */
        private static Set<CsoKeyProvider> getProviders(final List<? extends DataSet> datsets) {
            Set<CsoKeyProvider> providers = new HashSet<>();
            for (DataSet dSet : datsets) {
                ClientServerObject provider = dSet.getDataProvider();
                if (provider != null) {
                    if (provider instanceof PartGroup) {
                        providers.addAll(((PartGroup) provider).getObjects());
                    } else {
                        providers.add(dSet.getDataProvider());
                    }
                }
            }
            return providers;
        }

        /**
         * Merges the variables of every MultiAxisDataSet in first-seen order, dropping duplicates;
         * other data set types add nothing.
         */
        private static Set<CsoKeyProvider> getVariables(final List<? extends DataSet> datsets) {
            Set<CsoKeyProvider> variables = new LinkedHashSet<>();
            for (DataSet dSet : datsets) {
                if (dSet instanceof MultiAxisDataSet) {
                    variables.addAll(((MultiAxisDataSet) dSet).getAllVariables());
                }
            }
            return variables;
        }

        /**
         * Holds the provider selector, the axis variable selector, the orderable axis list and the
         * notation checkbox, along with the listeners that keep them in step.
         */
        private class WizardPanel extends JPanel {

            private RootObject root;
            private AxisVariablesSelectorField axisVariablesSelector;
            private ObjectSelectorField providerSelector;
            private OrderableListPanel orderablePanel = new OrderableListPanel();
            /**
             * Kept in a field so the same listener instance can later be removed in
             * removeVariablesEnabledListener.
             */
            private PropertyChangeListener variablesEnabledListener = this::onVariablesEnabledChange;
            private VariablesSelectorListener variablesSelectorListener = new VariablesSelectorListener();
            private ProvidersSelectorListener providersSelectorListener = new ProvidersSelectorListener();
            private JCheckBox axisNotationsCheckBox = new JCheckBox(SHOW_AXIS_LABELS_TICKS_ON_NEW);
            private JList<Object> listedItems = new JList<>();
            private JScrollPane scrollPane = new JScrollPane();
            private JXBusyLabel loadingLabel;


            /**
             * Property name that JComponent.setEnabled fires on change, used to follow the
             * variable selector's enabled state.
             */
            private static final String PROPERTY_ENABLED = "enabled";

            public WizardPanel(ParallelCoordinates plot,
                               Set<CsoKeyProvider> providers,
                               Set<CsoKeyProvider> variables) {

                // The provider selector is only editable when the data sets supplied no providers,
                // as when the dialog was opened on a plot.
                boolean selectProviders = providers.isEmpty();
                if(providers.isEmpty()){
                    // Both fallbacks preselect the providers and variables of the plot's existing
                    // data series order.
                    providers = ParallelCoordinatesWizard.getProviders(plot.getDataSeriesOrder());
                }
                if(variables.isEmpty()){
                    variables = ParallelCoordinatesWizard.getVariables(plot.getDataSeriesOrder());
                }

                root = ApplicationManager.getSingleton().getRootObject(plot);
                // Setup boxes for data providers
                SelectorDescriptor descriptor = new SelectorDescriptor.Builder(plot.getDataSetManager()).selected(providers)
                        .selectionType(root instanceof Simulation ? ModelDescriptor.SelectionType.Multiple : ModelDescriptor.SelectionType.Single).build();
                providerSelector = new ObjectSelectorField(descriptor);
                providerSelector.setEnabled(selectProviders);

                List<List<? extends Component>> components = new ArrayList<>();
                components.add(Arrays.asList(new JLabel(PROVIDERS_LABEL), providerSelector));
                // Setup boxes for axis variables
                axisVariablesSelector = new AxisVariablesSelectorField(root);
                // The variable selector starts enabled only if some provider is preselected;
                // ProvidersSelectorListener keeps it in step after that.
                axisVariablesSelector.setEnabled(!providers.isEmpty());
                components.add(Arrays.asList(new JLabel(DATA_LABEL), axisVariablesSelector));

                // Setup list for axis order
                listedItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                listedItems.setModel(new DefaultListModel<>());
                orderablePanel.setList(listedItems);
                orderablePanel.setPane(scrollPane);
                orderablePanel.setupComponents();
                orderablePanel.add(Box.createHorizontalStrut(19));
                orderablePanel.createSelectionListener();
                orderablePanel.updateView();

                orderablePanel.setMinimumSize(new Dimension(330, orderablePanel.getPreferredSize().height));

                JLabel orderLabel = new JLabel(AXIS_ORDER);
                orderLabel.setVerticalAlignment(SwingConstants.TOP);
                components.add(Arrays.asList(orderLabel, orderablePanel));

                // Setup checkbox for axis notations
                axisNotationsCheckBox.setSelected(true);
                components.add(Arrays.asList(new JLabel(), axisNotationsCheckBox));

                // Listeners are attached before initialize is called at the end, so events raised
                // while the variable selector's descriptor is set are already handled.
                addSelectionListener(providerSelector, providersSelectorListener);
                addSelectionListener(axisVariablesSelector, variablesSelectorListener);
                addVariablesEnabledListener();

                setLayout(new BorderLayout(0, 0));
                add(NeoGui.createGroupLayoutPanel(components, 12), BorderLayout.CENTER);
                axisVariablesSelector.initialize(providers, variables);
            }


            /**
             * Returns the selected provider instances sorted with NumericNameComparator, or an
             * empty list when nothing is selected, which onOk reports as an error.
             */
            public List<ClientServerObject> getSelectedProviders() {
                if (providerSelector != null && providerSelector.hasSelection()) {
                    return providerSelector.getSelectedInstances().stream()
                            .sorted(new NumericNameComparator())
                            .collect(Collectors.toList());
                }

                return Collections.emptyList();
            }

            /**
             * Returns the axes in the order the user arranged them, leaving out list entries that
             * are not ClientServerObject instances.
             */
            public List<ClientServerObject> getSelectedAxisVariables() {
                return orderablePanel.getOrderedList().stream()
                        .filter(ClientServerObject.class::isInstance)
                        .map(ClientServerObject.class::cast)
                        .collect(Collectors.toList());
            }

            public boolean showAxisNotations() {
                return axisNotationsCheckBox.isSelected();
            }

            /**
             * Only changes to the enabled property are observed; other property changes of the
             * selector do not reach this listener.
             */
            public void addVariablesEnabledListener() {
                if (axisVariablesSelector != null) {
                    axisVariablesSelector.addPropertyChangeListener(PROPERTY_ENABLED, variablesEnabledListener);
                }
            }

            public void removeVariablesEnabledListener() {
                if (axisVariablesSelector != null) {
                    axisVariablesSelector.removePropertyChangeListener(PROPERTY_ENABLED, variablesEnabledListener);
                }
            }

            private void addSelectionListener(ObjectSelectorField field, SelectionListener listener) {
                if (field != null) {
                    field.addSelectionListener(listener);
                }
            }

            public void removeSelectionListener(ObjectSelectorField field, SelectionListener listener) {
                if (field != null) {
                    field.removeSelectionListener(listener);
                }
            }

            public void removeVariablesSelectionListener() {
                removeSelectionListener(axisVariablesSelector, variablesSelectorListener);
            }

            public void removeProvidersSelectionListener() {
                removeSelectionListener(providerSelector, providersSelectorListener);
            }

            /**
             * The busy label is created on first use and reused for every later loading state.
             */
            private JComponent getLoadingView() {
                if (loadingLabel == null) {
                    loadingLabel = new JXBusyLabel();
                    loadingLabel.setBusy(true);
                    loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
                }
                return loadingLabel;
            }

            /**
             * While the variable selector is disabled but providers are selected, a spinner
             * replaces the list and apply is turned off. In every other case the list is shown and
             * apply is on. For example, with no providers selected, the list is shown, apply stays
             * on, and onOk then reports the missing providers.
             */
            private void updateLoadingState() {
                if (axisVariablesSelector != null && providerSelector != null && scrollPane != null) {
                    boolean variablesEnabled = axisVariablesSelector.isEnabled();
                    orderablePanel.setEnabled(variablesEnabled);
                    if (!variablesEnabled && providerSelector.hasSelection()) {
                        scrollPane.setViewportView(getLoadingView());
                        enableApply(false);
                    } else {
                        scrollPane.setViewportView(listedItems);
                        enableApply(true);
                    }
                }
            }

            private void onVariablesEnabledChange(PropertyChangeEvent evt) {
                updateLoadingState();
            }

            private class ProvidersSelectorListener implements SelectionListener {

                @Override
                public void selectionChanged(SelectionEvent e) {
                    // The variable selector is enabled exactly when some provider is selected, and
                    // its choices are narrowed to the selected providers.
                    if (axisVariablesSelector != null && providerSelector != null) {
                        boolean hasSelectedProviders = providerSelector.hasSelection();
                        axisVariablesSelector.setEnabled(hasSelectedProviders);
                        axisVariablesSelector.update(providerSelector.getSelected());
                    }
                }
            }

            private class VariablesSelectorListener implements SelectionListener {

                @Override
                @SuppressWarnings("unchecked")
                public void selectionChanged(SelectionEvent e) {
                    Collection<? extends CsoKeyProvider> changes = e.getChangedItems();
                    if(changes!= null){
                        List<Object> newOrder = new ArrayList<>(orderablePanel.getOrderedList());
                        List<CsoKeyProvider> toAdd = new ArrayList<>();
                        for(CsoKeyProvider change : changes){
                            if(newOrder.contains(change)){
                                newOrder.remove(change);
                            }else{
                                toAdd.add(change);
                            }
                        }
                        newOrder.addAll(toAdd);
                        orderablePanel.modifyOrder(newOrder, OrderableListPanel.OrderModification.DEEP_COPY);
                        orderablePanel.updateView();
                    }
                }
            }

            /**
             * A selector limited to multi-axis variables, whose descriptor carries a "Providers"
             * context entry listing the selected provider keys.
             */
            private class AxisVariablesSelectorField extends ObjectSelectorField {

                public AxisVariablesSelectorField(RootObject root) {
                    super();
                }

                public void initialize(Set<CsoKeyProvider> providers, Set<CsoKeyProvider> variables) {

                    // Under a Simulation, the context starts from a field function descriptor with
                    // scalar and derived functions; otherwise it starts empty.
                    NeoProperty contextMap = new NeoProperty();
                    if (root instanceof Simulation) {
                        contextMap = new FieldFunctionSelectorDescriptor.Builder((Simulation) root)
                                .types(FieldFunctionTypeOption.Scalar)
                                .includeDerived(true)
                                .build()
                                .getContextMap();
                    }
                    addProvidersToContextMap(providers, contextMap);

                    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.MultiAxisVariablesFilterModel).selected(variables)
                            .contextMap(contextMap)
                            .build();
                    // Validation is required, so the selector checks its selection against the
                    // descriptor.
                    descriptor.setSelectionValidationRequired(true);
                    setModelDescriptor(descriptor);
                }

                @Override
                public void setSelected(Collection<? extends CsoKeyProvider> selected) {
                    // The given keys are turned into objects under the descriptor's root before
                    // they are stored as the selection.
                    List<ClientServerObject> createdSelection = SelectorUtils.createAllObjects(getModelDescriptor().getRootObject(), selected);
                    super.setSelected(createdSelection);
                }

                public void update(Collection<? extends CsoKeyProvider> providers) {
                    // The current context map is copied rather than changed in place, then given
                    // the new provider list, and the descriptor is rebuilt from the current one
                    // with that map.
                    NeoProperty contextMap = getModelDescriptor().getContextMap().copy();
                    addProvidersToContextMap(providers, contextMap);
                    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getModelDescriptor()).contextMap(contextMap)
                            .build();
                    descriptor.setSelectionValidationRequired(true);
                    axisVariablesSelector.setModelDescriptor(descriptor);
                }

                private void addProvidersToContextMap(Collection<? extends CsoKeyProvider> providers, NeoProperty contextMap) {
                    // Providers are stored as a list of object key strings under the "Providers"
                    // key.
                    contextMap.put("Providers", providers.stream().map((key) -> key.getObjectKeyAsString()).collect(Collectors.toList()));
                }
            }
        }
    }
}
