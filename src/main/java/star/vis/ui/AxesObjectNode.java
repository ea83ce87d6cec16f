package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GrayFilter;

import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.coremodule.StarBeanNode;
import star.vis.AxesObject;
import star.vis.EdtUtils;

/**
 * <P>
 * The Swing UI node for an AxesObject. This class provides the UI interface between a Swing tree node and the corresponding
 * resource solver object.
 * </p>
 * 
 * @see star.vis.AxesObject
 */
public class AxesObjectNode extends StarBeanNode
{
    /**
     * The wrapped axis reference
     */
    private AxesObject _axes = null;

    /**
     * Change listener
     */
    private EnabledListener _vl = new EnabledListener();

    /**
     * Constructs an AxesObjectNode.
     * 
     * @param axes AxesObject
     * @throws IntrospectionException
     */
    public AxesObjectNode(AxesObject axes) throws IntrospectionException {
        super(axes);
        _axes = axes;
        // Visibility changes of the axes drive the icon refresh in EnabledListener.
        _axes.addPropertyChangeListener(WeakListeners.propertyChange(_vl, _axes));
    }

    // Use a custom axes icon
    @Override
    protected Image getUndecoratedIcon(int type) {
        // The same icon is returned for every icon type.
        return Utilities.loadImage("star/coremodule/icons/AxisNodeIcon.png");
    }

    // Gray out the icon whenever the axes are hidden
    @Override
    protected Image applyIconDecoration(Image icon) {
        Image image = icon;

        // Hidden axes are grayed first, and the superclass decoration is then applied on top.
        if (!_axes.getAxesVisible()) {
            image = GrayFilter.createDisabledImage(image);
        }

        return super.applyIconDecoration(image);
    }

    /**
     * Overrides the implementation in the abstract class. Returns an empty list. Axes can not be copied so there are no
     * actions relating to copy/paste.
     * 
     * @return Always an empty list.
     */
    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {};
    }

    /**
     * Overrides the implementation of superclass. Axes can not be copied.
     * 
     * @return always false.
     */
    @Override
    public boolean canCopy() {
        return false;
    }

    // Change listener
    private class EnabledListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Only the "Visible" property affects the icon; all other property changes are
            // ignored.
            if (evt.getPropertyName().equals("Visible")) {
                // The refresh is posted to the event dispatch thread because the change may arrive
                // on another thread.
                EdtUtils.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fireIconChange();
                    }
                });
            }
        }
    }
}
