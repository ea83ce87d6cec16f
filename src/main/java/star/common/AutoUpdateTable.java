package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * This class provides a few internals needed for various Tables in StarCAD.
 */
public abstract class AutoUpdateTable extends Table
{
  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  protected AutoUpdateTable(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the member object which tracks the update frequency of the
   * source data for the table.
   *
   * @return the object containing the table's frequency parameter
   */
  public TableUpdate getTableUpdate()
  {
    return (TableUpdate)getClientServerObject("TableUpdate");
  }

  /**
   * Returns the children of the base table plus the table update object.
   *
   * @return The children of this collection.
   */
  @Override
  public Collection<Object> getChildren()
  {
    // The base table's children come first, and the TableUpdate object is always added last.
    Vector<Object> keys = new Vector<Object>();
    keys.addAll(super.getChildren());
    keys.add(getTableUpdate());
    return keys;
  }

  /**
   * Returns whether this collection does not define any children.
   *
   * @return When true, this collection does not define any children.
   */
  @Override
  public boolean isEmpty()
  {
    // This is always false because getChildren always lists the TableUpdate object, even when the
    // base table has no children.
    return false;
  }

  /**
   * Write the get methods needed to obtain children for table with
   * update frequency.
   *
   * @param child The ClientServerObject just doesn't know what the
   * get method of its parent is--so the parent (this object) must
   * tell it.
   *
   * @return j Returns the command line journal code of any given child
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Only the TableUpdate child is journaled here, as "<symbol>.getTableUpdate()". Other children
    // go to Table.
    if (child == getTableUpdate())
    {
      j += "getTableUpdate()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
