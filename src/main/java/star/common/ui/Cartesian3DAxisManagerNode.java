/*
 * Tree node for a 3D axis manager. It offers one new axis for each position not yet taken and
 * pastes copies of 3D axes. The manager passed to the constructor is kept in _axisManager, which
 * getNewTypes, paste and create all use. createPasteTypes adds an AxisPasteType when the transfer
 * holds an axis under Cartesian3DAxisNode's flavor; its paste has the manager create an axis from
 * it, then selects the result or reports an error. Cartesian3DAxisType.create makes a plain axis,
 * moves it to its chosen position and selects its node.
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
import star.common.Cartesian3DAxis;
import star.common.Cartesian3DAxisManager;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class Cartesian3DAxisManagerNode extends
                                        ClientServerObjectManagerNode
    implements PlotObjectNode
{
    /**
     * The manager given to the constructor, held with its own type so callers need no cast.
     */
    Cartesian3DAxisManager _axisManager;

    public Cartesian3DAxisManagerNode(Cartesian3DAxisManager obj)
            throws IntrospectionException
    {
        super(obj);
        _axisManager = obj;

        initializePendingCreateSupport();
    }


    /**
     * Flavor that marks a 3D axis manager in transfers; getDataFlavor returns it.
     */
    public static final DataFlavor CARTESIAN_3D_AXIS_MANAGER_FLAVOR =
        new DataFlavor(
                star.common.Cartesian3DAxisManager.class,
                "Cartesian3DAxisManager");

    // Flavor for axis managers
    protected DataFlavor getDataFlavor()
    {
        return CARTESIAN_3D_AXIS_MANAGER_FLAVOR;
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The context menu holds only the apply chart defaults action.
        return new SystemAction[] {
            SystemAction.get(ApplyChartDefaultsAction.class)
        };
    }

    public Cartesian3DAxisManager getCartesian3DAxisManager()
    {
        return _axisManager;
    }

    @StarField("Copy axis")
    private static final String COPY_AXIS = Localizer.getField("COPY_AXIS");
    @Override
    protected boolean canPaste(ClientServerObject obj)
    {
        // Rejects every ClientServerObject through this check, so 3D axes are pasted only through
        // the AxisPasteType from createPasteTypes.
        return false;
    }

    private class AxisPasteType extends PasteType
    {
        /**
         * Source axis from the transfer; each paste asks the manager for an axis created from it.
         */
        private Cartesian3DAxis _axis;

        public AxisPasteType(Cartesian3DAxis axis)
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
            // Optional.ofNullable turns a null from createAxis into an empty result instead of an
            // error.
            Supplier<Optional<Cartesian3DAxis>> copier =
                () -> Optional.ofNullable(
                    (Cartesian3DAxis)getCartesian3DAxisManager().createAxis(_axis));
            // Selects and expands the new axis node. When the result is empty, it reports a
            // UserException whose message names the source axis through PASTE_ERROR.
            Consumer<Optional<Cartesian3DAxis>> edtConsumer =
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

            // Hands both steps to EdtUtils.supplyAsync; paste returns null without waiting for the
            // outcome.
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
        // Base paste types go first, and the axis option, if any, is appended after them.
        super.createPasteTypes(t, l);
        try {
            // Only a transfer that carries Cartesian3DAxisNode's flavor gives an axis paste; that
            // node adds the flavor on copy and cut.
            if(t.isDataFlavorSupported(Cartesian3DAxisNode.CARTESIAN_3D_AXIS_FLAVOR)) {
                Cartesian3DAxis axis =
                    (Cartesian3DAxis)t.getTransferData(
                        Cartesian3DAxisNode.CARTESIAN_3D_AXIS_FLAVOR);
                if(axis != null) {
                    l.add(new AxisPasteType(axis));
                }
            }
        } catch(Exception e) {
            // Failures in reading the transfer are printed and leave only the base paste types.
            // These include an unsupported flavor or a value that is not a 3D axis.
            e.printStackTrace();
        }
    }

    @Override
    public NewType[] getNewTypes()
    {
        // One flag per 3D Position, indexed by getValue(), which must lie in 0 to N-1 for the
        // marking loop below.
        boolean[] axisExists = new boolean[Cartesian3DAxis.Position.values().length];
        // assume the axis types start at 0 and that every Axis.Position has
        // an enum value starting at 0 and going to N-1 where N is the number
        // of axis types
        for(boolean existingAxis: axisExists) {
            existingAxis = false;
        }

        // Marks positions held by 3D axes. Other axis kinds are skipped, and a repeated position
        // is marked once.
        for(Axis obj: _axisManager.getAxes()) {
            if(obj instanceof Cartesian3DAxis) {
                Cartesian3DAxis axis = (Cartesian3DAxis)obj;
                axisExists[axis.getPosition().getValue()] = true;
            }
        }

        Vector<NewType> newTypes = new Vector<>();
        // Collects one type for each unmarked index; with every position taken, the array is
        // empty.
        for(int i = 0 ; i < axisExists.length; i++) {
            if(!axisExists[i]) {
                newTypes.add(
                    new Cartesian3DAxisType(Cartesian3DAxis.Position.values()[i]));
            }
        }

        NewType[] newArray = new NewType[newTypes.size()];
        return newTypes.toArray(newArray);
    }

    //---------------------------------------------------------------------
    // class Cartesian3DAxisType
    //---------------------------------------------------------------------
    private class Cartesian3DAxisType extends NewType
    {
        private Cartesian3DAxis.Position _position;

        Cartesian3DAxisType(Cartesian3DAxis.Position position)
        {
            _position = position;
        }

        @Override
        public String getName()
        {
            // Labels the menu entry with the position's presentation name.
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
            // Creates an axis with no arguments and sets its position afterwards. A result that is
            // not a Cartesian3DAxis keeps whatever position it has and is still returned.
            Supplier<Axis> creator = () -> {
                Axis theAxis = _axisManager.createAxis();
                if (theAxis instanceof Cartesian3DAxis)
                    ((Cartesian3DAxis)theAxis).setPosition(_position);
                return theAxis;
            };

            // The created axis is passed to selectAndExpandNodeFor so that its node is selected in
            // the tree.
            EdtUtils.supplyAsync(creator,
                    (Axis axis) -> selectAndExpandNodeFor(axis));
        }
    }
}
