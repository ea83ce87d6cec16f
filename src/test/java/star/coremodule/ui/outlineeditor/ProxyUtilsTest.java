/*
 * Tests ProxyUtils.checkValuesDiffer on two read-only "Origin" properties whose arrays are equal
 * in content but distinct objects. It must return false.
 */
package star.coremodule.ui.outlineeditor;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;

/**
 * Properties of several selected nodes whose values are equal do not count as differing.
 */
class ProxyUtilsTest {

    private static Node.Property<double[]> origin(double... value) {
        return new PropertySupport.ReadOnly<double[]>("Origin", double[].class, "Origin", null) {
            @Override
            public double[] getValue() {
                // Cloned on each call, so no two values share an array and only content comparison
                // can find them equal.
                return value.clone();
            }
        };
    }

    @Test
    void equalArrayValuesDoNotDiffer() {
        assertFalse(ProxyUtils.checkValuesDiffer(new Node.Property[] {origin(0, 1, 2), origin(0, 1, 2)}));
    }
}
