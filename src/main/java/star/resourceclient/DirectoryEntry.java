package star.resourceclient;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * Represents a directory, with paths to inner files and directories.
 */
public class DirectoryEntry {
   private static final String PATH_KEY = "path";
   private static final String NAME_KEY = "name";
   private static final String DIRS_KEY = "dirs";
   private static final String FILES_KEY = "files";

   private String path;
   /** Base name of the directory (e.g. "foo"). */
   private String name;
   private List<DirectoryEntry> dirs;
   private List<String> files;

   /**
    * Create a DirectoryEntry from a parsed JsonObject.
    * @param directoryData JsonObject representing a directory.
    */
   public DirectoryEntry(JsonObject directoryData) {
      // getString throws if path or name is missing or not a string.
      path = directoryData.getString(PATH_KEY);
      name = directoryData.getString(NAME_KEY);
      setDirs(directoryData);
      setFiles(directoryData);
   }

   /**
    * Return the directory path.
    * @return directory path.
    */
   public String getPath() {
      return path;
   }

   /**
    * Return directory name.
    * @return directory name.
    */
   public String getName() {
      return name;
   }

   /**
    * Return contained directories.
    * @return contained directories.
    */
   public List<DirectoryEntry> getDirectories() {
      // The internal list is returned, so changes made by callers show in this entry.
      return dirs;
   }

   /**
    * Return contained files.
    * @return contained files.
    */
   public List<String> getFiles() {
      return files;
   }

   private void setDirs(JsonObject directoryData) {
      dirs = new ArrayList<DirectoryEntry>();
      // The dirs array must be present; each child is parsed recursively, so the whole tree is
      // built in the constructor.
      JsonArray directories = directoryData.getJsonArray(DIRS_KEY);
      for (int i = 0; i < directories.size(); ++i) {
         dirs.add(new DirectoryEntry(directories.getJsonObject(i)));
      }
   }

   private void setFiles(JsonObject directoryData) {
      JsonArray files = directoryData.getJsonArray(FILES_KEY);
      // The files array is read the same way and turned into a list of strings.
      this.files = JsonUtils.toStringList(files);
   }
}
