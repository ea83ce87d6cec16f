package star.coremodule;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import star.coremodule.io.FileInfo;

/**
 * Application configuration class.
 */
public class ApplicationConfig implements Comparable<ApplicationConfig> {

  /**
   * Application type.
   */
  private final String _applicationType;
  /**
   * App creator implementation.
   */
  private final ApplicationCreator _creator;

  /**
   * The file type indicates the use of the file: Default is the main file used for a session.
   * Backup is a backup of the default file. Template are files used as templates for other files.
   */
  public enum FileType {
    Default,
    Backup,
    Template,
    TemplateBackup
  }

  /**
   * File info map - contains file descriptions, icons and extensions based on the file usage type.
   */
  private final Map<FileType, FileInfo> _fileInfos = new EnumMap<>(FileType.class);

  /**
   * Icon resource per mode; getIconResource(ApplicationMode) falls back from this map to the
   * Default file info.
   */
  private final EnumMap<ApplicationMode, String> _iconResources = new EnumMap<>(
      ApplicationMode.class);

  /**
   * The name preferred for the root object.
   */
  private String _applicationRootObjectName;
  // If not set, no command line option exists
  private String _serverCommandOption;
  // Used for sorting the application type
  private int _sortOrder;

  // Key of the list of recently opened templates
  private String _recentTemplatesKey = null;
  // If true, parallel server command options are supported
  private boolean _supportsParallel = false;

  /**
   * Constructs an ApplicationConfig for the product with the given product name, and
   * using the given creator.
   *
   * @deprecated Create a new instance using the Builder API.
   *
   * @param applicationType name of the application
   * @param creator to instantiate a new application
   */
  @Deprecated
  public ApplicationConfig(String applicationType, ApplicationCreator creator) {
    // Only the empty string is rejected; a whitespace-only type passes, and a null type throws
    // NullPointerException here.
    if (applicationType.isEmpty()) {
      throw new IllegalArgumentException("Application type must not be empty!");
    }
    _applicationType = applicationType;
    _creator =
        Objects.requireNonNull(creator, "Creator must not be null!");
  }

  /**
   * Name of the application.
   *
   * @return name of the product.
   */
  public String getApplicationType() {
    return _applicationType;
  }

  /**
   * Get the creator for this app.
   *
   * @return creator
   */
  public ApplicationCreator getCreator() {
    return _creator;
  }

  /**
   * Get the preferred root object name
   *
   * @return the preferred root object name
   */
  public String getApplicationRootObjectName() {
    return _applicationRootObjectName;
  }

  /**
   * Set the preferred root object name
   *
   * @param preferredRootObjectName to use
   *
   * @deprecated create a new instance with the builder API.
   */
  @Deprecated
  public void setApplicationRootObjectName(String preferredRootObjectName) {
  }

  /**
   * Get the server command option, if any.
   *
   * @return command option if exists
   */
  public String getServerCommandOption() {
    return _serverCommandOption;
  }

  /**
   * Set the server command option.
   *
   * @param serverCommandOption to use
   * @deprecated create a new instance with the builder API.
   */
  @Deprecated
  public void setServerCommandOption(String serverCommandOption) {
  }

  /**
   * Get the file info for the given type, if present.
   *
   * @param type of file to get
   * @return file info, if present
   */
  public Optional<FileInfo> getFileInfo(FileType type) {
    return Optional.ofNullable(_fileInfos.get(type));
  }

  /**
   * Map the file info if present, or else return null.
   *
   * @param type of file info to get
   * @param mapper to apply
   * @return result of mapper apply, or null
   */
  private String getFileInfoValue(FileType type, Function<FileInfo, String> mapper) {
    // Gives null both when no file info is registered for the type and when the mapper returns
    // null, because Optional.map turns a null result into empty.
    return getFileInfo(type)
        .map(mapper)
        .orElse(null);
  }

  /**
   * Get default file extension as a string.
   *
   * @return default file extension
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public String getDefaultFileExtension() {
    return getFileInfoValue(FileType.Default, FileInfo::getExtension);
  }

  public String getRecentTemplatesKey() {
    return _recentTemplatesKey;
  }

  /**
   * Set the default file extension for this application.
   *
   * @param defaultFileExtension to use
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public void setDefaultFileExtension(String defaultFileExtension) {
  }

  /**
   * Get the backup file extension.
   *
   * @return backup file extension
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public String getBackupFileExtension() {
    return getFileInfoValue(FileType.Backup, FileInfo::getExtension);
  }

  /**
   * Set the backup file extension.
   *
   * @param backupFileExtension to use
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public void setBackupFileExtension(String backupFileExtension) {
  }

  /**
   * Get the file description to use in file dialogs.
   *
   * @return file description
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public String getFileDescription() {
    return getFileInfoValue(FileType.Default, FileInfo::getDescription);
  }

  /**
   * Set the file description
   *
   * @param description to use
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public void setFileDescription(String description) {
  }

  /**
   * Get the backup file description
   *
   * @return backup file description
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public String getBackupFileDescription() {
    return getFileInfoValue(FileType.Backup, FileInfo::getDescription);
  }

  /**
   * Set the backup file description
   *
   * @param description to set
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public void setBackupFileDescription(String description) {
  }

  /**
   * Get the sort order. This is used to sort the applications in a natural ordering.
   *
   * @return sort order as an integer
   */
  public int getSortOrder() {
    return _sortOrder;
  }

