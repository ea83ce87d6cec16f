/*
 * A Close-only dialog whose content is a SimulationPanel, built once by the subclass and refreshed
 * with the process object on each content request.
 */
package star.coremodule.ui;

import java.awt.Component;

import star.coremodule.SimulationProcessObject;

public abstract class CloseSimulationDialog extends CloseDialog {
   private SimulationPanel _content = null;
   private SimulationProcessObject _simDataObj = null;


   protected abstract SimulationPanel createPanel();


   /**
    * Does nothing until getContent has built the panel.
    */
   public void refresh(SimulationProcessObject pso) {
      if (null != _content) {
         _content.update(pso);
      }
   }


   @Override
   protected Component getContent(SimulationProcessObject pso) {
      _simDataObj = pso;
      if (null == _content) {
         _content = createPanel();
      }

      _content.update(pso);

      return _content.getContent();
   }


   @Override
   protected void onClose() {
      _content.onClose();
   }


}
