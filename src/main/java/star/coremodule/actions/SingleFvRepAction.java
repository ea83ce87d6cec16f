/*
 * Base for actions that may run only on the default finite-volume representation. When other
 * representations exist and the subclass does not allow them, a confirmation dialog is shown. On
 * OK, a lock operation destroys every other region-describing representation and then, in its
 * finish step, calls performActionOnFvRep on the default one. Otherwise the subclass hook runs
 * straight away.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.FvRepresentation;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

public abstract class SingleFvRepAction extends ActiveSimulationAction
{

  /**
   * Disabling always goes through; enabling requires the simulation to have a default FV
   * representation.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled) {
      super.setEnabled(enabled);
    }
    else {
      Simulation sim = getSimulationProcessObject().getSimulation();
      super.setEnabled(sim.getRepresentationManager().getDefaultFvRepresentation() != null);
    }
  }

  /**
   * Subclasses return true to skip the clearing step and act while other representations remain.
   */
  protected boolean allowSurfaceRepsToExist()
  {
    return false;
  }

  public void performAction()
  {
    Simulation sim = getSimulationProcessObject().getSimulation();

    RepresentationManager rm = sim.getRepresentationManager();
    Representation rep = rm.getDefaultFvRepresentation();

    // With no default FV representation, the action does nothing.
    if (rep != null) {
      // Any count other than one means that representations besides the FV one exist. For example,
      // an FV and a surface representation give a count of two, and unless the subclass allows
      // this, the dialog opens instead of the hook.
      if (rm.getObjects().size() != 1 && !allowSurfaceRepsToExist()) {
        new ClearSurfaceRepsDialog().show(getSimulationProcessObject());
      }
      else {
        performActionOnFvRep((FvRepresentation) rep);
      }
    }
  }

  protected abstract void performActionOnFvRep(FvRepresentation fvRep);

  @StarField(value = "This function can only be applied on the volume mesh representation.\nWarning: all surface mesh representations will be cleared.\n\nOK to clear surface mesh representations?")
  private static final String CLEAR_SURFACE_REPS_WARNING = Localizer.getField("CLEAR_SURFACE_REPS_WARNING");

  @StarDialog(title = "Clear Surface Mesh Representations")
  private class ClearSurfaceRepsDialog extends OkCancelDialog
  {
    /**
     * Kept from getContent so that onOk builds the operation for the same simulation the dialog
     * was shown for.
     */
    private SimulationProcessObject _simProcessObj;

    protected Component getContent(SimulationProcessObject simProcessObj)
    {
      _simProcessObj = simProcessObj;

      JPanel p = new JPanel();
      p.setBorder(NeoGui.createSpacedBorder(12));
      p.setLayout(new BorderLayout(8, 8));

      JTextArea text = new JTextArea(CLEAR_SURFACE_REPS_WARNING);
      text.setBackground(p.getBackground());
      text.setEditable(false);
      text.setRows(4);
      text.setFont(text.getFont().deriveFont(Font.BOLD));
      p.add(text);

      return p;
    }

    protected void onOk()
    {
      // The operation clears the other representations first, and its finish step then runs the
      // subclass hook.
      new ApplyOperation(_simProcessObj).execute();
    }
  }

  @StarOperation(title = "Clearing surface mesh")
  private class ApplyOperation extends SimulationLockOperation
  {
    public ApplyOperation(SimulationProcessObject simObj)
    {
      super(simObj);
    }

    protected void performAction()
    {
      try {
        RepresentationManager rm = getSimulation().getRepresentationManager();

        Representation fvrep = rm.getDefaultFvRepresentation();

        for (Representation rep : rm.getObjects()) {
          // Only representations that describe regions are destroyed. The default FV one is kept
          // by identity comparison.
          if (rep != fvrep && rep.describesRegions()) {
            rep.destroy();
          }
        }
      }
      catch (Throwable e) {
        // Any failure while destroying is passed to the error manager rather than propagated out
        // of performAction.
        NeoErrorManager.getSingleton().notify(e);
      }
    }

    /**
     * The base finish runs first. The default FV representation is then looked up again and handed
     * to the subclass hook.
     */
    protected void finish()
    {
      super.finish();

      RepresentationManager rm = getSimulation().getRepresentationManager();
      Representation fvrep = rm.getDefaultFvRepresentation();

      performActionOnFvRep((FvRepresentation) fvrep);
    }
  }
}
