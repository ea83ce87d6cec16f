package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.meshing.SolutionInterpolationOption;
import star.meshing.VolumeSourceManager;

/**
 * Continuum that carries meshing settings and volume sources but no physics.
 */
@StarBean(display = "Mesh Continuum", hint = "A Mesh Continuum", visualId = "MeshContinuumIcon")
public class MeshContinuum extends Continuum 
{

  public MeshContinuum(ClientServerObjectKey key) 
  {
    super(key);
  }

  /**
   * Returns null because a MeshContinuum doesn't have a PhysicsContinuum.
   * @return null
   */
  @Override
  public PhysicsContinuum getPhysicsContinuum()
  {
    // Callers must handle null. MeshCommandEnabler treats a null continuum as allowing all mesh
    // commands.
    return null;
  }

  // Returns a VolumeSourceManager consisting of VolumeSources for this
  // MeshContinuum.
  public VolumeSourceManager getVolumeSources()
  {
    // Looked up by the "VolumeSources" tag. journalChild compares against this same lookup.
    return (VolumeSourceManager)getClientServerObject("VolumeSources");
  }

  public ReferenceValueManager getReferenceValues()
  {
    // Found by type rather than by tag, and not added to getChildren, unlike volume sources.
    return get(ReferenceValueManager.class);
  }

  /**
   * Whether a scratch file is used to translate the mesh into solver format.
   * @return whether a scratch file is used to translate the mesh into solver format
   **/
  @StarBeanProperty(expert=true, display="OOC Translation", hint="Use scratch file to translate mesh into solver format")
  public boolean getOocTranslation() {return getBoolean("OocTranslation");};

  /**
   * Sets whether a scratch file is used to translate the mesh into solver format.
   * @param oocTranslation whether a scratch file is used to translate the mesh into solver format
    **/
  public void setOocTranslation(boolean oocTranslation) {set("OocTranslation" ,oocTranslation);};

  /**
   * Whether to print more output to the output pane in the GUI about the meshing progress.
   * @return whether to print more output to the output pane in the GUI about the meshing progress
  **/
  @StarBeanProperty(expert=true, display="Verbose Output", hint="Print more verbose output to window during meshing")
  public boolean getVerboseOutput() {return getBoolean("VerboseOutput");};

  /**
   * Sets whether to print more output to the output pane in the GUI about the meshing progress.
   * @param verboseOutput whether to print more output to the output pane in the GUI about the meshing progress
  **/
  public void setVerboseOutput(boolean verboseOutput) {set("VerboseOutput",verboseOutput);};

  /**
   * Whether to mesh each Region separately.
   * @return whether to mesh each Region separately
   **/
  @StarBeanProperty(display="Per-Region Meshing", hint="Mesh each Region separately")
  public boolean getMeshRegionByRegion() {return getBoolean("MeshRegionByRegion");};

  /**
   * Set whether to mesh each Region separately.
   * @param meshRegionByRegion whether to mesh each Region separately
   **/
  public void setMeshRegionByRegion(boolean meshRegionByRegion) {set("MeshRegionByRegion",meshRegionByRegion);};

  /**
   * Whether to enable parallel volume meshing when run on parallel servers.
   * @return whether to enable parallel volume meshing
   **/
  @StarBeanProperty(display="Enable Parallel Meshing", hint="Enables parallel volume meshing when run on parallel servers")
  public boolean getMeshInParallel() {return getBoolean("MeshInParallel");};

  /**
   * Sets whether to enable parallel volume meshing when run on parallel servers.
   * @param meshInParallel whether to enable parallel volume meshing
   **/
  public void setMeshInParallel(boolean meshInParallel) {set("MeshInParallel",meshInParallel);};

  @Deprecated
  public SolutionInterpolationOption getSolutionInterpolationOption()
  {
    // Builds a new wrapper on every call, so results should not be compared by identity.
    return new SolutionInterpolationOption(this);
  }

  @Override
  public Collection<Object> getChildren() 
  {
    // Copy of the parent's children with volume sources appended.
    Vector<Object> objects = new Vector<Object>(super.getChildren());
    objects.add(getVolumeSources());
    return objects;
  }

  @Override
  public String journalChild(ClientServerObject child) 
  {


    // Only the first two branches use this prefix. The fallback returns the parent's text as is.
    String j = asJournalSymbol() + ".";
    if (child == getVolumeSources()) {
      j = j + "getVolumeSources()";
    } else if (child == getReferenceValues()) {
        j = j + "getReferenceValues()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

}
