/*
 * Table cell editor that shows a borderless button for a color cell. Clicking it opens an
 * OK/Cancel dialog with a shared color chooser. getTableCellEditorComponent stores the cell's
 * color, actionPerformed may replace it, and getCellEditorValue hands the result back to the
 * table.
 */
package star.common.graph.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import star.base.neo.NeoGui;
import star.base.neo.NeoStaticColorChooser;
import star.vis.ColorPalette;

public class ColorTableCellEditor extends AbstractCellEditor
  implements TableCellEditor, ActionListener {
  Color currentColor;
  JButton button;
  JColorChooser colorChooser;
  protected static final String EDIT = "edit";

  public ColorTableCellEditor() {
    button = new JButton();
    button.setActionCommand(EDIT);
    button.addActionListener(this);
    button.setBorderPainted(false);
    colorChooser = NeoStaticColorChooser.getStaticChooser(null, false);
  }
  
  /**
   * Swaps in a chooser built with these palettes; only edits that start afterwards use it.
   */
  public void setColorPalettes(final List<ColorPalette> palettes) {
    colorChooser = NeoStaticColorChooser.getStaticChooser(palettes, false);
  }

  @Override
  public Object getCellEditorValue() {
    return currentColor;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    if (EDIT.equals(ae.getActionCommand())) {
      button.setBackground(currentColor);
      colorChooser.setColor(currentColor);

      // Cancel keeps the cell's original color, but editing stops either way.
      boolean ok = NeoGui.showOkCancelDialog("Select a Color", colorChooser);
      if (ok) {
        currentColor = colorChooser.getColor();
      }
      fireEditingStopped(); //Make the renderer reappear.
    }
    else{
      // Any other action command copies the chooser's current color without a dialog and without
      // stopping the edit.
      currentColor=colorChooser.getColor();
    }
  }

  //Implement the one method defined by TableCellEditor.
  @Override
  public Component getTableCellEditorComponent(JTable table, Object color,
                                               boolean selected, int row, int col) {
    currentColor = (Color) color;
    return button;
  }

  @Override
  public boolean isCellEditable(EventObject e) {
    // A mouse starts editing only on a double click; keyboard and other events start it at once.
    if (e instanceof MouseEvent) {
      return ((MouseEvent) e).getClickCount() >= 2;
    }
    return true;
  }
}
