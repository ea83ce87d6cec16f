/*
 * Tree node for one Units object that cannot be renamed or accept pastes. Its clipboard copy
 * carries the Units itself under UNITS_FLAVOR so that UnitsManagerNode can paste a duplicate.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.Units;

public class UnitsNode extends NamedObjectNode {
    private Units _units;

    public UnitsNode(Units units) throws IntrospectionException {
        super(units);
        _units = units;
    }

    public Units getUnits() {
        return _units;
    }

    public boolean canRename() {
        return false;
    }

    protected boolean canPaste(ClientServerObject other) {
        return false;
    }

    /**
     * Returns a new array holding the superclass's actions in the same order.
     */
    public Action[] getActions(boolean context) {
        Action[] standardActions = super.getActions(context);

        Action[] allActions = new Action[standardActions.length];
        System.arraycopy(standardActions, 0, allActions, 0, standardActions.length);

        return allActions;
    }

    /**
     * Flavor whose representation class is Units; UnitsManagerNode checks for it and casts the
     * data it yields to Units.
     */
    public static final DataFlavor UNITS_FLAVOR = new DataFlavor(Units.class, "Units");

    public Transferable clipboardCopy() throws IOException {
        // Wraps the superclass's transferable so its existing flavors stay available alongside the
        // added one.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // Adds the units object itself under UNITS_FLAVOR for UnitsManagerNode to paste.
        et.put(new ExTransferable.Single(UNITS_FLAVOR) {
                   protected Object getData() {
                       return _units;
                   }
               });

        return et;
    }
}
