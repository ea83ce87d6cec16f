/*
 * Tree-shaped selector view whose model can be told to rebuild its structure from a filter
 * pipeline, a selector model and an object.
 */
package star.coremodule.ui.treeselector;

import star.coremodule.ui.treeselector.filters.FilterPipeline;

@Deprecated
public interface SelectorTreeView extends SelectorView<SelectorTreeView.Model<?>>
{
  public Model<?> getViewModel();

  public interface Model<N extends SelectorNode> extends SelectorView.Model
  {
    public void fireStructureChange(FilterPipeline geomFilters,
      SelectorModel filter,
      Object obj);
  }
}
