/*
 * Saves a toggle button's selected state as a boolean setting and applies it again on restore.
 * Only buttons that are instances of the configured class and also implement SerializableComponent
 * are supported. An item listener, cached per container and prefix, saves on each state change,
 * and uninstall removes that cached listener.
 */
package star.common;

import java.awt.Container;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JToggleButton;

import star.annotation.Internal;

@Internal
public class JToggleButtonSerializer extends AbstractSettingSerializer
{
  private Class<JToggleButton> buttonClass;

  private Map<Pair<Container, String>,ItemListener> itemListenerMap =
      new HashMap<Pair<Container, String>,ItemListener>();

  public JToggleButtonSerializer(Class<JToggleButton> clazz)
  {
    buttonClass = clazz;
  }

  @Override
  public boolean supports(Container container)
  {
    if (buttonClass.isInstance(container) &&
        container instanceof SerializableComponent)
    {
      return true;
    }

    return false;
  }

  @Override
  public void save(Container container)
  {
    JToggleButton button = (JToggleButton) container;
    settings.setBoolean(getPrefix(container), button.isSelected(), true);
  }

  @Override
  public void restore(Container container)
  {
    JToggleButton button = (JToggleButton) container;
    // The current state is the default when nothing is stored. Changing the selection here can
    // fire the item listener, which saves the same value back.
    button.setSelected(settings.getBoolean(getPrefix(container),
        button.isSelected()));
  }

  @Override
  public void installListeners(final Container container, final String prefix)
  {
    JToggleButton button = (JToggleButton) container;
    Pair<Container, String> pair = new Pair<Container, String>(container,
        prefix);

    ItemListener itemListener = itemListenerMap.get(pair);
    if (itemListener == null)
    {
      // Cached so that uninstallListeners can remove the same instance later.
      itemListener = e -> save(container, prefix);

      itemListenerMap.put(pair, itemListener);
    }
    button.addItemListener(itemListener);
  }

  @Override
  public void uninstallListeners(Container container, String prefix)
  {
    JToggleButton button = (JToggleButton) container;

    ItemListener itemListener = itemListenerMap.get(new Pair<>(container,
        prefix));
    if (itemListener != null)
    {
      button.removeItemListener(itemListener);
    }
  }
}
