/*
 * Base class for toolbar actions that follow the activated chart view. initialize starts the
 * action disabled and listens to VisRegistry. On each property change, the listener recomputes the
 * weak reference to the activated view on the event thread, then lets the subclass update its
 * state through enableInternal.
 */
package star.coremodule.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import org.openide.util.Mutex;
import org.openide.windows.TopComponent;

import star.common.StarPlot;
import star.common.ui.ChartView;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.annotation.StarAction;
import star.vis.VisRegistry;

/**
 * Abstract base class for plot toolbar actions. Tracks the activated chart
 * view and refreshes the action state when it changes.
 *
 */
@StarAction(display = "NOT SET")
public abstract class PlotToolbarAction extends LocalizedCallableSystemAction
{
    private EnableListener enableListener;
    /**
     * Holds the last chart view that had a plot, without keeping a closed view reachable. It is
     * null when no such view applies.
     */
    protected WeakReference<LayoutTCView> activated;

    @Override
    public void initialize()
    {
        super.initialize();
        putProperty("enabled", Boolean.FALSE);
        enableListener = new EnableListener();
        VisRegistry.getDefault().addPropertyChangeListener(enableListener);
    }

    /**
     * Updates the action state for the currently activated chart view,
     * which may be null.
     *
     */
    abstract protected void enableInternal();

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    final class EnableListener implements PropertyChangeListener
    {

        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // Recomputation runs on the event thread, immediately if the event already came from
            // it.
            Mutex.EVENT.writeAccess(new Runnable()
            {


                @Override
                public void run()
                {
                    enableImpl();
                }
            });
        }
    }

    /**
     * An activated LayoutTopComponent is resolved to its view through VisRegistry. That view is
     * kept only if it is a ChartView with a plot; otherwise the reference is cleared.
     */
    protected void enableImpl()
    {
        TopComponent tc = TopComponent.getRegistry().getActivated();
        if(tc != null && tc instanceof LayoutTopComponent)
        {
            LayoutTopComponent ltc = (LayoutTopComponent)tc;
            LayoutTCView view = ltc.getView();
            view = VisRegistry.getViewFromLayout(view);
            if(view instanceof ChartView)
            {
                StarPlot plot = ((ChartView)view).getPlot();
                if(plot != null)
                {
                    activated = new WeakReference<LayoutTCView>(view);
                }
                else
                {
                    activated = null;
                }
            }
            else
            {
                activated = null;
            }
        }
        else
        {
            // When focus moves to another kind of window, the previous chart view is kept as long
            // as its top component is still opened and showing.
            if(activated != null)
            {
                LayoutTCView layoutView = activated.get();

                TopComponent topComponent = layoutView != null ? layoutView.getTC() : null;
                if(topComponent != null && topComponent.isOpened() && topComponent.isShowing())
                {
                    // This early return skips enableInternal, so the subclass keeps its current
                    // state for the still-visible chart.
                    return;
                }
            }
            activated = null;
        }

        enableInternal();
    }
}
