/*
 * Builds a Swing panel from a model provider's required, optional and enabled models, and turns
 * the user's clicks into enable and disable calls on that provider. update stores the provider and
 * must run before updateModels, which reads the provider's lists and rebuilds every child
 * component on the event dispatch thread. Required and optional categories become titled groups of
 * radio buttons or check boxes, sorted by selection priority and then display name. Enabled models
 * become ticked check boxes, and unticking one disables that model. Each enable or disable greys
 * out the panel and defers the provider call, and an optional auto-select pass keeps enabling the
 * provider's default models after each enable.
 */
package star.common.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.Instantiator;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.StringVector;
import star.common.Model;
import star.coremodule.StarIntrospector;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

//==================================================================================================
/**
 * Panel listing the required, optional and enabled models of a model provider and letting the
 * user enable or disable them.
 * 
 */
//==================================================================================================
public class ModelSelectionPanel extends JPanel {

    @StarField("Auto-select recommended models")
    private static final String AUTO_SELECT_MODELS = Localizer.getField("AUTO_SELECT_MODELS");
    @StarField(" [Requires full ${Branding.STAR_CCM_PRODUCT_NAME} license]")
    private static final String NOT_SUPPORTED_FULL_LABEL = Localizer.getField("NOT_SUPPORTED_FULL_LABEL");
    @StarField(" [Requires ${Branding.VBAT_BATTERY_SIM} and full ${Branding.STAR_CCM_PRODUCT_NAME} licenses]")
    private static final String NOT_SUPPORTED_BATTERY_LABEL = Localizer.getField("NOT_SUPPORTED_BATTERY_LABEL");
    @StarField(" [Requires STAR-Cast license]")
    private static final String NOT_SUPPORTED_STARCAST_LABEL = Localizer.getField("NOT_SUPPORTED_STARCAST_LABEL");
    @StarField(" [Requires ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} license]")
    private static final String NOT_SUPPORTED_STARICE_LABEL = Localizer.getField("NOT_SUPPORTED_STARICE_LABEL");

    @StarField("Enabled Models")
    private static final String ENABLED_MODELS = Localizer.getField("ENABLED_MODELS");
    @StarField("<Select One>")
    private static final String SELECT_ONE = Localizer.getField("SELECT_ONE");
    @StarField("<Additional model selections are required>")
    private static final String MORE_SELECTS_REQUIRED = Localizer.getField("MORE_SELECTS_REQUIRED");
    @StarField("<Optional>")
    private static final String OPTIONAL = Localizer.getField("OPTIONAL");
    @StarField("Optional Models")
    private static final String OPTIONAL_MODELS = Localizer.getField("OPTIONAL_MODELS");
    @StarField("<Not required by other models>")
    private static final String NOT_REQUIRED = Localizer.getField("NOT_REQUIRED");
    @StarField("<No compatible selections available>")
    private static final String NO_COMPATIBLE_SELECTIONS_AVAILABLE = Localizer.getField("NO_COMPATIBLE_SELECTIONS_AVAILABLE");
    @StarField("Details")
    private static final String DETAILS = Localizer.getField("DETAILS");

    @StarField("Incompatible Models")
    private static final String INCOMPATIBLE_MODELS = Localizer.getField("INCOMPATIBLE_MODELS");
    @StarField("is required by")
    private static final String IS_REQUIRED_BY = Localizer.getField("IS_REQUIRED_BY");
    @StarField("Following models can provide ")
    private static final String FOLLOWING_MODELS_CAN_PROVIDE = Localizer.getField("FOLLOWING_MODELS_CAN_PROVIDE");
    @StarField("but they are not available for selection:")
    private static final String UNAVAILABLE_FOR_SELECTION = Localizer.getField("UNAVAILABLE_FOR_SELECTION");
    @StarField("hidden model")
    private static final String HIDDEN_MODEL = Localizer.getField("HIDDEN_MODEL");
    /**
     * Initial tick state of the auto-select check box when the no-argument constructor is used.
     */
    private static final boolean DEFAULT_AUTOSELECT_ACTIVE = true;

