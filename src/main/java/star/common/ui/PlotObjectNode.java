/*
 * Marker interface for plot-object nodes that adds nothing to PlottableNode.
 */
package star.common.ui;

public interface PlotObjectNode extends PlottableNode {}
