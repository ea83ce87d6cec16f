/*
 * A "Show" label plus a combo box or a radio group lets the user limit a tree selector to selected
 * objects, deselected objects, or all of them. Two filters built on the same SelectionManager are
 * handed to a FilterPipeline by install, and the chosen option leaves at most one of them enabled;
 * "All" disables both. Each filter listens to the manager and drops its cached results for objects
 * whose selection changed. Choices are run later through EdtUtils.invokeLater, and setControlType
 * carries the current choice over when the control is swapped.
 */
package star.coremodule.ui.treeselector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXRadioGroup;

import star.coremodule.ui.treeselector.filters.AbstractSelectorFilter;
import star.coremodule.ui.treeselector.filters.FilterControl;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

class SelectionFilterPanel extends JXPanel implements FilterControl {

    public static enum ControlType {
        ComboBox,RadioGroup
    }

    @StarField("Show")
    private static final String STR_SHOW = Localizer.getField("STR_SHOW");

    @StarField("Selected")
    public static final String STR_SELECTED = Localizer.getField("STR_SELECTED");
    @StarField("Deselected")
    public static final String STR_DESELECTED = Localizer.getField("STR_DESELECTED");
    @StarField("All")
    public static final String STR_SELECTED_AND_DESELECTED = Localizer.getField("STR_SELECTED_AND_DESELECTED");

    /**
     * At most one of these two fields is non-null at a time, matching _controlType; the other is
     * null after a swap.
     */
    private ShowModeCombo _showModeCombo;
    private ShowModeRadioGroup _showModeRadioGroup;

    private SelectedObjectsFilter _selectedFilter;
    private DeselectedObjectsFilter _deselectedFilter;

    private ControlType _controlType;
    /**
     * Kept so each replacement control reuses the same cell settings; gridx RELATIVE places it
     * right after the label with weightx 1, so it takes the spare width.
     */
    private GridBagConstraints _controlContstraint;

    public SelectionFilterPanel(SelectionManager sm, ControlType type) {
        super(new GridBagLayout());
        _selectedFilter = new SelectedObjectsFilter(sm);
        _deselectedFilter = new DeselectedObjectsFilter(sm);
        setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

        makePanel(type);
    }

    private void makePanel(ControlType type) {
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 3, 0, 3);
        c.weightx = 0;
        c.weighty = 0;

        add(new JLabel(STR_SHOW), c);

        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 1;

