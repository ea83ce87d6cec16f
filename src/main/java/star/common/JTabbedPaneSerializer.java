/*
 * Saves which tab of a tabbed pane is selected and reselects it on restore. A change listener is
 * created once per container and prefix and kept in a map. It saves the index whenever the
 * selection changes, and uninstall removes that same listener. Only containers whose class equals
 * the configured class are supported.
 */
package star.common;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import star.annotation.Internal;

@Internal
public class JTabbedPaneSerializer extends AbstractSettingSerializer
{
  protected Class<? extends JTabbedPane> tabbedPaneClass;

  private Map<Pair<Container, String>,ChangeListener> changeListenerMap =
      new HashMap<Pair<Container, String>,ChangeListener>();

  public JTabbedPaneSerializer(Class<? extends JTabbedPane> clazz)
  {
    tabbedPaneClass = clazz;
  }

  @Override
  public boolean supports(Container container)
  {
    if(tabbedPaneClass.equals(container.getClass()))
      return true;

    return false;
  }

  @Override
  public void save(Container container)
  {
    JTabbedPane tabbedPane = (JTabbedPane) container;
    settings.setSelectedTab(getPrefix(container), tabbedPane.getSelectedIndex());
  }

  @Override
  public void restore(Container container)
  {
    JTabbedPane tabbedPane = (JTabbedPane) container;
    // The current selection is the default when nothing is stored.
    int selectedTab = settings.getSelectedTab(getPrefix(container),
        tabbedPane.getSelectedIndex());
    // A stored index at or beyond the tab count is ignored. For example, a stored 4 with 3 tabs
    // keeps the current tab.
    if (selectedTab < tabbedPane.getTabCount())
      tabbedPane.setSelectedIndex(selectedTab);
  }

  @Override
  public void installListeners(final Container container, final String prefix)
  {
    JTabbedPane tabbedPane = (JTabbedPane) container;
    Pair<Container, String> pair = new Pair<Container, String>(container,
        prefix);

    ChangeListener changeListener = changeListenerMap.get(pair);
    if (changeListener == null)
    {
      // Any change event, including one caused by restore, saves the index again.
      changeListener = e -> save(container, prefix);

      changeListenerMap.put(pair, changeListener);
    }

    tabbedPane.addChangeListener(changeListener);
  }

  @Override
  public void uninstallListeners(Container container, String prefix)
  {
    JTabbedPane tabbedPane = (JTabbedPane) container;

    ChangeListener changeListener = changeListenerMap.get(new Pair<>(container,
        prefix));
    if (changeListener != null)
    {
      tabbedPane.removeChangeListener(changeListener);
    }
  }
}
