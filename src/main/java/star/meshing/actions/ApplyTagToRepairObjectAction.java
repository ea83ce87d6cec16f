/*
 * The "Set Tags" action for a single repair object rather than a widget selection. A
 * RepairObjectDelegate supplies the objects and prints the messages; setRepairObject points it at
 * the object to tag. The New and Existing entries are the repair-object variants, fetched as
 * SystemAction singletons.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.common.Taggable;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.actions.SetTagsAction;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceMeshWidgetRepairObjectBase;

/**
 * Set tags on a repair object.
 *
 */
@StarAction(display = "Set Tags")
public class ApplyTagToRepairObjectAction
       extends SetTagsAction {
    
  /**
   * Created in the constructor, so it is non-null in every method below.
   */
  private RepairObjectDelegate _delegate = null;
  /**
   * Package access constructor
   */
  ApplyTagToRepairObjectAction() {
    super();
    _delegate = new RepairObjectDelegate();
  }

  public void setRepairObject(SurfaceMeshWidgetRepairObjectBase repairObject) {
    // getObjects answers for whichever repair object was passed here most recently.
    _delegate.setRepairObject(repairObject);
  }

  @Override
  protected ActiveRootAction getNewAction() {
    // Repair-object variants are used here, not the repair-selection actions that the other tag
    // actions use.
    return (ActiveRootAction) SystemAction.get(RepairAddNewTagAction.class);
  }

  @Override
  protected AssignExistingObjectsAction getExistingAction() {
    return (AssignExistingObjectsAction) SystemAction.get(RepairSetExistingTagsAction.class);
  }

  @Override
  protected Collection<? extends ClientServerObject> getObjects() {
    return _delegate.getObjects();
  }

  protected void printTagsAdded(Collection<? extends ClientServerObject> tags,
                                Collection<? extends Taggable> taggedObjects) {
    // Both printers only forward to the delegate.
    _delegate.printTagsAdded(tags, taggedObjects);
  }

  protected void printTagsSet(Collection<? extends ClientServerObject> tags,
                              Collection<? extends Taggable> taggedObjects) {
    _delegate.printTagsSet(tags, taggedObjects);
  }
}
