package star.coremodule.objectselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.common.DefaultNameResolver;

/**
 * A selector whose model offers no objects: the collection holds no items and has no root.
 */
class SelectorItemCollectionTest {

    @Test
    void anEmptyCollectionReportsNoSelection() {
        SelectorItemCollection collection = new SelectorItemCollection(null, null, true,
                ModelDescriptor.SelectionType.Multiple, List.of(), List.of(), null, null, null,
                new DefaultNameResolver());
        collection.setSelected(List.of());
        assertFalse(collection.hasSelection());
        assertEquals(List.of(), collection.getSelected());
    }
}
