/*
 * Tree node for a 2D axis manager. It lets the user add an axis at each position not yet taken,
 * and it lets the user paste copies of 2D axes. getNewTypes scans the manager's axes to find the
 * free positions and offers one Cartesian2DAxisType for each; that type's create asks the manager
 * for an axis at its position. A paste starts when createPasteTypes finds an axis under the 2D
 * axis flavor. AxisPasteType then has the manager create an axis from it and selects the new node,
 * or reports an error if no axis came back.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.Axis;
import star.common.Cartesian2DAxis;
import star.common.Cartesian2DAxisManager;
import star.common.actions.OrientAxesAction;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class Cartesian2DAxisManagerNode extends
                                        ClientServerObjectManagerNode
{
    public Cartesian2DAxisManagerNode(Cartesian2DAxisManager obj)
            throws IntrospectionException
    {
        super(obj);
        initializePendingCreateSupport();
    }

    /**
     * Flavor that marks a 2D axis manager in transfers; getDataFlavor returns it.
     */
    public static final DataFlavor CARTESIAN_2D_AXIS_MANAGER_FLAVOR =
        new DataFlavor(
                star.common.Cartesian2DAxisManager.class,
                "Cartesian2DAxisManager");

    // Flavor for axis managers
    protected DataFlavor getDataFlavor()
    {
        return CARTESIAN_2D_AXIS_MANAGER_FLAVOR;
    }

    @Override
    protected SystemAction[] createActions()
    {
        // Null entries are menu separators, so axis creation stands apart from orienting axes and
        // applying chart defaults.
        return new SystemAction[] {
            SystemAction.get(CreateAxisAction.class),
            null,
            SystemAction.get(OrientAxesAction.class),
            SystemAction.get(ApplyChartDefaultsAction.class)
        };
    }

    public Cartesian2DAxisManager getCartesian2DAxisManager()
    {
        // Casts the node's bean; the constructor accepts only a Cartesian2DAxisManager.
        return (Cartesian2DAxisManager)getBean();
    }

    @StarField("Copy axis")
    private static final String COPY_AXIS = Localizer.getField("COPY_AXIS");
    @Override
    protected boolean canPaste(
        ClientServerObject obj)
    {
        // Rejects every ClientServerObject through this check, so 2D axes are pasted only through
        // the AxisPasteType that createPasteTypes adds.
        return false;
    }

    /**
     * Holds the axis taken from the transfer; each paste asks the manager to create an axis from
     * it.
     */
    private class AxisPasteType extends PasteType
    {
        private Cartesian2DAxis _axis;

        public AxisPasteType(Cartesian2DAxis axis)
        {
            _axis = axis;
        }

        public String getName()
        {
            return COPY_AXIS;
        }

        @Override
        public Transferable paste() throws
                                    IOException
        {
            // Optional.ofNullable turns a null from createAxis into an empty result instead of a
            // failure.
            Supplier<Optional<Cartesian2DAxis>> copier =
                () -> Optional.ofNullable(
                    (Cartesian2DAxis)getCartesian2DAxisManager().createAxis(_axis));
            // On success the new axis node is selected and expanded. An empty result is reported
            // as a UserException; with the default text and a source axis presented as Left, the
            // message reads: Unable to paste axis: axis 'Left' does not exist.
            Consumer<Optional<Cartesian2DAxis>> edtConsumer =
                o -> {
                    if(o.isPresent()) {
                        selectAndExpandNodeFor(o.get());
                    } else {
                        NeoErrorManager.getSingleton().
                            notify(new UserException(
                            String.format(
                                PASTE_ERROR,
                                _axis.getPresentationName())));
                    }
            };

            // The copy and its handling go to EdtUtils.supplyAsync, and paste returns null without
            // waiting; the outcome is dealt with only in edtConsumer.
            EdtUtils.supplyAsync(copier, edtConsumer);

            return null;
        }
    }

    @StarField("Unable to paste axis: axis '%1$s' does not exist.")
    private static final String PASTE_ERROR = Localizer.getField("PASTE_ERROR");

    @Override
    protected void createPasteTypes(
        Transferable t, List<PasteType> l)
    {
        // Base paste types are added first, so the axis copy option follows them in the list.
        super.createPasteTypes(t, l);
        try {
            // Only transfers that carry Cartesian2DAxisNode's flavor yield an axis paste option;
            // that node adds the flavor on copy and cut.
            if(t.isDataFlavorSupported(Cartesian2DAxisNode.CARTESIAN_2D_AXIS_FLAVOR)) {
                Cartesian2DAxis axis =
                    (Cartesian2DAxis)t.getTransferData(
                        Cartesian2DAxisNode.CARTESIAN_2D_AXIS_FLAVOR);
                // A null transfer value adds nothing.
                if(axis != null) {
                    l.add(new AxisPasteType(axis));
                }
            }
        } catch(Exception e) {
            // Any failure in reading the transfer is printed, and the list keeps only the base
            // paste types. Such failures include an unsupported flavor, an IO error, or a value
            // that is not a 2D axis.
            e.printStackTrace();
        }
    }

    @Override
    public NewType[] getNewTypes()
    {
        // One flag per Position, indexed by Position.getValue(); a value outside 0 to N-1 throws
        // ArrayIndexOutOfBoundsException in the marking loop below.
        boolean[] axisExists = new boolean[Cartesian2DAxis.Position.values().length];
        // assume the axis types start at 0 and that every Axis.Position has
        // an enum value starting at 0 and going to N-1 where N is the number
        // of axis types
        for(boolean existingAxis: axisExists) {
            existingAxis = false;
        }

        // Marks each position held by a 2D axis. Other axis kinds are skipped, and two axes at one
        // position mark it only once.
        for(Axis obj: getCartesian2DAxisManager().getAxes()) {
            if(obj instanceof Cartesian2DAxis) {
                Cartesian2DAxis axis = (Cartesian2DAxis)obj;
                axisExists[axis.getPosition().getValue()] = true;
            }
        }

        Vector<NewType> newTypes = new Vector<>();
        // Offers creation only for free positions. If the axes present sit at Bottom and Left, the
        // result holds types for the remaining positions, such as Top and Right. Once every
        // position is taken, the array is empty.
        for(int i = 0 ; i < axisExists.length; i++) {
            if(!axisExists[i]) {
                newTypes.add(
                    new Cartesian2DAxisType(
                        Cartesian2DAxis.Position.values()[i]));
            }
        }

        NewType[] newArray = new NewType[newTypes.size()];
        return newTypes.toArray(newArray);
    }

    //---------------------------------------------------------------------
    // class Cartesian2DAxisType
    //---------------------------------------------------------------------
    private class Cartesian2DAxisType extends NewType
    {
        /**
         * Position chosen when getNewTypes built the list; create passes it to the manager as it
         * is.
         */
        private final Cartesian2DAxis.Position _position;

        Cartesian2DAxisType(
            Cartesian2DAxis.Position position)
        {
            _position = position;
        }

        @Override
        public String getName()
        {
            // The menu entry is labelled with the position's own presentation name.
            return _position.getPresentationName();
        }

        @Override
        public HelpCtx getHelpCtx()
        {
            return new HelpCtx(this.getClass());
        }

        @Override
        public void create()
            throws IOException
        {
            // Uses the no-result form of axis creation, so, unlike a paste, no node is selected
            // afterwards.
            getCartesian2DAxisManager().createAxisNoResult(_position);
        }
    }
}
