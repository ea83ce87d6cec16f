/*
 * Contract for saving and restoring a container's settings, either plainly or under a given
 * prefix. `supports` tells whether a container applies, and listeners are installed and removed
 * per container and prefix. The shared settings object is fetched once, when the interface
 * initializes.
 */
package star.common;

import java.awt.Container;

import star.annotation.Internal;

@Internal
public interface SettingSerializer {
  public static final PropertyEditorSettings settings = PropertyEditorSettings.getSettings();

  public boolean supports(Container container);

  public void save(Container container);
  public void save(Container container, String prefix);

  public void restore(Container container);
  public void restore(Container container, String prefix);

  public String getPrefix(Container container);
  public void setPrefix(String prefix);

  public void installListeners(Container container, String prefix);
  public void uninstallListeners(Container container, String prefix);
}
