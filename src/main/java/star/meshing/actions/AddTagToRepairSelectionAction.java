/*
 * The add-tags menu for objects selected in a part surface mesh widget. Its object list comes from
 * a RepairSelectionDelegate, which setWidget and setEditType configure, so getObjects reflects the
 * widget and edit type set most recently. The New and Existing entries are the repair-selection
 * variants, fetched as SystemAction singletons. The existing-tags entry reads its objects back
 * from this action.
 */
package star.meshing.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.AddTagsAction;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.locale.annotation.StarAction;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase;

/**
 * Adds new tags to the current selection
 *
 */
@StarAction(display = "Add")
public class AddTagToRepairSelectionAction
       extends AddTagsAction {

  /**
   * Created in the constructor, so it is non-null in every method below.
   */
  private RepairSelectionDelegate _delegate = null;

  /**
   * Package access constructor
   */
  AddTagToRepairSelectionAction() {
    super();
    _delegate = new RepairSelectionDelegate();
  }

  public void setWidget(PartSurfaceMeshWidget widget) {
    _delegate.setWidget(widget);
  }

  public void setEditType(
    SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType type) {
    _delegate.setEditType(type);
  }

  @Override
  protected ActiveRootAction getNewAction() {
    return (ActiveRootAction) SystemAction.get(AddNewTagRepairSelectionAction.class);
  }

  @Override
  public AssignExistingObjectsAction getExistingAction() {
    // The existing-tags entry calls back into this action's getObjects, so both work on the same
    // selection.
    return (AssignExistingObjectsAction) SystemAction.get(AddExistingTagsRepairSelectionAction.class);
  }

  @Override
  protected Collection<? extends ClientServerObject> getObjects() {
    return _delegate.getObjects();
  }

  
  public boolean areExistingTagsAvailable() {
    // True only when the Existing submenu action reports itself enabled.
    return getExistingAction().isEnabled();
  }
  
  protected void printTagsAdded(Collection<? extends ClientServerObject> tags, Collection<? extends ClientServerObject> taggedObjects) {
    // Both printers only forward to the delegate, which holds the widget and edit type.
    _delegate.printTagsAdded(tags, taggedObjects);
  }
  
  protected void printTagsSet(Collection<? extends ClientServerObject> tags, Collection<? extends ClientServerObject> taggedObjects) {
    _delegate.printTagsSet(tags, taggedObjects);
  }
}
