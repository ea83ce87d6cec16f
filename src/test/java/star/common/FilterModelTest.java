/*
 * Mocks a geometry part entity whose part is or is not a dummy, and runs its real
 * getBoundariesInRegionFilterModel. The returned model goes into a selector descriptor rooted at a
 * mocked object with key Simulation_1. ModelDescriptor.Utils.serialize turns that descriptor into
 * a request property, from which the test reads the FilterModel string.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

/**
 * The filter model a part entity chooses for assigning it to a boundary, as the selector sends it to
 * the server (which answers with the objects the model lets through).
 */
class FilterModelTest {

    private static String requestedFilterModel(boolean dummyPart) {
        GeometryPart part = mock(GeometryPart.class);
        when(part.isDummy()).thenReturn(dummyPart);
        GeometryPartEntity entity = mock(GeometryPartEntity.class);
        when(entity.getPart()).thenReturn(part);
        // Only this method runs real code; getPart and isDummy are stubbed, so isDummy is the
        // input that steers the choice.
        when(entity.getBoundariesInRegionFilterModel()).thenCallRealMethod();
        RootObject root = mock(RootObject.class);
        when(root.getObjectKeyAsString()).thenReturn("Simulation_1");

        SelectorDescriptor descriptor =
            new SelectorDescriptor.Builder(root, entity.getBoundariesInRegionFilterModel()).build();
        NeoProperty request = ModelDescriptor.Utils.serialize(descriptor);
        return request.getString("FilterModel");
    }

    @Test
    void anEntityOfADummyPartOffersNoBoundaries() {
        // A dummy part gives the name EmptyFilterModel.
        assertEquals("EmptyFilterModel", requestedFilterModel(true));
    }

    @Test
    void anEntityOfARealPartOffersTheBoundariesAvailableToIt() {
        String name = requestedFilterModel(false);
        // valueOf throws for an unknown name, so this also checks that the string names a
        // FilterModel constant.
        assertEquals(FilterModel.BoundaryPartEntitiesAvailableForStaticAssignementFilterModel, FilterModel.valueOf(name));
    }
}
