/*
 * Tree selector model rooted at the simulation's particle tracks manager, showing its particle
 * tracks as childless leaves and leaving other objects to the base model.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class ParticleTrackTreeSelectorModel extends ClientServerObjectTreeSelectorModel {

  public ParticleTrackTreeSelectorModel(Simulation sim) {
    super(sim.get(ParticleTracksManager.class));
  }

  @Override
  public Object getParentImpl(Object obj) {
    // Tracks point up to their parent, and the manager returns null, which makes it the tree's
    // root.
    if (obj instanceof ParticleTracks) {
      return ((ParticleTracks) obj).getParent();
    } else if (obj instanceof ParticleTracksManager) {
      return null;
    }
    return super.getParent(obj);
  }

  @Override
  public List<? extends Object> getChildrenImpl(Object parent) {
    if (parent instanceof ParticleTracksManager) {
      // Registers the manager for children-change notifications, then lists its tracks as a new
      // ArrayList copy.
      registerObjectToListenToForChildrenChanges((ParticleTracksManager) parent);
      return new ArrayList<>(((ParticleTracksManager) parent).getObjects());
    } else if (parent instanceof ParticleTracks) {
      return Collections.emptyList();
    }
    return super.getChildrenImpl(parent);
  }

  @Override
  public boolean getAllowsChildren(Object obj) {
    // Only the manager can have children, which fits the empty list getChildrenImpl returns for
    // tracks.
    return obj instanceof ParticleTracksManager;
  }

  @Override
  public boolean handlesObject(Object obj) {
    return obj instanceof ParticleTracksManager || obj instanceof ParticleTracks;
  }

}
