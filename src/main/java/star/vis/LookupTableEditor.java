/*
 * Edits a lookup-table property: it paints the current table's color map as a combo-box image,
 * offers the manager's tables as sorted options, and opens a modal dialog to view or edit a table.
 * An observer registered on the lookup table manager refreshes the combo items whenever the
 * manager reports a change. In the dialog, tables that are not UserLookupTable instances are
 * read-only until "Edit a Copy" swaps in a temporary table wrapping a preview color map. OK then
 * writes the edited map into that table, or into a newly created table when a name was entered.
 * Cancel, Escape or closing the window restores the original table and its color map.
 */
package star.vis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import org.openide.awt.EqualFlowLayout;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.ImageUtilities;
import org.openide.windows.WindowManager;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.common.RootObject;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.ui.ColorBarDiagram;
import star.vis.ui.ColorMapPanel;

/**
 * shows a simple lookup table editor.
 */

public class LookupTableEditor extends ColorMapInplaceEditorBase {

    // directly display color map in player combo box editor
    private BufferedImage image;
    /**
     * Replaced by a fresh dialog on every getCustomEditor call.
     */
    private LookupTableCustomEditor customEditor = null;
    /**
     * One observer per editor instance; attachEnv calls finish() on it and then adds it to the
     * current manager's change observable.
     */
    private LookupTableManagerObserver lutObserver = new LookupTableManagerObserver(this);
    /**
     * Localized label and button texts used by the dialog, each resolved once when the class is
     * initialized.
     */
    @StarField(value = "Edit a Copy")
    final static String EDIT_A_COPY =
            Localizer.getField("EDIT_A_COPY");
    @StarField(value = "Name")
    protected static final String COLORMAP_NAME =
            Localizer.getField("COLORMAP_NAME");
    @StarField(value = "OK")
    protected static final String BUTTON_OK =
            Localizer.getField("BUTTON_OK");
    @StarField(value = "Cancel")
    protected static final String BUTTON_CANCEL =
            Localizer.getField("BUTTON_CANCEL");
    @StarField(value = "Close")
    protected static final String BUTTON_CLOSE =
            Localizer.getField("BUTTON_CLOSE");

    /**
     * Returns null when there is no root object, so callers must tolerate null: getOptions then
     * returns an empty list and attachEnv registers no observer.
     */
    private LookupTableManager hasLookupTableManager() {
        if (getRootObject() != null) {
            return getRootObject().has(LookupTableManager.class);
        }
        return null;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // finish() is called on the observer before it is added to the manager of the newly
        // attached environment.
        lutObserver.finish();
        LookupTableManager ltm = hasLookupTableManager();
        if (ltm != null) {
            ltm.getChangedObservable().addObserver(lutObserver);
        }
    }

