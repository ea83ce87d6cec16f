package star.common;

import java.io.File;

import org.jdesktop.swingx.util.OS;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoServerPathArg;
import star.coremodule.ApplicationManager;
import star.coremodule.beaninfo.ClientFileEditor;
import star.coremodule.beaninfo.RelativeFile;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * A window along with any corresponding objects that update windows, such as views or plots.
 */
public abstract class WindowUpdate extends StarUpdate {
    /**
     * The key String for setting whether to automatically save updates in the window to disk.
     * 
     */
    public static final String SAVE_TAG = "SaveAnimation";

    /**
     * The key String for setting the base filename for updates.
     * 
     */
    public static final String FILENAME_BASE_TAG = "AnimationFilenameBase";

    /**
     * The key String for setting whether to freeze a the displayed vector data.
     */
    public static final String FROZEN_TAG = "Frozen";


    /**
     * The key String for retrieving the HardCopy Canvas descriptive object
     */
    private static final String HARDCOPY_PROPERTIES_TAG = "HardcopyProperties";


    /**
     * The key String for retrieving the SceneFile Canvas descriptive object
     */
    private static final String SCENE_FILE_PROPERTIES_TAG = "SceneFileProperties";


    /**
     * The key String for setting the path to save the updates to.
     * 
     */
    private static final String ANIMATION_FILE_PATH_TAG = "AnimationFilePath";

    public WindowUpdate(ClientServerObjectKey key) {
        super(key);
    }


    /**
     * Returns the SceneFileProperties associated with this WindowUpdate.
     *
     * @return The current SceneFileProperties.
     */
    public SceneFileProperties getSceneFileProperties() {
        return (SceneFileProperties) getClientServerObject(SCENE_FILE_PROPERTIES_TAG);
    }


    /**
     * Get the value of the automatic hardcopy boolean.
     *
     * @return Boolean indicating whether to automatically save updates in the window to disk.
     */
    @StarBeanProperty(display = "Save To File",
                      hint = "Enable automatic hardcopies when updating",
                      index = 2)
    public boolean getSaveAnimation() {
        return getBoolean(SAVE_TAG);
    }


    /**
     * Set the boolean which defines whether to automatically save updates in the window to disk.
     *
     * @param save The boolean that turns on or off whether to automatically save updates in the window to disk.
     */
    public void setSaveAnimation(boolean save) {
        set(SAVE_TAG, save);
    }


    /**
     * Only a Scene parent is affected. Freezing closes the scene and unfreezing opens it. The
     * change is fired as "Linked" because setLinked is the inverse of this setter.
     */
    @Deprecated
    public void setFrozen(boolean frozen) {
        ClientServerObject parent = getParent();
        if (parent instanceof Scene) {
            Scene scene = (Scene) parent;
            if (frozen) {
                scene.close();
            } else {
                scene.open();
            }
            firePropertyChange("Linked");
        }
    }


    @Deprecated
    public boolean getFrozen() {
        ClientServerObject parent = getParent();
        if (parent instanceof ViewObject) {
            return !((ViewObject) parent).isOpen();
        }
        return false;
    }


    @Deprecated
    public void setLinked(boolean linked) {
        setFrozen(!linked);
    }


    @Deprecated
    public boolean getLinked() {
        return !getFrozen();
    }


    /**
     * Return the current setting for the animation file path.
     *
     * @return The current file path where the update files will be stored.
     */
    @StarBeanProperty(display = "Output Directory",
                      hint = "Path to save image files on the client file system",
                      index = 3,
                      editor = ClientFileEditor.class,
                      booleanValues = { 
                          @StarBeanProperty.BooleanValue(key = "files",
                                        value = false),
                          @StarBeanProperty.BooleanValue(key = "directories",
                                        value = true),
                          @StarBeanProperty.BooleanValue(key = "allowNonExistentFiles",
                                        value = true)
                      })
    public File getAnimationFilePath() {
        // The stored string is relative to the default directory. An empty string yields the
        // default directory itself.
        return new RelativeFile(getDefaultDir(), getString(ANIMATION_FILE_PATH_TAG));
    }


