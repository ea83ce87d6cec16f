package star.common.expression;

import java.awt.Container;

import javax.swing.JTabbedPane;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.common.JTabbedPaneSerializer;

/**
 * Serializes the settings for multiple selected objects that use the expression editor.
 */
@Internal
public class ExpressionEditorTabbedPaneSerializer extends JTabbedPaneSerializer {
  private Node[] selectedNodes;
  private PlotPreviewSettings settings = PlotPreviewSettings.getSettings();

  /**
   * Constructs a serializer for the specified {@link JTabbedPane} and selected objects.
   *
   * @param clazz the type of JTabbedPane the serializer knows how to serialize state on.
   * @param nodes the {@link Node}'s representing the currently selected objects that have an {@link ExpressionEditor}.
   */
  public ExpressionEditorTabbedPaneSerializer(Class<? extends JTabbedPane> clazz, Node[] nodes) {
    super(clazz);
    selectedNodes = nodes;
  }

  @Override
  public boolean supports(Container container) {
    // Only an exact class match is supported, so subclasses of tabbedPaneClass are rejected.
    if (tabbedPaneClass.equals(container.getClass()))
      return true;
    return false;
  }

  @Override
  public void save(Container container) {
    JTabbedPane tabbedPane = (JTabbedPane) container;
    for (Node node : selectedNodes) {
      // The same tab index is stored for every selected node, keyed by node name, so nodes sharing
      // a name share one entry.
      settings.getPlotSettings(node.getName()).setSelectedTab(tabbedPane.getSelectedIndex());
    }
  }

  @Override
  public void restore(Container container) {
    JTabbedPane tabbedPane = (JTabbedPane) container;
    // The tab is restored from the first node only. An empty nodes array throws
    // ArrayIndexOutOfBoundsException.
    tabbedPane.setSelectedIndex(settings.getPlotSettings(selectedNodes[0].getName()).getSelectedTab());
  }
}
