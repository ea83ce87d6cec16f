/*
 * Tests AbstractSelectorModel when getChildrenImpl throws for every parent. getChildCount on the
 * root must return 0 rather than pass the exception on.
 */
package star.coremodule.ui.treeselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A model whose child lookup fails for a parent lists no children for it.
 */
class AbstractSelectorModelTest {

    @Test
    void failingChildLookupGivesNoChildren() {
        AbstractSelectorModel model = new AbstractSelectorModel("root") {
            @Override
            protected List<? extends Object> getChildrenImpl(Object parent) {
                throw new IllegalStateException("no children for " + parent);
            }

            @Override
            protected Object getParentImpl(Object obj) {
                // No object has a parent.
                return null;
            }

            @Override
            public Comparator<Object> getChildComparator(Object parent) {
                // No comparator, so children would keep lookup order.
                return null;
            }

            @Override
            public boolean getAllowsChildren(Object obj) {
                // Every object may have children, so the root is handled as a parent whose lookup
                // fails.
                return true;
            }
        };
        assertEquals(0, model.getChildCount("root"));
    }
}
