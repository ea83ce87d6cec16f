/*
 * Node for a plot style whose Color property is hidden when the style's parent implements
 * NoColorStyleInterface and shown otherwise.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.NoColorStyleInterface;
import star.common.PlotStyle;

public class PlotStyleNode extends ClientServerObjectNode {
    public PlotStyleNode(PlotStyle plotStyle) throws IntrospectionException {
        super(plotStyle,false);
        boolean hideColorProp = plotStyle.getParent() instanceof NoColorStyleInterface;
        getProperty("Color").setHidden(hideColorProp);
    }
}
