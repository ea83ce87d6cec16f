package star.coremodule.actions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.actions.BooleanStateAction;
import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.SceneView;

/*
 SceneSelectModeAction.java
 Toggle action for the selection mode of the active scene.
 */
public class SceneSelectModeAction extends BooleanStateAction
	implements PropertyChangeListener, Presenter.Menu {
	
	/**
	 * Set while a scene sync is queued on the event thread; calls that arrive meanwhile only
	 * update this action's state and queue nothing more.
	 */
	private boolean block;
	/**
	 * Last layout component whose scene view had a scene, held weakly so a closed component can be
	 * collected; cleared once the referent is gone.
	 */
	private WeakReference activated;

	/*
	 Create a menu presenter
	 */
	public JMenuItem getMenuPresenter() {
		return new Actions.MenuItem(this, true);
	}
	
	/**
	 * Make toolbar presentation without painted border
	 * @return component
	 */
	@Override
	public Component getToolbarPresenter() {
		Component c = super.getToolbarPresenter();
		// The cast assumes the inherited toolbar presenter is a JToggleButton; any other type
		// throws ClassCastException.
		JToggleButton tb = (JToggleButton) c;
		tb.setBorderPainted(false);
		return tb;
	}
	
	/**
	 * Keep select mode in view and scene in synch
	 * @param value selection mode
	 */
	@Override
	public void setBooleanState(final boolean value) {
		// The state is stored before the guard, so even a blocked call changes the action's own
		// state.
		super.setBooleanState(value);
		if (block)
			return;
		block = true;
		//Synch with scene in EDT
		EdtUtils.invokeLater(new Runnable() {
			@Override
			public void run() {
				toggleSelect(value);
				block = false;
			}
		});
	}	
	
	private void toggleSelect(boolean v) {
		TopComponent tc = TopComponent.getRegistry().getActivated();
		if (!(tc instanceof LayoutTopComponent && ((LayoutTopComponent) tc).getView() instanceof SceneView)) {
			if (activated != null) {
				TopComponent sv = (TopComponent) activated.get();
				if (sv == null)
					activated = null;
			}
		}
	}
	
	/*
	 Initializes the instance on creation (by calling putProperty)
	 */
	@Override
	protected void initialize() {
		super.initialize();
		// Stays disabled until a registry event finds an active scene view that has a scene.
		putProperty("enabled", Boolean.FALSE);
		VisRegistry.getDefault().addPropertyChangeListener(this);
	}

	/*
	 Tells where to attach the help.
	 */
	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(SceneSelectModeAction.class);
	}

	/*
	 The path to the icon used to represent the action graphically.
	 */
	protected String iconResource() {
		return "star/coremodule/actions/icons/selectionmode.png";
	}

	/**
	 * Localized name of the action
	 */
	@StarField("Toggle Selection Mode")
	public static final String TOGGLE_SELECT_MODE =
			Localizer.getField("TOGGLE_SELECT_MODE");

	/**
	 * Name of action
	 * @return localized name
	 */
	@Override
	public String getName() {
		return TOGGLE_SELECT_MODE;
	}

	/*
	 Updates the enabled and selection state from the active scene view.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		final String pname = e.getPropertyName();
		Mutex.EVENT.writeAccess(new Runnable() {
			@Override
			public void run() {
				// Escape leaves selection mode whatever component is active, and the enabled state
				// is left as it is.
				if (pname.equals("Escape")) {
					// Calling super skips the overriding setter, so no sync is queued; here the
					// state is read from the scene, not pushed to it.
					SceneSelectModeAction.super.setBooleanState(false);
					return;
				}
				Scene s;
				TopComponent tc = TopComponent.getRegistry()
						.getActivated();
				if (tc != null && tc instanceof LayoutTopComponent) {
					final LayoutTCView view =
							((LayoutTopComponent) tc).getView();
					LayoutTCView v = VisRegistry.getViewFromLayout(view);
					// Only a resolved SceneView changes anything; other layout views leave state
					// and enabled flag untouched.
					if (v instanceof SceneView) {
						s = ((SceneView) v).getScene();
						if (s!=null) {
							activated = new WeakReference(tc);
							boolean isSelection = s.isSelecting();
							setEnabled(true);
							SceneSelectModeAction.super.setBooleanState(isSelection);
						} else {
							activated = null;
							SceneSelectModeAction.super.setBooleanState(false);
							setEnabled(false);
						}
					}
				} else {
					// Focus on a non-layout component keeps the current state as long as the last
					// scene component is still open.
					if (activated != null) {
						TopComponent sv = (TopComponent) activated.get();
						if (sv != null && sv.isOpened())
							return;
					}
					activated = null;
					SceneSelectModeAction.super.setBooleanState(false);
					setEnabled(false);
				}
			}
		});
	}

}
