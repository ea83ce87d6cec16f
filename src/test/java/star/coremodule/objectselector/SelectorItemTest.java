/*
 * Builds a SelectorItemCollection over the chain r > b > f and hides b, then f, checking
 * root.getVisibleChildren after each step. key wraps a plain string as the CsoKeyProvider that
 * collection.get looks up by.
 */
package star.coremodule.objectselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.DefaultNameResolver;

/**
 * A tree of Parts > Body > Face in which the user hides Body and then Face.
 */
class SelectorItemTest {

    @Test
    void hidingTheLastVisibleChildOfAHiddenItemHidesItInTheTree() {
        SelectorItemCollection collection = new SelectorItemCollection(null, null, true,
                ModelDescriptor.SelectionType.Multiple,
                List.of(item("r", null, "Parts"), item("b", "r", "Body"), item("f", "b", "Face")),
                List.of(), null, null, null, new DefaultNameResolver());
        SelectorItem root = collection.getRoot();
        collection.get(key("b")).setVisible(false);
        // With only b hidden, b still counts as visible because its child f is visible.
        assertEquals(1, root.getVisibleChildren().size());
        collection.get(key("f")).setVisible(false);
        // With f hidden as well, b has no visible child left, so the root lists nothing.
        assertEquals(List.of(), root.getVisibleChildren());
    }

    /**
     * A lambda is enough because the lookup only needs the key string.
     */
    private static CsoKeyProvider key(String key) {
        return () -> key;
    }

    private static String item(String key, String parent, String name) {
        NeoProperty info = new NeoProperty();
        info.put("ObjectKey", key);
        if (parent != null) {
            info.put("Parent", parent);
        }
        info.put("Name", name);
        return info.toString();
    }
}
