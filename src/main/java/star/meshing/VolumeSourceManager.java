/*
 * Manages the volumetric controls under a continuum, finding them by name and creating new ones
 * through a server command.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.Continuum;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Volumetric Controls",
  hint = "Volumetric controls manager"
)
public class VolumeSourceManager extends ClientServerObjectManager<VolumeSource> {
  /*
   * Public Level
   */

  public VolumeSourceManager(ClientServerObjectKey key) {
    super(key);
  }

  public VolumeSource getVolumeSource(String name) {
    return this.getObject(name);
  }

  public Continuum getContinuum() {
    return (Continuum) this.getParent();
  }

  /**
   * Creates a VolumeSource
   *
   * @return The created VolumeSource
   */
  public VolumeSource createVolumeSource() {
    // The server creates the control, then the returned key is resolved through this object's
    // registry; the journal entry is written only once the new object exists.
    NeoProperty response = this.execute("CreateVolumeSource");
    ClientServerObjectKey newVolumeSourceKey = response.getObjectKey("VolumeSource", this.getObjectRegistry());
    VolumeSource created = (VolumeSource) newVolumeSourceKey.getObject();
    this.methodToJournal("createVolumeSource", created, VolumeSource.class);
    return created;
  }

  // ClientServerObjectManager
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    // Declares VolumeSource as the type this manager holds.
    return VolumeSource.class;
  }
}
