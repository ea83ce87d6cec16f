/*
 * Exposes a selector's item collection, accepts change notifications for items, and fixes the
 * column indices for item, selection state and path.
 */
package star.coremodule.objectselector;

import java.util.Collection;

public interface ViewModel
{

  public static final int COLUMN_ITEM  = 0;
  public static final int COLUMN_SELECTION_STATE  = 1;
  public static final int COLUMN_PATH = 2;
  
  public SelectorItemCollection getItems();

  public void itemsChanged(Collection<SelectorItem> listOfItemsChanged);

}
