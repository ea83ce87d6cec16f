/*
 * Checks that giving SelectorItemTableModel the same SelectorItemCollection twice leaves the row
 * count unchanged. The collection holds a root "r" and one child "a", so two rows are expected.
 */
package star.coremodule.objectselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoProperty;
import star.common.DefaultNameResolver;

/**
 * The list view of a selector is refreshed with the collection it already shows.
 */
class SelectorItemTableModelTest {

    @Test
    void settingTheSameItemsAgainKeepsTheRows() {
        SelectorItemCollection collection = new SelectorItemCollection(null, null, true,
                ModelDescriptor.SelectionType.Multiple, List.of(item("r", null, "Parts"), item("a", "r", "A")),
                List.of(), null, null, null, new DefaultNameResolver());
        // The model starts with no items; both rows come from setItems.
        SelectorItemTableModel model = new SelectorItemTableModel(List.of());
        model.setItems(collection);
        model.setItems(collection);
        assertEquals(2, model.getRowCount());
    }

    /**
     * Serializes a NeoProperty with ObjectKey, an optional Parent and Name, the string form the
     * collection takes in its item list; a null parent marks the root.
     */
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
