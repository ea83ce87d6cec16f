package star.common;

import java.awt.Container;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.common.expression.PlotPreviewSettings;

/**
 * Used for serializing QuickPlot settings for combo boxes in QuickPlot.
 *
 * The QuickPlot combo boxes are persistent in nature and should maintain the same selection memory when the user switches between
 * different plots. To do that the combo boxes use this class to read the previously entered settings and save their current settings.
 */
@Internal
public class PlotSettingsComboBoxSerializer extends AbstractSettingSerializer
{
  /**
   * Constructor that accepts as arguments the type of JComboBox that it will handle and an array of nodes
   * that are selected through it.
   *
   * @param comboBoxClass The type of JComboBox that this serializer will handle
   * @param selectedNodes The array of nodes that contain the values of the selected nodes
   */
  public PlotSettingsComboBoxSerializer(Class<JComboBox> comboBoxClass, Node[] selectedNodes)
  {
    this.comboBoxClass = comboBoxClass;
    this.selectedNodes = selectedNodes;
  }

  @Override
  public boolean supports(Container container)
  {
    // Requires an exact class match, so subclasses of the configured combo box class are not
    // supported.
    if (comboBoxClass.equals(container.getClass()))
      return true;

    return false;
  }

  @Override
  public void save(Container container)
  {
    JComboBox cb = (JComboBox) container;
    String dependentVar = (String) cb.getSelectedItem();

    // A null selection is not saved, which keeps the earlier setting. A non-null one is written to
    // every selected node.
    if (dependentVar != null)
      for (Node node: selectedNodes)
        settings.getPlotSettings(node.getName()).setDepVar(dependentVar);
  }

  @Override
  public void restore(Container container)
  {

    JComboBox cb = (JComboBox) container;

    // An empty combo box is left unchanged, because setSelectedIndex(0) would fail on it.
    if (cb.getItemCount() == 0)
      return;

    // Restores from the first selected node only, so selectedNodes must not be empty.
    String depVar = settings.getPlotSettings(selectedNodes[0].getName()).getDepVar();

    // Without a stored setting the first item is selected.
    if (depVar == null)
      cb.setSelectedIndex(0);
    else
      cb.setSelectedItem(depVar);
  }

  @Override
  public void installListeners(Container container, String prefix)
  {
    final JComboBox cb = (JComboBox) container;
    final Pair<Container, String> pair = new Pair<>(container, prefix);

    // One listener is kept per container and prefix pair, so uninstallListeners can remove the
    // same instance that was added.
    ItemListener itemListener = itemListenerMap.get(pair);
    if (itemListener == null)
    {
      itemListener = e -> save(container, prefix);
      itemListenerMap.put(pair, itemListener);
    }

    cb.addItemListener(itemListener);
  }

  @Override
  public void uninstallListeners(Container container, String prefix)
  {
    final JComboBox cb = (JComboBox) container;
    // Does nothing if no listener was ever installed for this container and prefix.
    ItemListener itemListener = itemListenerMap.get(new Pair<>(container, prefix));
    if (itemListener != null)
      cb.removeItemListener(itemListener);
  }

  //---------------------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------------------
  protected Class<JComboBox> comboBoxClass;
  protected Node[] selectedNodes;
  protected PlotPreviewSettings settings = PlotPreviewSettings.getSettings();
  private Map<Pair<Container, String>, ItemListener> itemListenerMap = new HashMap<>();
}
