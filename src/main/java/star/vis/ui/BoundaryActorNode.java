package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.vis.BoundaryActor;

/**
 * <P>
 * The Swing UI node for an BoundaryActor. This class provides the UI interface between a Swing tree node and the corresponding resource
 * solver object.
 * </p>
 * 
 */
public class BoundaryActorNode extends ActorNode {
    BoundaryActor _boundaryActor;
    private NeoObserver _typeChangeObserver;

    public BoundaryActorNode(BoundaryActor actor) throws IntrospectionException {
        super(actor);

        _boundaryActor = actor;

        // The icon depends on the boundary type, so it is refreshed whenever that type changes.
        _typeChangeObserver = new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                fireIconChange();
            }};

        _boundaryActor.getBoundary().getTypeChangeObservable().addObserver(_typeChangeObserver);
    }

    @Override
    public void finish() {
        // The observer is finished before the superclass teardown so the node stops receiving type
        // changes.
        _typeChangeObserver.finish();

        super.finish();
    }
}
