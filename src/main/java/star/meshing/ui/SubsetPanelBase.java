/*
 * A horizontal Swing panel for editing a set of mesh faces. It shows a colored count button, icon
 * buttons to add, remove and clear, and optionally a Faces/Edges mode combo. Subclasses supply the
 * set logic through abstract methods that the button listeners call. They must report results back
 * through setCount, which updates the displayed number and the clear button, and through
 * updateAfterSelectionChange, which asks getEnabledState whether add and remove may be used.
 * _count gates the remove and clear buttons, so it needs to be updated whenever the set changes.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base panel with a count button and add, remove and clear buttons
 * for managing a set of mesh faces, optionally with a set mode selector.
 *
 */
public abstract class SubsetPanelBase extends JPanel {

    @StarField(value="   ")
    public static final String SET_MODE_OPTIONS_TIP = Localizer.getField("SET_MODE_OPTIONS_TIP");

    @StarField(value="Faces")
    private static final String SET_MODE_FACES_TAG = Localizer.getField("SET_MODE_FACES_TAG");

    @StarField(value="Edges")
    private static final String SET_MODE_EDGES_TAG = Localizer.getField("SET_MODE_EDGES_TAG");

    @StarField(value="Mode")
    public static final String SET_MODE_LABEL = Localizer.getField("SET_MODE_LABEL");

    @StarField(value="Add selected faces to the set")
    public static final String ADD_FACES_TIP = Localizer.getField("ADD_FACES_TIP");

    @StarField(value="Remove selected faces from the set")
    public static final String REMOVE_FACES_TIP = Localizer.getField("REMOVE_FACES_TIP");

    @StarField(value="Clear all faces from the set")
    public static final String CLEAR_FACES_TIP = Localizer.getField("CLEAR_FACES_TIP");


    /**
     * A button that displays how many faces are in the set.
     */
    CountButton _countButton = null;
    JButton _addButton;
    JButton _removeButton;
    JButton _clearButton;
    /**
     * Last value passed to setCount. Remove and clear are enabled only while it is positive.
     */
    int _count;
    /**
     * Created only when includeSetMode is true, and null otherwise.
     */
    NeoComboBox _setMode = null;
    boolean _setModeEnabled = true;

