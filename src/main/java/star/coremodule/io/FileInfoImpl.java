/*
 * Immutable FileInfo holding an extension, a description and an icon resource, created through
 * FileInfo.create; the constructor rejects each null argument with a NullPointerException naming
 * it, so the getters never return null.
 */
package star.coremodule.io;

import java.util.Objects;

class FileInfoImpl implements FileInfo {
  private final String extension;
  private final String description;
  private final String iconResource;

  public FileInfoImpl(String extension, String description, String iconResource) {
    this.extension = Objects.requireNonNull(extension, "extension may not be null");
    this.description = Objects.requireNonNull(description, "description may not be null");
    this.iconResource = Objects.requireNonNull(iconResource, "iconResource may not be null");
  }

  @Override
  public String getExtension() {
    return extension;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getIconResource() {
    return iconResource;
  }
}
