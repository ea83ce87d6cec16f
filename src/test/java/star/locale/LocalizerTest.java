/*
 * Checks Localizer lookups. Enum constants and a static string field get their localized text, and
 * keys with no text throw MissingResourceException instead of returning a default.
 */
package star.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.MissingResourceException;
import org.junit.jupiter.api.Test;
import star.base.query.BooleanOperator;
import star.meshing.ui.SurfaceMeshWidgetMergeImprintPanelBase;

class LocalizerTest {

    @Test
    void enumConstantGetsItsStarFieldText() {
        // The expected strings differ from the constant names, so the names cannot come from the
        // constants themselves.
        assertEquals("is true", BooleanOperator.True.getPresentationName());
        assertEquals("is false", BooleanOperator.False.getPresentationName());
    }

    @Test
    void keyThatIsNotTheFieldsNameGetsTheFieldsText() {
        // The field name differs from the text it holds, so the value must come from a lookup.
        assertEquals("Reset view to current part pair",
            SurfaceMeshWidgetMergeImprintPanelBase.RESET_VIEW_TO_PART_PAIR_MO);
    }

    @Test
    void keyWithoutLocalizedTextThrowsForTheCallersFallback() {
        // Both get and getBase throw for keys without text, leaving any fallback to the caller.
        Localizer loc = Localizer.getInstance(BooleanOperator.class);
        assertThrows(MissingResourceException.class, () -> loc.get(BooleanOperator.class, "action.name"));
        assertThrows(MissingResourceException.class, () -> loc.getBase(BooleanOperator.class, "x.bean.property.source_index"));
    }
}
