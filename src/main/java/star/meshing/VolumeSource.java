/*
 * Represents a volumetric mesh control defined by two child groups looked up by key: geometry
 * parts and volume shapes. The selector-input getters wrap each group for object selection, and
 * the setters write the selected instances back into the same group. Shape changes fire a property
 * change named PROP_SHAPES. The parent object is the owning manager, which destroy asks to remove
 * this control. journalChild names each child group by its getter so that recorded scripts can
 * reach it.
 */
package star.meshing;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.GeometryPart;
import star.common.GeometryPartGroup;
import star.common.ObjectWithConditions;
import star.common.VolumeShape;
import star.common.VolumeShapeGroup;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Volumetric Control",
  hint = "Mesh Controls in a Volume Shape"
)
public class VolumeSource extends ObjectWithConditions {
  /*
   * Public level
   */

  public VolumeSource(ClientServerObjectKey key) {
    super(key);
  }

  public void destroy() {
    // getVolumeSourceManager casts the parent, so this control must be owned by a
    // VolumeSourceManager.
    this.getVolumeSourceManager().remove(this);
  }

  @StarBeanProperty(
    display = "Parts",
    hint = "Parts that define the source",
    link = "GeometryPartGroup"
  )
  public ObjectSelectorInput getPartGroupInput() {
    // Each call wraps the current part group in a new selector input.
    return new ObjectSelectorInput(this.getPartGroup());
  }

  public void setPartGroupInput(ObjectSelectorInput tsi) {
    // Replaces the group's contents with the instances chosen in the selector.
    this.getPartGroup().setObjects(tsi.getSelectedInstances());
  }

  /**
   * Gets the geometry part group
   *
   * @return The geometry part group instance
   */
  public GeometryPartGroup getPartGroup() {
    return (GeometryPartGroup) this.getClientServerObject(PROP_PARTS_KEY);
  }
  
  public Collection<GeometryPart> getParts() {    
    return this.getPartGroup().getObjects();
  }

  public VolumeShapeGroup getVolumeShapeGroup() {
    return (VolumeShapeGroup) this.getClientServerObject(PROP_SHAPES);
  }

  public @StarBeanProperty(
    display = "Shapes",
    hint = "Shapes that define the source")
  ObjectSelectorInput getVolumeShapeGroupInput()
  {
    return new ObjectSelectorInput(this.getVolumeShapeGroup());
  }
  public void setVolumeShapeGroupInput(ObjectSelectorInput v)
  {
    this.getVolumeShapeGroup().setObjects(v.getSelectedInstances());
    // Listeners watching PROP_SHAPES learn that the shape group changed.
    firePropertyChange(PROP_SHAPES);
  }
  
  public Collection<VolumeShape> getShapes() {
    return this.getVolumeShapeGroup().getObjects();
  }

  public void setShapes(Collection<VolumeShape> shapes) {
    this.getVolumeShapeGroup().setObjects(shapes);
    this.firePropertyChange(PROP_SHAPES);
  }

  public VolumeSourceManager getVolumeSourceManager() {
    return (VolumeSourceManager) getParent();
  }

  /**
   * Used both as the child object's key and as the property-change name.
   */
  public static final String PROP_SHAPES = "VolumeShapeGroup";

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Builds an expression such as the control's journal symbol followed by
    // ".getVolumeShapeGroup()" when the child is the shape group.
    String j_cmd = asJournalSymbol() + ".";

    if(child == this.getVolumeShapeGroup()){
      j_cmd += "getVolumeShapeGroup()";
    }
    else if(child == this.getPartGroup()){
      j_cmd += "getPartGroup()";
    }
    else{
      // Other children discard the prefix and take the parent's journal expression instead.
      j_cmd = super.journalChild(child);
    }
    return j_cmd;
  }
    
  /**
   * Key under which the geometry part group child is stored.
   */
  public static final String PROP_PARTS_KEY = "GeometryPartGroup";
   
}
