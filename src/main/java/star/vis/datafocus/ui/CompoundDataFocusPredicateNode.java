/*
 * Tree node for a compound data focus predicate that acts as a container. Its menu gains an add
 * entry, its new types come from its predicate manager, and it accepts pasted compound or range
 * predicates by creating copies in that manager. It can give plot code an action that adds a range
 * predicate for a scalar axis, unless one already exists for that field function. The constructor
 * subscribes an observer to the manager's pending-create observable so that tree selection follows
 * object creation. destroy unsubscribes the observer before the base destroy runs.
 */
package star.vis.datafocus.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.PendingCreate;
import star.common.Axis;
import star.common.AxisType;
import star.common.FieldFunction;
import star.common.Selectable;
import star.common.ui.SharedCreatorManagerNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.datafocus.CompoundDataFocusPredicate;
import star.vis.datafocus.DataFocusPredicate;
import star.vis.datafocus.DataFocusPredicateManager;
import star.vis.datafocus.RangeDataFocusPredicate;

public class CompoundDataFocusPredicateNode extends DataFocusPredicateNode {

    /**
     * The same predicate passed to the base constructor, kept with its compound type so manager
     * lookups need no cast.
     */
    CompoundDataFocusPredicate _compoundPredicate;

    /**
     * Set once in the constructor through initializePendingCreateSupport and removed from the
     * observable in destroy. Null means nothing is subscribed.
     */
    private PendingCreateObserver _pendingCreateObserver = null;

    public CompoundDataFocusPredicateNode(CompoundDataFocusPredicate predicate) throws IntrospectionException {
        super(predicate);
        _compoundPredicate = predicate;
        initializePendingCreateSupport();

    }

    @Override
    public void destroy() throws IOException {
        // Unsubscribes first so a destroyed node no longer receives pending-create events.
        if (_pendingCreateObserver != null) {
            _compoundPredicate.getDataFocusPredicateManager()
                    .getPendingCreateObservable().deleteObserver(_pendingCreateObserver);
        }
        super.destroy();
    }


    public CompoundDataFocusPredicate getCompoundDataFocusPredicate() {
        return _compoundPredicate;
    }

    /**
     * Puts the add action and a separator (the null entry) ahead of the given actions. Example:
     * with base actions [Copy, Paste, Delete, Rename], copyOf makes six slots [Add, null, null,
     * null, null, null], and arraycopy fills slots 2 to 5, giving [Add, null, Copy, Paste, Delete,
     * Rename].
     */
    protected SystemAction[] appendActions(SystemAction[] actions) {

        SystemAction[] addAction = new SystemAction[] {
                SystemAction.get(AddPredicateAction.class),
                null
        };

        SystemAction[] aComb = Arrays.copyOf(addAction, actions.length + addAction.length);

        System.arraycopy(actions, 0, aComb, addAction.length, actions.length);

        return aComb;
    }

    public SystemAction[] createActions() {
        SystemAction[] aSuper = super.createActions();
        return appendActions(aSuper);
    }

    @Override
    public NewType[] getNewTypes() {
        // New types are taken from the predicate manager rather than from this node.
        return SharedCreatorManagerNode.getNewTypes(_compoundPredicate.getDataFocusPredicateManager());
    }

    /**
     * Only scalar-mode axes produce an action. For them, null is returned when the manager already
     * holds a range predicate for the axis's field function, so no second one is offered. Every
     * other mode returns null.
     */
    @Internal
    public Action getAxisCreatorAction(AxisType axisType, Axis axis) {
        switch (axisType.getModeEnum()) {
            case SCALAR: {
                FieldFunction ff = axisType.getScalarFunction().getFieldFunction();
                if (_compoundPredicate.getDataFocusPredicateManager().containsSpecificRangePredicate(ff)) {
                    return null;
                } else {
                    return new AddAxisRangePredicateAction(ff, axis, _compoundPredicate.getDataFocusPredicateManager()
                            );
                }
            }

            default:
                return null;

        }
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        // Both this node's object and the pasted object must be present and connected, and the
        // pasted object must be a DataFocusPredicate.
        ClientServerObject cso = getClientServerObject();
        return (cso != null && cso.isConnected() && other != null && other.isConnected())
                && (other instanceof DataFocusPredicate);

    }

    /**
     * Compound predicates go onto the clipboard under this flavor because getDataFlavor returns it
     * and the base clipboardCopy uses getDataFlavor. createPasteTypes reads the same flavor back.
     */
    public static final DataFlavor COMPOUND_DATA_FOCUS_PREDICATE_FLAVOR =
            new DataFlavor(CompoundDataFocusPredicate.class, "CompoundDataFocusPredicate");