  /**
   * Set the sort order
   *
   * @param sortOrder set sort order
   * @deprecated create a new instance with the builder API.
   */
  @Deprecated
  public void setSortOrder(int sortOrder) {
  }

  /**
   * Implements a natural ordering of the configurations based on the sort order.
   *
   * @param o the other object to compare to
   *
   * @return 0 if the sort order is identical, less than 0 or more than 0 based on the difference
   *         between the sort orders.
   */
  @Override
  public int compareTo(ApplicationConfig o) {
    // Only the sort order is compared, so different configs with equal sort orders compare as 0.
    // Integer.compare avoids the overflow that subtraction could cause.
    return Integer.compare(getSortOrder(), o.getSortOrder());
  }

  /**
   * Get the resource name for the icon associated with this application.
   *
   * @return icon resource
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public String getIconResource() {
    return getFileInfoValue(FileType.Default, FileInfo::getIconResource);
  }

  /**
   * Set the resource name for the icon associated with this application.
   *
   * @param iconResource to use
   *
   * @deprecated this is no longer supported.
   */
  @Deprecated
  public void setIconResource(String iconResource) {
  }

  /**
   * Get the resource name, falling back to the default mode and then to the default file icon.
   *
   * @param applicationMode we get the icon resource for this mode
   * @return icon resource
   */
  public String getIconResource(ApplicationMode applicationMode) {
    ApplicationMode mode = applicationMode;
    // The fallback is: requested mode, then DEFAULT, then the Default file info icon, then null. A
    // mode whose key is mapped to null still counts as present, so it skips DEFAULT and goes
    // straight to the file info icon.
    if (!_iconResources.containsKey(mode)) {
      mode = ApplicationMode.DEFAULT;
    }

    return Optional.ofNullable(_iconResources.get(mode))
        .orElseGet(this::getIconResource);
  }

  /**
   * Set the resource name.
   *
   * @param applicationMode we set the icon resource for this mode
   * @param iconResource to set to
   *
   * @deprecated create a new instance with the builder API.
   */
  @Deprecated
  public void setIconResource(ApplicationMode applicationMode, String iconResource) {
  }

  /**
   * Check if we support templates.
   *
   * @return true if we support templates
   */
  public boolean supportsTemplates() {
    // Template support depends only on a Template file info being registered; TemplateBackup alone
    // does not enable it.
    return _fileInfos.containsKey(FileType.Template);
  }

  /**
   * We have command options for running parallel.
   *
   * @return true if parallel command options are supported
   */
  public boolean supportsParallel() {
    return _supportsParallel;
  }

  /**
   * Check if we support the file extension by checking all file infos under the specified file
   * usage types.
   *
   * @param ext extension
   * @param types file usage types
   * @return true if we support the file extension
   */
  public boolean supportsExtension(String ext, Set<FileType> types) {
    // The comparison ignores case, and the extension must be written the same way the FileInfo
    // writes it. An empty type set or a null ext gives false.
    return types.stream()
        .map(type -> getFileInfoValue(type, FileInfo::getExtension))
        .anyMatch(s -> s != null && s.equalsIgnoreCase(ext));
  }

  @Override
  public String toString() {
    // Null if no root object name was given to the builder.
    return getApplicationRootObjectName();
  }

  /**
   * A builder class for creating a new application config instance.
   */
  public static class Builder {
    /**
     * The builder owns one config. build() hands it out and nulls the field, so a second build()
     * or any setter afterwards throws IllegalStateException and cannot change the returned
     * instance.
     */
    private ApplicationConfig config;

    private Builder(String applicationType, ApplicationCreator creator) {
      // The type and creator are validated here, when builder() is called, not in build().
      config = new ApplicationConfig(applicationType, creator);
    }

    public ApplicationConfig build() {
      ApplicationConfig result = getConfig();
      config = null;

      return result;
    }

    private ApplicationConfig getConfig() {
      if (config == null) {
        throw new IllegalStateException(
            "Cannot build or modify after building");
      }

      return config;
    }

    public Builder rootObjectName(String value) {
      getConfig()._applicationRootObjectName = value;
      return this;
    }

    public Builder serverCommandOption(String value) {
      getConfig()._serverCommandOption = value;
      return this;
    }

    public Builder sortOrder(int value) {
      getConfig()._sortOrder = value;
      return this;
    }

    public Builder fileInfo(FileType type, FileInfo value) {
      // A second call for the same type replaces the earlier file info; EnumMap rejects a null
      // type.
      getConfig()._fileInfos.put(type, value);
      return this;
    }

    public Builder iconResource(ApplicationMode mode, String value) {
      getConfig()._iconResources.put(mode, value);
      return this;
    }

    public Builder recentTemplatesKey(String key) {
      getConfig()._recentTemplatesKey = key;
      return this;
    }

    public Builder supportsParallel(boolean supports) {
      getConfig()._supportsParallel = supports;
      return this;
    }
  }

  public static Builder builder(String applicationType, ApplicationCreator creator) {
    return new Builder(applicationType, creator);
  }
}
