/*
 * Tree node for a BubbleStyle, passed to the base node as both arguments, whose menu offers edit,
 * apply chart defaults, copy and paste, with null entries acting as separators.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.BubbleStyle;
import star.coremodule.actions.ApplyChartDefaultsAction;

public class BubbleStyleNode extends ClientServerObjectNode {
    public BubbleStyleNode(BubbleStyle bubbleStyle) throws IntrospectionException {
        super(bubbleStyle, bubbleStyle);
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {getEditAction(), null, SystemAction.get(ApplyChartDefaultsAction.class), null,
                SystemAction.get(CopyAction.class), SystemAction.get(PasteAction.class)};
    }
}
