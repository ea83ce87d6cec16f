/*
 * Dialog that moves the mesh of a set of regions by a vector the user enters. The panel takes the
 * simulation from the first region, builds a TranslatePanel for it and turns Apply on. Each Apply
 * passes every region to the representation manager together in one translateMesh call.
 */
package star.coremodule.ui;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Region;
import star.common.Simulation;
import star.locale.annotation.StarDialog;

@StarDialog(title="Translate Regions")
public class TranslateRegionsDialog extends ApplyCloseSimulationDialog {
  /**
   * Holds the caller's collection as given; entries are cast to Region only when read.
   */
  private Collection _regions;

  public TranslateRegionsDialog(Collection activeNodes){
    super();
    _regions = activeNodes;
  }  

  protected SimulationPanel createPanel(){
    return new TranslateRegionsPanel();
  }

  private class TranslateRegionsPanel extends SimpleSimulationPanel {
    private TranslatePanel _translatePanel;

    public TranslateRegionsPanel(){
      super();
      NeoGui.setVerticalLayout(this);
      // With no regions, no TranslatePanel is built and Apply is never enabled here.
      if(TranslateRegionsDialog.this._regions.size() > 0){
        Simulation simulation = ((Region)_regions.iterator().next()).getSimulation();
        _translatePanel = new TranslatePanel(simulation); 
        this.add(_translatePanel);
        TranslateRegionsDialog.this.enableApply(true);
      }
    }

    public void onApply(){

      _translatePanel.applyActionPerformed();
      if(TranslateRegionsDialog.this._regions.size() > 0 && 
                _translatePanel.vectorIsValid()){
        CoordinateSystem csys = _translatePanel.getSelectedCoordinateSystem();
        Simulation simulation = ((Region)_regions.iterator().next()).getSimulation();
        // The regions are copied into a Vector and moved in a single call rather than one at a
        // time.
        simulation.getRepresentationManager().translateMesh(new Vector(_regions), _translatePanel.getVector(), 
            _translatePanel.getUnitsVector(), csys);
      }
    }  
  }
}
