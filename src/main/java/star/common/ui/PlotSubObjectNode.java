/*
 * Plot-object node that can tell whether it is related to another sub-object node.
 */
package star.common.ui;

public interface PlotSubObjectNode extends PlotObjectNode {
    public boolean isRelatedTo(PlotSubObjectNode other);
}