    @Override
    public void paintValue(Graphics g, Rectangle rectangle) {
        // The image is cached and reused while the cell size stays the same. For example, two
        // paints of a 200x20 cell share one image, and resizing to 250x20 allocates a new one.
        int newWidth = (int) rectangle.getWidth();
        int newHeight = (int) rectangle.getHeight();
        if (width != newWidth || height != newHeight || image == null) {
            width = newWidth;
            height = newHeight;
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        LookupTable lut = (LookupTable) getValue();
        // A null value paints nothing, leaving the cell as the caller drew it.
        if (lut != null) {
            ColorMap colorMap = ((LookupTable) getValue()).getColorMap();

            // Renders the color bar and the table's presentation name into the cached image with a
            // bold variant of the current font, then copies it into the cell rectangle.
            ColorBarDiagram.createComboBoxImage(
                    colorMap, image, 4, Color.WHITE, Color.BLACK, g.getFont().deriveFont(Font.BOLD),
                    lut.getPresentationName());
            g.drawImage(image, rectangle.x, rectangle.y, width, height, null);
        }



    }

    /**
     * Combo options are the LookupTable objects themselves, so selecting one simply becomes the
     * property value.
     */
    @Override
    protected Object getSelectedOption() {
        return getValue();
    }

    @Override
    protected void setSelectedOption(Object selected) {
        setValue(selected);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        // The cast holds for any value accepted by setValue, which only admits LookupTable
        // instances.
        customEditor = new LookupTableCustomEditor(WindowManager.getDefault().getMainWindow(), (LookupTable) getValue());
        return customEditor;
    }

    @Override
    public void setValue(Object value) {
        // Null or non-LookupTable values raise NeoException and leave the current value unchanged.
        if (value != null
                && value instanceof LookupTable) {
            super.setValue(value);
        }
        else {
            throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    public Object getValue() {
        return super.getValue();
    }

    @Override
    protected Vector<Object> getOptions() {
        Vector<Object> lookupTables = new Vector<Object>();
        LookupTableManager ltm = hasLookupTableManager();
        if (ltm != null) {
            lookupTables.addAll(ltm.getLookupTables());
            // Sorted by NumericNameComparator.
            Collections.sort(lookupTables, new NumericNameComparator());
        }
        return lookupTables;
    }

    @Override
    protected ColorMap getColorMap(Object value) {
        // Same type contract as setValue: anything other than a LookupTable raises NeoException.
        if (value != null
                && value instanceof LookupTable) {
            return ((LookupTable) value).getColorMap();
        } else {
            throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    protected String getPresentationName(Object value) {
        if (value != null
                && value instanceof LookupTable) {
            return ((LookupTable) value).getPresentationName();
        } else {
            throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    /**
     * Event handler for addition or removal of any lookup table.
     *
     */
    private class LookupTableManagerObserver extends NeoObserver {

        private LookupTableEditor _editor = null;

        public LookupTableManagerObserver(LookupTableEditor editor) {
            _editor = editor;
        }

        @Override
        public void update(NeoSubject subject, Object arg) {
            // Every notification, whatever its argument, rebuilds the combo items from getOptions.
            _editor.updateComboItems();
        }
    }

    /**
     * A editor to show the lookup table dialog for selecting a lookup table.
     *
     */
    private class LookupTableCustomEditor extends JDialog {

        private ColorMapPanel _cmapPanel;
        /**
         * Snapshot of the original map, used by cancel to undo live edits on a UserLookupTable.
         */
        private ColorMap _originalColorMap;
        private LookupTable _originalLookupTable;
        /**
         * Starts as the original table; "Edit a Copy" swaps it to a temporary table, and OK with a
         * name swaps it to a newly created table.
         */
        private LookupTable _workingLookupTable;
        private JButton _unlockButton;
        private JButton _okButton;
        private JButton _cancelButton;
        private JTextField _nameEdit;

        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            // Width is fixed at 600 with height from the layout. The same size is set as the
            // minimum, so the dialog cannot shrink below it.
            dim.width = 600;
            setMinimumSize(dim);
            return dim;
        }

        /**
         * Main constructor.
         */
        @SuppressWarnings("OverridableMethodCallInConstructor")
        public LookupTableCustomEditor(final Window owner, final LookupTable lookupTable) {
            super(owner);
            _originalLookupTable = lookupTable;
            _workingLookupTable = _originalLookupTable;
            _originalColorMap = lookupTable.getColorMap();
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setIconImage(ImageUtilities.loadImage("star/coremodule/icons/SimulationDefaultIcon.png"));
            String getter;
            try {
                // The title combines the Legend bean's display name and the display name of its
                // getLookupTable property, falling back to "Color Map" if that method is absent.
                getter = Legend.class.getDeclaredMethod("getLookupTable").getAnnotation(StarBeanProperty.class).display();
            } catch (NoSuchMethodException e) {
                getter = "Color Map";
            }
            setTitle(String.format("%s - %s", Legend.class.getAnnotation(StarBean.class).display(), getter));
            // Must run before the next lines, because it creates _cmapPanel and _unlockButton,
            // which they use.
            initComponents();
            _cmapPanel.setColorMap(_workingLookupTable.getColorMap());
            _cmapPanel.getChangedObservable().addObserver(new Observer() {
                // once the color map is edited, copying is no longer offered
                @Override
                public void update(Observable observable, Object arg) {
                    _unlockButton.setEnabled(false);
                    // While the working table is still the original, this changes the original
                    // table live, which is why cancel restores _originalColorMap.
                    _workingLookupTable.setColorMap(_cmapPanel.getPreviewColorMap());
                }
            });
            pack();
            setLocationRelativeTo(owner);
        }

        /**
         * returns the property value.
         */
        public Object getPropertyValue() throws IllegalStateException {
            // Returns the panel's color map, not the lookup table.
            return _cmapPanel.getColorMap();
        }

        /**
         * Cancel changes.
         */
        public void cancel() {
            // Only user tables can have been edited in place. Other tables keep a disabled panel,
            // or edit the temporary copy once it is made.
            if (_originalLookupTable instanceof UserLookupTable) {
                // a preview color map may have been applied to the original table
                _originalLookupTable.setColorMap(_originalColorMap);
            }

            // Also undoes the setValue done by "Edit a Copy".
            setValue(_originalLookupTable);
        }

        /**
         * Initialize the dialog elements.
         */
        private void initComponents() {

            setLayout(new BorderLayout());

            // Created without a color map; the constructor assigns it after initComponents
            // returns.
            _cmapPanel = new ColorMapPanel(null, true);
            _cmapPanel.setBorder(new EmptyBorder(8, 8, 8, 8));


            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new EqualFlowLayout(FlowLayout.RIGHT));
            buttonPanel.setBorder(new EmptyBorder(new Insets(11, 6, 5, 5)));


            // Create OK button
            _okButton = new JButton(BUTTON_OK);
            _okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {

                    // The name field exists only after "Edit a Copy". If its text is cleared, no
                    // new table is created and the temporary table itself becomes the value.
                    if (_nameEdit != null && !_nameEdit.getText().isEmpty()) {
                        _workingLookupTable = _originalLookupTable.getLookupTableManager().createLookupTable();
                        _workingLookupTable.setPresentationName(_nameEdit.getText());
                    }
                    // Uses the panel's color map rather than its preview map.
                    _workingLookupTable.setColorMap(_cmapPanel.getColorMap());

                    setValue(_workingLookupTable);
                    setVisible(false);
                }
            });
            // Create Cancel button
            _cancelButton = new JButton();
            _cancelButton.setAction(new AbstractAction(BUTTON_CANCEL) {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    cancel();
                    setVisible(false);
                }
            });
            // Escape triggers the same action as the Cancel button.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
            getRootPane().getActionMap().put("CANCEL", _cancelButton.getAction());
            // Non-user tables get a disabled panel and a single button relabeled Close, which
            // still runs cancel.
            if (!(_originalLookupTable instanceof UserLookupTable)) {
                _cmapPanel.setEnabled(false);
                _cancelButton.setText(BUTTON_CLOSE);
                buttonPanel.add(_cancelButton);
            } else {
                buttonPanel.add(_okButton);
                buttonPanel.add(_cancelButton);
            }

            JPanel unlockPanel = new JPanel();
            unlockPanel.setBorder(new EmptyBorder(8, 8, 20, 8));
            unlockPanel.setLayout(new BoxLayout(unlockPanel, BoxLayout.X_AXIS));

            // The iteration state is read once, when the dialog is built, and only for roots that
            // are Simulation instances; copying is disabled while iterating.
            boolean simulationIterating = false;
            RootObject originalRoot = RootObject.getInstance(_originalLookupTable);
            if (originalRoot instanceof Simulation) {
                simulationIterating = ((Simulation) originalRoot).getSimulationIterator().isIterating();
            }
            _unlockButton = new JButton(EDIT_A_COPY);
            _unlockButton.setEnabled(!simulationIterating);
            _unlockButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    LookupTableManager manager = _originalLookupTable.getLookupTableManager();
                    // Edits go to the manager's temporary table, with a preview map wrapping the
                    // original map.
                    _workingLookupTable = manager.getTemporaryLookupTable();
                    // replace colormap with preview version
                    _workingLookupTable.setColorMap(new PreviewColorMap(_originalLookupTable.getColorMap()));
                    // Setting the value right away makes the property show the copy while it is
                    // edited.
                    setValue(_workingLookupTable);
                    _cmapPanel.setColorMap(_workingLookupTable.getColorMap());
                    _cmapPanel.setEnabled(true);
                    // The copy button is replaced by a name field, prefilled with the manager's
                    // suggested copy name.
                    unlockPanel.removeAll();
                    _nameEdit = new JTextField(manager.formatDisplayNameForCopy(_originalLookupTable));
                    unlockPanel.add(NeoGui.createNamedHorizontalPair(COLORMAP_NAME, 78, _nameEdit));

                    // Rebuilds the buttons as OK and Cancel and restores the Cancel label, since a
                    // read-only table showed only Close.
                    buttonPanel.removeAll();
                    _cancelButton.setText(BUTTON_CANCEL);
                    buttonPanel.add(_okButton);
                    buttonPanel.add(_cancelButton);
                    // Relays out the dialog after the panels' children were swapped.
                    validate();
                    _nameEdit.grabFocus();
                    _nameEdit.selectAll();
                }
            });
            unlockPanel.add(Box.createHorizontalGlue());
            unlockPanel.add(_unlockButton);

            add(unlockPanel, BorderLayout.NORTH);
            add(_cmapPanel, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
            addWindowListener(new WindowListener() {
                @Override
                public void windowOpened(WindowEvent e) {
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    // Closing from the window frame counts as cancel. The buttons hide the dialog
                    // themselves, so they do not go through this path.
                    cancel();
                }

                @Override
                public void windowClosed(WindowEvent e) {
                }

                @Override
                public void windowIconified(WindowEvent e) {
                }

                @Override
                public void windowDeiconified(WindowEvent e) {
                }

                @Override
                public void windowActivated(WindowEvent e) {
                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                }
            });
        }
    }
}
