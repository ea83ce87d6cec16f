/*
 * Tree node for the units manager that adds units creation, saving as default, and pasting of
 * copied units to the menu the superclass builds. Each of the two creators asks the manager for a
 * new Units or CyclicTimeUnits object and then selects its node with selectNodeFor.
 * createPasteTypes reads a Units object placed on the clipboard under UnitsNode.UNITS_FLAVOR. It
 * offers a paste type that creates a new units object on this manager and copies the source's
 * properties into it.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.CyclicTimeUnits;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.SaveAsDefaultAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class UnitsManagerNode extends GroupableObjectManagerNode {

    public UnitsManagerNode(UnitsManager aUnitsManager) throws IntrospectionException {
        super(aUnitsManager);
    }

    /**
     * Casts the bean held by the superclass, which is the manager given to the constructor.
     */
    public UnitsManager getUnitsManager() {
        return (UnitsManager) getBean();
    }

    /**
     * Empty subclass used as the class key for SystemAction.get; the annotation supplies its
     * display text.
     */
    @StarAction(display = "New")
    static public class NewUnitsAction extends NewObjectAction {}

    protected SystemAction[] createActions() {
        // Copies the superclass's actions into a growable ArrayList, because the list from
        // Arrays.asList alone would reject the inserts below.
        List<SystemAction> superActions = new ArrayList<SystemAction>(Arrays.asList(super.createActions()));
        superActions.add(0, SystemAction.get(NewUnitsAction.class));
        superActions.add(1, SystemAction.get(SaveAsDefaultAction.class));
        // The paste position is computed after the two inserts, just past the last null separator.
        // Example: the superclass gives [A, null, B], the list becomes [New, Save, A, null, B],
        // lastIndexOf(null) is 3, and Paste lands at 4, giving [New, Save, A, null, Paste, B].
        // With no null, lastIndexOf returns -1 and Paste goes first, ahead of New.
        superActions.add(superActions.lastIndexOf(null) + 1, SystemAction.get(PasteAction.class));

        return superActions.toArray(new SystemAction[superActions.size()]);
    }

    /**
     * Offers exactly two creators: plain units first, then cyclic time units.
     */
    public NewType[] getNewTypes() {
        return new NewType[]{
                    new NewUnitsType(),
                    new NewCyclicTimeUnits()
                };
    }

    /**
     * Localized label used both as the creator's menu name and as the name requested for the new
     * units.
     */
    @StarField("Units")
    private static final String UNITS = Localizer.getField("UNITS");

    private class NewUnitsType extends NewType {

        public String getName() {
            return UNITS;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(NewUnitsType.class);
        }

        /**
         * The new object is created on the manager before its node is selected.
         */
        public void create() throws IOException {
            Units newUnits = getUnitsManager().createUnits(UNITS);
            selectNodeFor(newUnits);
        }
    }

    @StarField("Cyclic Time Units")
    private static final String CYCLIC_TIME_UNITS = Localizer.getField("CYCLIC_TIME_UNITS");

    /**
     * Abbreviation label passed to the manager when creating cyclic time units; the longer label
     * becomes the description.
     */
    @StarField("CT")
    private static final String CYCLIC_TIME_UNITS_ABBREV = Localizer.getField("CYCLIC_TIME_UNITS_ABBREV");

    private class NewCyclicTimeUnits extends NewType {

        public String getName() {
            return CYCLIC_TIME_UNITS;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(NewCyclicTimeUnits.class);
        }

        public void create() throws IOException {
            CyclicTimeUnits newUnits = getUnitsManager().createCyclicTimeUnits(CYCLIC_TIME_UNITS_ABBREV);
            // Sets the long label as the description after creation, since the create call
            // receives only the abbreviation.
            newUnits.setDescription(CYCLIC_TIME_UNITS);
            selectNodeFor(newUnits);
        }
    }

    /**
     * Paste entry that duplicates the Units read from the clipboard.
     */
    private class UnitsPasteType extends PasteType {

        private Units _data;

        public UnitsPasteType(Units data) {
            _data = data;
        }

        public Transferable paste() throws IOException {
            String name = getUnitsManager().formatDisplayNameForCopy(_data);
            // The name comes from the manager's copy-name formatting of the source. The source's
            // runtime class name is passed as the third argument alongside false, and
            // copyProperties then fills the new object from the source.
            Units newUnits = getUnitsManager().createUnits(name, false, _data.getClass().getName());
            newUnits.copyProperties(_data);
            selectNodeFor(newUnits);
            return null;
        }
    }

    /**
     * Keeps the superclass's paste types, then adds one for any clipboard content under
     * UNITS_FLAVOR.
     */
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(UnitsNode.UNITS_FLAVOR)) {
                Units function = (Units) t.getTransferData(UnitsNode.UNITS_FLAVOR);

                l.add(new UnitsPasteType(function));
            }

        } catch (Exception e) {
            // A failed read, or a payload that is not a Units, throws inside the try and is only
            // printed, leaving the list with the superclass's entries.
            e.printStackTrace();
        }
    }
}
