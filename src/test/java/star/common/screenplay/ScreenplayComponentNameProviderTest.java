/*
 * Checks how a screenplay name is found through dependent providers. An owner with no names of its
 * own lists two children, and the test expects the property one child names to take that child's
 * name. A property no child names falls back to the unnamed constant.
 */
package star.common.screenplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import star.common.screenplay.traits.ScreenplayProperty;

/**
 * A screenplay property that its owner does not name takes the name given by the first child that
 * names it.
 */
class ScreenplayComponentNameProviderTest {

    @Test
    void propertyNamedOnlyByALaterChildTakesThatChildsName() {
        // No annotated getter, so it names no property.
        ScreenplayComponentNameProvider unnamedChild = new ScreenplayComponentNameProvider() {
        };
        ScreenplayComponentNameProvider namingChild = new ScreenplayComponentNameProvider() {
            @Override
            public String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty) {
                // Only Passive_Point3d gets a name here; every other property gets null, which
                // counts as not named.
                return screenplayProperty == ScreenplayProperty.Passive_Point3d ? "Origin" : null;
            }
        };
        ScreenplayComponentNameProvider owner = new ScreenplayComponentNameProvider() {
            @Override
            public Collection<ScreenplayComponentNameProvider> getDependentScreenplayComponentNameProviders() {
                // The child that names nothing comes first, so the lookup has to move past it to
                // the second child.
                return Arrays.asList(unnamedChild, namingChild);
            }
        };

        assertEquals("Origin", owner.getNameForComponent(ScreenplayProperty.Passive_Point3d));
        // No child names Passive_Double, so the owner has to give the UNNAMED_SCREENPLAY_PROPERTY
        // constant.
        assertEquals(ScreenplayComponentNameProvider.UNNAMED_SCREENPLAY_PROPERTY,
                owner.getNameForComponent(ScreenplayProperty.Passive_Double));
    }
}
