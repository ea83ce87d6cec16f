/*
 * Tree node for a data-set size channel that makes two properties writable or read-only according
 * to the channel's scale mode. A listener on ScaleMode is added in the constructor and removed in
 * finish, and it reruns the check on every change. Edit, reset-extents, copy and paste actions are
 * offered.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.DataSetSizeChannelBase;
import star.common.actions.ResetDataExtentsAction;
import star.vis.EdtUtils;

public class DataSetSizeChannelBaseNode extends ClientServerObjectNode {
    /**
     * Kept in a field so finish removes the same instance that was added.
     */
    private final PropertyChangeListener scaleModeListener = this::onPropertyChange;

    public DataSetSizeChannelBaseNode(DataSetSizeChannelBase sizeChannel) throws IntrospectionException {
        super(sizeChannel, sizeChannel);
        // Sets the initial writable state before any scale-mode change arrives.
        updatePropsWriteAllowed();

        getDataSetSizeChannelBase().addPropertyChangeListener("ScaleMode", scaleModeListener);
    }

    @Override
    public void finish() {
        getDataSetSizeChannelBase().removePropertyChangeListener("ScaleMode", scaleModeListener);

        super.finish();
    }

    private DataSetSizeChannelBase getDataSetSizeChannelBase() {
        return (DataSetSizeChannelBase) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entries act as separators in the action list.
        return new SystemAction[]{
                getEditAction(),
                null,
                SystemAction.get(ResetDataExtentsAction.class),
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
        };
    }

    /**
     * ShowNegativeSymbolSizes is writable except in LINEAR mode and MinimumSize except in
     * SQUARE_ROOT mode; in LINEAR mode, for example, MinimumSize stays writable and
     * ShowNegativeSymbolSizes does not. The mode is read before the updates are handed to
     * EdtUtils.invoke.
     */
    protected void updatePropsWriteAllowed() {
        DataSetSizeChannelBase.ScaleMode scaleMode = getDataSetSizeChannelBase().getScaleMode();

        EdtUtils.invoke(() -> {
            setPropertyWriteAllowed("ShowNegativeSymbolSizes", DataSetSizeChannelBase.ScaleMode.LINEAR != scaleMode);
            setPropertyWriteAllowed("MinimumSize", DataSetSizeChannelBase.ScaleMode.SQUARE_ROOT != scaleMode);
        });
    }

    private void onPropertyChange(PropertyChangeEvent e) {
        updatePropsWriteAllowed();
    }
}
