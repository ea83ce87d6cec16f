package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Exposes the event that drives the update frequency.
 */
@StarBean(display = "Event Frequency", hint = "Exposes the event that drives the update frequency.")
public class EventUpdateFrequency extends ClientServerObject {
    private static final String UPDATE_EVENT = "UpdateEvent";

    private static final String EVENT_UPDATE_FREQUENCE = "EventUpdateFrequency";

    /**
     * Constructor
     * @param originKey ClientServerObjectKey
     */
    public EventUpdateFrequency(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Gets the event.
     *
     * @return reference to the event that drives update frequency.
     */
    public UpdateEvent getUpdateEvent() {
        return (UpdateEvent)getClientServerObject(UPDATE_EVENT);
    }

    /**
     * Set the event that drives update frequency.
     * @param newEvent the event that drives update frequency.
     */
    public void setUpdateEvent(final UpdateEvent newEvent) {
        set(UPDATE_EVENT, newEvent);
    }

    /**
     * Gets the event that drives update frequency. This method exposes the underlying event to the user.
     * @return the event that drives update frequency.
     */
    @StarBeanProperty(display = "Update Event", hint = "Select a globally defined event to drive the update policy.", index = 1)
    public ObjectSelectorInput getUpdateEventInput() {
        final Collection<UpdateEvent> input = new Vector<>();
        // The instanceof test also rejects null, so an unset event gives an empty selection
        // instead of a null entry.
        if (getUpdateEvent() instanceof UpdateEvent) {
            input.add(getUpdateEvent());
        }

        final RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        final NeoProperty context = new NeoProperty();
        // Makes this object available to the UpdateEventsFilterModel through the context map under
        // this key.
        context.put(EVENT_UPDATE_FREQUENCE, this);
        // Single selection: at most one event drives the update frequency.
        final ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.UpdateEventsFilterModel)
                .selected(input)
                .selectionType(ModelDescriptor.SelectionType.Single)
                .contextMap(context).build();

        return new ObjectSelectorInput(descriptor);
    }

    /**
     * Set the event that drives update frequency. This method exposes the underlying event to the user.
     * @param v the event that drives update frequency.
     */
    public void setUpdateEventInput(final ObjectSelectorInput v) {
        // Only the first selected instance is used and any others are ignored. An empty selection,
        // or a first instance that is not an UpdateEvent, clears the event.
        final Collection<ClientServerObject> output = v.getSelectedInstances();
        if (!output.isEmpty()) {
            final ClientServerObject cso = output.iterator().next();
            if (cso instanceof UpdateEvent) {
                setUpdateEvent((UpdateEvent)cso);
                return;
            }
        }
        // no event selected: clear the selection.
        setUpdateEvent(null);
    }

}
