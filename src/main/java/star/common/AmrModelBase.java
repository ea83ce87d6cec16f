package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Base class for AMR models; mesh commands are enabled only while AMR is
 * not initialized.
 */
public abstract class AmrModelBase extends Model implements MeshCommandEnabler {
//////////  CONSTRUCTORS ////////////////////////////////////////////////////////

  /**
   * Constructor called by subclasses.
   */
  public AmrModelBase(ClientServerObjectKey key)
  {
    super(key);
  }


///////////////////////////////////////////////////////////////////////////////////

  /**
   * Overrides the method from MeshCommandEnabler; mesh commands are allowed
   * only while AMR is not initialized.
   */
  @Override
  public boolean allowMeshCommands()
  {
    // Mesh commands are blocked once AMR is initialized; each subclass decides that state.
    return !isAmrInitialized();
  }


//////// ABSTRACT ////////////////////////////////////////////////////////

  /**
   * Returns true when AMR has been initialized.
   */
  public abstract boolean isAmrInitialized();


}
