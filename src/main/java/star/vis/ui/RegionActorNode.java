/*
 * Node for a region actor. It redraws its icon each time the actor's region reports a type change.
 * Its displayed objects are the parts of the boundary actors that the actor's manager returns for
 * this region actor. The observer registered in the constructor is finished in finish() before the
 * superclass teardown runs.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.vis.Actor;
import star.vis.RegionActor;

public class RegionActorNode extends ActorNode
{
	public RegionActorNode(RegionActor actor) throws IntrospectionException {
		super(actor);
		_regionActor = actor;
		_typeChangeObserver = new NeoObserver() {
			@Override
			public void update(NeoSubject subject, Object arg) {
				fireIconChange();
			}
		};
		_regionActor.getRegion().getTypeChangeObservable().
		addObserver(_typeChangeObserver);

	}

	@Override
	public void finish(){
		_typeChangeObserver.finish();
		super.finish();

	}

	RegionActor _regionActor;

	private NeoObserver _typeChangeObserver;

	@Override
        public Collection<NamedObject> getObjectsToDisplay()
	{
		Vector<NamedObject> ret = new Vector<NamedObject>();
		// A null actor yields an empty collection rather than an error.
		if(_regionActor != null)
		{
			for(Actor a:_regionActor.getManager().getBoundaryActors(_regionActor))
			{
				ret.add(a.getPart());
			}
		}
		return ret;
	}
}
