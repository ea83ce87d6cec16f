/*
 * Swing panel for editing one surface mesh threshold. It shows an editable name field, a read-only
 * type combo and a color picker, and each edit is written straight back to the threshold object.
 * Name edits also notify the NeoSubject returned by getNameChangeObservable. The constructor runs
 * makePanelOptions first to fill the parallel label and component lists, then buildLayout to place
 * them.
 */
package star.meshing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.ColorMenuPanel;
import star.meshing.ui.CreateThresholdActionPanel;

public class SimpleThresholdOptions extends JPanel {
    // Threshold property names
    @StarField("Name")
    static public final String THRESHOLD_NAME = Localizer.getField("THRESHOLD_NAME");
    @StarField("Scalar entity to be used for the threshold")
    static public final String THRESHOLD_TIP = Localizer.getField("THRESHOLD_TIP");
    @StarField("Type")
    static public final String THRESHOLD_TYPE = Localizer.getField("THRESHOLD_TYPE");
    @StarField("Color")
    static public final String DISPLAY_COLOR = Localizer.getField("DISPLAY_COLOR");

    // Data Members
    protected List<JLabel> _labels = null;
    /**
     * Kept parallel with _labels, so the label at index i names the component at index i;
     * buildLayout hands both lists to the group layout.
     */
    protected List<Component> _components = null;
    JTextField _thresholdTextField = null;
    /**
     * Width cap applied to the name field and the type combo; their height comes from the text
     * field's preferred size.
     */
    public static final int MAX_WIDTH = 200;
    ColorMenuPanel _colorPanel = null;
    NeoComboBox _thresholdTypeCombo = null;
    SurfaceMeshWidgetThresholdBase _threshold = null;
    private ThresholdNameChangeListener _nameChangeListener = null;
    private ColorChangeObserver _colorChangeObserver = null;
    /**
     * Preferred size of the name field with its width forced to MAX_WIDTH, also passed as the
     * combo's maximum size.
     */
    Dimension _size = null;
    private NeoSubject _nameChangeObservable = null;

    // Constructor
    public SimpleThresholdOptions(SurfaceMeshWidgetThresholdBase threshold) {
        _threshold = threshold;

        //Group layout of labels and components
        makePanelOptions();

        buildLayout();

        // Created after the panel is built; it must exist before any user edit reaches
        // updateThresholdName.
        _nameChangeObservable = new NeoSubject();
    }

    /**
     * Threshold name observable change.
     * @return the observable.
     */
    public NeoSubject getNameChangeObservable() {
        return _nameChangeObservable;
    }

    /**
     * Get the thresholdTextField
     * @return _thresholdTextField
     */
    public JTextField getThresholdTextField() {
        return _thresholdTextField;
    }

    /**
     * Needs makePanelOptions to have filled both lists first. The glue on each side centres the
     * group panel, and removeAll lets a repeated call replace the old content instead of adding a
     * second copy.
     */
    public void buildLayout() {
        JPanel thresholdOptions = NeoGui.createHorizontalBoxPanel();
        thresholdOptions.add(Box.createHorizontalGlue());
        thresholdOptions.add(NeoGui.createGroupLayoutPanel(getLabelsList(),
                                                           getComponentsList(), 6));
        thresholdOptions.add(Box.createHorizontalGlue());

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.removeAll();
        this.add(thresholdOptions);
    }

    public void makePanelOptions() {
        _labels = new ArrayList<JLabel>();
        _components = new ArrayList<Component>();

        //1. Threshold name textbox
        _labels.add(new JLabel(THRESHOLD_NAME));
        _thresholdTextField = new JTextField(_threshold.getThresholdName());
        // The name of a default threshold is shown but locked.
        if( _threshold.isDefault() ) {
            _thresholdTextField.setEnabled(false);
        } else {
            _thresholdTextField.setEnabled(true);
        }
        _size = _thresholdTextField.getPreferredSize();
        _size.width = MAX_WIDTH;
        _thresholdTextField.setMaximumSize(_size);
        // The listener is attached only after the initial text is set, so building the field
        // writes nothing back; default thresholds never get a listener.
        if ( ! _threshold.isDefault() ) {
            _nameChangeListener = new ThresholdNameChangeListener();
            _thresholdTextField.getDocument().addDocumentListener(_nameChangeListener);
        }
        _components.add(_thresholdTextField);

        //2. Threshold type combo
        _labels.add(new JLabel(THRESHOLD_TYPE));
        _thresholdTypeCombo = new NeoComboBox();
        _thresholdTypeCombo.setToolTipText(THRESHOLD_TIP);
        _thresholdTypeCombo.setMaximumSize(_size);
        _thresholdTypeCombo.removeAllItems();
        // The type comes from the threshold's runtime class name, not from a stored field.
        SurfaceMeshWidgetThresholdType ttype = SurfaceMeshWidgetThresholdType.toEnum(_threshold.getClass().getName());
        for ( SurfaceMeshWidgetThresholdType type : SurfaceMeshWidgetThresholdType.values() ) {
            // Items are added in ordinal order, so each combo position equals the type's ordinal;
            // the string table needs an entry for every type.
            _thresholdTypeCombo.addItem(CreateThresholdActionPanel._thresholdTypeString[type.ordinal()]);
        }
        _thresholdTypeCombo.setSelectedItem(thresholdEnumToComboStr(ttype));
        // Disabled because a threshold's type can only be shown here, not changed.
        _thresholdTypeCombo.setEnabled(false);
        _components.add(_thresholdTypeCombo);

        //3. Threshold color picker
        _labels.add(new JLabel(DISPLAY_COLOR));
        _colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);
        // The stored color is shifted down by 2 before it reaches the panel, so a stored 5 is
        // passed as 3.
        _colorPanel.setColor(_threshold.getThresholdColor() - 2);
        _colorChangeObserver = new ColorChangeObserver();
        _colorPanel.getThresholdColorChangedObservable().addObserver(_colorChangeObserver);
        JPanel subPanel = NeoGui.createHorizontalPanel();
        subPanel.add(_colorPanel);
        subPanel.add(Box.createHorizontalGlue());
        _components.add(subPanel);
    }

    public List<JLabel> getLabelsList() {
        return _labels;
    }

    public List<Component> getComponentsList() {
        return _components;
    }

    /**
     * Runs on every document change, so typing "ab" writes "a" and then "ab", and notifies
     * observers twice.
     */
    public void updateThresholdName() {
        _threshold.setThresholdName(_thresholdTextField.getText());
        _nameChangeObservable.notifyObservers();
    }

    private String thresholdEnumToComboStr (SurfaceMeshWidgetThresholdType opt) {
        // Uses the same string table that filled the combo, so setSelectedItem matches an existing
        // item.
        return CreateThresholdActionPanel._thresholdTypeString[opt.ordinal()];
    }

    /**
     * All three document events route to the same write-back, whatever kind of edit happened.
     */
    private class ThresholdNameChangeListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            updateThresholdName();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateThresholdName();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateThresholdName();
        }
    }

    /**
     * Copies the panel's current color into the threshold on each change; name observers are not
     * notified.
     */
    private class ColorChangeObserver extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            _threshold.setThresholdColor(_colorPanel.getColor());
        }
    }
}
