/*
 * Shows an object selector field as a label with the current selection beside a select button, and
 * opens either a popup menu or an OK/Cancel dialog to change it. installUI stores the field,
 * builds the label and button, and only then registers listeners, so both children exist by the
 * time a callback fires; uninstallUI undoes these steps in reverse and drops the field. A
 * ModelDescriptor change either refreshes the label or, when the descriptor asks for validation,
 * filters the selection on a SwingWorker while the field is disabled, then sets a rebuilt
 * descriptor on the field. Selection events from the field only refresh the label text.
 */
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.StarColor;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorPopupMenu;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Acts as its own property and selection listener on the field it is installed on; one instance
 * tracks a single field through the field member.
 */
public class BasicObjectSelectorFieldUI extends ObjectSelectorFieldUI implements PropertyChangeListener, SelectionListener {

    protected static final Logger logger = Logger.getLogger(BasicObjectSelectorFieldUI.class.getName());

    @StarField("Select...")
    protected static final String SELECT = Localizer.getField("SELECT");

    @StarField("...")
    private static final String ELLIPSIS = Localizer.getField("ELLIPSIS");

    @StarField("Select Object")
    protected static final String TITLE_SINGLE = Localizer.getField("TITLE_SINGLE");

    @StarField("Select Objects")
    protected static final String TITLE = Localizer.getField("TITLE");

    @StarField("")
    private static final String EMPTY_SELECTION_SINGLE = Localizer.getField("EMPTY_SELECTION_SINGLE");

    /**
     * Set by installUI and cleared by uninstallUI; most methods dereference it, so they may only
     * run while the UI is installed.
     */
    protected ObjectSelectorField field;

    /**
     * Centre label whose text and tooltip mirror the selection; clicking it while enabled runs
     * showSelector.
     */
    protected JLabel selectionText;
    protected JButton selectButton;

    /**
     * Button margin captured right after the button is created, restored when Compact is switched
     * off.
     */
    protected Insets defaultInsets;

    /**
     * Tight margin paired with the ellipsis text while Compact is on.
     */
    private Insets compactInsets = new Insets(1, 3, 1, 3);

    private static final String PROPERTY_ENABLED = "enabled";

    public BasicObjectSelectorFieldUI() {}

    @Override
    public void installUI(JComponent c) {
        // The cast throws ClassCastException if this UI is installed on anything other than an
        // ObjectSelectorField.
        field = (ObjectSelectorField) c;

        installDefaults();
        installComponents();
        installListeners();

        // Fills the label once at install time, because no ModelDescriptor or selection event has
        // reached this UI yet.
        updateSelectionText();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // A request for a component this instance is not installed on is ignored and leaves its
        // state intact.
        if (c != field) {
            return;
        }

        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();

        field = null;
    }

    protected ObjectSelectorField getField() {
        return field;
    }

    private void installDefaults() {}

    private void uninstallDefaults() {}

