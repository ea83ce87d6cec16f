/*
 * Uses one reusable panel, with a toggle button on the left and a label in the centre, to draw
 * cells for trees, lists and tables. Each call finds the cell's model through the view's provider,
 * then sets text, icon and colours. Subclasses supply the display name, the selection state and
 * the button and label updates. Swing reuses the component for every cell, so each call must reset
 * all state it touches.
 */
package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import star.common.StarColor;

abstract class SelectorRenderer extends JPanel implements TreeCellRenderer, ListCellRenderer, TableCellRenderer
{
    /**
     * Distance in pixels used by isPointInsideButton to widen the button's hit area.
     */
    static final int CHECKBOX_FUDGE_FACTOR = 5;

    private JToggleButton _button;
    private JLabel _label;
    private SelectorView<?> _selectorView;

    private static final Border _focusBorder = UIManager.getBorder("List.focusCellHilightBorder");
    private static final Border _noFocusBorder = BorderFactory.createEmptyBorder();
    /**
     * Left inset in pixels between the button and the label text.
     */
    private static final int checkBoxToLabelGap = 5;

    protected SelectorRenderer(JToggleButton button, SelectorView<?> tsv, Font font)
    {
        super();
        setLayout(new BorderLayout(0,2));
        _selectorView = tsv;

        _button = button;
        // Non-opaque so the panel's cell background shows behind the button.
        _button.setOpaque(false);

        // Must run before buildPanel because it creates the label that buildPanel adds.
        prepareComponents(font);
        buildPanel();
    }

    protected JToggleButton getButton()
    {
        return _button;
    }

    /**
     * Also accepts points CHECKBOX_FUDGE_FACTOR pixels beside the button, since the user
     * sometimes just misses the button's bounds while trying to toggle it.
     */
    protected boolean isPointInsideButton(Point p)
    {
        // Tests the point itself, 5 pixels right and left, and the down-right and up-left
        // diagonals. For example, with the button spanning x 0 to 15, a click at x 18 passes
        // because 18 - 5 = 13 lies inside.
        return  _button.contains(p)
        || _button.contains(p.x + CHECKBOX_FUDGE_FACTOR, p.y)
        || _button.contains(p.x - CHECKBOX_FUDGE_FACTOR, p.y)
        || _button.contains(p.x + CHECKBOX_FUDGE_FACTOR, p.y + CHECKBOX_FUDGE_FACTOR)
        || _button.contains(p.x - CHECKBOX_FUDGE_FACTOR, p.y - CHECKBOX_FUDGE_FACTOR);
    }

    private void prepareComponents(Font f)
    {
        _button.setFocusPainted(false);
        _button.setBorderPainted(true);
        _button.setBorder(BorderFactory.createEmptyBorder());


        _label = new JLabel();
        _label.setHorizontalAlignment(SwingConstants.LEFT);
        _label.setBorder(BorderFactory.createEmptyBorder(1, checkBoxToLabelGap, 1, 0));
        _label.setFont(f);
    }

    private void buildPanel()
    {
        add(_button, BorderLayout.WEST);
        add(_label, BorderLayout.CENTER);
    }

    protected Selector.StyleDescriptor getStyleDescriptor()
    {
        return _selectorView.getStyleDescriptor();
    }

    protected abstract String getDisplayName(SelectorModel model, Object o, SelectorNode n);

    protected abstract boolean isSelected(Object o);

    protected abstract void updateButton(JToggleButton button, SelectorNode node, Object o, boolean isSelected);
    
    protected abstract void updateLabel(JLabel label, SelectorNode node, Object o, boolean isSelected);

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus)
    {
        SelectorModel.Provider provider= _selectorView.getViewModel().getTreeSelectorModelProvider();
        // Without a provider no model can be found, so a fresh empty panel is returned instead of
        // this reusable one.
        if(provider == null)
            return new JPanel();

        SelectorNode node = (SelectorNode)value;


        Object val = node.getUserObject();
        SelectorModel model = provider.getSelectorModelForObject(val);

        // Falls back to the node's toString when no model handles the user object.
        String txt = (model != null && node instanceof SelectorNode) ? getDisplayName(model, node.getUserObject(), node) : node.toString();

        StarColor.setColorsForComponent(this,selected ? getStyleDescriptor().getSelectedCellBackgroundColor() :
            getStyleDescriptor().getCellBackgroundColor());
        // The label copies the panel's background, which was set just before, so selected and
        // unselected cells stay uniform.
        StarColor.setColorsForComponent(_label, getBackground());

        setBorder(selected ? _focusBorder : _noFocusBorder);

        _label.setText(txt);
        _label.setIcon(model != null? model.getIcon(val) : null);
        // The button and label are updated only for objects that have a model and are not Lists.
        // Swing reuses this component for every cell, so the button is reset for all other cells.
        if(model != null && !List.class.isInstance(val))
        {
            // These receive the node itself as the object, whereas getDisplayName above received
            // its user object.
            updateButton(_button, node, value, selected);
            updateLabel(_label, node, value, selected);

            return this;
        }
        // Clears any checked state left on the shared button by an earlier cell.
        _button.setSelected(false);
        return this;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        SelectorModel.Provider provider= _selectorView.getViewModel().getTreeSelectorModelProvider();
        if(provider == null)
            return new JPanel();
        // The lookup runs before the null substitution below, so the provider receives the
        // original value, including null.
        SelectorModel model = provider.getSelectorModelForObject(value);

        if(value == null)
            value = "null";

        // List cells show toString rather than the model's display name.
        String txt = value.toString();
        StarColor.setColorsForComponent(this, isSelected ? list.getSelectionBackground() : list.getBackground());
        StarColor.setColorsForComponent(_button, getBackground());
        StarColor.setColorsForComponent(_label, getBackground());

        _label.setText(txt);
        _label.setIcon(model == null ? null : model.getIcon(value));

        // A null node is passed because list entries are plain objects, not tree nodes.
        updateButton(_button, null, value, isSelected);
        updateLabel(_label, null, value, isSelected);
        return this;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // As in the tree and list paths, a null provider renders an empty panel.
        SelectorModel.Provider provider= _selectorView.getViewModel().getTreeSelectorModelProvider();
        if(provider == null)
            return new JPanel();
        SelectorModel model = provider.getSelectorModelForObject(value);

	    if(value == null)
		    value = "null";

        // The display name comes from the model with no node; once the value has been replaced, a
        // null cell shows the text null.
        String txt = (model == null) ? value.toString() : getDisplayName(model, value, (SelectorNode) null);

        StarColor.setColorsForComponent(this, isSelected ? table.getSelectionBackground() : table.getBackground());
        StarColor.setColorsForComponent(_button, getBackground());
        StarColor.setColorsForComponent(_label, getBackground());

        _label.setText(txt);
        if(model == null)
            _label.setIcon(null);
        else
            _label.setIcon(model.getIcon(value));

        // Table cells set the button from isSelected on the value instead of calling updateButton,
        // so the row's selection does not affect the check state.
        _button.setSelected(isSelected(value));

        return this;
    }

}
