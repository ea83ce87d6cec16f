/*
 * Builds a filter out of Mockito mocks: its mode is 2, and its single child filter meets only the
 * hidden object. Real code runs for filterObjectSpecific, filterObject and getFilteredObjects with
 * these exact arguments, while every other call stays stubbed. Filtering the list of kept and
 * hidden must leave only kept.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.neo.ClientServerObject;

/**
 * A filter that hides the objects its child filters meet (mode 2) shows the others.
 */
class ClientServerObjectFilterTest {

    @Test
    void hideModeShowsObjectsNoChildFilterMeets() {
        ClientServerObject kept = mock(ClientServerObject.class);
        ClientServerObject hidden = mock(ClientServerObject.class);
        ClientServerObjectFilter child = mock(ClientServerObjectFilter.class);
        // For any other object the mocked child returns false, Mockito's default for a boolean.
        when(child.filterObject(hidden)).thenReturn(true);
        ClientServerObjectFilterManager children = mock(ClientServerObjectFilterManager.class);
        when(children.getObjects()).thenReturn(List.of(child));
        ClientServerObjectFilter filter = mock(ClientServerObjectFilter.class);
        when(filter.getChildFilters()).thenReturn(children);
        when(filter.getMode()).thenReturn(2);
        // Real methods are enabled only for these exact arguments; called with other objects, they
        // would return the mock's default instead.
        when(filter.filterObjectSpecific(kept)).thenCallRealMethod();
        when(filter.filterObjectSpecific(hidden)).thenCallRealMethod();
        when(filter.filterObject(kept)).thenCallRealMethod();
        when(filter.filterObject(hidden)).thenCallRealMethod();
        when(filter.getFilteredObjects(List.of(kept, hidden))).thenCallRealMethod();

        assertEquals(List.of(kept), filter.getFilteredObjects(List.of(kept, hidden)));
    }
}
