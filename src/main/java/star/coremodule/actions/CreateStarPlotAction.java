/*
 * Creates a plot on a SwingWorker through the subclass's createSpecific, then activates the plot's
 * node in the simulation tree on the event thread. getPlotManager gives subclasses the plot
 * manager of the current simulation, or null when there is none.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.common.PlotManager;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.ui.StarPlotNode;
import star.coremodule.SimulationProcessObject;

/**
 * Abstract base class for creating plots.
 *
 */
public abstract class CreateStarPlotAction extends SimulationAction
{
  protected String iconResource()
  { return "star/coremodule/icons/PlotNodeIcon.gif"; }

  @Override
  public HelpCtx getHelpCtx()
  { return new HelpCtx(getClass()); }

  @Override
  protected boolean asynchronous()
  { return false; }

  @Override
  public void performAction()
  {
    final SimulationProcessObject spo = getSimulationProcessObject();
    SwingWorker<Object, Void> worker = new SwingWorker<Object,Void>() {
      private StarPlot plot;
      @Override
      public Object doInBackground()
      {
        try
        {
          plot = createSpecific();
        }
        catch( Exception e )
        {
          // Failures are reported here and leave plot null, so done() does nothing.
          NeoErrorManager.getSingleton().notify(e);
        }
        return true;
      }

      @Override
      public void done()
      {
        // Node activation is skipped whenever the USE_SSG_CHART environment variable is present,
        // whatever its value.
        if ( plot != null && !System.getenv().containsKey("USE_SSG_CHART") )
        {
          StarPlotNode pn = (StarPlotNode) spo.getSimulationProcessNode().getSimulationView().lookupNode(plot);
          pn.activateSelf();
        }
      }
    };
    worker.execute();
  }

  public abstract StarPlot createSpecific();

  /**
   * Returns null when there is no process object or no simulation, so callers must check.
   */
  protected PlotManager getPlotManager()
  {
    SimulationProcessObject spo = getSimulationProcessObject();
    PlotManager pm = null;
    if (spo != null) {
      Simulation sim = spo.getSimulation();
      if (sim != null) {
        pm = sim.getPlotManager();
      }
    }
    return pm;
  }
}
