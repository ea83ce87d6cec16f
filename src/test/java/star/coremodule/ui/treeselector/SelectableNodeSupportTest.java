/*
 * Builds a DefaultTreeViewModel over a small string model and adds filter and selection extensions
 * to its root. It then loads the whole tree through a pipeline with no filters and reads the child
 * selection status of a folder that has no children. Both the filtered and the unfiltered summary
 * are expected to be None.
 */
package star.coremodule.ui.treeselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * The selection summary of a tree selector's nodes, as the views read it to draw a node's box.
 */
class SelectableNodeSupportTest {

    /** A root holding an empty folder and a leaf. */
    private static class FolderModel extends AbstractSelectorModel {
        /**
         * Children for each parent. "Empty folder" maps to an empty list, and "Part" has no entry,
         * so getChildrenImpl returns null for it.
         */
        private final Map<Object, List<String>> _children = Map.of("Root", List.of("Empty folder", "Part"), "Empty folder", List.of());

        FolderModel() {
            super("Root");
        }

        @Override
        protected List<? extends Object> getChildrenImpl(Object parent) {
            return _children.get(parent);
        }

        @Override
        protected Object getParentImpl(Object obj) {
            // Every object other than Root gets Root as its parent, which matches the two children
            // listed in the map.
            return obj.equals("Root") ? null : "Root";
        }

        @Override
        public boolean getAllowsChildren(Object obj) {
            // Any object with a map entry may hold children, so "Empty folder" counts as a folder
            // even though its list is empty, while "Part" does not.
            return super.handlesObject(obj) || _children.containsKey(obj);
        }

        @Override
        public Comparator<Object> getChildComparator(Object o) {
            return null;
        }

        @Override
        public boolean handlesObject(Object obj) {
            // Handles any String, on top of whatever the base class handles.
            return super.handlesObject(obj) || obj instanceof String;
        }
    }

    @Test
    void loadedEmptyFolderSummarizesItsChildrenAsNoneSelected() {
        FilterPipeline fp = new FilterPipeline(new SelectorFilter[0]);
        DefaultTreeViewModel model = new DefaultTreeViewModel();
        model.setData(new SelectorModel.SingletonProvider(new FolderModel()));
        DefaultTreeViewModel.Node root = model.getRoot();
        FilterableNodeSupport<DefaultTreeViewModel.Node> fns = new FilterableNodeSupport<>(root);
        // The root is made visible but not selectable before the extensions are attached to it.
        fns.setSelectable(false);
        fns.setVisible(true);
        root.addNodeExtension(fns);
        root.addNodeExtension(new SelectableNodeSupport<>(root, new SelectionManager(false), fp));
        // With no filters, this loads every level, so "Empty folder" has a node for
        // hasNodeForObject to return.
        model.fullyLoad(fp);

        SelectableNodeSupport.ChildSelectionStatus status = model.hasNodeForObject("Empty folder")
                .hasExtension(SelectableNodeSupport.class).getChildrenSelectionStatus();
        assertEquals(SelectableNodeSupport.Status.None, status.Filtered);
        assertEquals(SelectableNodeSupport.Status.None, status.Unfiltered);
    }
}