    /**
     * Stays null until update is called; every rebuild, listener and Details dialog reads it.
     */
    private ModelProvider _modelProvider;
    /**
     * modelPanel sits inside the scroll pane and holds selectionPanel (the choice groups) and
     * selectedPanel (the enabled models) side by side in one row.
     */
    private JPanel modelPanel;
    private JPanel selectionPanel;
    private JPanel selectedPanel;
    private JCheckBox autoSelectCheckbox;
    private TitledBorder border;
    /**
     * Copied from the last update call; it decides both whether the auto-select check box is shown
     * and whether enableDefaults does anything.
     */
    private boolean autoSelectAllowed;
    /**
     * Observers are notified only after a rebuild that was deferred to the event dispatch thread.
     */
    private final NeoSubject subjUpdate = new NeoSubject();

    public ModelSelectionPanel() {
        this(DEFAULT_AUTOSELECT_ACTIVE);
    }

    public ModelSelectionPanel(boolean autoSelectActive) {
        setLayout(new BorderLayout());

        modelPanel = new JPanel();
        selectionPanel = new JPanel();
        // Each enabled model adds two cells, its check box and then its provision label, so with
        // two columns they pair up row by row.
        selectedPanel = new JPanel(new JCGridLayout(0, 2, 0, 0));

        // The title stays empty until update sets the localized heading.
        border = BorderFactory.createTitledBorder("");
        selectedPanel.setBorder(border);

        JScrollPane scrollPane = new JScrollPane(modelPanel);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);

