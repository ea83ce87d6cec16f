/*
 * Dialog that translates one or more volume shapes by a vector taken from a TranslatePanel. The
 * panel takes its simulation from the first shape when it is created. On Apply it stops early if
 * the vector is not valid. Otherwise it translates a single shape directly, or passes the whole
 * set to the simulation's volume shape manager.
 */
package star.coremodule.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.VolumeShape;
import star.common.VolumeShapeManager;
import star.locale.annotation.StarDialog;

@StarDialog(title="Translate Volume Shape") 
public class TranslateVolumeShapeDialog extends ApplyCloseSimulationDialog {
  private Collection _vs;
  
  public TranslateVolumeShapeDialog(Collection vs) {
    super();
    _vs = vs;
  }

  protected SimulationPanel createPanel() {
    return new TranslateVolumeShapePanel();
  }

  private class TranslateVolumeShapePanel extends SimpleSimulationPanel {
    /**
     * Field initializers run before the constructor body, so the collection must already hold a
     * VolumeShape when the panel is created.
     */
    Simulation sim = ((VolumeShape)_vs.iterator().next()).getSimulation();
    private TranslatePanel _translatePanel = new TranslatePanel(sim); 
    
    public TranslateVolumeShapePanel() {
      super();
      this.add(_translatePanel);
      TranslateVolumeShapeDialog.this.enableApply(true);
    }

    public void onApply() { 
      _translatePanel.applyActionPerformed();
      if (!_translatePanel.vectorIsValid()) return;
      Iterator it = _vs.iterator();
      CoordinateSystem csys = _translatePanel.getSelectedCoordinateSystem();
      
      // One shape is moved by its own translate method; two or more go through translateShapes as
      // one batch.
      if (_vs.size() == 1) {
        while (it.hasNext()) {
          VolumeShape vs = (VolumeShape)it.next();
          vs.translate(_translatePanel.getVector(), 
              _translatePanel.getUnitsVector(), csys);
        }
      } else {
        Simulation sim = ((VolumeShape)_vs.iterator().next()).getSimulation();
        VolumeShapeManager vsm = sim.getVolumeShapeManager();
        vsm.translateShapes(new Vector(_vs), _translatePanel.getVector(), 
            _translatePanel.getUnitsVector(), csys );
      }
    }
  }
}
