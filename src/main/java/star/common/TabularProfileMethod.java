/*
 * Base for tabular profile methods: it holds the selected Table under the "Table" key, which the
 * column editors and subclasses read their column names against.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Tabular", hint = "Tabular scalar profile method")
public class TabularProfileMethod extends ProfileMethod
{

  public TabularProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Table", hint = "Table selection")
  public Table getTable()
  {
    // Anything stored under "Table" that is not a Table makes this cast throw.
    return (Table) getClientServerObject("Table");
  }

  public void setTable(Table s)
  {
    set("Table", s);
  }

}
