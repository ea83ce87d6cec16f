package star.base.neo;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.jdesktop.swingx.util.OS;
import org.openide.modules.Places;

import star.common.ListConverter;
import star.common.Property;
import star.vis.EdtUtils;
import star.vis.NoSizeFontEditor;

/**
 * Loads and wraps access to settings/props.
 *
 *
 */
public abstract class BaseSettings {
  /**
   * Every read and write of the properties locks on this instance, and saveSettings takes the same
   * lock while it writes the file.
   */
  private Properties _props;
  private final PropertyChangeSupport _propertyChangeSupport;

  /**
   * Used to recognise sibling user directories of other versions: WINDOWS_PREFIX on Windows,
   * DEFAULT_PREFIX elsewhere. The text after the prefix is parsed as that directory's version.
   */
  private static final String DEFAULT_PREFIX = ".star-";
  private static final String WINDOWS_PREFIX = "STAR-CCM+";

  private static final String LUCIDA_SANS = "Lucida Sans";
  private static final String LUCIDA_BRIGHT = "Lucida Bright";
  private static final String LUCIDA_SANS_TYPEWRITER = "Lucida Sans Typewriter";
  private static final VersionInfo SIEMENS_SANS_VERSION = new VersionInfo(14, 5, 58);

  /**
   * Set only by checkFirstRun, and only when an older settings file was copied and its version
   * could be parsed. Otherwise null. The font migration reads it.
   */
  private VersionInfo oldVersion = null;

