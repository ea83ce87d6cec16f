/*
 * Tree model for a selector that lists DEM phase interactions under the simulation's "DEM Solver",
 * which serves as the root. The root's children come from scanning every physics continuum for a
 * MultiPhaseInteractionModel and keeping each interaction whose model manager holds a "DEM Phase
 * Interaction" model. During the scan it registers the continuum manager and each contributing
 * model manager for child-change events, so the list is rebuilt when they change. applicable lets
 * callers check that the solver exists before they build the model.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;
import star.locale.annotation.StarField;

public class PhaseInteractionTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
  @StarField("Phase Interactions")
  private static final String PHASE_INTERACTIONS = "Phase Interactions";
  
  public PhaseInteractionTreeSelectorModel(Simulation sim) {
    // Assumes a solver named "DEM Solver" exists; call applicable first.
    super(sim.getSolverManager().getObject("DEM Solver"));
  }
  
  public static boolean applicable(Simulation sim) {
    // A null result from hasObject means there is no such solver.
    return null != sim.getSolverManager().hasObject("DEM Solver");
  }

  @Override
  public boolean handlesObject(Object obj) {
    return obj instanceof PhaseInteractionManager ||
           obj instanceof PhaseInteraction ||
           obj instanceof Solver;
  }

  @Override
  public boolean getAllowsChildren(Object obj) {
    // Interactions are leaves; only the solver and the manager can hold children.
    return obj instanceof PhaseInteractionManager ||
           obj instanceof Solver;
  }

  @Override
  public String getName(Object obj) {
    // The manager is labelled here, while getDisplayName below gives the same label to the solver
    // that acts as the visible root.
    if (obj instanceof PhaseInteractionManager)
      return PHASE_INTERACTIONS;
    if (obj instanceof PhaseInteraction)
      return ((PhaseInteraction)obj).getPresentationName();
    return "";
  }

  @Override
  public String getDisplayName(Object obj) {
    if (obj instanceof Solver)
      return PHASE_INTERACTIONS;
    if (obj instanceof PhaseInteraction)
      return ((PhaseInteraction)obj).getPresentationName();
    return "";
  }
  
  /**
   * The manager is reported as having no parent; interactions are listed directly under the
   * solver, which is reported as their parent.
   */
  @Override
  public Object getParentImpl(Object obj) {
    if (obj instanceof PhaseInteractionManager) {
      return null;
    } else if (obj instanceof PhaseInteraction) {
      return getRoot();
    }
    return null;
  }

  @Override
  public List<? extends Object> getChildrenImpl(Object parent) {
    if (parent instanceof Solver) {
      ContinuumManager cm = ((Solver)parent).getSimulation().get(ContinuumManager.class);
      ArrayList<PhaseInteraction> phases = new ArrayList<>();
      // Listening on the continuum manager lets added or removed continua trigger a rebuild of
      // this list.
      registerObjectToListenToForChildrenChanges(cm);
      
      Collection<PhysicsContinuum> continua = cm.getObjectsOf(PhysicsContinuum.class);
      for (Continuum continuum : continua) {
        MultiPhaseInteractionModel mim = continuum.getModelManager().hasModel(MultiPhaseInteractionModel.class);
        if (null != mim) {
          // Only continua that carry the interaction model have their model manager registered.
          registerObjectToListenToForChildrenChanges(continuum.getModelManager());
        
          for (PhaseInteraction interaction : mim.getPhaseInteractionManager().getObjects()) {
            // Only interactions holding a model named "DEM Phase Interaction" are shown.
            if (interaction.getModelManager().has("DEM Phase Interaction"))
              phases.add(interaction);
          }
        }
      }
      
      return phases;
    }
    // Any parent other than the solver has no children here.
    return Collections.emptyList();
  }
  
  @Override
  public Icon getIcon(Object obj) {
    // Interactions get the superclass default icon, and every other object goes through the normal
    // icon lookup.
    if (obj instanceof PhaseInteraction)
      return super.getDefaultIcon(obj);
    else
      return super.getIcon(obj);
  }
}
