/*
 * Shows a visualization actor as a tree node. Its label is refreshed from the actor's node
 * presentation name whenever the actor's part, or any parent geometry object above it, is renamed.
 * Its icon is grayed while the actor is hidden. The constructor attaches a name listener and a
 * parent listener to every object in that part-to-root chain, and a visibility listener to the
 * actor. A parent change tears down and rebuilds the whole chain of listeners, and finish removes
 * all of them. The node offers the actor's part for display and supplies a fixed menu of actor
 * actions, with highlighting as the default.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.util.actions.SystemAction;

import star.base.neo.NamedObject;
import star.common.Displayable;
import star.common.GeometryObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RefreshAction;
import star.vis.Actor;

/**
 * This node represents an Actor;
 */
public class ActorNode extends StarBeanNode implements Displayable {

    private Actor _actor;
    private NameChangeListener _nameChangeListener = new NameChangeListener();
    private ParentChangeListener _parentChangeListener = new ParentChangeListener();
    private PropertyChangeListener _visibleChangeListener;
    /**
     * Weak references to every object that currently holds the name and parent listeners, so
     * detach can reach them without keeping them alive.
     */
    private ArrayList<WeakReference<NamedObject>> _attachedObjects = new ArrayList<>();

    private static final String CLIENTSERVEROBJECT_PARENT_TAG = "Parent";

    private class NameChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            superSetName();
        }
    }

    /**
     * When an object's parent changes, the ancestor chain above the part may change too, so the
     * listeners are moved from the old chain to the new one.
     */
    private class ParentChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            detachPropertyChangeListeners();
            attachPropertyChangeListeners();
        }
    }

    public ActorNode(Actor actor) throws IntrospectionException {
        super(actor, actor);
        _actor = actor;
        // Listeners go on the part chain before the name is first read, so no later rename is
        // missed.
        attachPropertyChangeListeners();
        // The listener is kept in a field so that finish can remove this exact instance.
        _actor.getPropertyChangeSupport().addPropertyChangeListener("Visible", _visibleChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                fireIconChange();
            }
        });
        superSetName();
        setIconBase("star/coremodule/icons/actor");
    }
    
    @Override
    public Collection<NamedObject> getObjectsToDisplay() {
        Vector<NamedObject> ret = new Vector<NamedObject>();
        // An empty collection is returned when there is no actor.
        if (_actor != null) {
            ret.add(_actor.getPart());
        }
        return ret;
    }

    private void attachPropertyChangeListeners() {
        NamedObject part = _actor.getPart();
        // Walks up from the part, one geometry parent at a time, ending after the first object
        // that is not a geometry object or has no parent; the part itself is always registered,
        // even if it is not a geometry object.
        do {
            part.addPropertyChangeListener("PresentationName", _nameChangeListener);
            part.addPropertyChangeListener(CLIENTSERVEROBJECT_PARENT_TAG, _parentChangeListener);
            
            _attachedObjects.add(new WeakReference<NamedObject>(part));
            
            part = part instanceof GeometryObject ? ((GeometryObject)part).parentGeometryObject() : null; 
        }
        while (part != null);
    }

    private void detachPropertyChangeListeners() {
        // Objects already garbage collected come back as null from their reference and are
        // skipped.
        _attachedObjects.stream() 
            .map(ref -> ref.get())
            .filter(part -> part != null)
            .forEach(part -> {
                part.removePropertyChangeListener("PresentationName", _nameChangeListener);
                part.removePropertyChangeListener(CLIENTSERVEROBJECT_PARENT_TAG, _parentChangeListener);
            });
        
        // Clearing the list keeps a following attach from duplicating entries.
        _attachedObjects.clear();
    }

    @Override
    public void finish() {
        detachPropertyChangeListeners();
        _actor.getPropertyChangeSupport().removePropertyChangeListener("Visible", _visibleChangeListener);
        super.finish();
    }

    public Actor getActor() {
        return _actor;
    }

    /**
     * Sets both the node name and the display name from the same value, so the two labels stay in
     * step.
     */
    private void superSetName() {
        String name = _actor.getNodePresentationName();
        super.setName(name);
        setDisplayName(name);
    }

    @Override
    protected Image applyIconDecoration(Image icon) {
        Image image = icon;
        // A null icon is passed through unchanged; only an existing icon of a hidden actor is
        // grayed before the base decoration runs.
        if (image != null && !_actor.getVisible())
            image = GrayFilter.createDisabledImage(image);
        
        return super.applyIconDecoration(image);
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(HighlightPartCurrentSceneAction.class);
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(HighlightPartCurrentSceneAction.class),
            SystemAction.get(HideActorAction.class),
            SystemAction.get(ShowActorAction.class),
            SystemAction.get(ShowOnlyActorAction.class),
            SystemAction.get(AlignViewActorAction.class),
            SystemAction.get(RefreshAction.class), 
            SystemAction.get(RemoveActorAction.class),
        }; 
    }
}
