/*
 * Shows a composite array vector profile method as a tree node whose children are its vector
 * profiles. The constructor caches the method and the named-object manager of its array vector
 * profile. createNode then pairs each child profile with the named object at the same index.
 * Opening the node and its only menu entry both run the customize action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.NamedObjectArrayManager;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.CompositeArrayVectorProfileMethod;
import star.common.VectorProfile;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * An ArrayVectorProfileMethod Node.
 */
public class CompositeArrayVectorProfileMethodNode extends ClientServerObjectNode {

    private CompositeArrayVectorProfileMethod _method;
    private NamedObjectArrayManager _namedObjectArrayMgr;

    /**
     * Creates a CompositeArrayVectorProfileMethodNode
     *
     * @param aCompositeArrayVectorProfileMethod the object on which this
     * CompositeArrayVectorProfileMethodNode is based.
     */
    public CompositeArrayVectorProfileMethodNode(CompositeArrayVectorProfileMethod aCompositeArrayVectorProfileMethod) throws IntrospectionException {
        super(aCompositeArrayVectorProfileMethod, aCompositeArrayVectorProfileMethod);
        _method = aCompositeArrayVectorProfileMethod;
        // Read once at construction and may be null; when it is null, createNode builds every
        // child without a named object.
        _namedObjectArrayMgr = _method.getArrayVectorProfile().getNamedObjectArrayManager();
    }

    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        if (_namedObjectArrayMgr != null) {
            for (int i = 0; i < _method.getProfiles().size(); i++) {
                // The match is by identity. The index where obj sits in the method's profile list
                // is also used as the index into the manager, so both lists must keep the same
                // order. A profile that is not in the list falls through to a plain node.
                if (obj == _method.getProfile(i)) {
                    return new VectorProfileNode((VectorProfile) obj, _namedObjectArrayMgr.getNamedObject(i));
                }
            }
        }
        return (new VectorProfileNode((VectorProfile) obj));
    }

    public CompositeArrayVectorProfileMethod getCompositeArrayVectorProfileMethod() {
        return _method;
    }

    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(SimulationCustomizeAction.class)};
    }

}
