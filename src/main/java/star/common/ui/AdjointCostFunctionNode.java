package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.AdjointCostFunction;
import star.common.AdjointSolver;
import star.common.actions.AdjointClearAction;
import star.common.actions.AdjointRunAction;
import star.common.actions.AdjointStepAction;
import star.coremodule.actions.RenameObjectAction;

/**
 * The NetBeans node for cost functions.
 */
public class AdjointCostFunctionNode extends NamedObjectNode {
    /**
     * Create an AdjointCostFunctionNode out of an AdjointCostFunction.
     *
     * @param costFunction the cost function.
     * @throws IntrospectionException thrown by superclass.
     */
    public AdjointCostFunctionNode(AdjointCostFunction costFunction) throws IntrospectionException {
        // The cost function is passed as both constructor arguments, matching the other node
        // classes in this package.
        super(costFunction, costFunction);

        _costFunction = costFunction;

        // Redraws the icon whenever the "Active" property changes, so the greyed-out look set in
        // applyIconDecoration follows the cost function's current state.
        _iconListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fireIconChange();
            }
        };
        _costFunction.addPropertyChangeListener("Active",
                WeakListeners.propertyChange(_iconListener, "Active", _costFunction));
    }

    /**
     * Allow renaming of cost functions.
     *
     * @return always true.
     */
    public boolean canRename() {
        return true;
    }

    /**
     * Gets the cost function associated with this node.
     *
     * @return the cost function.
     */
    public AdjointCostFunction getAdjointCostFunction() {
        return _costFunction;
    }

    /**
     * The preferred (double-click) action copies the cost function instead of opening an editor.
     */
    public Action getPreferredAction() {
        return SystemAction.get(CopyAction.class);
    }

    /**
     * Get the actions for this node.
     *
     * @param context true if we are querying actions for a context menu.
     * @return array of system actions to appear in the context menu
     */
    public Action[] getActions(boolean context) {
        // Null entries become menu separators. The order is run controls, then the solver's extra
        // adjoint actions, then clipboard and rename actions, then the edit action.
        LinkedList<Action> actions = new LinkedList<Action>();

        actions.add(SystemAction.get(AdjointStepAction.class));
        actions.add(SystemAction.get(AdjointRunAction.class));
        actions.add(SystemAction.get(AdjointClearAction.class));

        AdjointSolver solver = getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
        LinkedList<SystemAction> adjointActions = solver.getAdjointActions();
        // The separator is added only when the solver supplies extra actions, so two separators
        // never appear next to each other.
        if (!adjointActions.isEmpty()) {
            actions.add(null);
            actions.addAll(adjointActions);
        }

        actions.add(null);

        actions.add(SystemAction.get(CopyAction.class));
        actions.add(SystemAction.get(PasteAction.class));
        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(SystemAction.get(RenameObjectAction.class));
        actions.add(null);

        actions.add(getEditAction());

        return actions.toArray(new SystemAction[actions.size()]);
    }

    /**
     * Allow destroying of cost functions.
     *
     * @return always true.
     */
    public boolean canDestroy() {
        return true;
    }

    /**
     * Deletes this cost function.
     *
     * @throws IOException thrown if the cost function could not be deleted.
     */
    public void destroy() throws IOException {
        // Deletion goes through the owning manager rather than the node itself.
        _costFunction.getAdjointCostFunctionManager().remove(_costFunction);
    }

    /**
     * Flavor for transferable wrapping a cost function.
     */
    public static final DataFlavor COST_FUNCTION_FLAVOR =
            new DataFlavor(AdjointCostFunction.class, "AdjointCostFunction");

    /**
     * Create a copy of this node when cutting or copying it.
     *
     * @throws IOException thrown by superclass.
     */
    public Transferable clipboardCopy() throws IOException {
        // Builds on the superclass transferable so its flavors stay available.
        // COST_FUNCTION_FLAVOR is added and hands out this node's cost function object itself.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(COST_FUNCTION_FLAVOR) {
            protected Object getData() {
                return _costFunction;
            }
        });

        return et;
    }

    /**
     * Gets the help context of this node's bean.
     *
     * @return the help context
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getBean().getClass());
    }

    /**
     * Inactive cost functions get a greyed icon. A null icon is passed on to the superclass
     * unchanged.
     */
    protected Image applyIconDecoration(Image icon) {
        if (icon != null && !_costFunction.getActive()) {
            icon = GrayFilter.createDisabledImage(icon);
        }

        return super.applyIconDecoration(icon);
    }

    private AdjointCostFunction _costFunction;

    private PropertyChangeListener _iconListener;
}
