/*
 * Exposes a shell region's continuum, which may be a physics continuum or a fluid film phase
 * inside one, as a single-choice selector property. The continuum is never stored on the region:
 * getContinuum recomputes it each call by searching the simulation's continua for one whose region
 * list holds this region, and setContinuum moves the region by erasing it from the found continuum
 * and adding it to the new one. Source and top boundaries and the dummy-parts flag are read from
 * named stored properties, and the first source boundary decides which film phases are accepted.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Shell Region", hint = "A Shell Region")
public class ShellRegion extends Region implements ObjectWithConditions.VisibleConditionManager {

  public ShellRegion(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Offers one continuum at most, preselected with whatever getContinuum finds at the moment the
   * selector is built.
   */
  @StarBeanProperty(display = "Continuum", hint = "Continuum (fluid film phase or solid physics continuum) associated with this region", index = 2)
  public ObjectSelectorInput getContinuumInput() {
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), FilterModel.ContinuaForRegionFilterModel)
            .selected(getContinuum())
            .context(this)
            .multiSelect(false)
            .build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setContinuumInput(ObjectSelectorInput input) {
    Continuum c = null;
    // An empty selection leaves c null, so setContinuum then detaches the region from its current
    // continuum.
    Collection<Continuum> sel = input.getSelectedInstances();
    if (!sel.isEmpty()) {
      c = sel.iterator().next();
    }
    setContinuum(c);
  }

  public Continuum getContinuum() {
    // Each physics continuum is checked before its own film phases, so a region listed by both a
    // continuum and one of its phases resolves to the continuum; null means no match anywhere.
    for (PhysicsContinuum continuum : getSimulation().getContinuumManager().getObjectsOf(PhysicsContinuum.class)) {
      if (continuum.getRegions().contains(this)) {
        return continuum;
      }
      // Continua without the fluid film multiphase model have no phases to search and are skipped.
      FluidFilmMultiphaseModel model = continuum.getModelManager().hasModel(FluidFilmMultiphaseModel.class);
      if (model != null) {
        for (FluidFilmPhase c : model.getPhaseManager().getObjectsOf(FluidFilmPhase.class)) {
          if (c.getRegions().contains(this)) {
            return c;
          }
        }
      }
    }
    return null;
  }

  @Override
  public void setContinuum(Continuum c) {
    // Looked up before any change so the region can be erased from its old owner before it is
    // added to the new one.
    Continuum existing = getContinuum();
    if (c == null) {    // Erase the existing continuum
      if (existing != null) {
        existing.erase(this);
      }
    }
    else if (c instanceof FluidFilmPhase) {
      FluidFilmPhase filmPhase = (FluidFilmPhase) c;
      if (getBoundary() != null && filmPhase.getPhysicsContinuum() == getBoundary().getRegion().getPhysicsContinuum()) {
        if (existing != null) {
          existing.erase(this);
        }
        c.add(this);
      }
    }
    else if (c instanceof PhysicsContinuum) {
      if (existing != null) {
        existing.erase(this);
      }
      c.add(this);
    }
  }

  @Override
  public ObjectSelectorInput getPhysicsContinuumInput() {
    return super.getPhysicsContinuumInput();
  }

  @Override
  public PhysicsContinuum getPhysicsContinuum() {
    return Continuum.hasRegion(this, PhysicsContinuum.class);
  }

  @Override
  public ObjectSelectorInput getMeshContinuumInput() {
    // Returns no selector, so the mesh continuum cannot be chosen through this property;
    // getMeshContinuum still looks it up.
    return null;
  }

  @Override
  public MeshContinuum getMeshContinuum() {
    return Continuum.hasRegion(this, MeshContinuum.class);
  }

  @StarBeanProperty(display = "Source Boundaries", hint = "Boundaries used to create this shell region", readOnly = true, editor = NodePropertyEditorSupport.class, index = 3)
  public Vector<Boundary> getSourceBoundaries() {
    return getObjectVector("SourceBoundaries");
  }

  public Vector<Boundary> getTopBoundaries() {
    return getObjectVector("TopBoundaries");
  }

  @Internal
  public boolean getCreateDummyParts() {
    return getBoolean("CreateDummyParts");
  }

  @Internal
  public void setCreateDummyParts(boolean val) {
    set("CreateDummyParts", val);
  }

  @Override
  public DynamicQuerySelectorInput getPartGroupInput() {
    // Returns no selector for part groups on this region type.
    return null;
  }

  public Boundary getBoundary() {
    // Uses the first source boundary as the region's reference boundary, or null when there are
    // none.
    return getSourceBoundaries().isEmpty() ? null : getSourceBoundaries().get(0);
  }

  @Override
  public boolean isEmpty() {
    // Reports the region as non-empty whatever it contains.
    return false;
  }
}