    @Override
    protected DataFlavor getDataFlavor() {
        return COMPOUND_DATA_FOCUS_PREDICATE_FLAVOR;
    }

    @StarField("Copy object")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Pastes a compound predicate by creating a new one in this node's manager and copying the
     * source's properties into it. The copy-style display name is computed from the source before
     * the new predicate is created.
     */
    private class CompoundDataFocusPredicatePasteType extends PasteType {

        private CompoundDataFocusPredicate _data;

        public CompoundDataFocusPredicatePasteType(CompoundDataFocusPredicate data) {
            _data = data;
        }

        public String getName() {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException {
            final DataFocusPredicateManager manager =
                    CompoundDataFocusPredicateNode.this.getCompoundDataFocusPredicate()
                            .getDataFocusPredicateManager();
            String displayName = manager.formatDisplayNameForCopy(_data);

            CompoundDataFocusPredicate newPredicate
                    = manager.createDataFocusPredicate(CompoundDataFocusPredicate.class);
            newPredicate.copyProperties(_data);
            newPredicate.setPresentationName(displayName);

            // Returning null leaves the clipboard content unchanged after the paste.
            return null;
        }
    }

    /**
     * Works like the compound paste type but for range predicates. No copy name is set here, so
     * the new predicate keeps whatever name copyProperties leaves it.
     */
    private class RangeDataFocusPredicatePasteType extends PasteType {

        private RangeDataFocusPredicate _data;

        public RangeDataFocusPredicatePasteType(RangeDataFocusPredicate data) {
            _data = data;
        }

        public String getName() {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException {
            RangeDataFocusPredicate newPredicate
                    = CompoundDataFocusPredicateNode.this.getCompoundDataFocusPredicate()
                    .getDataFocusPredicateManager().createDataFocusPredicate(RangeDataFocusPredicate.class);
            newPredicate.copyProperties(_data);
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {

        try {
            if (t.isDataFlavorSupported(COMPOUND_DATA_FOCUS_PREDICATE_FLAVOR)) {
                CompoundDataFocusPredicate data =
                        (CompoundDataFocusPredicate) t.getTransferData(
                                COMPOUND_DATA_FOCUS_PREDICATE_FLAVOR);
                if (data != null && data != this.getClientServerObject() && canPaste(data)) {
                    l.add(new CompoundDataFocusPredicatePasteType(data));
                }
            }
            if (t.isDataFlavorSupported(RangeDataFocusPredicateNode.RANGE_DATA_FOCUS_PREDICATE_FLAVOR)) {
                RangeDataFocusPredicate data =
                        (RangeDataFocusPredicate) t.getTransferData(
                                RangeDataFocusPredicateNode.RANGE_DATA_FOCUS_PREDICATE_FLAVOR);
                if (data != null && data != this.getClientServerObject() && canPaste(data)) {
                    l.add(new RangeDataFocusPredicatePasteType(data));
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            getLogger().log(NeoErrorManager.INFO, "Unable to create paste types", e);
        }

    }

    protected Logger getLogger() {
        return Logger.getLogger(CompoundDataFocusPredicateNode.class.getName());
    }

    /**
     * The null guard stops a second call from subscribing a second observer.
     */
    private void initializePendingCreateSupport() {
        if (_pendingCreateObserver == null) {
            _pendingCreateObserver = new PendingCreateObserver();
            _compoundPredicate.getDataFocusPredicateManager()
                    .getPendingCreateObservable().addObserver(_pendingCreateObserver);
        }
    }

    /**
     * Handles the manager's pending-create events. A selection asks this node to select the node
     * for the object. Deselecting a pending create whose parent is this manager selects and
     * expands the manager in the root process tree. The other events are ignored.
     */
    private class PendingCreateObserver extends Selectable.Receiver {
        protected void selectedEvent(Selectable selectable) {
            CompoundDataFocusPredicateNode.this.selectNodeFor(selectable);
        }

        protected void deselectedEvent(Selectable selectable) {

            DataFocusPredicateManager manager = _compoundPredicate.getDataFocusPredicateManager();
            if (selectable instanceof PendingCreate && ((PendingCreate) selectable).getParent() == manager) {
                CompoundDataFocusPredicateNode.this.getRootProcessNode().selectAndExpandNodeFor(manager);
            }
        }

        @Override
        protected void addToSelectedEvent(Selectable selectable) {
            // do nothing
        }

        @Override
        protected void selectParentEvent(Selectable selectable) {
            // do nothing
        }

        @Override
        protected void initializeParentEvent(Selectable selectable) {
            // do nothing
        }

    }


}
