/*
 * Dialog that hosts the mesh-projection panel and enables Apply only while both a source and a
 * target surface selection are non-empty. The constructor keeps the simulation and models, and
 * createPanel builds the panel and registers the observer, which re-checks both selections on
 * every selection notification.
 */
package star.coremodule.ui;

import java.util.Collection;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Simulation;
import star.locale.annotation.StarDialog;

/**
 *  STAR macro dialog to allow for projecting a surface mesh on a target
 *  CAE model into Simulation surfaces
 */
@StarDialog(title="Create CAE Model from Mesh Projection")
public class CreateCaeModelFromMeshProjectionDialog extends ApplyCloseSimulationDialog {

  private CreateCaeModelFromMeshProjectionPanel _panel;
  private Simulation _sim;
  private Collection _models;
  EntitiesSelectedObserver _entitiesSelectedObserver;

  public CreateCaeModelFromMeshProjectionDialog(Simulation sim, Collection models)
  {
    // Created before createPanel so it can be registered on the panel as soon as the panel exists.
    _entitiesSelectedObserver = new EntitiesSelectedObserver();
        _sim = sim;
        _models = models;
   }


  @Override
  protected SimulationPanel createPanel() {
    _panel = new CreateCaeModelFromMeshProjectionPanel(_sim, _models);
    _panel.addEntitiesSelectedObserver(_entitiesSelectedObserver);
    _panel.createPanel();
    return _panel;
  }

  private class EntitiesSelectedObserver extends NeoObserver {
    EntitiesSelectedObserver() { }
    @Override
    public void update(NeoSubject subject, Object argument) {
      boolean enable = true;
      // Both lists must be non-null and non-empty, so two sources with zero targets leaves Apply
      // disabled.
      enable = enable && ((_panel.getSelectedModelEntities()!=null) && (_panel.getSelectedModelEntities().size() > 0));
      enable = enable && ((_panel.getSelectedRegionEntities()!=null) && (_panel.getSelectedRegionEntities().size() > 0));
      enableApply(enable);
    }
  }

}
