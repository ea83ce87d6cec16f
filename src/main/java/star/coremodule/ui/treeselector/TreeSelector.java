package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFiltersProvider;

/**
 * Selector offering a tree view and a list view.
 *
 */
@Deprecated
@SuppressWarnings("serial")
public class TreeSelector extends Selector {
   
   /**
    * Return labels for the user customizable bottons
    * 
    * @param options The runtime customizable buttons in the dialog.
    * 
    * @return Return the labels for the user customizable bottons
    */
   private static String[] generateButtons(final int options) {
      // Labels always come out in the order OK, Select All, Clear Selection, Cancel, whatever the
      // bit order. Example: options 0xd gives Select All, Clear Selection, Cancel.
      ArrayList<String> lbls = new ArrayList<String>();
      
      if ((options & 2) == 2) {
         lbls.add(STR_OK);
      }
      if ((options & 4) == 4) {
         lbls.add(STR_SELECT_ALL);
      }
      if ((options & 8) == 8) {
         lbls.add(STR_CLEAR_SELECTION);
      }
      if ((options & 1) == 1) {
         lbls.add(STR_CANCEL);
      }
      return lbls.toArray(new String[lbls.size()]);
   }

   
   /**
    * @param options The runtime customizable buttons in the dialog.
    * @param gfm The global filter manager to provide the filters
    * @param model The model which drives the selector view
    * @param developerFilters Internal filters to apply
    */
   public TreeSelector(SelectorFiltersProvider gfm, SelectorModel model,
                       int options, SelectorFilter... developerFilters) {
      // A single model is wrapped in an immutable one-element list.
      this(gfm, Collections.singletonList(model), options, developerFilters);
   }
   
   /**
    * @param options The runtime customizable buttons in the dialog.
    * @param gfm The global filter manager to provide the filters
    * @param models The models which drive the selector view
    * @param developerFilters Internal filters to apply
    */
   public TreeSelector(SelectorFiltersProvider gfm, List<SelectorModel> models,
                       int options, SelectorFilter... developerFilters) {
      // The tree view is listed before the list view. activate runs only after the superclass is
      // fully set up.
      super(options, gfm, Arrays.asList(new SelectorView<?>[]{
            new DefaultTreeView(),
            new DefaultListView(),
         }),
         models, generateButtons(options), developerFilters);
      activate();
   }
   
   /**
    * Toggle to list view
    */
   public void showListView() {
      setViewByType(DefaultListView.class);
   }
}
