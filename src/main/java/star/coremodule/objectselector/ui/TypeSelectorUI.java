/*
 * Selector UI whose path field, for exactly one selectable item, appends the presentation name of
 * that item's class to the usual path.
 */
package star.coremodule.objectselector.ui;

import java.util.Collection;

import star.base.neo.ClassLocalizer;
import star.coremodule.objectselector.SelectorItem;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TypeSelectorUI extends BasicObjectSelectorUI {

    @StarField("%1$s (Type is %2$s)")
    private static final String TYPE = Localizer.getField("TYPE");

    ClassLocalizer<Class<?>> localizer;

    public TypeSelectorUI(ClassLocalizer<Class<?>> objectLocalizer) {
        localizer = objectLocalizer;
    }

    @Override
    protected SelectorPathField createPathField() {
        return new SelectorPathField() {
            @Override
            protected String getPathFor(final Collection<SelectorItem> items) {
                String path = super.getPathFor(items);
                // Empty and multi-item selections keep the inherited path.
                if (items.size() != 1) return path;
                SelectorItem item = items.iterator().next();
                if (item.isSelectable()) {
                    try {
                        // If the class cannot be loaded by its name, the inherited path is
                        // returned unchanged.
                        Class<?> type = Class.forName(item.getObjectClassName());
                        // For a path p and a presentation name n, the default pattern yields "p
                        // (Type is n)".
                        path = String.format(TYPE, path, localizer.getPresentationName(type));
                    }
                    catch (ClassNotFoundException ex) {
                        // Unknown type: keep the plain path.
                    }
                }
                return path;
            }
        };
    }

}
