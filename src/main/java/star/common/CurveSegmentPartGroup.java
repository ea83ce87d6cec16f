package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class defining a group of CurveSegment parts.
 * 
 */
@StarBean(display = "Objects", hint = "Group objects")
public class CurveSegmentPartGroup extends ManagerWithFilterModel<ClientServerObject>
        implements Selectable {

    /**
     * @param key
     *            The key to this CurveSegmentPartGroup.
     */
    public CurveSegmentPartGroup(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the objects assigned to this group.
     * 
     * @return the objects assigned to this group.
     */
    @StarBeanProperty(display = "Objects",
                      hint = "Objects assigned to this group",
                      link = "Objects")
    public ObjectSelectorInput getObjectsInput() {
        // Builds a new selector input describing this group on every call.
        return new ObjectSelectorInput(new SelectorDescriptor.Builder(this).build());
    }

    /**
     * Sets the objects assigned to this group.
     * 
     * @param v
     *            the defined objects for this group.
     */
    public void setObjectsInput(final ObjectSelectorInput v) {
        // Replaces the group's objects with the instances selected in the input.
        this.setObjects(v.getSelectedInstances());
    }

    /**
     * Any ClientServerObject type can be managed by this group.
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }
}
