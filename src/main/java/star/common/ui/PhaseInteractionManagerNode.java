/*
 * A manager node for phase interactions that offers a new-interaction action, a New menu type and
 * paste. Both creating and pasting make the interaction through the multiphase interaction model's
 * createPhaseInteraction, then select it later on the event thread. Paste validates the source
 * with assertPasteValid, names the copy with formatDisplayNameForCopy and copies the source's
 * properties into the new interaction.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.common.PhaseInteraction;
import star.common.PhaseInteractionManager;
import star.common.Selectable;
import star.common.actions.NewPhaseInteractionAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class PhaseInteractionManagerNode extends PhaseManagerNode
{
  @StarField(value="Copy here")
  public static final String COPY_HERE =
    Localizer.getField("COPY_HERE");


  public PhaseInteractionManagerNode(PhaseInteractionManager mgr) throws IntrospectionException
  {
    super(mgr);
  }

  public PhaseInteractionManager getPhaseInteractionManager()
  {
    return (PhaseInteractionManager) getPhaseManager();
  }

  @Override
  protected SystemAction[] createActions() {
      // The null entry is a separator between the new action and paste.
      return new SystemAction[] {
          SystemAction.get(NewPhaseInteractionAction.class),
          null,
          SystemAction.get(PasteAction.class),
      };
  }
  
  @Override
  public NewType[] getNewTypes(){
      return new NewType[] {
          new PhaseInteractionType()
      };
  }
  
  @StarField(value="PhaseInteractions")
  private static final String NEW_PHASE_INTERACTION_MENU =
    Localizer.getField("NEW_PHASE_INTERACTION_MENU");
  
  /**
   * New-menu entry that creates an empty phase interaction and then selects and expands its node.
   */
  private class PhaseInteractionType extends NewType {

      @Override
      public String getName() {
          return NEW_PHASE_INTERACTION_MENU;
      }
      
      @Override
      public HelpCtx getHelpCtx(){
          return new HelpCtx("NewPhaseInteraction");
      }

      @Override
      public void create() throws IOException {
          final PhaseInteraction newPhase = getPhaseInteractionManager().getMultiPhaseInteractionModel().createPhaseInteraction();
          // The child node for the new interaction is looked up inside the deferred task, not at
          // creation time.
          EdtUtils.invokeLater(new Runnable() {
              @Override
              public void run() {
                  getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newPhase));
              }
          });
      }
  }

  /**
   * Paste entry that builds a new interaction as a copy of a transferred one.
   */
  private class PhaseInteractionPasteType extends PasteType
  {
    private PhaseInteraction _phase;

    public PhaseInteractionPasteType(PhaseInteraction phase)
    {
      _phase = phase;
    }

    public String getName()
    {
      return COPY_HERE;
    }

    public Transferable paste() throws IOException
    {
      // The validity check runs before anything is created, and the copy's name is computed from
      // the source before creation.
      getPhaseInteractionManager().assertPasteValid(_phase);

      String name = getPhaseInteractionManager().formatDisplayNameForCopy(_phase);

      final PhaseInteraction newPhase = getPhaseInteractionManager().getMultiPhaseInteractionModel().createPhaseInteraction();

      newPhase.setPresentationName(name);
      newPhase.copyProperties(_phase);

      // Select the new phase later on the event thread.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          // Selects by notifying the simulation's selected observable, whereas the new-type path
          // selects the node through the simulation view.
          newPhase.getSimulation().getSelectedObservable().notifyObservers(
            new Selectable.SelectedNotifier(newPhase));
        }
      });
      
      // Returning null leaves the clipboard unchanged.
      return null;
    }
  }                               
  
  
  protected void createPasteTypes(Transferable t, List l)
  {
    // Keeps the superclass paste types and adds one for a transferred phase interaction. A failure
    // reading the transfer data is printed and ignored, so the superclass entries still stand.
    super.createPasteTypes(t, l);
    
    try
    {
      if (t.isDataFlavorSupported(PhaseInteraction.PHASE_INTERACTION_FLAVOR))
      {
        PhaseInteraction phase = (PhaseInteraction)
          t.getTransferData(PhaseInteraction.PHASE_INTERACTION_FLAVOR);
          
        l.add(new PhaseInteractionPasteType(phase));
      }
    }
    catch ( Exception e ) 
    {
      e.printStackTrace();
    }
  }
}
