package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * PointSet class
 */
@StarBean(display = "Point Set", hint = "A set of points", visualId = "RegionNodeIcon")
public class PointSet extends ModelPart
    implements ObjectWithConditions.VisibleConditionManager {

  /**
   * Constructor
   */
  public PointSet(ClientServerObjectKey key) {

    super(key);
  }

  /**
   * Get the PointSetManager class containing this PointSet
   *
   * @return PointSetManager
   */
  public PointSetManager getManager() {

    // Assumes the parent is a PointSetManager; any other parent throws ClassCastException.
    return (PointSetManager) getParent();
  }

  /**
   * Get the PointGenerator associated with this PointSet
   *
   * @return PointGeneratorBase
   */
  public PointGeneratorBase getPointGenerator() {

    // Same "PointGenerator" key that PointGeneratorBase uses in its command arguments.
    return (PointGeneratorBase) getClientServerObject("PointGenerator");
  }

  /**
   * @return The index of this Point Set in the Point Set Manager.
   */
  @StarBeanProperty(
      readOnly = true,
      index = 0,
      display = "Index",
      hint = "A unique number to distinguish the Point Set from others",
      booleanValues = @StarBeanProperty.BooleanValue(
          key = "AllowGrouping",
          value = false
      )
  )
  public int getIndex() {

    return getInt("Index");
  }

  /**
   * Physics continuum assigned to this point set.
   *
   * @return The Physics Continuum
   */
  @StarBeanProperty(display = "Physics Continuum", hint = "The physics continuum associated with this point set")
  public ObjectSelectorInput getPhysicsContinuumInput() {

    // Single selection from continua that the filter model allows for this set, with the current
    // continuum preselected.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(
        getSimulation(), FilterModel.ContinuaForRegionFilterModel)
        .selected(getPhysicsContinuum())
        .context(this)
        .multiSelect(false).build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setPhysicsContinuumInput(ObjectSelectorInput input) {

    PhysicsContinuum pc = null;
    Collection<PhysicsContinuum> sel = input.getSelectedInstances();
    // An empty selection clears the continuum. Only the first selected instance is used.
    if (!sel.isEmpty()) {
      pc = sel.iterator().next();
    }
    setPhysicsContinuum(pc);
  }

  public PhysicsContinuum getPhysicsContinuum() {

    return Continuum.hasPointSet(this, PhysicsContinuum.class);
  }

  public void setPhysicsContinuum(PhysicsContinuum continuum) {

    PhysicsContinuum existing = getPhysicsContinuum();
    // Null erases this set from the current continuum, and an equal continuum changes nothing. A
    // different continuum adds this set to it.
    if (continuum == null && existing != null) {
      existing.erase(this);
    }
    else if (continuum != null && !continuum.equals(existing)) {
      continuum.add(this);
    }
  }

  /**
   * Get the number of points in this PointSet
   *
   * @return The number of points
   */
  @StarBeanProperty(readOnly = true, display = "Points", hint = "Number of points associated with this collection")
  public long getPointCount() {

    return getLong("PointCount");
  }

  /**
   * True if this object has editable properties, false if not.
   *
   * @return True if editable
   */
  public boolean canEdit() {

    return true;
  }

  /**
   * Safe to delete even if it has children. Its children's visibility can be
   * toggled.
   */
  @Override
  public boolean isEmpty() {

    // Always reports non-empty, whatever children it has.
    return false;
  }

  /**
   * Children for the Object Tree.
   */
  @Override
  public Collection<Object> getChildren() {

    Vector<Object> keys = new Vector<>();

    // Add Managers;
    for (ClientServerObject child : getManagers().getObjects()) {
      // Lists only visible-condition managers that have content. The point generator is always
      // appended last.
      if (child instanceof ObjectWithConditions.VisibleConditionManager) {
        if (!child.isEmpty()) {
          keys.add(child);
        }
      }
    }
    keys.add(this.getPointGenerator());

    return keys;
  }

  /**
   * Journal child
   */
  @Override
  public String journalChild(ClientServerObject child) {

    String j = asJournalSymbol() + ".";
    // Reference comparison makes the generator journal as a typed getPointGenerator() call instead
    // of the default child form.
    if (child == this.getPointGenerator()) {
      j = child.getTypeCast(j + "getPointGenerator()");
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }
}
