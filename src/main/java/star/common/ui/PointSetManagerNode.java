/*
 * Node for the point-set manager. Its menu starts with a new-point-set action, a separator and
 * paste, followed by the inherited actions. A point set carrying POINT_SET_FLAVOR from the same
 * simulation is offered as a paste, and pasting duplicates it into this manager.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.actions.NewPointSetAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PointSetManagerNode extends GroupableObjectManagerNode {

    public PointSetManagerNode(PointSetManager aPointSetManager)
    throws IntrospectionException {
        super(aPointSetManager);
    }

    public PointSetManager getPointSetManager() {
        return (PointSetManager) this.getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        SystemAction aSuper[] = super.createActions();
        SystemAction first[] = {
            SystemAction.get(NewPointSetAction.class), null, //$NON-NLS-1$
            SystemAction.get(PasteAction.class)
        };
        // copyOf pads the array with nulls up to the combined length, and arraycopy then fills
        // that tail. With three leading entries and four inherited ones, the result has seven, and
        // the inherited actions sit at positions 3 to 6.
        SystemAction[] aComb = Arrays.copyOf(first, first.length + aSuper.length);
        System.arraycopy(aSuper, 0, aComb, first.length, aSuper.length);
        return aComb;
    }

    @StarField("from Lattice...")
    private static final String LATTICE_LBL = Localizer.getField("LATTICE_LBL");

    @StarField("from Table...")
    private static final String TABLE_LBL = Localizer.getField("TABLE_LBL");

    @StarField("along Line...")
    private static final String LINE_LBL = Localizer.getField("LINE_LBL");

    @StarField("from Part...")
    private static final String PART_LBL = Localizer.getField("PART_LBL");

    @StarField("Copy here")
    private static final String COPY_HERE = Localizer.getField("COPY_HERE");

    private class PointSetPasteType extends PasteType {
        private PointSet _data;

        public PointSetPasteType(PointSet data) {
            this._data = data;
        }

        @Override
        public String getName() {
            return PointSetManagerNode.COPY_HERE;
        }

        @Override
        public Transferable paste() throws IOException {
            // The simulation is checked again when pasting; a point set from another simulation is
            // not duplicated, and null leaves the clipboard unchanged.
            if (this._data.getSimulation() ==
                    PointSetManagerNode.this.getPointSetManager().getSimulation())
                PointSetManagerNode.this.getPointSetManager()
                .duplicatePointSet(this._data);
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List l) {
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(PointSetNode.POINT_SET_FLAVOR)) {
                PointSet pointSet = (PointSet) t
                .getTransferData(PointSetNode.POINT_SET_FLAVOR);
                // Simulations are compared by identity, so only a point set from this very
                // simulation gets a paste type.
                if (pointSet.getSimulation() == this.getPointSetManager()
                .getSimulation())
                    l.add(new PointSetPasteType(pointSet));
            }
        } catch (Exception e) {
            // On a read failure the stack trace is printed and no point-set paste type is added;
            // the inherited paste types stay.
            e.printStackTrace();
        }
    }
}
