/*
 * Fills a multi-select list from a provider that lists "a" and "b", selects "a", and replaces the
 * sources again. The list must then still hold two entries, with the kept selection not added a
 * second time.
 */
package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoDefaultListModel;
import star.base.neo.NeoMultiSelectList;
import star.common.CollectionFilter;
import star.common.SourceProvider;

/**
 * A selected source that the filter also lists is shown once after the sources are replaced.
 */
class SourceMultiSelectorTest {

    @Test
    void keptSelectionIsListedOnce() {
        // The provider lists the same two strings on every call. Its observing methods do nothing,
        // since there are no managers to observe.
        SourceProvider provider = new SourceProvider() {
            @Override
            public Collection getAllSources() {
                return Arrays.asList("a", "b");
            }

            @Override
            public void stopObservingManagers() {
            }

            @Override
            public void startObservingManagers() {
            }
        };
        // The filter keeps String sources only, so both "a" and "b" pass.
        SourceMultiSelector selector = new SourceMultiSelector(provider,
            new CollectionFilter<String>(new Class<?>[] { String.class }), false,
            new NeoMultiSelectList(new NeoDefaultListModel()));
        // The first replace fills the list, so that "a" can be selected.
        selector.replaceSources();
        selector._multiSelectList.setSelected(Collections.singletonList("a"));

        selector.replaceSources();

        // With three entries, "a" would be listed once from the sources and once more as the kept
        // selection.
        assertEquals(2, selector._multiSelectList.getModel().getSize());
    }
}
