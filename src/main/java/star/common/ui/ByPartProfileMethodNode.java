/*
 * Tree node for a ByPartProfileMethod whose children are the profiles held by its profile manager.
 * One observer listens to the method and to the manager. On any change it rebuilds the children
 * and expands this node, and finish releases the observer before the base cleanup runs.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.ByPartProfileMethod;
import star.common.ProfileManager;

public class ByPartProfileMethodNode extends ProfileMethodNode {

    private ProfileObserver _profileObserver = new ProfileObserver(this);

    public ByPartProfileMethodNode(ByPartProfileMethod bppm) throws IntrospectionException {
        super(bppm, true);
        bppm.getChangedObservable().addObserver(_profileObserver);
        bppm.getProfileManager().getChangedObservable().addObserver(_profileObserver);
        setDisplayName(bppm.getPresentationName());
    }

    public ByPartProfileMethod getProfileMethod() {
        return (ByPartProfileMethod)getObject();
    }    

    @Override
    public void finish() {
        _profileObserver.finish();
        super.finish();
    }

	@Override
	protected Collection<Object> getChildrenKeys() {
		ProfileManager manager = ((ByPartProfileMethod)getBean()).getProfileManager();
		Collection<Object> keys = manager.getChildren();
		Comparator<Object> comparator = manager.getChildrenComparator();
		// With a comparator from the manager, the keys are sorted into a new list; without one,
		// the manager's collection is returned in its own order.
		if (comparator != null) {
            // Sorting a copied array leaves the manager's own collection in its original order.
            Object[] oa = keys.toArray();
            Arrays.sort(oa, comparator);
            keys = Arrays.asList(oa);
		}
		return keys;
	}	

    @Override
    public boolean autoExpand() {
        return true;
    }
        
    private class ProfileObserver extends NeoObserver {
        private ByPartProfileMethodNode _node;
        
        public ProfileObserver(ByPartProfileMethodNode node) {
            _node = node;
        }
        
        @Override
        public void update(NeoSubject o, Object arg) {
            // Rebuilds all children and then expands this node so the new children show.
            updateChildrenNodes();
            getSimulationView().expandNode(_node, true);
        }
    }  
}
