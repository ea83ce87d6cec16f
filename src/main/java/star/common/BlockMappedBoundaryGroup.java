/*
 * Holds a named set of connected boundaries under a block-mapped coordinate system. The set's part
 * group is edited through an object-selector property, and the set is journaled inline relative to
 * its owner.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Block-mapped Boundary Set", hint = "Block-mapped Boundaries")
public class BlockMappedBoundaryGroup extends NamedObject {

  public BlockMappedBoundaryGroup(ClientServerObjectKey key) {
    super(key);
  }

  public BlockMappedCoordinateSystem getCoordinateSystem() {
    // Casts the parent, so the group must sit under a block-mapped coordinate system.
    return (BlockMappedCoordinateSystem) getParent();
  }

  public PartGroup getParts() {
    return (PartGroup) getClientServerObject("Parts");
  }

  @StarBeanProperty(display = "Boundaries", hint = "Group of connected boundaries")
  public ObjectSelectorInput getPartsInput() {
    return new ObjectSelectorInput(getParts());
  }

  public void setPartsInput(ObjectSelectorInput v) {
    // Replaces the stored parts with the selector's chosen instances; the getter builds a new
    // selector over the same group on each call.
    getParts().setObjects(v.getSelectedInstances());
  }

  @Override
  public boolean inlineJournalSymbol() {
    return true;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    return asJournalSymbol() + ".getParts()";
  }
}
