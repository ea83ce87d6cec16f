package star.coremodule.ui.treeselector.filters;

/**
 * Filter control is class that allows filter UI controls to communicate with
 * filter pipeline.
 */
@Deprecated
public interface FilterControl {

    /**
     * Binds the control to a pipeline. UserFilterList registers a change listener here and
     * rebuilds its list.
     */
    public void install(FilterPipeline fp);

}
