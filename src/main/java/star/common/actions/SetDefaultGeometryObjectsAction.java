/*
 * Hands the selected geometry part entities to the active simulation's part manager to become its
 * default geometry objects, and keeps the action enabled only while such entities are selected.
 */
package star.common.actions;

import java.util.ArrayList;
import java.util.Collection;

import star.common.GeometryPartEntity;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

/**
 * Makes the selected part surfaces, curves or points the defaults of their parts.
 */
@StarAction(display = "Set As Default")
public class SetDefaultGeometryObjectsAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    Collection<GeometryPartEntity> entities = lookupObjects(GeometryPartEntity.class);
    // The selection is passed as a new ArrayList built from the looked-up collection.
    getSimulationProcessObject().getSimulation().getPartManager()
        .setDefaultGeometryObjects(new ArrayList<GeometryPartEntity>(entities));
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Both conditions must hold, so an empty selection disables the action even when the caller
    // asks to enable it.
    super.setEnabled(enabled && !lookupObjects(GeometryPartEntity.class).isEmpty());
  }
}
