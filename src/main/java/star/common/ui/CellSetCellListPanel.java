/*
 * Offers a region chooser, a choice between cell ids and cell offsets, and a free-text area for
 * the cell numbers, and turns the current choices into the values a cell-set operation takes. A
 * document listener recolours the text area on every edit. It turns red when any character other
 * than a digit, whitespace or comma is present, and white otherwise. getCells, getRegion and
 * getIdType read the widgets at call time and keep no copies, so callers see the latest edits.
 */
package star.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Region;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel that has a text area for entering a list
 * of cell ids, and a menu for choosing the region
 * which the cells belong to.
 */
public class CellSetCellListPanel extends JPanel
{

    public CellSetCellListPanel(Collection regions)
    {

        _regionsChooser = new NeoComboBox();
        // Regions appear in the order the collection's iterator yields them.
        Iterator it = regions.iterator();
        while (it.hasNext()) _regionsChooser.addItem(it.next());
        _idTypeChooser = new NeoComboBox();
        // Item order matters, because getIdType maps index 0 to ID and any other index to OFFSET.
        _idTypeChooser.addItem(CELL_ID);
        _idTypeChooser.addItem(CELL_OFFSET);
        _textArea = new JTextArea(6, 24);
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
        _textArea.getDocument().addDocumentListener(new CellListVerifier());
        _textArea.setBorder(LineBorder.createBlackLineBorder());
        List<List<? extends Component>> components =
                new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[] { new JLabel(REGION),
                _regionsChooser }));
        components.add(Arrays.asList(new JComponent[] { new JLabel(ID_TYPE),
                _idTypeChooser }));
        components.add(Arrays.asList(new JTextArea[] { _textArea }));
        // Lays out three rows: the region label and chooser, the id-type label and chooser, then
        // the text area on its own.
        NeoGui.applyGroupLayoutTo(this, components, 6);

    }

    public Vector getCells()
    {
        Vector v = new Vector();
        // Splits on each single comma or whitespace character, so runs of separators yield empty
        // tokens, which the loop skips; for example "4, 7\n9" gives "4", "", "7", "9" and the
        // result is [4, 7, 9].
        String[] tokens = _textArea.getText().split("[,\\s]");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() == 0) continue;
            // A token that is not a valid int, such as one containing a letter or one larger than
            // Integer.MAX_VALUE, makes this throw NumberFormatException.
            Integer id = new Integer(tokens[i]);
            v.add(id);
        }
        return v;
    }

    public Region getRegion() {
        return (Region)_regionsChooser.getSelectedItem(); }

    public String getIdType() {
        // Returns the fixed keys "id" or "offset", not the localized labels shown in the chooser.
        if( _idTypeChooser.getSelectedIndex()==0 )
            return ID;
        else
            return OFFSET;
    }

    // **** variables

    @StarField("Cell Id")                          static final
            String CELL_ID                       = Localizer.getField("CELL_ID");
    @StarField("Cell Offset")                          static final
            String CELL_OFFSET                       = Localizer.getField("CELL_OFFSET");

    @StarField("Id Type")                          static final
    String ID_TYPE                       = Localizer.getField("ID_TYPE");

    @StarField("Region")                          static final
            String REGION                       = Localizer.getField("REGION");

    /**
     * These plain values are what the cell-set calls receive, unlike the localized display labels
     * above.
     */
    public static final
            String ID                       = "id";
    public static final
            String OFFSET                       = "offset";

    private JTextArea _textArea = null;
    private NeoComboBox _regionsChooser = null;
    private NeoComboBox _idTypeChooser=null;

    // **** listener to make text area red if invalid

    private class CellListVerifier implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            verify();

        }
        public void removeUpdate(DocumentEvent e) {
            verify();
        }
        public void changedUpdate(DocumentEvent e) {
            verify();
        }
        /**
         * Rescans the whole text on each change; an empty text passes and turns the area white.
         */
        private boolean verify() {
            String text = _textArea.getText();
            for (int i=0; i<text.length(); i++) {
                char c = text.charAt(i);
                if (  (!Character.isDigit(c)) &&
                        (!Character.isWhitespace(c)) &&
                        (c != ','))
                {
                    StarColor.setColorsForComponent(_textArea, Color.red);
                    return false;
                }
            }
            StarColor.setColorsForComponent(_textArea, Color.white);
            return true;
        }
    }


}
