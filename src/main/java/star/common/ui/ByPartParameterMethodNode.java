/*
 * Tree node for a ByPartParameterMethod whose children are the entries of the method's value
 * manager. One observer watches both the method and its value manager; on any change it rebuilds
 * the child nodes and expands this node. finish detaches that observer before the base cleanup
 * runs.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.ByPartParameterMethod;

public class ByPartParameterMethodNode extends ClientServerObjectNode {

    private PhysicsParameterObserver _parameterObserver = new PhysicsParameterObserver(this);    

    public ByPartParameterMethodNode(ByPartParameterMethod pm) throws IntrospectionException {
        super(pm, true);
        pm.getChangedObservable().addObserver(_parameterObserver);
        pm.getValueManager().getChangedObservable().addObserver(_parameterObserver);
        setDisplayName(pm.getPresentationName());
    }
    
    public ByPartParameterMethod getParameterMethod() {
        return (ByPartParameterMethod)getObject();
    }    

    @Override
    public void finish() {
        _parameterObserver.finish();
        super.finish();
    }

	@Override
	protected Collection<Object> getChildrenKeys() {
		// Children keep the order in which the value manager returns them.
		return ((ByPartParameterMethod)getBean()).getValueManager().getChildren();
	}	

    @Override
    public boolean autoExpand() {
        return true;
    }
        
    private class PhysicsParameterObserver extends NeoObserver {
        private ByPartParameterMethodNode _node;
        
        public PhysicsParameterObserver(ByPartParameterMethodNode node) {
            _node = node;
        }
        
        @Override
        public void update(NeoSubject o, Object arg) {
            // Either observed subject triggers the same full rebuild, after which this node is
            // expanded so the new children show.
            updateChildrenNodes();
            getSimulationView().expandNode(_node, true);
        }
    }  
}
