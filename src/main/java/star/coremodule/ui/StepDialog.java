/*
 * Lets the user change the number of steps of a simulation's iterator. The content panel is built
 * once and reused; each getContent call reloads it from the given simulation, onOk writes the
 * field back to the iterator, and pressing Enter in the field finishes the dialog as if OK were
 * pressed.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.common.SimulationIterator;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Simulation Step Control ")
public class StepDialog extends OkCancelDialog {

   private StepPanel _content = null;

   @Override
   protected Component getContent(SimulationProcessObject simDataObj) {
      // Created on first use only; later calls reuse the panel and just refresh its value.
      if (null == _content)
         _content = new StepPanel();
      _content.update(simDataObj);
      return _content;
   }

   @Override
   protected void onOk() {
      _content.apply();
   }

   @StarField("Step Size")
   private static final String STEP_SIZE = Localizer.getField("STEP_SIZE");

   private class StepPanel extends JPanel implements ActionListener {
      private SimulationIterator _simIt = null;
      private NeoIntegerField _stepField = new NeoIntegerField(0);

      public StepPanel() {
         _stepField.addActionListener(this);

         JPanel vPanel = NeoGui.createVerticalBoxPanel();
         vPanel.add(NeoGui.createNamedHorizontalPair(STEP_SIZE, 83, _stepField));

         this.add(vPanel);
      }

      public void actionPerformed(ActionEvent e) {
         // Enter in the step field closes the dialog through the OK path, so onOk applies the
         // value.
         finish(LBL_OK);
      }

      public void update(SimulationProcessObject simDataObj) {
         _simIt = simDataObj.getSimulation().getSimulationIterator();
         _stepField.setValue(_simIt.getNumberOfSteps());
      }

      public void apply(){
         _simIt.setNumberOfSteps(_stepField.getIntegerValue());
         // The iterator reference is dropped after writing, until the next update call sets it
         // again.
         _simIt = null;
      }



   }
}
