/*
 * Shows a loaded simulation assistant in a docked window bound to one simulation process object.
 * The constructor registers a close observer on the simulation's server, wraps a
 * SimulationAssistantView in a scroll pane and shares the simulation view's lookup with the
 * window. openSimulationAssistant loads the assistant file, titles the window with it, opens the
 * window if needed and hands the assistant and simulation to the view. When the server signals
 * closing, the window closes itself, and componentClosed then unregisters the observer.
 */
package star.assistant.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.assistant.SimulationAssistant;
import star.assistant.SimulationAssistantLoader;
import star.base.neo.ServerConnection;
import star.coremodule.SimulationProcessObject;

/**
 * Top component which displays a simulation assistant for a simulation.
 */
public class AssistantTopComponent extends TopComponent {

  private static final String SIMULATION_ASSISTANT_ID = "assistant";

  private SimulationAssistantView saPane;
  private SimulationProcessObject simObj;
  /** The server observed: a closing simulation's process object no longer gives its simulation. */
  private ServerConnection server;

  private SimCloseObserver simCloseObserver;

  public AssistantTopComponent(SimulationProcessObject simObj_) {
    simObj = simObj_;

    simCloseObserver = new SimCloseObserver();
    server = simObj.getSimulation().getServer();
    server.addCloseObserver(simCloseObserver);

    setLayout(new BorderLayout());
    saPane = new SimulationAssistantView(simObj.getSimulationProcessNode().getSimulationView().getLookup());
    add(new JScrollPane(saPane), BorderLayout.CENTER);
    associateLookup(simObj.getSimulationProcessNode().getSimulationView().getLookup());
  }

  private class SimCloseObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
      // Closing runs componentClosed, which removes this observer from the server.
      AssistantTopComponent.this.close();
    }
  }

  @Override
  public String preferredID() {
    return SIMULATION_ASSISTANT_ID;
  }

  @Override
  public int getPersistenceType() {
    // With PERSISTENCE_NEVER, the window is not saved or restored with the window layout.
    return TopComponent.PERSISTENCE_NEVER;
  }

  @Override
  public void open() {

    Mode mode = WindowManager.getDefault().findMode(this);
    // A window not yet placed in any mode is docked into the mode whose ID is "assistant".
    if (mode == null) {
      mode = WindowManager.getDefault().findMode(SIMULATION_ASSISTANT_ID);
      mode.dockInto(this);
    }

    // Proceed as usual
    super.open();
  }

  @Override
  public void componentClosed() {
    // Setting simObj to null makes the observer removal happen only on the first close.
    if (simObj != null) {
      server.removeCloseObserver(simCloseObserver);
      simObj = null;
    }
    super.componentClosed();
  }

  public void openSimulationAssistant(File saFile) throws Exception {
    SimulationAssistant sa = SimulationAssistantLoader.openSimulationAssistant(saFile);
    setDisplayName(sa.getDisplayName());
    // An already open window is reused, and requestActive brings it to the front.
    if (!isOpened()) {
      open();
    }
    saPane.setSimulationAssistant(sa, simObj);
    requestActive();
  }

}
