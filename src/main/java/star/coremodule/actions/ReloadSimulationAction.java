/*
 * Closes the active simulation and reopens it from its saved session file after the user confirms.
 * The action is enabled only when the simulation has a non-empty session path, has modifications,
 * and its process object reports a started server. The RootActiveListener created in the
 * constructor is pointed at the current simulation object on every enable check.
 */
package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;

import star.base.neo.NeoGui;
import star.common.StarCommandParser;
import star.coremodule.OpenFile;
import star.coremodule.RootObjectContext;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Rel&oad Simulation...")
public class ReloadSimulationAction extends ActiveSimulationAction
{
  /**
   * Localized title of the confirmation dialog.
   */
  @StarField("Reload Last Save")
  private static final String RELOAD_LAST_SAVE_HEADER = Localizer.getField("RELOAD_LAST_SAVE_HEADER");

  /**
   * The %1$s placeholder is filled with the simulation object's name in performAction.
   */
  @StarField("Are you sure you want to reload %1$s? All unsaved changes will be lost.")
  private static final String RELOAD_LAST_SAVE_MESSAGE = Localizer.getField("RELOAD_LAST_SAVE_MESSAGE");

  /**
   * Created once per instance and retargeted in setEnabled each time enabling is requested.
   */
  private RootActiveListener rootListener;

  public ReloadSimulationAction()
  {
    super();

    rootListener = new RootActiveListener(this);
  }

  @Override protected boolean asynchronous()
  {
    return false;
  }

  /**
   * Disabling always passes through. Enabling is granted only if all four conditions hold. The
   * listener is retargeted first, even when spo is null.
   */
  @Override public void setEnabled(boolean enable)
  {
    if (!enable)
    {
      super.setEnabled(false);
    }
    else
    {
      boolean enabled = false;
      SimulationProcessObject spo = getSimulationProcessObject();
      rootListener.setRootObject(spo);
      if (spo != null && spo.getSimulation() != null &&
          !spo.getSimulation().getSessionPath().isEmpty() &&
          spo.isModified() && spo.getStartedServer())
      {
        enabled = true;
      }
      super.setEnabled(enabled);
    }
  }

  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(getClass());
  }

  protected String iconResource()
  {
    return "star/coremodule/actions/icons/reloadFile.png";
  }

  public void performAction()
  {
    String message = String.format(RELOAD_LAST_SAVE_MESSAGE, getSimulationProcessObject().getName());
    // Only a yes answer reloads; any other answer leaves the simulation untouched.
    if (NeoGui.showYesNoDialog(RELOAD_LAST_SAVE_HEADER, message, null))
    {
      // The session path and context are read before close is called, and the reopen relies on
      // both of them.
      String simFileName = getSimulationProcessObject().getSimulation().getSessionPath();
      RootObjectContext simulationContext = getSimulationProcessObject().getContext();
      getSimulationProcessObject().close();
      // The parser is built from the closing simulation's server command together with the session
      // file name. It is applied before OpenFile.open runs.
      StarCommandParser cmdParser = new StarCommandParser(simulationContext.getServerCommand());
      cmdParser.setServerCommand(simulationContext.getServerCommand(), simFileName);
      cmdParser.apply();
      try
      {
        OpenFile.open(simFileName);
      }
      catch (Exception e)
      {
        NotifyDescriptor.Message m = new NotifyDescriptor.Message(e.getMessage(),
            NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(m);
      }
    }
  }
}
