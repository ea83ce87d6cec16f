package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFiltersProvider;

/**
 * Selector offering only the list view.
 *
 */
@Deprecated
@SuppressWarnings("serial")
public class TreeSelectorListViewOnly extends Selector {
   
   /**
    * Return labels for the user customizable bottons
    * 
    * @param options The runtime customizable buttons in the dialog.
    * 
    * @return Return the labels for the user customizable bottons
    */
   private static String[] generateButtons(final int options) {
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
   public TreeSelectorListViewOnly(SelectorFiltersProvider gfm,
      SelectorModel model, int options, SelectorFilter... developerFilters) {
      this(gfm, Collections.singletonList(model), options, developerFilters);
   }
   
   /**
    * @param options The runtime customizable buttons in the dialog.
    * @param gfm The global filter manager to provide the filters
    * @param models The models which drive the selector view
    * @param developerFilters Internal filters to apply
    */
   public TreeSelectorListViewOnly(SelectorFiltersProvider gfm,
      List<SelectorModel> models, int options, SelectorFilter... developerFilters) {
      super(options, gfm, Arrays.asList(new SelectorView<?>[]{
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
