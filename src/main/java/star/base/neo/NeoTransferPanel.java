/*
 * Shows two selector panels side by side, with a column of four buttons between them that move
 * items from the left list to the right list or back. Double-clicking in either list moves its
 * selected items to the other list. Both selectors share one contents observer. When either list's
 * contents change, it removes from the left list every item the right list already holds. The
 * right list's contents are what the panel reports as its items.
 */
package star.base.neo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel with two NeoSelectors that can transfer the selected objects between
 * the two lists.
 */
public class NeoTransferPanel extends NeoBasicSelectorPanel {
    @StarField("Transfer all right")
    private static final String TRANS_ALL_RIGHT = Localizer.getField("TRANS_ALL_RIGHT");
    @StarField("Transfer right")
    private static final String TRANS_RIGHT = Localizer.getField("TRANS_RIGHT");
    @StarField("Transfer all left")
    private static final String TRANS_ALL_LEFT = Localizer.getField("TRANS_ALL_LEFT");
    @StarField("Transfer left")
    private static final String TRANS_LEFT = Localizer.getField("TRANS_LEFT");

    private NeoSelectorPanel _fromSelector;
    private NeoSelectorPanel _toSelector;
    private static Icon ffwd = NeoResource.getSingleton().getFastForwardIcon();
    private static Icon fwd = NeoResource.getSingleton().getForwardIcon();
    private static Icon back = NeoResource.getSingleton().getBackwardIcon();
    private static Icon rewind = NeoResource.getSingleton().getRewindIcon();
    /**
     * One instance is registered on both selectors, so a contents change in either list runs
     * updateSelectors.
     */
    private SelectorContentsChanged _selectorObserver = new SelectorContentsChanged();

    public NeoTransferPanel(final String name, final NeoSelectorPanel fromSelector,
            final NeoSelectorPanel toSelector)
    {
        setBorder(NeoGui.createTitledBorder(name));
        setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();

        _fromSelector = fromSelector;
        _fromSelector.addObserver(_selectorObserver);
        {
            // The source list goes in column 0 with weight 1 in both directions, so it takes a
            // share of any spare space.
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(2, 2, 2, 2);
            gbc.ipadx = 2;
            gbc.weightx = 1.0d;
            gbc.weighty = 1.0d;
            add(_fromSelector,gbc);
        }
        {
            // The button column has zero horizontal weight, so it keeps its preferred width and
            // only stretches vertically.
            gbc.gridx += 1;
            gbc.weightx = 0.0d;
            gbc.fill = GridBagConstraints.VERTICAL;
            final JPanel buttonPanel = NeoGui.createVerticalBoxPanel();
            // Glue above and below the four buttons keeps them centred vertically in the column.
            buttonPanel.add(Box.createVerticalGlue());

            // Fast-forward moves every item to the right, while forward moves only the selected
            // ones.
            final JButton enableAllButton = NeoGui.createButton(ffwd, TRANS_ALL_RIGHT, new FromToAllAction());
            enableAllButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
            buttonPanel.add(enableAllButton);

            final JButton enableButton = NeoGui.createButton(fwd, TRANS_RIGHT, new FromToAction());
            enableButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
            buttonPanel.add(enableButton);

            final JButton disableButton = NeoGui.createButton(back, TRANS_LEFT, new ToFromAction());
            disableButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
            buttonPanel.add(disableButton);

            final JButton disableAllButton = NeoGui.createButton(rewind, TRANS_ALL_LEFT, new ToFromAllAction());
            disableAllButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
            buttonPanel.add(disableAllButton);

            buttonPanel.add(Box.createVerticalGlue());
            add(buttonPanel, gbc);
        }
        {
            _toSelector = toSelector;
            _toSelector.addObserver(_selectorObserver);
            _toSelector.setAlignmentX(RIGHT_ALIGNMENT);
            // The same constraints object is reused, so fill and weight are reset here to match
            // the source list. The two lists then split spare width equally.
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridx += 1;
            gbc.weightx = 1.0d;
            add(_toSelector, gbc);
        }
        {
            _fromSelector.addObserver(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // Only a click count of exactly 2 transfers. Single clicks just select, and a
                    // third rapid click does not transfer again.
                    if (e.getClickCount() == 2)
                        transferFromTo();
                }
            });
        }
        {
            _toSelector.addObserver(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    if (e.getClickCount() == 2)
                        transferToFrom();
                }
            });
        }
        // Runs once at construction so that items already in the destination are dropped from the
        // source before the panel is shown.
        updateSelectors();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Vector getAllItems() {
        // The panel's items are the destination's contents, not the source's.
        return _toSelector.getAllItems();
    }

    public void reset() {
        _toSelector.clear();
        _fromSelector.refresh();
    }

    @Override
    public void update() {}

    public NeoSelector getFromSelector() {
        return _fromSelector;
    }

    public NeoSelector getToSelector() {
        return _toSelector;
    }

    /**
     * For example, a source of {A,B,C} and a destination of {B} leave the source as {A,C}. The
     * removal is skipped when the destination is empty.
     */
    private void updateSelectors() {
        final Collection toItems = _toSelector.getAllItems();
        if (!toItems.isEmpty()) {
            _fromSelector.removeItems(toItems);
        }
    }

    protected void transferFromToAll() {
        transferAll(_fromSelector, _toSelector);
    }

    protected void transferFromTo() {
        transfer(_fromSelector, _toSelector);
    }

    protected void transferToFrom() {
        transfer(_toSelector, _fromSelector);
    }

    protected void transferToFromAll() {
        transferAll(_toSelector, _fromSelector);
    }

    /**
     * Moves every item regardless of selection. The same collection is removed from the source and
     * then added to the destination.
     */
    private void transferAll(final NeoSelectorPanel from, final NeoSelectorPanel to) {
        @SuppressWarnings("unchecked")
        final Collection fromItems = from.getAllItems();
        from.removeItems(fromItems);
        to.addItems(fromItems);
    }

    @SuppressWarnings("unchecked")
    private void transfer(final NeoSelectorPanel from, final NeoSelectorPanel to) {
        // Only the currently selected items of the source move.
        final Collection fromItems = from.getMultipleSelected();
        from.removeItems(fromItems);
        to.addItems(fromItems);
    }

    /**
     * Each action class forwards its button press to a protected transfer method, so a subclass
     * that overrides one also changes that button's behaviour.
     */
    private class FromToAllAction extends NeoActionListener {
        @Override
        protected void executeSpecific(final ActionEvent evt) {
            transferFromToAll();
        }
    }

    private class FromToAction extends NeoActionListener {
        @Override
        protected void executeSpecific(final ActionEvent evt) {
            transferFromTo();
        }
    }

    private class ToFromAction extends NeoActionListener {
        @Override
        protected void executeSpecific(final ActionEvent evt) {
            transferToFrom();
        }
    }

    private class ToFromAllAction extends NeoActionListener {
        @Override
        protected void executeSpecific(final ActionEvent evt) {
            transferToFromAll();
        }
    }

    /**
     * Fires for changes in either selector, because the same instance observes both.
     */
    private class SelectorContentsChanged extends NeoListDataListener {
        @Override
        public void contentsChanged(final ListDataEvent e) {
            updateSelectors();
        }
    }
}
