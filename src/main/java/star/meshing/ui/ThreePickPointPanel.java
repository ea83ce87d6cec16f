package star.meshing.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Utility class providing a panel with three point panels with coordinates to
 * pick
 *
 *
 */
public class ThreePickPointPanel extends JPanel {

    /**
     * The caption for "Pick..." button
     */
    @StarField("Pick...")
    public static final String PICK = Localizer.getField("PICK");

    private PickPointCoordinateEditorPanel _panel1 = null;
    private PickPointCoordinateEditorPanel _panel2 = null;
    private PickPointCoordinateEditorPanel _panel3 = null;

    private Color _col1 = null;
    private String _title1 = null;
    private Color _col2 = null;
    private String _title2 = null;
    private Color _col3 = null;
    private String _title3 = null;

    private Simulation _sim = null;

    /**
     * Constructor for ThreePickPointPanel class
     *
     * @param sim Simulation for this panel
     * @param title1 Title for point 1
     * @param col1 Color of point 1 in display
     * @param title2 Title for point 2
     * @param col2 Color of point 2 in display
     * @param title3 Title for point 3
     * @param col3 Color of point 3 in display
     */
    public ThreePickPointPanel(Simulation sim, String title1, Color col1, String title2,
            Color col2, String title3, Color col3) {
        _sim = sim;
        _title1 = title1;
        _col1 = col1;
        _title2 = title2;
        _col2 = col2;
        _title3 = title3;
        _col3 = col3;

        makePanel();
    }

    /**
     * Constructor for ThreePickPointPanel class
     *
     * @param sim Simulation for this panel
     * @param title1 Title for point 1
     * @param title2 Title for point 2
     * @param title3 Title for point 3
     */
    public ThreePickPointPanel(Simulation sim, String title1,
            String title2, String title3) {
        _sim = sim;
        _title1 = title1;
        _title2 = title2;
        _title3 = title3;
        // With no colours given, the points default to red, green and blue in order 1, 2, 3.
        _col1 = Color.red;
        _col2 = Color.green;
        _col3 = Color.blue;

        makePanel();
    }

    /**
     * Built only after every title and colour field is set, since both constructors call this last
     * and it reads those fields. The three rows stack top to bottom in point order 1, 2, 3.
     */
    private void makePanel() {
        _panel1 = new PickPointCoordinateEditorPanel(_sim, _title1, _col1);

        _panel2 = new PickPointCoordinateEditorPanel(_sim, _title2, _col2);

        _panel3 = new PickPointCoordinateEditorPanel(_sim, _title3, _col3);

        JPanel panel = NeoGui.createVerticalBoxPanel();
        panel.add(_panel1);
        panel.add(_panel2);
        panel.add(_panel3);
        add(panel);
    }

    /**
     * @return Point panel 1
     */
    public PickPointCoordinateEditorPanel getPanel1() {
        return _panel1;
    }

    /**
     * @return Point panel 2
     */
    public PickPointCoordinateEditorPanel getPanel2() {
        return _panel2;
    }

    /**
     * @return Point panel 3
     */
    public PickPointCoordinateEditorPanel getPanel3() {
        return _panel3;
    }

    /**
     * Sets a new tooltip text for all three buttons
     *
     * @param tip The tooltip text
     */
    public void setButtonToolTip(String tip) {
        // Every button gets the same text. Use setButtonToolTips for a separate text on each
        // point.
        _panel1.setButtonToolTip(tip);
        _panel2.setButtonToolTip(tip);
        _panel3.setButtonToolTip(tip);
    }

    /**
     * Sets new tooltip texts for all three buttons
     *
     * @param tip1 The tooltip text for Point 1 button
     * @param tip2 The tooltip text for Point 2 button
     * @param tip3 The tooltip text for Point 3 button
     */
    public void setButtonToolTips(String tip1, String tip2, String tip3) {
        _panel1.setButtonToolTip(tip1);
        _panel2.setButtonToolTip(tip2);
        _panel3.setButtonToolTip(tip3);
    }

    /**
     * @return Vector of buttons used to pick the three points.
     */
    public Vector<JToggleButton> getPickButtons() {
        // Each call builds a new Vector in point order 1, 2, 3, so adding or removing entries
        // changes nothing held by this panel.
        Vector<JToggleButton> allButtons = new Vector<JToggleButton>();
        allButtons.add(_panel1.getPickButton());
        allButtons.add(_panel2.getPickButton());
        allButtons.add(_panel3.getPickButton());

        return allButtons;
    }

    /**
     * @return Button to pick Point 1
     */
    public JToggleButton getPickButton1() {
        return _panel1.getPickButton();
    }

    /**
     * @return Button to pick Point 2
     */
    public JToggleButton getPickButton2() {
        return _panel2.getPickButton();
    }

    /**
     * @return Button to pick Point 3
     */
    public JToggleButton getPickButton3() {
        return _panel3.getPickButton();
    }

    /**
     * @return Vector of the point panels.
     */
    public Vector<CoordinateEditorPanel> getPointPanels() {
        // Same point order as getPickButtons, so index i in both vectors refers to the same point.
        Vector<CoordinateEditorPanel> allPoints = new Vector<CoordinateEditorPanel>();
        allPoints.add(_panel1.getPointPanel());
        allPoints.add(_panel2.getPointPanel());
        allPoints.add(_panel3.getPointPanel());

        return allPoints;
    }

    /**
     * @return Panel for %Point 1
     */
    public CoordinateEditorPanel getPointPanel1() {
        return _panel1.getPointPanel();
    }

    /**
     * @return Panel for %Point 2
     */
    public CoordinateEditorPanel getPointPanel2() {
        return _panel2.getPointPanel();
    }

    /**
     * @return Panel for %Point 3
     */
    public CoordinateEditorPanel getPointPanel3() {
        return _panel3.getPointPanel();
    }

    /**
     * @return DoubleVector with coordinates of Point 1
     */
    public DoubleVector getPoint1Value() {
        // A new DoubleVector is built from the panel value on every call. Read it again after a
        // pick to see the new coordinates.
        return new DoubleVector(_panel1.getPointPanel().getValue());
    }

    /**
     * @return DoubleVector with coordinates of Point 2
     */
    public DoubleVector getPoint2Value() {
        return new DoubleVector(_panel2.getPointPanel().getValue());
    }

    /**
     * @return DoubleVector with coordinates of Point 3
     */
    public DoubleVector getPoint3Value() {
        return new DoubleVector(_panel3.getPointPanel().getValue());
    }

    /**
     * @return Units required for x, y, and z parts of Point 1 selection
     */
    public Units[] getPoint1Units() {
        // The units come straight from the coordinate panel, one for each of x, y and z. Read them
        // with the value so the two match.
        return _panel1.getPointPanel().getUnits();
    }

    /**
     * @return Units required for x, y, and z parts of Point 2 selection
     */
    public Units[] getPoint2Units() {
        return _panel2.getPointPanel().getUnits();
    }

    /**
     * @return Units required for x, y, and z parts of Point 3 selection
     */
    public Units[] getPoint3Units() {
        return _panel3.getPointPanel().getUnits();
    }
}