    SubsetPanelBase(String name, Color color, boolean includeSetMode) {
        _count = 0;
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(layout);

        // titled border with the given name

      setBorder(NeoGui.createTitledNoSpacedBorder(name));
        _countButton = new CountButton(color);
        JPanel comboPanel = NeoGui.createHorizontalBoxPanel();

        // Items are added before the listener is attached, so filling the combo does not call
        // changedSetMode. After that, every action event from the combo calls changedSetMode.
        if(includeSetMode) {
            _setMode = new NeoComboBox<>();
            // getSetModeToolTipText is overridable and called from this constructor, so an
            // override runs before the subclass's own fields are initialized; the same applies to
            // getSetModeLabelText below.
            _setMode.setToolTipText(getSetModeToolTipText());

            _setMode.addItem(SET_MODE_FACES_TAG);
            _setMode.addItem(SET_MODE_EDGES_TAG);

            _setMode.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    changedSetMode();
                }
            });

            JLabel comboLabel = new JLabel(getSetModeLabelText());

            comboPanel.add(Box.createHorizontalGlue());
            comboPanel.add(NeoGui.unrelatedHorizontalStrut());
            comboPanel.add(comboLabel);
            comboPanel.add(NeoGui.relatedHorizontalStrut());
            comboPanel.add(_setMode);
            comboPanel.add(NeoGui.unrelatedHorizontalStrut());
            comboPanel.add(Box.createHorizontalGlue());
        }
        // Each icon is loaded from the classpath through ImageUtilities.
        _addButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/addfaces.gif")));
        _addButton.setToolTipText(ADD_FACES_TIP);
        // A two-pixel margin on every side keeps the icon buttons compact.
        _addButton.setMargin(new Insets(2,2,2,2));
        _removeButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/removefaces.gif")));
        _removeButton.setToolTipText(REMOVE_FACES_TIP);
        _removeButton.setMargin(new Insets(2,2,2,2));
        _clearButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/clearfaces.gif")));
        _clearButton.setToolTipText(CLEAR_FACES_TIP);
        _clearButton.setMargin(new Insets(2,2,2,2));

        JPanel horizPanel = NeoGui.createHorizontalBoxPanel();
        // The empty border has no top inset and six pixels on the left, bottom and right.
        horizPanel.setBorder(BorderFactory.createEmptyBorder(0,6,6,6));

        horizPanel.add(NeoGui.relatedHorizontalStrut());
        horizPanel.add(_countButton);
        horizPanel.add(NeoGui.unrelatedHorizontalStrut());
        horizPanel.add(Box.createHorizontalGlue());
        if(includeSetMode) {
            horizPanel.add(NeoGui.relatedHorizontalStrut());
            horizPanel.add(comboPanel);
            horizPanel.add(Box.createHorizontalGlue());
        }
        horizPanel.add(NeoGui.unrelatedHorizontalStrut());
        horizPanel.add(_addButton);
        horizPanel.add(NeoGui.relatedHorizontalStrut());
        horizPanel.add(_removeButton);
        horizPanel.add(NeoGui.relatedHorizontalStrut());
        horizPanel.add(_clearButton);
        horizPanel.add(NeoGui.minimumHorizontalStrut());
        add(horizPanel);

        // With _count still at 0, this leaves add, remove and clear disabled until a selection
        // update and setCount arrive.
        setSetManipulatorsEnabled(false); // all manipulators
        _clearButton.setEnabled(false); // clear button

        // The count button selects the set's faces in the mesh; the Ctrl key decides whether that
        // selection is appended.
        _countButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        // A plain click gives append true. With Ctrl held, the CTRL_MASK bit is set, the masked
        // value is nonzero and append is false.
        boolean append = (e.getModifiers() & ActionEvent.CTRL_MASK) == 0;
        SubsetPanelBase.this.selectFacesInSet(append);
            }
        });

        // Each icon button only delegates to its abstract method; refreshing the count afterwards
        // is up to the subclass through setCount.
        _addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        SubsetPanelBase.this.addSelectedFaces();
            }
        });


        _removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        SubsetPanelBase.this.removeSelectedFaces();
            }
        });


        _clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        SubsetPanelBase.this.clearAllFacesInSet();
            }
        });
    }

    public void setAddButtonTip(String tip) {
        _addButton.setToolTipText(tip);
    }

    public void setRemoveButtonTip(String tip) {
        _removeButton.setToolTipText(tip);
    }

    public void setClearButtonTip(String tip) {
        _clearButton.setToolTipText(tip);
    }

    public void setCountButtonTip(String tip) {
        _countButton.setToolTipText(tip);
    }

    /**
     * Sets the state of the Add/Remove/etc. buttons based on the
     * current mesh selection,
     * @param numSelectedFaces The number of faces selected in the surface mesh.
     * @param numSelectedEdges The number of edges selected in the surface mesh.
     * @param numSelectedVertices The number of vertices selected in the surface mesh.
     */
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        // update other controls
        boolean enabled = getEnabledState(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        // Remove also needs a non-empty set, and clear follows only the count, so a selection
        // change alone cannot enable clear on an empty set.
        setSetManipulatorsEnabled(enabled);
    }

    /**
     * Example: setCount(0) shows "0" and disables clear. Add and remove are not recomputed here;
     * they change on the next updateAfterSelectionChange or setSetManipulatorsEnabled call.
     */
    public void setCount(int count) {
        _count = count;
        _countButton.setValue(count);
        boolean enabled = count > 0;
        _clearButton.setEnabled(enabled);
    }
    
    public int getCount() {
      return _count;
    }
    
    public void setModeSelectorEnabled(boolean enabled) {
        
        _setModeEnabled = enabled;
        
    }
    
    /**
     * Sets clear independently of the count; a later setCount or setSetManipulatorsEnabled
     * recomputes it from _count.
     */
    public void setClearButtonEnabled(boolean enabled) {
        _clearButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the 'Add' and 'Remove' buttons; 'Remove' and
     * 'Clear' additionally require a non-empty set.
     *
     * @param enabled if the buttons are enabled
     */
    public void setSetManipulatorsEnabled(boolean enabled) {
        _addButton.setEnabled(enabled);
        _removeButton.setEnabled(enabled && (_count > 0));
        _clearButton.setEnabled(_count > 0);
    }

    /**
     * Hook called on every combo action; it does nothing unless a subclass overrides it.
     */
    public void changedSetMode() {
    }

    /**
     * Overridable; the constructor calls it while building the mode combo.
     */
    public String getSetModeToolTipText() {
        return SET_MODE_OPTIONS_TIP;
    }

    public String getSetModeLabelText() {
        return SET_MODE_LABEL;
    }

    /**
     * Receives the three mesh selection counts and decides whether add and remove may be enabled.
     */
    public abstract boolean getEnabledState(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices);

    /**
     * append is true for a plain click on the count button and false when Ctrl is held.
     */
    public abstract void selectFacesInSet(boolean append);

    public abstract void addSelectedFaces();

    public abstract void removeSelectedFaces();

    public abstract void clearAllFacesInSet();

    /**
     * Fixed-width button showing the set count in the given color.
     */
    private class CountButton extends JButton {

        /**
         * Starts with three spaces of text until setValue shows a number.
         */
        public CountButton(Color color) {
            super("   ");
            setFocusPainted(false);
            setMargin(new Insets(0,7,0,7));
            setContentAreaFilled(false);
            setOpaque(true);
            setRolloverEnabled(false);
            setFocusable(false);
            StarColor.setColorsForComponent(this, color);
            // Preferred, maximum and minimum widths are all fixed at 130 pixels, with the height
            // taken from the text. The box layout therefore never stretches or shrinks the button
            // as the number changes.
            setPreferredSize(new Dimension(130, getPreferredSize().height));
            setMaximumSize(new Dimension(130, getPreferredSize().height));
            setMinimumSize(new Dimension(130, getPreferredSize().height));
        }

        public void setValue(int value) {
              // Shows the plain decimal count; for example, 42 becomes the text "42".
              setText(String.valueOf(value));
        }
    }
    
    /**
     * Returns the count button itself, so callers can style it or attach further listeners.
     */
    public CountButton getCountButton() {
      return _countButton;
    }
}
