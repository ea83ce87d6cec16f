/*
 * Group of arbitrary client-server objects whose membership is edited through an object selector
 * property.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Objects",
  hint = "Group objects"
)
public class SurfaceSegmentPartGroup extends ManagerWithFilterModel<ClientServerObject> implements Selectable {
  public SurfaceSegmentPartGroup(ClientServerObjectKey key) {
    super(key);
  }
  
  @StarBeanProperty(
    display = "Objects",
    hint = "Objects assigned to this group",
    link = "Objects"
  )
  public ObjectSelectorInput getObjectsInput() {
    // A new selector input, described from this group, is built on every read.
    return new ObjectSelectorInput(new SelectorDescriptor.Builder(this).build());
  }

  public void setObjectsInput(ObjectSelectorInput v) {
    // Replaces the group's objects with the instances chosen in the selector.
    setObjects(v.getSelectedInstances());
  }

  /**
   * Accepts any ClientServerObject, so no type filter narrows what the group may hold.
   */
  public Class<? extends ClientServerObject> getManagedType() { return ClientServerObject.class; }
}
