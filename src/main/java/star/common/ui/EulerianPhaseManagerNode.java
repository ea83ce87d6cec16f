package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.common.EulerianPhase;
import star.common.EulerianPhaseManager;
import star.common.Selectable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * This node is a wrapper around the phase manager that will
 * provide a GUI in the properties and appends an object messaging 
 * capability to the object. It is specifically setup to handle
 * Eulerian phases.
 */
public class EulerianPhaseManagerNode extends PhaseManagerNode
{

  public static final @StarField("Copy here") String COPY_HERE = Localizer.getField("COPY_HERE");

  /**
   * Constructs a new EulerianPhaseManagerNode for the given phase manager.
   * @param mgr Underlying phase manager
   * @throws IntrospectionException
   */
  public EulerianPhaseManagerNode(EulerianPhaseManager mgr) throws IntrospectionException
  {
    super(mgr);
  }

  public EulerianPhaseManager getEulerianPhaseManager()
  {
    // The constructor only accepts an EulerianPhaseManager and passes it to the superclass, so
    // this cast matches what was given.
    return (EulerianPhaseManager)getPhaseManager();
  }

  /** @return an array detailing the phases that may be added.
   * @see #createPasteTypes(Transferable, List)
   */
  public NewType[] getNewTypes()
  {
    return new NewType[] { new EulerianPhaseType(), };
  }

  private final static @StarField("Phase") String NEW_EULERIAN_PHASE_MENU = Localizer.getField("NEW_EULERIAN_PHASE_MENU");

  private class EulerianPhaseType extends NewType
  {
    public String getName()
    {
      return NEW_EULERIAN_PHASE_MENU;
    }

    public org.openide.util.HelpCtx getHelpCtx()
    {
      return new HelpCtx("NewEulerianPhase");
    }

    public void create() throws IOException
    {
      final EulerianPhase newPhase = getEulerianPhaseManager().getPhaseCreator().createPhase();
      // The phase already exists at this point. Selecting and expanding its node is deferred to
      // the event thread and runs after create returns.
      EdtUtils.invokeLater(new Runnable()
      {
        public void run()
        {
          getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newPhase));
        }
      });
    }
  }

  protected void createPasteTypes(Transferable transferable, java.util.List pasteTypes)
  {
    // The superclass paste types are kept. The Eulerian copy is added only when the transferable
    // carries the Eulerian phase flavor.
    super.createPasteTypes(transferable, pasteTypes);
    try
    {
      // Get the Eulerian phase
      if (transferable.isDataFlavorSupported(EulerianPhase.EULERIAN_PHASE_FLAVOR))
      {
        EulerianPhase phase = (EulerianPhase)transferable.getTransferData(EulerianPhase.EULERIAN_PHASE_FLAVOR);
        pasteTypes.add(new EulerianPhasePasteType(phase));
      }

    }
    catch (Exception e)
    {
      // If reading the transfer data fails, the error is printed and only the Eulerian copy is
      // left out; the superclass types remain.
      e.printStackTrace();
    }
  }

  private class EulerianPhasePasteType extends PasteType
  {
    private EulerianPhase _phase;

    public EulerianPhasePasteType(EulerianPhase phase)
    {
      _phase = phase;
    }

    public String getName()
    {
      return COPY_HERE;
    }

    public Transferable paste() throws IOException
    {
      // Checked first, so a paste that is not valid stops before any phase is created.
      getEulerianPhaseManager().assertPasteValid(_phase);

      String name = getEulerianPhaseManager().formatDisplayNameForCopy(_phase);

      // A new phase is created, then named, then given the source phase's properties.
      final EulerianPhase newPhase = getEulerianPhaseManager().getPhaseCreator().createPhase();
      newPhase.setPresentationName(name);
      newPhase.copyProperties(_phase);

      EdtUtils.invokeLater(new Runnable()
      {
        public void run()
        {
          newPhase.getSimulation().getSelectedObservable().notifyObservers(new Selectable.SelectedNotifier(newPhase));
        }
      });

      // Returning null leaves the clipboard contents unchanged.
      return null;
    }
  }
}
