/*
 * Group holding arbitrary client-server objects, exposed as an object-selector property. Reading
 * builds a selector descriptor for this group, and writing sets the members from the selected
 * instances.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Group class for collection of points
 */
@StarBean(display="Objects", hint="Group objects")
public class PointSegmentPartGroup extends ManagerWithFilterModel<ClientServerObject> implements Selectable {

  public PointSegmentPartGroup( ClientServerObjectKey key ) {

    super(key);
  }
  
  @StarBeanProperty(display = "Objects", hint = "Objects assigned to this group", link = "Objects" )
  public ObjectSelectorInput getObjectsInput() {

    return new ObjectSelectorInput( new SelectorDescriptor.Builder(this).build() );
  }

  public void setObjectsInput(ObjectSelectorInput input) {

    this.setObjects(input.getSelectedInstances());
  }

  /**
   * @return Class of type ClientServerObject
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {

    // Returning the base ClientServerObject type lets any server object be a member.
    return ClientServerObject.class;
  }
}
