/*
 * Describes the Scene/Plot tab of a multiview and owns the single SingleView it shows. The view is
 * built in the constructor and is returned by createElement until finish releases it; after that a
 * blank element is returned. A closed flag lets notifyClosed reach the base class once per open,
 * and notifyOpen clears the flag after asking the root process node to show this view.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewFactory;

import star.annotation.Internal;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SingleMultiviewDesc extends AbstractMultiviewDescription {

    private SingleView _impl = null;

    /**
     * Set on the first close and cleared on open, so repeated close notifications, including those
     * SingleView routes here, reach the base class once.
     */
    private boolean closed = false;

    @StarField("Scene/Plot")
    private static final String SCENE_PLOT_TAB_LABEL = Localizer.
            getField("SCENE_PLOT_TAB_LABEL");

    public SingleMultiviewDesc(StarBeanNode node, RootProcessNode rpNode) {
        super(rpNode.getRootProcessObject(), MultiviewIdentifier.Single);
        _impl = new SingleView(node, this);
    }

    public SingleView getSingleView() {
        return _impl;
    }

    @Override
    public String getDisplayName() {
        return SCENE_PLOT_TAB_LABEL;
    }

    @Internal
    public void finish() {
        // The null check and the nulling make a second finish call do nothing.
        if (_impl != null) {
            _impl.finish();
            _impl = null;
        }
    }

    @Override
    public void notifyOpen() {
        this.getRootProcessNode().showView(true, this);
        closed = false;
    }

    @Override
    public void notifyClosed() {
        if (!closed) {
            closed = true;
            super.notifyClosed();
        }
    }

    @Override
    public MultiViewElement createElement() {
        if (_impl != null) {
            return _impl;
        } else {
            // A blank element keeps the multiview usable once the view has been released by
            // finish.
            return MultiViewFactory.BLANK_ELEMENT;
        }
    }
}