    /**
     * Set the file path where the update files will be stored.
     * @param file The file path where the update files will be stored.
     */
    public void setAnimationFilePath(File file) {
        // The path is stored relative to the default directory, so it still resolves after the
        // session directory moves.
        String relativePath = NeoFileUtils.getRelativePath(getDefaultDir(), file);
        setSilently(ANIMATION_FILE_PATH_TAG, relativePath);
        // The value is stored silently, and a single change is then fired that carries the
        // relative path as a server path argument.
        firePropertyChange(ANIMATION_FILE_PATH_TAG, new NeoServerPathArg(relativePath));
    }

    /**
     * Set the file path where the update files will be stored.
     * @param path The file path where the update files will be stored.
     */
    public void setAnimationFilePath(String path) {
        set(ANIMATION_FILE_PATH_TAG, path);
    }


    /**
     * Return the current setting for the filename of update filenames.
     *
     * @return The current setting for the filename of update filenames.
     */
    @StarBeanProperty(display = "Base Filename",
                      hint = "Output base filename",
                      booleanValues = { 
                              @StarBeanProperty.BooleanValue(key = "oneline",
                                            value = true)
                      },
                      index = 4)
    public String getAnimationFilenameBase() {
        return getString(FILENAME_BASE_TAG);
    }


    /**
     * Set the filename for update filenames.
     *
     * @param base The filename for update filenames.
     */
    public void setAnimationFilenameBase(String base) {
        set(FILENAME_BASE_TAG, base);
    }


    /**
     * Returns the HardcopyProperties associated with this WindowUpdate.
     *
     * @return The current HardcopyProperties.
     */
    public HardcopyProperties getHardcopyProperties() {
        // This literal equals HARDCOPY_PROPERTIES_TAG, so the two must be kept in step.
        return (HardcopyProperties) getClientServerObject("HardcopyProperties");
    }

    /**
     * Returns the file path defined by animation file path and the default directory.
     * 
     * 
     * @return The directory to which images will be saved.
     */
    public File getHardcopyFilePath() {
        String filePath = getString(ANIMATION_FILE_PATH_TAG);
        // An empty stored path means the default directory. Nothing is normalised or created in
        // that case.
        if (filePath.equals("")) {
          return getDefaultDir();
        }
        boolean isWindows = OS.isWindows();
        // A path saved on one platform may be reloaded on another. On non-Windows hosts a UNC or
        // drive path cannot resolve, so it is cut to its last element under the default directory.
        if (!isWindows && (isAbsoluteWindowsPath(filePath) || isWindowsDrivePath(filePath))) {
            // If linux, and reloading windows stuff, normalize
            filePath = normalizeAnimationFilePath();
        } else if (isWindows && isAbsoluteLinuxPath(filePath)) {
            // If windows, and reloading linux stuff, normalize
            File file = new File(filePath);
            // On Windows, a path starting with "/" is kept if it exists there; otherwise it is
            // reduced like a foreign path.
            if (!file.exists()) {
                filePath = normalizeAnimationFilePath();
            }
        } else if (!isWindows && isRelativeWindowsPath(filePath)) {
            // If not windows, and reloading a relative windows path, convert to forward slashes
            filePath = convertPathToForwardSlashes();
        }

        // Relative paths resolve against the default directory.
        File file = new File(NeoFileUtils.getAbsolutePath(getDefaultDir(), new File(filePath)));
        // Falls back when the path exists but is not a directory, or does not exist and mkdirs
        // fails. As a side effect, missing directories are created here.
        if ((!file.exists() || !file.isDirectory()) && (file.exists() || !file.mkdirs())) {
            // Not a usable directory, try the default.
            file = getDefaultDir();
        }
        return file;
    }
    
    /**
     * Is the passed filepath an absolute linux path, like /var/www/html/images? 
     * @param filePath The file to check
     * @return True if this path starts with the root indicator ('/')
     */
    public boolean isAbsoluteLinuxPath(String filePath) {
      return filePath.startsWith("/");
    }
    
    /**
     * Is the passed filepath a drive path, starting with a letter and a colon, like C:\temp\...? 
     * @param filePath The file to check
     * @return True if the first two letters in the string are a colon preceded by a letter
     */
    public boolean isWindowsDrivePath(String filePath) {
      return filePath.matches("^[a-zA-Z]:.*");
    }
    
