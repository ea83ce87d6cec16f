package star.meshing.ui;

import java.awt.Component;
import java.util.List;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box renderer that shows a tooltip for each entry of the open list. The tooltips are
 * matched to the entries by position; an entry that is itself a separator is drawn as one.
 */
public class ComboBoxToolTipRenderer extends BasicComboBoxRenderer
{
  private List<String> _tooltips = null;

  public void setTooltips(List<String> tooltips)
  {
    _tooltips = tooltips;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus)
  {
    if (value instanceof JSeparator) {
      return (JSeparator) value;
    }
    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // The list shows the tooltip of the entry under the mouse, which is the selected one
    if (isSelected && _tooltips != null && index >= 0 && index < _tooltips.size()) {
      list.setToolTipText(_tooltips.get(index));
    }
    return comp;
  }
}