    protected void installComponents() {
        selectionText = new JLabel();
        // Borrows the look and feel's formatted text field border so the label reads like an input
        // box.
        selectionText.setBorder(UIManager.getBorder("FormattedTextField.border"));
        selectionText.setHorizontalAlignment(SwingConstants.CENTER);
        selectionText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled label ignores clicks; its enabled state is kept in step by the
                // enabled property handler.
                if (selectionText.isEnabled()) {
                    showSelector();
                }
            }
        });

        selectButton = new JButton();
        selectButton.setText(SELECT);
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button goes straight to the dialog, whereas clicking the label goes through
                // showSelector and may get a menu instead.
                showDialog();
            }
        });

        // Captured before any Compact change so the normal margin can be put back later.
        defaultInsets = selectButton.getMargin();

        // The 6-pixel gap matches the value restored when Compact is turned off.
        field.setLayout(new BorderLayout(6, 0));
        field.add(selectionText, BorderLayout.CENTER);
        field.add(selectButton, BorderLayout.EAST);
        // Minimum width is the button's preferred width plus 24 pixels for the label, e.g. a
        // 70-pixel button gives 94; height follows the button.
        field.setMinimumSize(new Dimension(selectButton.getPreferredSize().width + 24, selectButton.getPreferredSize().height));
    }

    private void uninstallComponents() {
        // Layout is cleared and both children removed so a later installUI can add fresh ones.
        field.setLayout(null);
        field.remove(selectionText);
        field.remove(selectButton);
        selectionText = null;
        selectButton = null;
    }

    protected void installListeners() {
        // The Compact and ModelDescriptor names must match what the field fires; "enabled" is the
        // standard JComponent bound property.
        field.addPropertyChangeListener("ModelDescriptor", this);
        field.addPropertyChangeListener("Compact", this);
        field.addPropertyChangeListener(PROPERTY_ENABLED, this);
        field.addSelectionListener(this);
    }

    protected void uninstallListeners() {
        field.removePropertyChangeListener("ModelDescriptor", this);
        field.removePropertyChangeListener("Compact", this);
        field.removePropertyChangeListener(PROPERTY_ENABLED, this);
        field.removeSelectionListener(this);
    }

    @Override
    public void showSelector() {
        ModelDescriptor descriptor = field.getModelDescriptor();

        // Small models get a popup menu anchored on the label; anything larger opens the dialog.
        if (FilterModelSupport.modelHasSmallAvailableCount(descriptor)) {
            showMenu(descriptor);

        } else {
            showDialog(descriptor);
        }
    }

    protected void showDialog() {
        showDialog(field.getModelDescriptor());
    }

    protected boolean showDialog(ModelDescriptor descriptor) {
        // A fresh selector is built for each dialog, so cancelling leaves the field's own
        // selection untouched.
        ObjectSelector selector = new ObjectSelector(descriptor);

        final DialogDescriptor dialogDesc =
                NeoGui.getOkCancelDialogDescriptor(descriptor.isMultiSelect() ? TITLE : TITLE_SINGLE, selector, true, false, true);
        // Keeps the dialog's OK state tied to whether the selector currently reports a valid
        // selection.
        selector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
                dialogDesc.setValid(selector.isSelectionValid());
            }
        });
        NeoGui.createDialog(dialogDesc).setVisible(true);
        // Only OK copies the selector's choice into the field and returns true; any other close
        // returns false with no change.
        if (dialogDesc.getValue() == NotifyDescriptor.OK_OPTION) {
            field.setSelected(selector.getSelected());
            return true;
        }

        return false;
    }

    /**
     * Show the selector as a menu instead of a dialog, for models small enough to fit one.
     *
     * @param descriptor the model to display
     */
    private void showMenu(ModelDescriptor descriptor) {
        ObjectSelectorPopupMenu menu = new ObjectSelectorPopupMenu(new ObjectSelectorInput(descriptor));
        menu.show(selectionText, field);
    }

    protected void updateSelectionText() {
        ModelDescriptor descriptor = field.getModelDescriptor();
        // A missing descriptor counts as multi-select, so an empty field then shows an empty list
        // rather than the single-selection placeholder.
        boolean multiSelect = (descriptor == null) || descriptor.isMultiSelect();

        Object selectionTextObject;
        if (field.hasSelection()) {
            // The descriptor's root object is used to resolve the field's selected entries into
            // objects for display.
            RootObject rootObject = descriptor.getRootObject();
            List<ClientServerObject> selectedObjects = SelectorUtils.createObjects(rootObject, field.getSelected());

            if (multiSelect) {
                // Multi-select shows the whole list through its toString.
                selectionTextObject = selectedObjects;

            } else {
                // Single-select shows only the first resolved object.
                selectionTextObject = selectedObjects.iterator().next();
            }

        } else if (multiSelect) {
            // Collections.emptyList prints as "[]", so an empty multi-select field shows a pair of
            // brackets.
            selectionTextObject = Collections.emptyList();

        } else {
            selectionTextObject = EMPTY_SELECTION_SINGLE;
        }

        updateSelectionText(selectionTextObject.toString());
    }

    protected void updateSelectionText(String text) {
        selectionText.setText(text);
        selectionText.setToolTipText(text);
        // Clearing the preferred size makes the label recompute it from the new text before the
        // width check.
        selectionText.setPreferredSize(null);

        // Caps the width at 400 pixels: text measuring 650 wide is held to 400 with its natural
        // height, while the tooltip keeps the full text.
        if (selectionText.getPreferredSize().width > 400) {
            selectionText.setPreferredSize(
                    new Dimension(400, selectionText.getPreferredSize().height));
        }
    }

    @Internal
    public void changeBackgroundColor(Color color) {
        // Null is rejected with a NullPointerException before any colour is applied to the label.
        Objects.requireNonNull(color, "Background color may not be null");
        StarColor.setColorsForComponent(selectionText, color);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A descriptor that requires validation has its selection filtered in the background
        // instead of refreshing the label directly here.
        if (evt.getPropertyName().equals("ModelDescriptor")) {
            if (field.getModelDescriptor().isSelectionValidationRequired()) {
                validateSelection();
            } else {
                updateSelectionText();
            }
        } else if (evt.getPropertyName().equals("Compact")) {
            // Compact swaps in the ellipsis, tight margins and a 2-pixel gap; switching it off
            // restores the select text, the captured margins and the 6-pixel gap.
            if (evt.getNewValue().equals(true)) {
                selectButton.setText(ELLIPSIS);
                selectButton.setMargin(compactInsets);
                ((BorderLayout) field.getLayout()).setHgap(2);
            } else {
                selectButton.setText(SELECT);
                selectButton.setMargin(defaultInsets);
                ((BorderLayout) field.getLayout()).setHgap(6);
            }
        } else if (evt.getPropertyName().equals(PROPERTY_ENABLED)) {
            // Copies the field's enabled state onto both children, which also gates the label's
            // click handler.
            selectionText.setEnabled((Boolean) evt.getNewValue());
            selectButton.setEnabled((Boolean) evt.getNewValue());
        }
    }

    @Override
    public void selectionChanged(SelectionEvent e) {
        updateSelectionText();
    }

    private void validateSelection() {
        ModelDescriptor descriptor = field.getModelDescriptor();
        // Descriptor and selection are captured before the worker starts, so filtering and
        // rebuilding both use this snapshot.
        Collection<? extends CsoKeyProvider> selected = descriptor.getSelected();

        // The previous enabled state is saved so the finally block restores it; the field stays
        // disabled until the worker completes.
        Boolean isEnabled = field.isEnabled();
        field.setEnabled(false);

        SwingWorker<Set<String>, Object> worker = new SwingWorker<Set<String>, Object>() {
            // Runs off the event thread and returns the object keys, as strings, of the selected
            // items the model keeps.
            @Override
            protected Set<String> doInBackground() throws Exception {
                return FilterModelSupport.filterByModel(descriptor, selected);
            }

            // SwingWorker runs done on the event thread, so the field can be updated here.
            @Override
            public void done() {
                try {
                    Set<String> itemsToKeep = get();

                    // Keeps the original items in their order, dropping any whose key string is
                    // not in the kept set: selected a, b, c with kept {a, c} gives [a, c].
                    Collection<CsoKeyProvider> newSelection = new ArrayList<>(itemsToKeep.size());
                    if (selected != null) {
                        for (CsoKeyProvider item : selected) {
                            if (itemsToKeep.contains(item.getObjectKeyAsString())) {
                                newSelection.add(item);
                            }
                        }
                    }

                    // Sets a copy of the captured descriptor, with the filtered selection, back on
                    // the field.
                    field.setModelDescriptor(new SelectorDescriptor.Builder(descriptor).selected(newSelection).build());

                } catch (InterruptedException e) {
                    // Failures are only logged; the field keeps its old descriptor and is
                    // re-enabled in the finally block.
                    handleException(e);
                } catch (ExecutionException e) {
                    handleException(e);
                } finally {
                    field.setEnabled(isEnabled);
                }
            }

            private void handleException(Exception e) {
                logger.log(Level.SEVERE, "Error filtering selection", e);
            }
        };

        // Starts the worker and returns at once; the rest happens in done.
        worker.execute();
    }
}
