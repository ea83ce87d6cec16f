package star.coremodule.ui.treeselector;

import java.util.Collection;

import star.common.CollectionFilter;
import star.common.FilterableWithSelectorSupport;
import star.common.Simulation;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * This class extends {@link SelectorInput}.  It
 * is used to allow a list of {@link SelectorModel} types to be selected
 * and by extension a list of objects.
 */
@Deprecated
public class TreeSelectorInput extends SelectorInput {
   /**
    * @param filterable The filterable object
    * @param objects The selected objects
    * @param sim The simulation
    * @param models The selector models
    * @param filters The filters to apply within the selector
    */
   public TreeSelectorInput(FilterableWithSelectorSupport<? extends SelectorInput, ?> filterable,
                            Collection<? extends Object> objects,
                            Simulation sim,
                            Collection<SelectorModel> models,
                            SelectorFilter... filters) {
      // The first pair of constructors differ only in the filter type: SelectorFilter or
      // CollectionFilter.
      super(filterable, objects, sim, models, filters);
   }

   /**
    * @param filterable The filterable object
    * @param objects The selected objects
    * @param sim The simulation
    * @param models The selector models
    * @param filters The filters to apply within the selector
    */
   public TreeSelectorInput(FilterableWithSelectorSupport<? extends SelectorInput, ?> filterable,
                            Collection<? extends Object> objects,
                            Simulation sim,
                            Collection<SelectorModel> models,
                            CollectionFilter<?>... filters) {
      super(filterable, objects, sim, models, filters);
   }

   /**
    * @param tsi The tree selector input to clone
    * @param objs The new objects to base the input on
    */
   public TreeSelectorInput(TreeSelectorInput tsi,
                            Collection<? extends Object> objs)
   {
      // Copies the settings of tsi but bases the input on objs.
      super(tsi, objs);
   }

   /**
    * Parameter order differs between the two constructors below: simulation before models here,
    * models before simulation in the next one.
    */
   public TreeSelectorInput(Collection<? extends Object> objects,
      Simulation sim, Collection<SelectorModel> models,
      SelectorFilter... filters)
   {
      super(objects, sim, models, filters);
   }

   public TreeSelectorInput(Collection<? extends Object> objects, 
      Collection<SelectorModel> models, Simulation sim,
      CollectionFilter<?>... filters)
   {
      super(objects, models, sim, filters);
   }

   public int getTreeSelectorOptions() {
      return super.getSelectorOptions();
   }

   @Override
   public TreeSelectorInput createNewInput(Collection<? extends Object> c)
   {
      // The new input keeps this input's settings and takes only a new object collection.
      return new TreeSelectorInput( this,  c );
   }

   public void setTreeSelectorOption(int option, boolean flag)
   {
      super.setSelectorOption(option, flag);
   }

   @Override
   protected void updateGroupImpl(FilterableWithSelectorSupport<? extends
      SelectorInput, ?> filterable, SelectorInput selectorInput)
   {
      // A null filterable makes the update a no-op.
      if(filterable != null)
      {
         filterable.updateInput(selectorInput);
      }
   }

}
