package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;
import org.junit.jupiter.api.Test;
import star.common.CompositePart;

/**
 * Assign Parts to Regions on a selection that holds no leaf part (an empty composite part).
 */
class AssignPartsToRegionsDialogTest {

    @Test
    void aSelectionOfNoLeafPartOpensTheDialog() {
        CompositePart empty = mock(CompositePart.class);
        when(empty.getLeafParts()).thenReturn(List.of());
        assertDoesNotThrow(() -> new AssignPartsToRegionsDialog(List.of(empty)));
    }
}
