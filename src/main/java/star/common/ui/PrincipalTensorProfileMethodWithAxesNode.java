/*
 * Tree node for a principal tensor profile method with axes. Each child object becomes a
 * ProfileNode, whose name comes from the profile method when it gives one. Both the default action
 * and the only context action open the simulation customizer.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PrincipalTensorProfileMethodWithAxes;
import star.common.Profile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

public class PrincipalTensorProfileMethodWithAxesNode extends ClientServerObjectNode
{
    private PrincipalTensorProfileMethodWithAxes _profileMethod;

    public PrincipalTensorProfileMethodWithAxesNode
    (
        PrincipalTensorProfileMethodWithAxes aPrincipalTensorProfileMethod
    )
    throws
        IntrospectionException
    {
        super(aPrincipalTensorProfileMethod, aPrincipalTensorProfileMethod);
        _profileMethod = aPrincipalTensorProfileMethod;
    }

    @Override
    protected StarBeanNode createNode( Object obj )
    throws
        IntrospectionException
    {
        // Children must be Profile objects; anything else fails this cast with a
        // ClassCastException.
        ProfileNode n = new ProfileNode((Profile)obj);

        String localName =
            _profileMethod.getNameForComponent(obj);

        // An empty name keeps ProfileNode's own name. A null result would throw here, so
        // getNameForComponent is expected to return a string.
        if (!localName.isEmpty())
        {
            n.setName(localName);
        }

        return n;
    }

    public PrincipalTensorProfileMethodWithAxes getPrincipalTensorProfileMethod
    (
    )
    {
        return _profileMethod;
    }

    @Override
    public Action getPreferredAction()
    {
        // Double-clicking the node opens the same customizer as the single action returned by
        // createActions.
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    protected SystemAction[] createActions()
    {
        return new SystemAction[]
        {
            SystemAction.get(SimulationCustomizeAction.class)
        };
    }
}
