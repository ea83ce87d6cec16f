package star.common.ui;

import javax.swing.ImageIcon;

import star.annotation.Internal;

/**
 * <p>Represents a named icon image</p>
 * <p>Note: STAR Developers should not use this class.</p>
 *
 */
@Internal
public final class NamedIcon {
  /**
   * Both fields are set only by the constructor and never changed afterwards.
   */
  private String name;
  private ImageIcon icon;

  /**
   * Constructor for NamedIcon.
   * @param name The name
   * @param icon The image icon of the NamedIcon
   */
  @Internal
  public NamedIcon(String name, ImageIcon icon) {
    this.name = name;
    this.icon = icon;
  }

  /**
   * Get the name.
   * @return The name of the NamedIcon
   */
  @Internal
  public String getName() {
    return this.name;
  }

  /**
   * Returns the image icon of the NamedIcon.
   * @return The image icon of the NamedIcon
   */
  @Internal
  public ImageIcon getIcon() {
    return this.icon;
  }

  @Override
  public String toString() {
    // Lists and combo boxes that render with toString show the name; a null name gives null.
    return this.name;
  }
}
