/*
 * Saves a split pane's divider location to the shared settings under the pane's prefix, and
 * restores it. installListeners attaches a divider-location listener that saves on every move. It
 * reuses one listener per container and prefix pair, so uninstallListeners can remove that same
 * instance. supports matches only the exact configured class, not its subclasses.
 */
package star.common;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;

import star.annotation.Internal;

@Internal
public class JSplitPaneSerializer extends AbstractSettingSerializer
{
  private Class<JSplitPane> splitPaneClass;

  /**
   * One listener per container and prefix pair. Entries stay after uninstall, so a reinstall
   * reuses the cached listener.
   */
  private Map<Pair<Container, String>,PropertyChangeListener> listenerMap =
      new HashMap<>();

  public JSplitPaneSerializer(Class<JSplitPane> clazz)
  {
    splitPaneClass = clazz;
  }

  @Override
  public boolean supports(Container container)
  {
    return (splitPaneClass.equals(container.getClass()));
  }

  @Override
  public void save(Container container)
  {
    JSplitPane splitPane = (JSplitPane) container;
    int dividerLocation = splitPane.getDividerLocation();
    // When the location is 0 or the divider size is 0, the last divider location is stored instead
    // of the current one.
    if(dividerLocation==0 || splitPane.getDividerSize()==0){
      dividerLocation=splitPane.getLastDividerLocation();
    }

    settings.setDividerLocation(getPrefix(container), dividerLocation);
  }

  @Override
  public void restore(Container container)
  {
    JSplitPane splitPane = (JSplitPane) container;

    // The current location, with the same fallback as save, is the default when nothing is stored
    // for the prefix.
    int defaultDividerLocation = splitPane.getDividerLocation();
    if(defaultDividerLocation==0 || splitPane.getDividerSize()==0)
      defaultDividerLocation=splitPane.getLastDividerLocation();

    int dividerLocation = settings.getDividerLocation(getPrefix(container), defaultDividerLocation);

    splitPane.setDividerLocation(dividerLocation);
    // Also setting the last location means a later save that hits the fallback still writes the
    // restored value.
    splitPane.setLastDividerLocation(dividerLocation);
  }

  @Override
  public void installListeners(final Container container, final String prefix)
  {
    JSplitPane splitPane = (JSplitPane) container;
    Pair<Container,String> pair = new Pair<>(container,prefix);

    PropertyChangeListener listener = listenerMap.get(pair);
    if (listener == null)
    {
      listener = e -> save(container, prefix);

      listenerMap.put(pair, listener);
    }
    splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
        listener);
  }

  @Override
  public void uninstallListeners(final Container container, final String prefix)
  {
    JSplitPane splitPane = (JSplitPane) container;

    PropertyChangeListener listener = listenerMap.get(new Pair<>(container,
        prefix));
    if (listener != null)
    {
      splitPane.removePropertyChangeListener(
          JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
    }
  }
}
