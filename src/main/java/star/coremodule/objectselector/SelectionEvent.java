/*
 * Selection-change event carrying a source and the items whose selection changed. A given
 * collection is held as an unmodifiable view, so listeners cannot alter it, but changes the caller
 * makes later still show through. A null collection stays null.
 */
package star.coremodule.objectselector;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

import star.base.neo.CsoKeyProvider;

public class SelectionEvent extends EventObject {
   private final Collection<? extends CsoKeyProvider> changedItems;

   public SelectionEvent(Object source, Collection<? extends CsoKeyProvider> changedItems) {
      super(source);
      if (changedItems == null) {
         this.changedItems = null;
      }
      else {
         this.changedItems = Collections.unmodifiableCollection(changedItems);
      }
   }

   /**
    * The unmodifiable collection of changed items, or null if none were given.
    */
   public Collection<? extends CsoKeyProvider> getChangedItems() {
      return changedItems;
   }
}
