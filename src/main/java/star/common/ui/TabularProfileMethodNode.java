/*
 * Tree node for a tabular profile method that exposes the method's table through TableProvider and
 * can never be folded; subclasses override getMethod with a narrower cast.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Table;
import star.common.TableProvider;
import star.common.TabularProfileMethod;

public class TabularProfileMethodNode extends ClientServerObjectNode implements TableProvider
{
  private TabularProfileMethod _method;

  public TabularProfileMethodNode(TabularProfileMethod method) throws IntrospectionException
  {
    super(method);

    _method = method;
  }

  @Override
  protected boolean canBeFolded()
  {
    return false;
  }

  /**
   * Protected so subclasses can return their own method type.
   */
  protected TabularProfileMethod getMethod()
  {
    return _method;
  }

  @Override
  public Table getTable()
  {
    return _method.getTable();
  }
}
