/*
 * An action that advances the active simulation by its configured number of steps. Enablement
 * follows the simulation's isRunningSolverAllowed flag and is off when there is no process object
 * or simulation. When an adjoint solver is present, performAction first shows a confirmation
 * dialog whose OK button runs the same StepOperation; otherwise the operation runs at once. Ctrl+T
 * is bound as the accelerator during initialize.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.Solver;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/**
 * Step selected simulation.
 */
@StarAction(display = "&Step")
public class StepAction extends ActiveSimulationAction
{

    @Override
    public void setEnabled(boolean enable)
    {
        if (enable)
        {
            SimulationProcessObject spo = getSimulationProcessObject();
            if (spo != null)
            {
                Simulation sim = spo.getSimulation();
                if (sim != null)
                {
                    super.setEnabled(sim.isRunningSolverAllowed());
                    return;
                }
            }
        }

        // Reached on a disable request, or when the process object or its simulation is missing.
        super.setEnabled(false);
    }

    @Override
    public void performAction()
    {
        SimulationProcessObject spo = getSimulationProcessObject();
        if (spo != null)
        {
            // Is an AdjointSolver active?
            Solver adjoint = spo.getSimulation().getSolverManager()
              .hasObjectOfClass("star.common.AdjointSolver");

          // The solver is looked up by its fully qualified class name, and a non-null result means
          // an adjoint solver is present.
          if (adjoint != null)
          {
              // Ask the user to confirm stepping the primal while the adjoint is active.
              new StepPrimalSolutionDialog().show(getSimulationProcessObject());
          }
          else
          {
              // Go ahead and step.
              new StepOperation(spo).execute();
          }
        }
    }



    /**
     * Operation for stepping simulation.
     */
    @StarOperation(title = "Stepping")
    private static class StepOperation extends IterateOperation
    {
        public StepOperation(SimulationProcessObject simObj)
        {
            super(simObj);
        }

        protected void performAction() {
          // The iterator supplies both the step count and the stepping, so this operation holds no
          // count of its own.
          getSimulationIterator().step(getSimulationIterator().getNumberOfSteps());
        }
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/StepActionIcon.png";
    }

    @Override
    public void initialize()
    {
        super.initialize();
        putProperty("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
    }

    @StarField("Continue to Step the primal solution while the Adjoint Solver is active?")
    private static final String STEP_PRIMAL_SOLUTION_WARNING = Localizer.getField("STEP_PRIMAL_SOLUTION_WARNING");

    /**
     * Asks user for confirmation before stepping primal solver.
     */
    @StarDialog(title = "Step Simulation")
    private class StepPrimalSolutionDialog extends OkCancelDialog
    {
        private SimulationProcessObject _simProcessObj;

        @Override
        protected Component getContent(SimulationProcessObject simProcessObj)
        {
            // The process object passed to show is kept so that onOk can step that same
            // simulation.
            _simProcessObj = simProcessObj;
            JPanel panel = new JPanel();
            panel.setBorder(NeoGui.createSpacedBorder(12));
            JTextArea text = new JTextArea(STEP_PRIMAL_SOLUTION_WARNING);
            // The read-only text area takes the panel's background so that it reads as a message
            // rather than as an input field.
            text.setBackground(panel.getBackground());
            text.setEditable(false);
            panel.add(text, BorderLayout.NORTH);
            return panel;
        }

        @Override
        protected void onOk()
        {
            // The step runs only on OK; Cancel leaves the simulation unstepped.
            new StepOperation(_simProcessObj).execute();
        }
    }
}
