/*
 * Draws one check box in a table header and turns clicks on it into a mark-all or mark-none
 * request for the parent table. The class also implements MouseListener and casts each event
 * source to JTableHeader, so it listens on the header. mousePressed sets a flag, and mouseClicked
 * consumes that flag, tests whether the click fell on column 0's check box, and toggles the box
 * with doClick. Toggling fires CheckBoxListener, which passes the new selected state to the parent
 * table's setEnableMarkOnAllRows. Rendering reuses one panel and only refreshes the tooltip from
 * the box's current state.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CheckBoxColumnHeaderRenderer
        extends DefaultTableCellRenderer
        implements MouseListener{

    @StarField("Disable all filters")
    public static final String MARK_NONE_TIP = Localizer.getField("MARK_NONE_TIP");
    @StarField("Enable all filters")
    public static final String MARK_ALL_TIP = Localizer.getField("MARK_ALL_TIP");
    @StarField("")
    public static final String EMPTY = Localizer.getField("EMPTY");

    /**
     * The one check box shared by rendering, hit testing and the item listener; its selected state
     * is the only record here of whether all rows are marked.
     */
    JCheckBox        _checkBox = null;
    CheckBoxPanel    _checkBoxPanel = null;
    RepairFilterSummaryTable   _parentTable = null;

    //Non-static
    private class CheckBoxPanel extends JPanel{
        public String getToolTipText(MouseEvent e) {

            Rectangle  checkBoxRect = _checkBox.getBounds();
            if(checkBoxRect.contains(e.getX(), e.getY())){
                return _checkBox.getToolTipText();
            }
            return EMPTY;
        }
    }

    public CheckBoxColumnHeaderRenderer(RepairFilterSummaryTable parentTable) {
        _parentTable = parentTable;
        _checkBox = new JCheckBox();
        _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        _checkBox.setVerticalAlignment(SwingConstants.CENTER);
        // The item listener fires both for header clicks and for clickCheckBox, so either path
        // reaches the parent table.
        CheckBoxListener listener = new CheckBoxListener();
        _checkBox.addItemListener(listener);
        _checkBox.setMargin(new Insets(0,0,0,0));

        _checkBoxPanel = new CheckBoxPanel();
        BoxLayout layout = new BoxLayout(_checkBoxPanel, BoxLayout.X_AXIS);
        _checkBoxPanel.setLayout(layout);
        Border border = BorderFactory.createRaisedBevelBorder();
        Insets inset = border.getBorderInsets(this);
        inset.set(0,0,0,0);
        _checkBoxPanel.setBorder(border);
        _checkBoxPanel.setAlignmentX(.5f);
        _checkBoxPanel.setAlignmentY(.5f);

        // Glue on both sides centres the box within whatever width the header cell gives the
        // panel.
        _checkBoxPanel.removeAll();
        _checkBoxPanel.add(Box.createHorizontalGlue());
        _checkBoxPanel.add(_checkBox);
        _checkBoxPanel.add(Box.createHorizontalGlue());

        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    /**
     * Every argument is ignored, and each call returns the same panel, so the header's look
     * depends only on the check box state.
     */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        return this.getCheckBoxColumnComponent();
    }

    /**
     * Picks the tooltip that describes what the next click will do: a checked box offers to
     * disable all filters, an unchecked one to enable all.
     */
    private JPanel getCheckBoxColumnComponent() {

        boolean isChecked = _checkBox.isSelected();

        if( isChecked ) {
            _checkBox.setToolTipText(MARK_NONE_TIP);
        }
        else {
            _checkBox.setToolTipText(MARK_ALL_TIP);
        }
        return _checkBoxPanel;
    }

    /**
     * Set by mousePressed and cleared by handleClickEvent, so a click is acted on only when a
     * press on the header came before it.
     */
    boolean mousePressed = false;

    /**
     * Sizes the panel to the header cell and lays it out so the check box bounds match where it is
     * painted; getCheckBoxColumnComponent also refreshes the tooltip on the way.
     */
    private Rectangle getCheckBoxRect( Rectangle headerRect )
    {

        JPanel checkBoxPanel = getCheckBoxColumnComponent();
        checkBoxPanel.setBounds( headerRect );
        checkBoxPanel.doLayout();
        return _checkBox.getBounds();
    }
    private void handleCheckBoxClick(MouseEvent e, Rectangle headerRect) {

        Rectangle checkBoxRect = getCheckBoxRect(headerRect);

        // A click inside the header cell but outside the box is ignored; only a hit toggles the
        // box and repaints that cell.
        if( checkBoxRect.contains(e.getX(), e.getY() ) ) {
            _checkBox.doClick();
            JTableHeader header = (JTableHeader)(e.getSource());

            header.repaint(headerRect);
        }
    }

    /**
     * Toggles the box without a mouse event; the item listener still updates the parent table.
     */
    public void clickCheckBox() {
        _checkBox.doClick();
    }


    protected void handleClickEvent(MouseEvent e)
    {
        if( mousePressed ) {

            mousePressed = false;
            JTableHeader  header = (JTableHeader)(e.getSource());

            int clickCol = -1;
            Rectangle headerRect;

            // Only column 0 is tested, so a click in any other column leaves clickCol at -1 and
            // changes nothing.
            for(int col = 0; col <= 0; col++) {
                headerRect = header.getHeaderRect(col);
                if(headerRect.contains(e.getX(), e.getY())) {
                    clickCol = col;
                    break;
                }
            }

            if(clickCol == 0) {
                handleCheckBoxClick(e, header.getHeaderRect(clickCol));
            }
        }
    }


    //Event Handling
    public void mouseClicked (MouseEvent e) {
        // After handling, the whole header is repainted whether or not the box was hit.
        handleClickEvent(e);
        ((JTableHeader)e.getSource()).repaint();
    }
    public void mousePressed (MouseEvent e) {
        mousePressed = true;
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered (MouseEvent e) {
    }
    public void mouseExited  (MouseEvent e) {
    }

    //Inner Classes

    private class CheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e)  {
            int modifiers = 0;

            // SELECTED gives true, so checking the box enables marks on all rows and unchecking
            // disables them.
            boolean state = e.getStateChange() == ItemEvent.SELECTED;
            _parentTable.setEnableMarkOnAllRows( state );

    }	}

}
