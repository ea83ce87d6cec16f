/*
 * Named model imported from an external file, holding surface and volume managers and querying the
 * server about the package the file came from. To fetch export types, it loads CAE export on the
 * simulation and runs a command with the entity name and the package name. Each returned tag is
 * split at a delimiter supplied by the server, building a map from first part to a list of second
 * parts. The package name string is also mapped onto a fixed enum. In the children list, each
 * manager appears only when it has children, and the model never reports itself empty.
 */
package star.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;

@StarBean(display = "Imported Model", hint = "An imported model from an external file", visualId = "importedModelIcon")
public class ImportedModel extends NamedObject {
   public ImportedModel(ClientServerObjectKey key) {
      super(key);
   }

   public ImportedModelManager getManager() {
      return (ImportedModelManager)this.getParent();
   }

   public Simulation getSimulation() {
      return this.getManager().getSimulation();
   }

   public ImportedSurfaceManager getImportedSurfaceManager() {
      return (ImportedSurfaceManager)this.getClientServerObject("ImportedSurfaceManager");
   }

   public ImportedVolumeManager getImportedVolumeManager() {
      return (ImportedVolumeManager)this.getClientServerObject("ImportedVolumeManager");
   }

   /**
    * Fixed at false, so the model is never treated as empty, whatever its managers hold.
    */
   public boolean isEmpty() {
      return false;
   }

   public NeoProperty getModelActions() {
      NeoProperty args = new NeoProperty();
      args.put("ImportedModel", this);
      return this.execute("GetModelActions", args);
   }

   public HashMap<String, StringVector> getExportAsTypesMap(String name) {
      HashMap<String, StringVector> exportAsMap = new HashMap();
      NeoProperty args = new NeoProperty();
      // CAE export is loaded on the simulation before the query is sent.
      this.getSimulation().loadCaeExport();
      args.put("EntityName", name);
      args.put("Package", this.getPackageName());
      NeoProperty response = this.execute("GetExportAsTypes", args);
      StringVector tags = new StringVector((Vector)response.get("DataTypeTags"));
      // The delimiter comes from the same response as the tags, so splitting follows whatever
      // separator the server chose.
      String delim = (String)response.get("Delimiter");

      for(int i = 0; i < tags.size(); ++i) {
         // The delimiter is quoted so String.split matches it literally. Only the first two pieces are
         // used, and a tag without the delimiter has no second piece.
         String[] splits = tags.get(i).split(Pattern.quote(delim));
         // Example: tags A|x, A|y and B|z with delimiter | give A mapped to x and y, and B mapped
         // to z; repeated first parts append to the same list.
         if (!exportAsMap.containsKey(splits[0])) {
            exportAsMap.put(splits[0], new StringVector());
         }

         exportAsMap.get(splits[0]).add(splits[1]);
      }

      return exportAsMap;
   }

   private String getPackageName() {
      return this.getString("PackageName");
   }

   public ImportedModel.PackageType getPackageType() {
      // Matching is exact and case-sensitive, so a name such as abaqus in lower case falls through
      // to OTHER.
      ImportedModel.PackageType type = ImportedModel.PackageType.OTHER;
      String name = this.getPackageName();
      if (name.equals("Abaqus")) {
         type = ImportedModel.PackageType.ABAQUS;
      } else if (name.equals("Ansys")) {
         type = ImportedModel.PackageType.ANSYS;
      } else if (name.equals("Nastran")) {
         type = ImportedModel.PackageType.NASTRAN;
      } else if (name.equals("RCAS")) {
         type = ImportedModel.PackageType.RCAS;
      } else if (name.equals("RadTherm")) {
         type = ImportedModel.PackageType.RADTHERM;
      } else if (name.equals("Sbd")) {
         type = ImportedModel.PackageType.SBD;
      } else if (name.equals("Dbs")) {
         type = ImportedModel.PackageType.DBS;
      } else {
         type = ImportedModel.PackageType.OTHER;
      }

      return type;
   }

   public Collection<Object> getChildren() {
      // Inherited children come first, then the surface manager, then the volume manager, each
      // added only when its child count is above zero.
      Vector<Object> objects = new Vector(super.getChildren());
      if (this.getImportedSurfaceManager().getChildrenCount() > 0) {
         objects.add(this.getImportedSurfaceManager());
      }

      if (this.getImportedVolumeManager().getChildrenCount() > 0) {
         objects.add(this.getImportedVolumeManager());
      }

      return objects;
   }

   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      if (child == this.getImportedSurfaceManager()) {
         j = j + "getImportedSurfaceManager()";
      } else if (child == this.getImportedVolumeManager()) {
         j = j + "getImportedVolumeManager()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }

   /**
    * OTHER stands for every package name that getPackageType does not match exactly.
    */
   public static enum PackageType {
      ABAQUS,
      ANSYS,
      NASTRAN,
      RADTHERM,
      SBD,
      DBS,
      RCAS,
      OTHER;
   }
}
