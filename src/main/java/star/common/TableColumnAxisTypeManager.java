/*
 * Manages TableColumnAxisType children, finds one by its presentation name, and journals each
 * child as a getAxisType lookup.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display = "Data Set Types", hint = "Collection of dataset axis types")
public class TableColumnAxisTypeManager extends ClientServerObjectManager<TableColumnAxisType> {

    public TableColumnAxisTypeManager(ClientServerObjectKey key) {
        super(key);
    }

    public TableColumnAxisType getAxisType(String name) {
        // Uses an exact equals match and returns the first in getObjects() order; if no name
        // matches, it returns null.
        return getObjects().stream()
                .filter(t -> t.getPresentationName().equals(name)).findFirst()
                .orElse(null);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The child's string argument is the lookup key, and getTypeCast wraps the expression for
        // the child's type.
        return child.getTypeCast(asJournalSymbol() + ".getAxisType(" + child.getAsStringArg() + ")");
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return TableColumnAxisType.class;
    }
}
