/*
 * Imported volume for beam elements. It reaches its imported model two levels up, through the
 * volume manager that holds it, and asks that model for export types under the entity name Beam.
 */
package star.common;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;

@StarBean(display = "Imported Beam", hint = "Imported Beam elements")
public class ImportedBeam extends ImportedVolume {
   public ImportedBeam(ClientServerObjectKey key) {
      super(key);
   }

   public ImportedModel getModel() {
      return (ImportedModel)((ImportedVolumeManager)this.getParent()).getParent();
   }

   public HashMap<String, StringVector> getExportAsTypesMap() {
      return this.getModel().getExportAsTypesMap("Beam");
   }
}
