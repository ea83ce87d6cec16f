/*
 * Keeps a table and a related table showing the same rollover row. Mouse events from either table
 * are resolved against that table's own mouse position, the column is pinned to 0, and the
 * resulting client property is written to both tables. install must run first so that the main
 * table is known.
 */
package star.coremodule.objectselector.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.rollover.TableRolloverProducer;

/**
 * This TableRolloverProducer keeps the rollover row of a table and a related
 * table in sync.
 */
class TableWithRelatedTableRolloverProducer extends TableRolloverProducer{
  // The table this producer was installed on

  JXTable table;
  // The related table we need to track.
  JXTable relatedTable;

  @Override
  public void install(JComponent component) {
    if (component instanceof JXTable) {
      table = (JXTable) component;
    }
    super.install(component);
  }

  public JXTable getRelatedTable() {
    return relatedTable;
  }

  public void setRelatedTable(JXTable relatedTable) {
    this.relatedTable = relatedTable;
    // Calls the inherited install directly, so the related table gets this producer's listeners
    // without replacing the table field.
    super.install(relatedTable);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    MouseEvent tableEvent = new MouseEvent(
            table, e.getID(), e.getWhen(), e.getModifiers(),
            e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
    super.mouseExited(tableEvent);
    if (relatedTable != null) {
      tableEvent = new MouseEvent(
              relatedTable, e.getID(), e.getWhen(), e.getModifiers(),
              0, e.getY(), e.getClickCount(), e.isPopupTrigger());
      super.mouseExited(tableEvent);
    }
  }

  @Override
  protected void updateRollover(MouseEvent e, String property, boolean fireAlways) {
    JXTable propertyTarget = table;
    if (e.getSource() == relatedTable) {
      propertyTarget = relatedTable;
    }
    // Uses the live mouse position rather than the event point; outside the component this is null
    // and the rollover point stays unchanged.
    updateRolloverPoint(propertyTarget, propertyTarget.getMousePosition());
    updateClientProperty(table, property, fireAlways);
  }

  @Override
  protected void updateRolloverPoint(JComponent component, Point mousePoint) {
    if (mousePoint == null) return;
    super.updateRolloverPoint(component, mousePoint);
    // With the column pinned to 0, the rollover depends only on the row, so both tables get the
    // same point.
    rollover.x = 0;
  }

  @Override
  protected void updateClientProperty(JComponent component, String property, boolean fireAlways) {
    // Ignores the passed component and always updates the main table, then the related table when
    // one is set.
    super.updateClientProperty(table, property, fireAlways);
    if (relatedTable != null) super.updateClientProperty(relatedTable, property, fireAlways);
  }
}
