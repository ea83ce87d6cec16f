package star.coremodule.ui.treeselector;

import java.util.List;

import star.coremodule.ui.treeselector.filters.FilterPipeline;

/**
 * A flat list view whose model can give its children either unfiltered or refreshed through a
 * filter pipeline.
 */
interface SelectorListView<T extends SelectorListView.Model> extends SelectorView<T> {

    public static interface Model extends SelectorView.Model {

        /** @return a collection containing *all* children of the receiver without applying any filters. */
        List<Object> getUnfilteredChildren();

        /**
         * Applies the given pipeline to the model's objects.
         */
        public void refreshObjects(FilterPipeline filters);
    }

}
