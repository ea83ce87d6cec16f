/*
 * Wraps an AMGLinearSolver in a node whose only action is the simulation customize action. A node
 * dragged or copied onto it may be another AMGLinearSolverNode whose solver has exactly the same
 * runtime class. In that case it offers a paste type that copies that solver's properties onto
 * this node's solver.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.AMGLinearSolver;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Node for an AMG linear solver that accepts pasting the properties of another
 * solver of the same class.
 */
public class AMGLinearSolverNode extends ClientServerObjectNode
{

    @StarField("Copy")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
    /**
     * The same solver passed to super in the constructor, kept with its concrete type for the
     * getter.
     */
    private AMGLinearSolver _amgLinearSolver;

    public AMGLinearSolverNode(AMGLinearSolver child) throws IntrospectionException
    {
        super(child, child);
        this._amgLinearSolver = child;
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }

    public AMGLinearSolver getAMGLinearSolver()
    {
        return _amgLinearSolver;
    }

    @Override
    protected SystemAction[] createActions()
    {

        return new SystemAction[]{

                SystemAction.get(SimulationCustomizeAction.class)};
    }

    private class AMGLinearSolverPasteType extends PasteType
    {

        private AMGLinearSolverNode _pasteNode;

        public AMGLinearSolverPasteType(AMGLinearSolverNode pasteNode)
        {
            this._pasteNode = pasteNode;
        }

        public String getName()
        {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // ensure there's a match
            if (getAMGLinearSolver().getClass() == this._pasteNode.getAMGLinearSolver().getClass()) {
                // Reached only when both solvers have the same runtime class, which is also
                // checked before this paste type is offered; a mismatch throws NeoException and
                // copies nothing.
                getAMGLinearSolver().copyProperties(this._pasteNode.getAMGLinearSolver());
            } else {
                throw new NeoException("Classes must match");
            }

            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        super.createPasteTypes(t, l);
        // Gives the node held by the transferable for a copy operation, or null, which the
        // instanceof test below rejects.
        Node n = NodeTransfer.node(t, NodeTransfer.DND_COPY);
        // Pasting a node onto itself is not offered.
        if (n != this) {
            if (n instanceof AMGLinearSolverNode) {
                AMGLinearSolverNode solverNode = (AMGLinearSolverNode) n;
                // Requires exact class equality, so a subclass and its parent class do not match.
                if (this.getAMGLinearSolver().getClass() == solverNode.getAMGLinearSolver().getClass())
                    l.add(new AMGLinearSolverPasteType(solverNode));
            }

        }
    }
}