  /**
   * Default and only constructor
   */
  protected BaseSettings() {
    _props = new Properties();
    _propertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Adds the specified property change listener for all properties.
   *
   * @param l listener
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  /**
   * Removes the specified property change listener for all properties.
   *
   * @param l listener
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Adds the specified property change listener for the specified key.
   *
   * @param name the name of the property to listen on
   * @param l the listener
   */
  public void addPropertyChangeListener(String name, PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(name, l);
  }

  /**
   * Removes the specified property change listener for this specified key. Use when a specific listener no longer needs to listen to this key.
   *
   * @param name key name
   * @param l listener
   */
  public void removePropertyChangeListener(String name, PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(name, l);
  }

  /**
   * Return the file name
   *
   * @return fileName
   */
  protected abstract String getFileName();

  /**
   * Return the File associated with the given name in the given location
   *
   * @param configDir dir to the config files
   *
   * @param fileName file name
   *
   * @return File the file
   */
  protected File getFile(File configDir, String fileName) {
    return new File(configDir, fileName);
  }

  /**
   * Get the props file comment.
   *
   * @return A comment, or "" if none.
   */
  protected String getComment() {
    return "";
  }

  /**
   * Return the property names enumeration
   *
   * @return Enumeration of property names
   */
  protected Enumeration<?> getPropertyNames() {
    return _props.propertyNames();
  }

  /**
   * Remove any value associated with the given key.
   *
   * @param key key for property
   */
  protected void remove(String key) {
    putPropertySilent(key, null);
  }

  /**
   * Silently put the property and return the old value.
   *
   * @param key property name
   *
   * @param value String property value
   *
   * @return old value
   */
  protected String putPropertySilent(String key, String value) {
    // A null value removes the key. Every call rewrites the whole file after the lock is released,
    // and no listener is told. Returns the previous string, or null if the key was unset.
    String oldval = null;
    synchronized (this) {
      oldval = _props.getProperty(key, null);
      if (value != null) {
        _props.put(key, value);
      } else {
        _props.remove(key);
      }
    }
    saveSettings();
    return oldval;
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final String value) {
    final String oldval = putPropertySilent(key, value);
    // The event goes out later on the EDT. PropertyChangeSupport sends nothing when old and new
    // are equal and non-null.
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, oldval, value));
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   * @param defaultValue the default value
   */
  protected final void putProperty(final String key, final boolean value, final boolean defaultValue) {
    final String oldStringValue = putPropertySilent(key, Boolean.toString(value));
    // An unset key is reported as defaultValue. Setting the default on an unset key stores it but
    // fires no event.
    final boolean oldval = oldStringValue == null ? defaultValue : Boolean.parseBoolean(oldStringValue);
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, oldval, value));

  }

  /**
   * Puts a property
   *
   * @param key, the key
   * @param v the serializable enum
   */
  protected final void putProperty(final String key, SerializableEnum v) {
    putProperty(key, v.getValue());
  }

  /**
   * Puts a ranged property
   *
   * @param key the key
   * @param value the value
   * @param range the range
   */
  protected final void putProperty(final String key, final int value, final ScalarRange range) {
    // Out-of-range values are dropped: nothing is stored and no event is fired.
    if (range.contains(value)) {
      putProperty(key, value);
    }
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final int value) {
    final String oldval = putPropertySilent(key, Integer.toString(value));
    // An old value that does not parse as an int is reported as a null old value.
    Integer oldInt = null;
    if (oldval != null) {
      try {
        oldInt = Integer.valueOf(oldval);
      } catch (NumberFormatException ex) { // NOPMD
        // intentially ignored.
      }
    }
    final Integer old = oldInt;
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, old, Integer.valueOf(value)));
  }

  /**
   * Puts a ranged property
   *
   * @param key the key
   * @param value the value
   * @param range the range
   */
  protected final void putProperty(final String key, final float value, final ScalarRange range) {
    if (range.contains(value)) {
      putProperty(key, value);
    }
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final float value) {
    final String oldval = putPropertySilent(key, Float.toString(value));
    Float oldFloat = null;
    if (oldval != null) {
      try {
        oldFloat = Float.valueOf(oldval);
      } catch (NumberFormatException ex) { // NOPMD
        // intentially ignored.
      }
    }
    final Float old = oldFloat;
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, old, Float.valueOf(value)));
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final int[] value) {
    putProperty(key, new IntVector(value));
  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final double[] value) {
    putProperty(key, new DoubleVector(value));
  }

  private <T> void putProperty(final String key, final PrimitiveConversion<T> vector) {
    final String oldString = putPropertySilent(key, vector.toString());
    PrimitiveConversion<T> oldValue = null;
    if (oldString != null) {
      try {
        oldValue = vector.valueOfString(oldString);
      } catch (NumberFormatException ex) { // NOPMD
        // intentially ignored.
      }
    }
    final PrimitiveConversion<T> oldValueFin = oldValue;
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, oldValueFin, vector));

  }

  /**
   * Puts a property
   *
   * @param key the key
   * @param value the value
   */
  protected final void putProperty(final String key, final Color value) {
    // Alpha is not stored. Only red, green and blue go to the file.
    final int[] colorArray = {value.getRed(), value.getGreen(), value.getBlue()};
    final IntVector colorVector = new IntVector(colorArray);
    final String oldString = putPropertySilent(key, colorVector.toString());
    Color oldColor = null;
    if (oldString != null) {
      try {
        final IntVector theVector = IntVector.valueOf(oldString);
        // A short stored vector is padded with zeros. For example, two stored entries give blue =
        // 0.
        while (theVector.size() < 3) {
          theVector.add(0);
        }
        oldColor = new Color(theVector.get(0).intValue(), theVector.get(1).intValue(), theVector.get(2).intValue());
      } catch (NumberFormatException ex) { // NOPMD
        // intentially ignored.
      }

    }
    final Color formerColor = oldColor;
    // Fires a fresh Color(r, g, b), so listeners always see alpha 255.
    EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, formerColor, new Color(value.getRed(), value.getGreen(), value.getBlue())));
  }

  /**
   * Put a class property
   *
   * @param key key
   *
   * @param value Class property value
   */
  protected final void putProperty(final String key, final Class<?> value) {
    final String oldval = putPropertySilent(key, value.getName());
    Class<?> oldClass = null;
    // An event fires only if a previous value existed and still names a loadable class. The first
    // write of a key notifies nobody.
    if (oldval != null) {
      try {
        oldClass = Class.forName(oldval);
        final Class<?> old = oldClass;
        EdtUtils.invokeLater(() -> _propertyChangeSupport.firePropertyChange(key, old, value));
      } catch (ClassNotFoundException cnfe) { // NOPMD
        // intentially ignored.
      }
    }
  }

  /**
   * Gets the property byt the given key or the default
   *
   * @param key the key
   * @param defaultValue the default value
   *
   * @return the property value or default
   */
  protected final synchronized String getProperty(String key, String defaultValue) {
    return _props.getProperty(key, defaultValue);
  }

  /**
   * Returns whether props has a property key. This is only really useful for boolean-like keys to differentiate between explicitly 'false' and unset (the other
   * properties getters always bail with a default value if they find a problem).
   *
   * @param key the key to test for
   * @return if theres something in props for it
   */
  protected final synchronized boolean hasProperty(String key) {
    return _props.getProperty(key) != null;
  }

  /**
   * remove a property by key
   * 
   * @param key name of the property
   */
  protected final synchronized void removeProperty(String key) {
    // Unlike remove(), this neither rewrites the file nor notifies listeners.
    if (hasProperty(key)) {
      _props.remove(key);
    }
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default
   *
   * @return the value or default
   */
  protected final boolean getProperty(String key, boolean defaultValue) {
    // Any stored text other than "true", compared ignoring case, reads as false.
    return Boolean.parseBoolean(getProperty(key, Boolean.toString(defaultValue)));
  }

  /**
   * Gets the property via the given key or the default enum value
   *
   * @param <T> the enum type
   *
   * @param key the key
   * @param elementType Class of the enum
   *
   * @param defaultValue default enum value
   *
   * @return the value or default enum value
   */
  protected final <T extends Enum<T> & SerializableEnum> T getProperty(String key, Class<T> elementType, SerializableEnum defaultValue) {
    try {
      // If getElement rejects the stored number with IllegalArgumentException, the element for the
      // default's value is returned.
      final int value = getProperty(key, defaultValue.getValue());
      return SerializableEnum.Utils.getElement(elementType, value);
    } catch (IllegalArgumentException ex) {
      return SerializableEnum.Utils.getElement(elementType, defaultValue.getValue());
    }
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default value
   *
   * @return the value or default
   */
  protected final int getProperty(String key, int defaultValue) {
    try {
      // Stored text that is not an int falls back to the default.
      return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default value
   *
   * @return the value or default
   */
  protected final float getProperty(String key, float defaultValue) {
    try {
      return Float.parseFloat(getProperty(key, Float.toString(defaultValue)));
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default value
   *
   * @return the value or default
   */
  protected final int[] getProperty(String key, int[] defaultValue) {
    return ((IntVector)getProperty(key, new IntVector(defaultValue))).toIntArray();
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default value
   *
   * @return the value or default
   */
  protected final double[] getProperty(String key, double[] defaultValue) {
    return ((DoubleVector)getProperty(key, new DoubleVector(defaultValue))).toDoubleArray();
  }

  private <T extends Number> PrimitiveConversion<T> getProperty(String key, PrimitiveConversion<T> defaultValue) {
    try {
      // An unparseable stored string falls back to the default vector.
      return defaultValue.valueOfString(getProperty(key, defaultValue.toString()));
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  /**
   * Gets the property via the given key or the default
   *
   * @param key the key
   * @param defaultValue default value
   *
   * @return the value or default
   */
  protected final Color getProperty(String key, Color defaultValue) {
    try {
      final IntVector theColor = IntVector.valueOf(getProperty(key, defaultValue.toString()));
      // Padded with zeros to three components, as in the setter.
      while (theColor.size() < 3) {
        theColor.add(0);
      }
      return new Color(theColor.get(0).intValue(), theColor.get(1).intValue(), theColor.get(2).intValue());

    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  /**
   * Return the class property
   *
   * @param key value for key
   *
   * @param defaultValue default value (if not found)
   *
   * @return the class
   */
  protected final Class<?> getProperty(String key, Class<?> defaultValue) {
    try {
      // A stored name whose class cannot be loaded gives the default.
      return Class.forName(getProperty(key, defaultValue.getName()));
    } catch (ClassNotFoundException cnfe) { // NOPMD
      return defaultValue;
    }
  }

  /**
   * Keeps a whole list as one string property. An unset key is handed to the converter as "".
   */
  protected class ListProperty<T> implements Property<List<T>> {
    private final String key;
    private final ListConverter<T> converter;

    /**
     * Create an wrapper for a persistent list property.
     * 
     * @param key String key for this property
     * @param converter Converter for this list
     */
    public ListProperty(String key, ListConverter<T> converter) {
      this.key = key;
      this.converter = converter;
    }

    @Override
    public List<T> get() {
      return converter.fromString(BaseSettings.this.getProperty(key, ""));
    }

    @Override
    public void set(List<T> items) {
      BaseSettings.this.putProperty(key, converter.toString(items));
    }
  }

  /**
   * Load the settings
   */
  protected void loadSettings() {
    // A missing file leaves the current values as they are. When the file exists, the properties
    // are cleared before loading, so keys absent from the file disappear. Load errors are
    // reported, not thrown.
    final File f = getFile(getConfigDir(), getFileName());
    synchronized (this) {
      if (f.exists()) {
        try (InputStream is = createInputStream(f)) {
          _props.clear();
          _props.load(is);
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }
    }
    // Runs after every load, even when no file existed.
    replaceLucidaSansWithSiemensSansGlobal();
  }

  /**
   * Create the input stream
   *
   * @param f file
   *
   * @return InputStream
   * @throws IOException io exception
   */
  protected InputStream createInputStream(File f) throws IOException {
    return new FileInputStream(f);
  }

  private void saveSettings() {
    final File f = getFile(getConfigDir(), getFileName());
    synchronized (this) {
      // The whole property set is written each time. A failed write is reported, and the in-memory
      // value stays changed.
      try (OutputStream os = createOutputStream(f)) {
        _props.store(os, getComment());
      } catch (IOException e) {
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }

  /**
   * Create the output stream
   *
   * @param f file
   *
   * @return OutputStream
   * @throws IOException io exception
   */
  protected OutputStream createOutputStream(File f) throws IOException {
    return new FileOutputStream(f);
  }

  /**
   * Return the config dir properties
   *
   * @return File to the properties
   */
  protected static File getConfigDir() {
    // Returns null when the platform has no user directory.
    return Optional.ofNullable(Places.getUserDirectory())
                   .map(BaseSettings::getConfigDir)
                   .orElse(null);
  }

  /**
   * Get (and optionally create) the config directory.
   *
   * @return A File pointing to the config dir.
   */
  private static File getConfigDir(File userDir) {
    // The config subdirectory is created on demand. If creation fails, the File is still returned.
    final File nbconfig = new File(userDir, "config");
    try {
      nbconfig.mkdirs();
    } catch (Exception e) {
      // ignored
    }
    return nbconfig;
  }

  /**
   * Check to see if it is the first run for the config directory with the given name
   *
   * @param fileName file name
   *
   * @return true if the settings were copied from a previous version
   */
  protected boolean checkFirstRun(String fileName) {
    // Should reset it to be sure:
    oldVersion = null;
    // Only a missing settings file triggers a copy. oldVersion is reset first, so the result
    // reflects this call alone. It returns true only when a copied file's version was parsed.
    final File settingsFile = new File(getConfigDir(), fileName);
    if (!settingsFile.exists()) {
      final File oldSettingsFile = findPreviousSettingsFile(fileName);
      if (oldSettingsFile != null) {
        // Copy
        copyFile(oldSettingsFile, settingsFile);

        // Parse version
        if (settingsFile.exists()) {
          oldVersion = versionInfoFromPath(oldSettingsFile.toPath());
        }
      }
    }
    return oldVersion != null;
  }

  private static File findPreviousSettingsFile(String fileName) {
    final File currentConfigDir = getConfigDir();
    if (currentConfigDir == null) {
      return null;
    }

    final File currentUserDir = currentConfigDir.getParentFile();
    if (currentUserDir == null) {
      return null;
    }

    final File parentDir = currentUserDir.getParentFile();

    final FilenameFilter filter = getUserDirFilter();
    // list returns null when the directory cannot be read, and that means no previous file.
    final String files[] = parentDir.list(filter);
    if (files == null) {
      return null;
    }

    // Start with the current version
    final VersionInfo currentVersion = VersionInfo.parseVersion(ClientVersion.getVersion());

    final VersionComparator versionComparator = new VersionComparator();
    // Sorted newest first, then the leading entries at or above the current version are dropped.
    // dropWhile only removes leading entries, so the comparator order must agree with
    // VersionInfo.compareTo. For example, with current 15.02 and siblings 16.02, 15.02, 14.06 and
    // 13.04, the first two are skipped and 14.06 is tried before 13.04. Mapping through
    // getConfigDir creates a config directory in each sibling it reaches.
    return Arrays.stream(files)

                 // Most recent versions first
                 .sorted(versionComparator.reversed())

                 // Skip over later versions and ourselves
                 .dropWhile(f -> currentVersion.compareTo(VersionInfo.parseVersion(f)) <= 0)

                 // Convert to File
                 .map(f -> new File(parentDir, f))

                 // Convert to config dir
                 .map(BaseSettings::getConfigDir)

                 // Find the settings file
                 .map(f -> new File(f, fileName))
                 .filter(File::exists)
                 .findFirst()
                 .orElse(null);
  }

  private static FilenameFilter getUserDirFilter() {
    if (OS.isWindows()) {
      return (dir, name) -> name.startsWith(WINDOWS_PREFIX);
    }
    return (dir, name) -> name.startsWith(DEFAULT_PREFIX);
  }

  private static void copyFile(File src, File dst) {
    // When dst is a directory, the copy lands inside it under the source's file name.
    if (dst.isDirectory()) {
      dst = new File(dst, src.getName());
    }

    try (
         FileChannel ic = new FileInputStream(src).getChannel();
         FileChannel oc = new FileOutputStream(dst).getChannel()
    ) {
      // On an IO error the partial copy is deleted, so checkFirstRun records no version.
      ic.transferTo(0, ic.size(), oc);
    } catch (IOException e) { // NOPMD
      dst.delete();
    }
  }

  private static VersionInfo versionInfoFromPath(Path path) {
    // Walks up from the file name, and the first component carrying a prefix gives the version.
    // For example, ".../.star-15.02/config/x" gives "15.02". Component 0 is never checked.
    for (int index = path.getNameCount() - 1; index > 0; index--) {
      String fileName = path.getName(index).toString();
      if (fileName.startsWith(WINDOWS_PREFIX)) {
        return VersionInfo.parseVersion(fileName.substring(WINDOWS_PREFIX.length()));
      } else if (fileName.startsWith(DEFAULT_PREFIX)) {
        return VersionInfo.parseVersion(fileName.substring(DEFAULT_PREFIX.length()));
      }
    }
    return null;
  }

  /**
   * Replace lucida sans property with siemens sans
   */
  private void replaceLucidaSansWithSiemensSansGlobal() {
    // Only settings copied from a release older than SIEMENS_SANS_VERSION are rewritten.
    if (SIEMENS_SANS_VERSION.isAfter(oldVersion)) {
      final Enumeration<?> propertyNames = _props.propertyNames();
      while (propertyNames.hasMoreElements()) {
        final String propertyName = (String)propertyNames.nextElement();
        // Get property value
        final String prop = _props.getProperty(propertyName);
        // Every value is decoded as a font. Values that are not fonts decode to some other family
        // name and are left unchanged.
        Font font = Font.decode(prop);
        final String fontName = font.getName();
        if (fontName.equals(LUCIDA_SANS) || fontName.equals(LUCIDA_BRIGHT) || fontName.equals(LUCIDA_SANS_TYPEWRITER)) {
          font = new Font("Siemens Sans Global", font.getStyle(), font.getSize());
          // The size is kept only if the old string ended with it. For example, "...-12" with size
          // 12 keeps "12".
          if (prop.endsWith(Integer.toString(font.getSize()))) {
            // Replaces the value of an existing key, so the enumeration is not disturbed. Each
            // replacement rewrites the file.
            putPropertySilent(propertyName, NoSizeFontEditor.getFontStringWithSize(font));
          } else {
            putPropertySilent(propertyName, NoSizeFontEditor.getFontStringWithoutSize(font));
          }
        }
      }
    }
  }
}
