package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.DataSetColorChannelBase;
import star.common.actions.ResetDataExtentsAction;
import star.coremodule.actions.ApplyChartDefaultsAction;

/**
 * Tree node for a data set color channel. It offers editing, chart defaults, extent reset, copy
 * and paste.
 */
public class DataSetColorChannelBaseNode extends ClientServerObjectNode {
    /**
     * Constructs a new <tt>DataSetColorChannelBaseNode</tt> for the given color channel.
     *
     * @param colorChannel The server-side color channel for which this node provides a proxy interface.
     */
    public DataSetColorChannelBaseNode(DataSetColorChannelBase colorChannel) throws IntrospectionException {
        super(colorChannel, colorChannel);
    }

    /**
     * Returns the server-side color channel for which this node provides a proxy interface.
     *
     * @return The server-side color channel for which this node provides a proxy interface.
     */
    private DataSetColorChannelBase getDataSetColorChannelBase() {
        // The bean is always the channel passed to the constructor, so the cast holds.
        return (DataSetColorChannelBase) getBean();
    }

    /**
     * Creates the UI actions for this node (Edit, Apply Chart Defaults, Reset Data Extents, Copy, Paste).
     *
     * @return The UI actions for this node.
     * @see org.openide.util.actions.SystemAction
     */
    @Override
    protected SystemAction [] createActions() {
        // Null entries are menu separators. They split edit, chart actions and clipboard actions
        // into groups.
        return new SystemAction[] {
            getEditAction(),
            null,
            SystemAction.get(ApplyChartDefaultsAction.class),
            SystemAction.get(ResetDataExtentsAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
        };
    }
}
