/*
 * Renders property sheet cells through the standard sheet renderer, then tints the cell when a
 * screenplay is active. It finds the node behind the sheet, unwrapping a ProxyNode to its first
 * original node. It then walks up the parents while they are StarBeanNodes and asks
 * ScreenplayStatusProvider about the root object of each ClientServerObjectNode it meets. A cell
 * that is not selected, and whose property (also unwrapped from a proxy) is a ReflectiveProperty
 * carrying the StarBeanAnimationProperty annotation, gets the amber background.
 */
package star.common.screenplay.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.openide.explorer.propertysheet.ProxyNode;
import org.openide.explorer.propertysheet.ReusablePropertyEnv;
import org.openide.explorer.propertysheet.ReusablePropertyModel;
import org.openide.explorer.propertysheet.SheetCellRenderer;
import org.openide.explorer.propertysheet.SheetTable;
import org.openide.nodes.Node;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.ReflectiveProperty;

/**
 * Colors a property amber when it is an animation property and a screenplay
 * is active for the root object of the shown node.
 */
class ScreenplayPropSheetRenderer extends SheetCellRenderer
{
    /**
     * RGB 255, 185, 0, the amber background for animated properties.
     */
    private static final Color SCREENPLAY_NATURAL_YELLOW_L = new Color(255, 185, 0);

    ScreenplayPropSheetRenderer(boolean tableUI, ReusablePropertyEnv env,
            ReusablePropertyModel reusableModel)
    {
        super(tableUI, env, reusableModel);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The base renderer builds the cell first, so the tint only changes its background.
        Component result = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        // Determine whether the screenplay for this node's root object is active.
        boolean activeScreenplay = false;
        if (table instanceof SheetTable) {
            var node = (Node) ((SheetTable) table).getReusablePropertyEnv().getNode();
            // With several nodes selected the sheet shows a ProxyNode, and only its first original
            // node decides the screenplay check.
            if (node instanceof ProxyNode) {
                var nodes = ((ProxyNode) node).getOriginalNodes();
                if (nodes.length > 0) {
                    node = nodes[0];
                }
            }
            // The loop ends at the first ancestor whose root object has an active screenplay, or
            // at the first node that is not a StarBeanNode, which includes a null parent above the
            // top.
            while (node instanceof StarBeanNode && !activeScreenplay) {
                if (node instanceof ClientServerObjectNode) {
                    var rootObject = RootObject.getInstance(
                            ((ClientServerObjectNode) node).getClientServerObject());
                    activeScreenplay = ScreenplayStatusProvider.isScreenplayActive(rootObject);
                }
                node = node.getParentNode();
            }
        }

        // Selected cells keep the table's selection colors.
        if (activeScreenplay && !isSelected) {
            var property = value;
            // A proxy property stands for the same property across several nodes, and only its
            // first original is checked for the annotation.
            if (property instanceof ProxyNode.ProxyProperty) {
                Node.Property<?>[] originalProps =
                        ((ProxyNode.ProxyProperty) property).original;
                if (originalProps.length > 0) {
                    property = originalProps[0];
                }
            }
            if (property instanceof ReflectiveProperty) {
                var prop = (ReflectiveProperty<?>) property;
                if (Arrays.stream(prop.getAnnotations())
                        .anyMatch(StarBeanAnimationProperty.class::isInstance)) {
                    // Swing paints a JComponent's background only when it is opaque, so the cell
                    // is also made opaque for the color to show.
                    result.setBackground(SCREENPLAY_NATURAL_YELLOW_L);
                    ((JComponent) result).setOpaque(true);
                }
            }
        }

        return result;
    }
}