    /**
     * Is the passed filepath an absolute windows path? 
     * @param filePath The file to check.
     * @return True if this path is a windows network path (\\) 
     */
    public boolean isAbsoluteWindowsPath(String filePath) {
      return filePath.startsWith("\\\\");
    }
    
    /**
     * Is the passed filepath a windows relative path? 
     * @param filePath The file to check.
     * @return True if this path is a relative path containing (\) 
     */
    public boolean isRelativeWindowsPath(String filePath) {
      // Any backslash matches, including UNC and drive paths. For that reason getHardcopyFilePath
      // tests those two cases first.
      return filePath.contains("\\");
    }


    /**
     * Reduce the file path to its last path element, if there is one.
     * @return Return a normalize string path
     */
    private String normalizeAnimationFilePath() {
      String filePath = getString(ANIMATION_FILE_PATH_TAG);
      if (filePath.equals("")) {
        // The default directory is returned without being stored.
        return getDefaultDir().getAbsolutePath();
      }
      // The floor of 2 keeps a drive prefix from being taken as the cut point. For example,
      // "C:\out\img" has its last '\' at 6 and gives "img". For "\\host\share", the last '\' is at
      // 6 and the result is "share".
      int last = Math.max(2, Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')));
      // If nothing follows the last separator, as in "C:\", the path is returned unchanged and is
      // not stored.
      if (filePath.length() > last+1) {
        filePath = filePath.substring(last+1);
        // The reduced path is written back, so later reads see it without repeating the reduction.
        setSilently(ANIMATION_FILE_PATH_TAG, filePath);
      }
      return filePath;
    }
    /**
     * Replace all windows-style '\\' delimeters with '/'.
     * @return Return a normalize string path
     */
    private String convertPathToForwardSlashes() {
      String filePath = getString(ANIMATION_FILE_PATH_TAG);
      filePath = filePath.replace('\\', '/');
      // It is written back so that the conversion happens only once per stored value.
      setSilently(ANIMATION_FILE_PATH_TAG, filePath);
      return filePath;
    }
    

    /**
     * Return the x size that the image is saved at.
     *
     * @return The x size that the image is saved at.
     */
    @Deprecated
    public int getXResolution() {
        // This is kept only for compatibility; the output size lives in HardcopyProperties.
        return getHardcopyProperties().getOutputWidth();
    }

    /**
     * Set the x size that the image is saved at.
     *
     * @param width the x size that the image is saved at.
     */
    @Deprecated
    public void setXResolution(int width) {
        getHardcopyProperties().setOutputWidth(width);
    }


    /**
     * Return the y size that the image is saved at.
     *
     * @return The y size that the image is saved at.
     */
    @Deprecated
    public int getYResolution() {
        return getHardcopyProperties().getOutputHeight();
    }

    /**
     * Set the y size that the image is saved at.
     *
     * @param height the y size that the image is saved at.
     */
    @Deprecated
    public void setYResolution(int height) {
        getHardcopyProperties().setOutputHeight(height);
    }


    /**
     * Return a sensible default directory to store images.
     */
    private File getDefaultDir() {
        ApplicationManager axManager = ApplicationManager.getSingleton();
        RootObject rootObj = axManager.getRootObject(this);
        // The session directory is used only for a local root object whose session file's parent
        // directory exists. Otherwise the working directory is used.
        if (rootObj != null && !rootObj.isRemote()) {
            File file = new File(rootObj.getSessionPath());
            if (file != null) {
                file = file.getParentFile();
            }
            if (file != null && file.exists()) {
                return file;
            }
        }
        return NeoFileUtils.getPwd();
    }

    /**
     * WindowUpdates are StarUpdates that render graphics to image files.
     *
     * @return True to indicate that image renders are enabled
     */
    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    /**
     * @return The journal command string for a child object.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String journal = asJournalSymbol() + ".";

        // Children are matched by identity. A child that is neither of these properties objects is
        // journaled by the superclass.
        if (child == getHardcopyProperties()) {
            journal += "getHardcopyProperties()";
        } else if (child == getSceneFileProperties()) {
            journal += "getSceneFileProperties()";
        } else {
            journal = super.journalChild(child);
        }
        return journal;
    }
}
