package star.common.objectview.ui;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel extends TreeModel to add methods for getting
 * information about the set of columns each node in the
 * TreeTableModel may have. Each node, in addition to
 * being a TreeModel node, represents a row in the table.
 *
 * <p>For each column, the TreeTableModel may specify the column name,
 * the type of the values in that column, and whether each individual
 * cell in that column is editable.
 */
public interface TreeTableModel extends TreeModel
{

  /**
   * Returns the number of columns in the model.
   *
   * @return the number of columns in the model
   * @see #getColumnName
   * @see #getColumnClass
   */
  public int getColumnCount();

  /**
   * Returns the name for column number <code>column</code>.
   *
   * @param column the column being queried
   * @return a string containing the default name of <code>column</code>
   */
  public String getColumnName(int column);

  /**
   * Returns the type for column number <code>column</code>.
   *
   * @param column the column being queried
   * @return the type of the elements in column <code>column</code>
   */
  public Class getColumnClass(int column);

  /**
   * Returns the value to be displayed for node <code>node</code>,
   * at column number <code>column</code>.
   *
   * @param node the node whose value is to be queried
   * @param column the column number to query.
   * @return the value Object at the specified cell
   */
  public Object getValueAt(Object node, int column);

  /**
   * Indicates whether the the value for node <code>node</code>,
   * at column number <code>column</code> is editable.
   *
   * @param node the node whose value is to be queried
   * @param column the column number to query.
   * @return true if the cell is editable
   * @see #setValueAt
   */
  public boolean isCellEditable(Object node, int column);

  /**
   * Sets the value for node <code>node</code>,
   * at column number <code>column</code>.
   *
   * @param aValue the new value
   * @param node the node whose value is to be set
   * @param column the column number to set.
   */
  public void setValueAt(Object aValue, Object node, int column);
}