        autoSelectCheckbox = new JCheckBox("", autoSelectActive);
        // The listener fires on both ticking and unticking, but enableDefaults acts only while the
        // box is ticked and auto-select is allowed.
        autoSelectCheckbox.addItemListener(evt -> enableDefaults());
    }

    public boolean isAutoSelectActive() {
        return autoSelectCheckbox.isSelected();
    }

    public void addUpdateObserver(NeoObserver obsvr) {
        subjUpdate.addObserver(obsvr);
    }

    public void removeUpdateObserver(NeoObserver obsvr) {
        subjUpdate.deleteObserver(obsvr);
    }

    /**
     * Detaches the update observers; the panel is not used afterwards.
     */
    public void finish() {
        subjUpdate.finish();
    }

    /**
     * Only stores the provider and sets the localized texts; nothing is rebuilt until updateModels
     * is called.
     */
    public void update(ModelProvider aModelProvider, boolean allowAutoSelect) {
        _modelProvider = aModelProvider;
        autoSelectAllowed = allowAutoSelect;

        autoSelectCheckbox.setText(AUTO_SELECT_MODELS);
        border.setTitle(ENABLED_MODELS);
    }

    public void updateModels() {
        // Collects the model names that auto-select would enable, so the required groups can mark
        // them with a trailing asterisk.
        HashSet defaults = new HashSet();
        NeoProperty p = _modelProvider.getDefaultModelsToEnable();
        for (String category : p.getKeys()) {
            // The first entry of each category is taken as its default; for a category holding
            // ["A", "B"], only A is marked.
            String model = (String) p.getVector(category).get(0);
            defaults.add(model);
        }

        NeoProperty required = _modelProvider.getRequiredModels();
        NeoProperty optional = _modelProvider.getOptionalModels();
        NeoProperty enabled = _modelProvider.getEnabledModels();
        // On the event dispatch thread the rebuild runs at once and no observer is notified.
        if (SwingUtilities.isEventDispatchThread()) {
            updateModelsImpl(defaults, required, optional, enabled);
        } else {
            // The provider lists were read on the calling thread; the rebuild and the observer
            // notification are queued together so observers see the finished panel.
            EdtUtils.invokeLater(() -> {
                updateModelsImpl(defaults, required, optional, enabled);
                subjUpdate.notifyObservers();
            });
        }
    }

    private void updateModelsImpl(HashSet defaults, NeoProperty required, NeoProperty optional, NeoProperty enabled) {

        // Clearing all three panels drops the old buttons and their listeners, so each rebuild
        // starts from scratch.
        modelPanel.removeAll();
        selectionPanel.removeAll();
        selectedPanel.removeAll();

        List<List<? extends Component>> modelComponents = new ArrayList<>();
        // The outer layout has two rows: the choice groups beside the enabled list, then the
        // auto-select box (or a blank label) beside the status label.
        modelComponents.add(Arrays.asList(new JPanel[]{selectionPanel, selectedPanel}));

        JLabel selectionLabel = new JLabel();
        if (autoSelectAllowed) {
            modelComponents.add(Arrays.asList(new JComponent[]{autoSelectCheckbox, selectionLabel}));
        } else {
            // The blank label keeps the first column occupied, so the status label stays under the
            // enabled list.
            modelComponents.add(Arrays.asList(new JLabel[]{new JLabel(""), selectionLabel}));
        }

        List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();

        // Each required category becomes a radio-button group; the status label asks for more
        // selections whenever at least one required category remains.
        if (required.getKeys().size() != 0) {
            for (String category : required.getKeys()) {
                Vector<String> options = (Vector<String>) required.getVector(category);
                // A leading "+" is dropped only from the title; the raw category still goes to the
                // Details lookup.
                String title = (category.startsWith("+")) ? category.substring(1) : category;

                Vector<ModelDescriptor> modelDescriptors = new Vector<ModelDescriptor>(options.size());
                for (int i = 0; i != options.size(); i++) {
                    final String model = options.get(i);
                    final ModelDescriptor d = new ModelDescriptor(model);
                    String label = d.name;
                    if (defaults.contains(model)) {
                        label += "*";
                    }

                    JRadioButton b = new JRadioButton(label);
                    // A disabled entry gets no listener, so clicking it can never reach
                    // enableModel.
                    if (d.disabled) {
                        b.setEnabled(false);
                    } else {
                        b.addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                enableModel(model);
                            }
                        });
                    }
                    d.component = b;
                    modelDescriptors.add(d);
                }

                // An empty category shows a notice with a Details button instead of an empty box.
                Component empty = (modelDescriptors.size() == 0) ? noCompatibleSelectionsAvailable(category) : null;
                addDescriptorsToSelectionComponents(modelDescriptors, selectionComponents, title, SELECT_ONE, empty);
            }
            selectionLabel.setText(MORE_SELECTS_REQUIRED);
        } else {
            selectionLabel.setText("");
        }

        JPanel misc = null;
        List<ModelDescriptor> optionalModels = new ArrayList<ModelDescriptor>();

        for (String category : optional.getKeys()) {
            Vector<String> options = (Vector<String>) optional.getVector(category);

            // Optional categories with a leading "+" become a titled group of check boxes, so
            // several models can be picked.
            if (category.startsWith("+")) {
                Vector<ModelDescriptor> bs = new Vector<ModelDescriptor>(options.size());
                for (int i = 0; i != options.size(); i++) {
                    final String model = options.get(i);
                    final ModelDescriptor d = new ModelDescriptor(model);
                    JCheckBox b = new JCheckBox(d.name);

                    if (d.disabled) {
                        b.setEnabled(false);
                    } else {
                        b.addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                enableModel(model);
                            }
                        });
                    }
                    d.component = b;
                    bs.add(d);
                }
                addDescriptorsToSelectionComponents(bs, selectionComponents, category.substring(1), OPTIONAL);
            } else if (options.size() == 1) {
                final String model = options.get(0);
                final ModelDescriptor d = new ModelDescriptor(model);
                optionalModels.add(d);
            } else {
                // A multi-option category without "+" becomes a radio-button group titled with the
                // full category name.
                Vector<ModelDescriptor> bs = new Vector<ModelDescriptor>(options.size());
                for (int i = 0; i != options.size(); i++) {
                    final String model = options.get(i);
                    final ModelDescriptor d = new ModelDescriptor(model);
                    JRadioButton b = new JRadioButton(d.name);
                    if (d.disabled) {
                        b.setEnabled(false);
                    } else {
                        b.addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                enableModel(model);
                            }
                        });
                    }
                    d.component = b;
                    bs.add(d);
                }
                addDescriptorsToSelectionComponents(bs, selectionComponents, category, OPTIONAL);
            }
        }

        // Uses ModelDescriptor.compareTo: ascending priority, then display name.
        Collections.sort(optionalModels);
        for (final ModelDescriptor d : optionalModels) {
            JCheckBox b = new JCheckBox(d.name);

            if (d.disabled) {
                b.setEnabled(false);
            } else {
                b.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        enableModel(d.modelName);
                    }
                });
            }
            // The box is created lazily, so no empty Optional Models box appears when there are no
            // single-option categories.
            if (misc == null) {
                misc = NeoGui.createVerticalPanel();
                misc.setBorder(BorderFactory.createTitledBorder(OPTIONAL_MODELS));
            }
            misc.add(b);
        }
        if (misc != null) {
            selectionComponents.add(Arrays.asList(new Component[]{misc, getLeftAlignedText(OPTIONAL)}));
        }

        // Keys are negated seniorities, so iteration goes from the highest seniority down;
        // seniorities 3, 1, 2 give keys -3, -1, -2 and the order 3, 2, 1. Two models with the same
        // seniority share a key, and the one put last is the one listed.
        TreeMap sorted = new TreeMap();
        for (String model : enabled.getKeys()) {
            int seniority = enabled.getNeoProperty(model).getInt("seniority");
            sorted.put(new Integer(-seniority), model);
        }

        Iterator it = sorted.values().iterator();
        while (it.hasNext()) {
            String model = (String) it.next();
            String provision = enabled.getNeoProperty(model).getString("provisions");

            boolean isEnabled = true;

            // A leading "*" on the provision string shows the model ticked but greyed out.
            if (provision.startsWith("*")) {
                isEnabled = false;
                provision = provision.substring(1);
            }

            // The side label reads "not required" only for an enabled model with an empty
            // provision. A "*" entry or any non-empty provision leaves the label blank.
            if (isEnabled && provision.equals("")) {
                provision = NOT_REQUIRED;
            } else {
                provision = "";
            }
            final ModelDescriptor d = new ModelDescriptor(model);
            final JCheckBox b = new JCheckBox(d.name, true);
            final String searchName = d.modelName;
            // Unticking calls disableModel with the marker-free class name; the box starts ticked,
            // so the first state change is the untick.
            b.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    disableModel(searchName);
                }
            });

            // A model that the hook hides gets no row at all, though its descriptor has already
            // been built.
            if (hideEnabledModel(_modelProvider, d.modelName)) {
                continue;
            }
            final JLabel l = new JLabel(provision);
            b.setEnabled(isEnabled);
            l.setEnabled(isEnabled);
            selectedPanel.add(b);
            selectedPanel.add(l);
        }
        // The strut is twice as wide as the heading text, which keeps the enabled-models column
        // from shrinking below that width.
        selectedPanel.add(Box.createHorizontalStrut(2 * selectedPanel.getFontMetrics(selectedPanel.getFont()).stringWidth(ENABLED_MODELS)));

        // Re-enables the components that enableModel or disableModel greyed out before their
        // deferred provider call.
        modelPanel.setEnabled(true);
        selectionPanel.setEnabled(true);
        selectedPanel.setEnabled(true);
        autoSelectCheckbox.setEnabled(true);

        // The row and column lists built above are laid out here; the changed children only show
        // after the validate and repaint that follow.
        NeoGui.applyGroupLayoutTo(selectionPanel, selectionComponents, 6, 6,
                java.util.Arrays.asList(new Integer[]{1}));
        selectionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));

        NeoGui.applyGroupLayoutTo(modelPanel, modelComponents, 12, 0,
                java.util.Arrays.asList(new Integer[]{}));
        modelPanel.setBorder(NeoGui.createSpacedBorder(12));

        modelPanel.validate();
        modelPanel.repaint();
        // Clears the wait cursor that enableModel or disableModel set.
        NeoGui.setWaitCursor(modelPanel, false);
    }
    
    //==============================================================================================
    /**
     * Allow specific object models to selectively hide an enabled model.
     * Only certain enabled models would be exposed whereas others would be hidden
     * @param aModelProvider
     * @param fullModelName
     * @return Default is false
     */
    //==============================================================================================
    public boolean hideEnabledModel(ModelProvider aModelProvider, String fullModelName) {
        return false;
    }

    /**
     * Shortcut for a group whose empty state shows just a blank label.
     */
    private void addDescriptorsToSelectionComponents(Vector<ModelDescriptor> bs,
            List<List<? extends Component>> selectionComponents,
            String title, String labelText) {

        addDescriptorsToSelectionComponents(bs, selectionComponents, title, labelText, null);
    }

    private void addDescriptorsToSelectionComponents(Vector<ModelDescriptor> bs,
            List<List<? extends Component>> selectionComponents,
            String title, String labelText, Component emptyComponent) {

        JPanel bp = NeoGui.createVerticalPanel();
        bp.setBorder(BorderFactory.createTitledBorder(title));

        if (!bs.isEmpty()) {
            // Sorts the caller's vector in place by priority and then name, so buttons appear in
            // that order.
            Collections.sort(bs);
            for (final ModelDescriptor md : bs) {
                bp.add(md.component);
            }
        } else {
            // A single-space label gives an empty group some height, so its titled border is still
            // drawn.
            bp.add((emptyComponent == null) ? new JLabel(" ") : emptyComponent);
        }

        // Each group becomes one layout row: the titled box, then a left-aligned hint such as
        // "<Select One>" or "<Optional>".
        selectionComponents.add(Arrays.asList(new Component[]{bp, getLeftAlignedText(labelText)}));
    }

    /**
     * Builds the notice for a required category with no selectable model; the Details text is
     * assembled only when the button is clicked.
     */
    private Component noCompatibleSelectionsAvailable(final String category) {
        JPanel container = NeoGui.createHorizontalPanel();
        final int b = 6;
        container.setBorder(BorderFactory.createEmptyBorder(b, b, b, b));

        container.add(new JLabel(NO_COMPATIBLE_SELECTIONS_AVAILABLE));
        container.add(Box.createHorizontalStrut(6));

        JButton details = new JButton(DETAILS);

        // Show details of incompatible models on this category
        details.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                String title = (category.startsWith("+")) ? category.substring(1) : category;
                // The incompatibility data is fetched at click time, so it reflects the provider's
                // current state; with no data, no dialog is shown.
                NeoProperty props = _modelProvider.getIncompatibleModels(category);
                if (props.isEmpty()) {
                    return;
                }
                String r = new String();
                // Add requirers of this category 
                final StringVector requirers = props.getStringVector("Requirers");
                // When some models require this category, the message opens by naming them and
                // then says that the models listed below could provide it.
                if (requirers.size() > 0) {
                    r = _modelProvider.getDisplayName() + " " + title + " " + IS_REQUIRED_BY;
                    String sep = " ";
                    for (String model : requirers) {

                        // Entries containing the hidden-model text are added unchanged, without a
                        // descriptor lookup.
                        if (model.contains(HIDDEN_MODEL)) {
                            r += sep + model;
                            sep = ", ";
                            continue;
                        }

                        ModelDescriptor d = new ModelDescriptor(model);
                        r += sep + d.name + " (" + d.modelName + ")";
                        sep = ", ";
                    }
                    r += "\n";
                    r += "\n" + FOLLOWING_MODELS_CAN_PROVIDE + _modelProvider.getDisplayName() + " " + title + " " + UNAVAILABLE_FOR_SELECTION;
                }
                NeoProperty incompatibilityReasons = props.getNeoProperty("IncompatibilityReasons");
                NeoProperty incompatibleModelClassnames = props.getNeoProperty("IncompatibleModelClasnames");
                for (String model : incompatibilityReasons.getKeys()) {
                    // Split model to display name and modelname for StarIntrospection
                    final ModelDescriptor d = new ModelDescriptor(model);
                    String incompatibilityReason = incompatibilityReasons.getString(model);
                    String incompatibleModelClassname = incompatibleModelClassnames.getString(model);
                    // With no class name on record, the reason is shown as given. Otherwise each
                    // occurrence of that class name in the reason is replaced by its display name
                    // followed by the class name in parentheses.
                    if (incompatibleModelClassname.isEmpty()) {
                        r += "\n" + d.name + " (" + d.modelName + ") " + incompatibilityReasons.getString(model);
                    } else {
                        // Display name and classname for incompatible model
                        String incompatibileModelDisplaynameAndClassName = new ModelDescriptor(incompatibleModelClassname).name + " (" + incompatibleModelClassname + ") ";
                        // Replace the incompatible model class name with displayname and classname for easy identity
                        r += "\n" + d.name + " (" + d.modelName + ") " + incompatibilityReasons.getString(model).replace(incompatibleModelClassname, incompatibileModelDisplaynameAndClassName);
                    }
                }
                // The dialog opens even when the message is empty, for example when both the
                // requirers list and the reasons are empty.
                final NotifyDescriptor descriptor = new NotifyDescriptor.Message(r);
                DialogDisplayer.getDefault().notify(descriptor);
            }
        });
        container.add(details);
        return container;
    }

    /**
     * Placing the label at WEST keeps it at its natural width on the left, whatever width the cell
     * gets.
     */
    private Component getLeftAlignedText(String text) {
        JPanel container = new JPanel(new BorderLayout());
        container.add(new JLabel(text, JLabel.LEFT), BorderLayout.WEST);
        return container;
    }

    /**
     * Models whose class offers no getSelectionPriority get this priority, so they sort after any
     * model with a smaller value.
     */
    private static Integer _defaultPriority = new Integer(1000000);

    /**
     * Turns a provider model string into a class name, a display name, a disabled flag and a sort
     * priority, and holds the button built for it.
     */
    private class ModelDescriptor implements Comparable {

        public Boolean disabled = false;
        public String modelName;
        public String name; // Model display name including model disabled label
        public String notSupportedLabel = "";
        public Integer priority;
        public Component component; // Model's radioButton or Checkbox

        public ModelDescriptor(String model) {
            modelName = model;
            name = model;
            priority = _defaultPriority;

            // If introspection fails, name keeps the raw model string, marker included, and the
            // priority stays at the default.
            try {
                // Detect if model selection is disabled/enabled
                if (model.indexOf("!BATTERY") != -1) {
                    modelName = model.replace("!BATTERY", "");
                    disabled = true;
                    notSupportedLabel = NOT_SUPPORTED_BATTERY_LABEL;
                } else if (model.indexOf("!CAST") != -1) {
                    modelName = model.replace("!CAST", "");
                    disabled = true;
                    notSupportedLabel = NOT_SUPPORTED_STARCAST_LABEL;
                } else if (model.indexOf("!STARICE") != -1) {
                    modelName = model.replace("!STARICE", "");
                    disabled = true;
                    notSupportedLabel = NOT_SUPPORTED_STARICE_LABEL;
                } else if (model.indexOf("!") != -1) {
                    modelName = model.replace("!", "");
                    disabled = true;
                    notSupportedLabel = NOT_SUPPORTED_FULL_LABEL;
                }

                Class<?> clazz = Instantiator.createClass(modelName);
                // An unknown class falls back to Model, so the entry then shows Model's display
                // name.
                clazz = (clazz == null) ? Model.class : clazz;
                BeanInfo info = StarIntrospector.getBeanInfo(clazz);

                // A disabled model's display name gets the license suffix, for example "Name
                // [Requires STAR-Cast license]".
                if (disabled) {
                    name = info.getBeanDescriptor().getDisplayName() + notSupportedLabel;
                } else {
                    name = info.getBeanDescriptor().getDisplayName();
                }

                Class[] noargs = new Class[]{};
                try {
                    Method m = clazz.getMethod("getSelectionPriority", noargs);
                    // It is invoked with a null receiver, so only a static getSelectionPriority
                    // supplies a value; the listed reflection failures keep the default.
                    priority = (Integer) m.invoke(null);
                } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // Retain default priority
                }
            } catch (IntrospectionException ex) {
                // Retain short name
            }
        }

        /**
         * Lower priority sorts first, and equal priorities fall back to alphabetical display name;
         * priority 5 comes before the default 1000000.
         */
        public int compareTo(Object o) {
            int c = priority.compareTo(((ModelDescriptor) o).priority);

            if (c == 0) {
                c = name.compareTo(((ModelDescriptor) o).name);
            }
            return c;
        }
    }

    private void enableModel(final String modelToEnable) {
        // A name that still carries a "!" marker is ignored.
        if (modelToEnable.indexOf("!") == -1) {
            NeoGui.setWaitCursor(modelPanel, true);
            NeoGui.setEnabled(modelPanel, false);
            // The panel is greyed out and shows a wait cursor until the next rebuild; the enable
            // and the auto-select pass run later on the event dispatch thread.
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    try {
                        _modelProvider.enable(modelToEnable);
                        enableDefaults();
                    } //The model provider threw an exception, so refresh the displayed models
                    catch (NeoException exp) {
                        // On failure the panel is rebuilt from the provider's state, which undoes
                        // the click and re-enables the components, and the exception is then
                        // rethrown.
                        updateModels();
                        throw exp;
                    }
                }
            });
        }
    }

    /**
     * Works like enableModel but runs no auto-select pass afterwards.
     */
    private void disableModel(final String modelToDisable) {
        if (modelToDisable.indexOf("!") == -1) {
            NeoGui.setWaitCursor(modelPanel, true);
            NeoGui.setEnabled(modelPanel, false);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    try {
                        _modelProvider.disable(modelToDisable);
                    } //The model provider threw an exception, so refresh the displayed models
                    catch (NeoException exp) {
                        updateModels();
                        throw exp;
                    }
                }
            });
        }
    }

    /**
     * Enables the provider's default models repeatedly, because enabling one model can make the
     * provider offer new defaults.
     */
    private void enableDefaults() {
        if (autoSelectAllowed && autoSelectCheckbox.isSelected()) {
            //do multiple passes of the defaults until no more are enabled
            boolean changed;
            // The loop runs again whenever a pass enabled anything, and ends only on a pass in
            // which every category's first default carries a "!" marker, or there are no
            // categories.
            do {
                changed = false;
                NeoProperty p = _modelProvider.getDefaultModelsToEnable();
                for (String category : p.getKeys()) {
                    Vector<String> options = (Vector<String>) p.getVector(category);
                    String model = options.get(0);
                    // Only the first entry of each category is tried, and entries with a "!"
                    // marker are skipped because they cannot be enabled.
                    if (model.indexOf("!") == -1) {
                        changed = true;
                        _modelProvider.enable(model);
                    }
                }
            } while (changed);
        }
    }
}
