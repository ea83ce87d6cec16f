package star.common.ui;

import java.awt.Component;
import java.beans.BeanInfo;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

/**
 * Renders the nodes of the Reference Dependencies window with their display name, icon and
 * short description (as tooltip).
 */
public class ReferenceDependencyTreeRenderer extends DefaultTreeCellRenderer
{
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    Node node = Visualizer.findNode(value);
    if (node != null)
    {
      setText(node.getDisplayName());
      setIcon(new ImageIcon(expanded ? node.getOpenedIcon(BeanInfo.ICON_COLOR_16x16)
                                     : node.getIcon(BeanInfo.ICON_COLOR_16x16)));
      setToolTipText(node.getShortDescription());
    }
    return this;
  }
}
