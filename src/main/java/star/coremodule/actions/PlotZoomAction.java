package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;

import star.common.StarPlot;
import star.common.ui.ChartView;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.scenegraph.ui.ChartInteractionWidget;

/**
 * Provides the <b>Plot Zoom Action</b>.
 * <p>
 * This action switches the interaction of the current plot into <i>zoom</i> mode.
 *
 */
@StarAction (display="Plot Zoom")
public final class PlotZoomAction extends PlotToolbarAction
{
	/**
	 * Toggle plot zoom
	 */
    @StarField("<html><p>Zoom Selected Plot</html>")
	private static final String TOGGLE_PLOT_ZOOM = Localizer.getField("TOGGLE_PLOT_ZOOM");

    private JToggleButton _zoomButton = null;
    private boolean initialized = false;
    private volatile boolean changing = false;
    private ChartStyleListener styleListener;
    
    
    // Builds the toggle button only once. Its item listener runs performAction on every selection
    // change, including changes made through setSelected in ChartStyleListener.
    private void initComponents() {
    	if (!initialized) {
    		initialized = true;
    		putProperty("enabled", Boolean.TRUE);
    		Image image = Utilities.loadImage("star/coremodule/icons/zoomBox.png");
    		_zoomButton = new JToggleButton(new ImageIcon(image));
    		_zoomButton.setEnabled(true);
    		_zoomButton.setToolTipText(TOGGLE_PLOT_ZOOM);
    		_zoomButton.addItemListener(new ItemListener() {
    			public void itemStateChanged(ItemEvent ev) {
    				performAction();
    			}
    		});
    	}
    }
    

	/**
	 * @return Whether to execute the action in a worker thread. Override this
	 *          if necessary.
	 */
	@Override
	protected boolean asynchronous()
	{
		// False runs the action on the calling thread, which keeps chart and button updates on the
		// thread that raised them.
		return false;
	} // end asynchronous()



	/**
	 * @return Whether the zoom toggle button is selected
	 */
	public boolean isSelected()
    {
    	if(_zoomButton!=null) {
    		return _zoomButton.isSelected();
    	}
    	return false;
    } // end isSelected()

	
	/**
	 * Set enabled status of this action and its associated UI elements.
	 *
	 * @param enabled
	 *            Whether or not the action should be enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (_zoomButton != null) {
			_zoomButton.setEnabled(enabled);
		}
	}


	/**
	 * Enables the action and, when the activated view is a connected chart,
	 * applies the zoom state to it and listens for interaction style changes.
	 */
	@Override
	protected void enableInternal() {
		
		// enabled feature when activated is a Chart
		setEnabled(activated!=null);
		
		// The holder of the active view may be absent, or may no longer return a view.
		LayoutTCView activeLayout = activated==null ? null : activated.get();
 		if (activeLayout!=null && activeLayout instanceof ChartView) {
 			StarPlot chart = ((ChartView)activeLayout).getPlot();
 			if (chart!=null && chart.isConnected()) {
 				setEnabled(true);
 				// Pushes the button's current state onto the newly activated chart. performAction
 				// treats a toolbar button that does not exist yet as unselected.
 				performAction();
 				styleListener = new ChartStyleListener();
 				// WeakListeners keeps only a weak reference to styleListener, so this field keeps
 				// it alive. Replacing or clearing the field lets the old registration lapse once
 				// it is collected.
 				chart.addWidgetPropertyChangeListener(WeakListeners.propertyChange(styleListener, chart));
 				return;
 			}
 		}
 		// unregister the listener
 		styleListener = null;
	}
    
    

    @Override
	public Component getToolbarPresenter() 
    {
    	// Always returns the same button instance, so state set on it is kept across calls.
    	initComponents();
    	return _zoomButton;
    }
    
    
    @Override
	public HelpCtx getHelpCtx()
    {
        return new HelpCtx(PlotZoomAction.class);
    } // end getHelpCtx()
    
    
	/**
	 * Get the icon resource for this action.
	 *
	 * @return the icon resource path
	 */
	protected String iconResource() {
		return "star/coremodule/icons/zoomBox.png";
	} // end iconResource()
    
    
	/** 
	 * Apply the zoom state of the toggle button to the active chart.
	 */
	@Override
	public void performAction() {
		if (changing) return;
		LayoutTCView activeLayout = activated==null ? null : activated.get();
 		if (activeLayout!=null && activeLayout instanceof ChartView) {
 			StarPlot chart = ((ChartView)activeLayout).getPlot();
 			if (chart!=null && chart.isConnected()) {
 				if (isSelected()) {
 					chart.setInteractionStyle(ChartInteractionWidget.InteractionStyle.Zoom);
 				} else if (chart.getInteractionStyle()==ChartInteractionWidget.InteractionStyle.Zoom) {
 					chart.setInteractionStyle(ChartInteractionWidget.InteractionStyle.Default);
 				}
 			}
 		}
	}

	final class ChartStyleListener implements PropertyChangeListener {
		public void propertyChange(final PropertyChangeEvent evt) {
			// The button is a Swing component, so the update runs under the event-queue mutex, on
			// the EDT.
			Mutex.EVENT.writeAccess(new Runnable() {
				public void run() {
					if (evt.getPropertyName().equals("InteractionStyle")) {
						// The new value must be an Integer. It is compared with the numeric value
						// of the Zoom style.
						int interactionStyle = ((Integer)evt.getNewValue()).intValue();
						boolean enable = (interactionStyle==ChartInteractionWidget.InteractionStyle.Zoom.value());
						// A change in selection fires the item listener, which calls performAction
						// again with the matching state.
						if (_zoomButton != null) {
							_zoomButton.setSelected(enable);
						}
					}
				}
			});
		}
	}
    
}  // end class PlotZoomAction