        // Must be stored before setControlType runs, since that method adds the new control with
        // this constraint.
        _controlContstraint = c;
        setControlType(type);
    }

    public final void setControlType(ControlType type) {
        ControlType old = _controlType;
        _controlType = type;

        // _controlType is updated first, so a repeated call with the same type returns with the
        // existing control and its choice left untouched.
        if (old != null && old.equals(type)) {
            return;
        }

        // On the first build there is no old control, so the new one starts on "All".
        String wasSelected = STR_SELECTED_AND_DESELECTED;

        if (old != null) {
            if (old.equals(ControlType.ComboBox)) {
                // The old control's current text is carried over. For example, switching from a
                // combo showing "Selected" to RadioGroup preselects "Selected" in the new group.
                wasSelected = (String) _showModeCombo.getSelectedItem();
                remove(_showModeCombo);
                _showModeCombo = null;
            } else if (old.equals(ControlType.RadioGroup)) {
                wasSelected = _showModeRadioGroup.getSelectedValue();
                remove (_showModeRadioGroup);
                _showModeRadioGroup = null;
            }
        }

        if (type.equals(ControlType.ComboBox)) {
            _showModeCombo = new ShowModeCombo();
            _showModeCombo.setSelectedItem(wasSelected);
            add(_showModeCombo, _controlContstraint);
        } else if (type.equals(ControlType.RadioGroup)) {
            _showModeRadioGroup = new ShowModeRadioGroup();
            _showModeRadioGroup.setSelectedValue(wasSelected);
            add(_showModeRadioGroup, _controlContstraint);
        }
    }

    @Override
    public void install(FilterPipeline fp) {
        // Both filters always go into the pipeline together; which one acts is decided only by
        // their enabled flags.
        fp.addFilters(Arrays.asList(new SelectionBasedFilter[] {_selectedFilter, _deselectedFilter }));
    }

    /**
     * Maps an option text to the two enabled flags. Each flag is only set when it differs from the
     * wanted state, so a filter that is already right is not touched. Any text other than the
     * three options throws IllegalArgumentException.
     */
    private void buttonCommand(String command) {
        // Matching is against the localized strings, so the command must be the exact option text
        // shown in the controls.
        if (command.equals(STR_SELECTED_AND_DESELECTED)) {
            if (_selectedFilter.isEnabled()) {
                _selectedFilter.setEnabled(false);
            }
            if (_deselectedFilter.isEnabled()) {
                _deselectedFilter.setEnabled(false);
            }
        } else if (command.equals(STR_SELECTED)) {
            if (_deselectedFilter.isEnabled()) {
                _deselectedFilter.setEnabled(false);
            }
            if (!_selectedFilter.isEnabled()) {
                _selectedFilter.setEnabled(true);
            }
        } else if (command.equals(STR_DESELECTED)) {
            if (_selectedFilter.isEnabled()) {
                _selectedFilter.setEnabled(false);
            }
            if (!_deselectedFilter.isEnabled()) {
                _deselectedFilter.setEnabled(true);
            }
        } else {
            throw new IllegalArgumentException("Unknown selection filter option: " + command);
        }
    }

    private class ShowModeCombo extends JXComboBox {
        public ShowModeCombo() {
            // Item order puts "All" first, as in the radio group.
            super(new Object[] {STR_SELECTED_AND_DESELECTED,STR_SELECTED, STR_DESELECTED });
            setBorder(null);
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The selected item is read when the runnable runs, not when the event
                            // fired.
                            buttonCommand((String) ShowModeCombo.this.getSelectedItem());
                        }
                    });
                }
            });
        }
    }

    private class ShowModeRadioGroup extends JXRadioGroup<String> {
        public ShowModeRadioGroup() {
            super(new String[] {STR_SELECTED_AND_DESELECTED, STR_SELECTED, STR_DESELECTED });
            setLayoutAxis(BoxLayout.Y_AXIS);
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed( final ActionEvent e) {
                    // Null events are ignored, so no command is queued for them.
                    if (e != null) {
                        EdtUtils.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The action command is expected to be one of the three option
                                // strings; anything else makes buttonCommand throw.
                                buttonCommand(e.getActionCommand());
                            }
                        });
                    }
                }
            });
        }
    }

    private abstract class SelectionBasedFilter extends AbstractSelectorFilter<Object> {
        private SelectionManager _sm;

        public SelectionBasedFilter(String filterName, SelectionManager sm) {
            super(filterName, true);
            setUserFilter(true);
            _sm = sm;
            // Each filter registers its own observer, so one panel adds two listeners to the
            // manager.
            _sm.addSelectionChangeListener(new SelectionStateObserver());
        }

        protected SelectionManager getSelectionManager() {
            return _sm;
        }

        private class SelectionStateObserver implements SelectionChangeListener {

            @Override
            public void notifySelectionChange(Collection<?> selected, Collection<?> deselected) {
                // Both collections are invalidated because an object moving either way changes its
                // result for this filter: it flips between passing and failing.
                invalidateCachedResults(selected);
                invalidateCachedResults(deselected);
            }
        }
    }

    private class SelectedObjectsFilter extends SelectionBasedFilter {

        public SelectedObjectsFilter(SelectionManager sm) {
            super("Selected objects filter", sm);
        }

        @Override
        protected boolean doFilterImpl(Object obj) {
            SelectionManager sm = getSelectionManager();

            return sm.isObjectSelected(obj);
        }
    }

    private class DeselectedObjectsFilter extends SelectionBasedFilter {

        public DeselectedObjectsFilter(SelectionManager sm) {
            super("Deselected objects filter", sm);
        }

        @Override
        protected boolean doFilterImpl(Object obj) {
            SelectionManager sm = getSelectionManager();

            // The exact complement of the selected filter, so with both enabled no object would
            // pass.
            return !sm.isObjectSelected(obj);
        }
    }
}
