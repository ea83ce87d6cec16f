/*
 * The "Set" tags action for objects selected in a part surface mesh widget, backed by a
 * RepairSelectionDelegate that setWidget and setEditType configure. Its shared SystemAction
 * instance also serves other actions: the New... repair-selection action takes its objects from
 * here, and the add actions print their messages through printTagsAdded here. So the widget and
 * edit type set on this instance govern those messages as well.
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
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase;

/**
 * Set new tags to the current selection
 *
 */
@StarAction(display = "Set")
public class ApplyTagToRepairSelectionAction
       extends SetTagsAction {

  /**
   * Created in the constructor, so it is non-null in every method below.
   */
  private RepairSelectionDelegate _delegate = null;

  /**
   * Package access constructor
   */
  ApplyTagToRepairSelectionAction() {
    super();
    _delegate = new RepairSelectionDelegate();
  }

  /**
   * Configures the same delegate that later answers getObjects and the print calls, so set the
   * widget before the action runs.
   */
  public void setWidget(PartSurfaceMeshWidget widget) {
    _delegate.setWidget(widget);
  }

  public void setEditType(
    SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType type) {
    _delegate.setEditType(type);
  }

  @Override
  protected ActiveRootAction getNewAction() {
    return (ActiveRootAction) SystemAction.get(SetNewTagRepairSelectionAction.class);
  }

  @Override
  public AssignExistingObjectsAction getExistingAction() {
    // Public so other actions can reach the existing-tags entry through the shared instance.
    return (AssignExistingObjectsAction) SystemAction.get(SetExistingTagsRepairSelectionAction.class);
  }


  @Override
  protected Collection<? extends ClientServerObject> getObjects() {
    return _delegate.getObjects();
  }

  protected int getNumSelectedEntities() {
    // Selection size as reported by the delegate; nothing here caches it.
    return _delegate.getNumSelectedEntities();
  }

  protected void printTagsAdded(Collection<? extends ClientServerObject> tags,
                                Collection<? extends Taggable> taggedObjects) {
    // Also called by AddExistingTagsRepairSelectionAction and AddNewTagRepairSelectionAction
    // through SystemAction.get.
    _delegate.printTagsAdded(tags, taggedObjects);
  }

  protected void printTagsRemoved(Collection<? extends ClientServerObject> tags,
                                  Collection<? extends Taggable> taggedObjects) {
    // Remove, add and set messages each go through their own delegate method.
    _delegate.printTagsRemoved(tags, taggedObjects);
  }

  protected void printTagsSet(Collection<? extends ClientServerObject> tags,
                              Collection<? extends Taggable> taggedObjects) {
    _delegate.printTagsSet(tags, taggedObjects);
  }
}
