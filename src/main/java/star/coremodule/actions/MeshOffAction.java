/*
 * Drives a toggle button that hides all meshes in the current scene or restores the default mesh
 * display. initComponents builds the button once, whether the toolbar or enableInternal asks
 * first. enableInternal copies the scene's mesh-off state to the button and registers a weak
 * listener on the scene's interactor, so changes made elsewhere update the button on the event
 * thread. performAction pushes the button state to the scene and notifies view observers while
 * toolbar interaction is paused.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;

import star.base.neo.NeoActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.GenericInteractor;
import star.vis.Scene;

/**
 * Action to control the viewing of the meshes in the scene
 */
@StarAction(display="Hide All Meshes")
public class MeshOffAction extends SceneToolbarAction {

  /**
   * A strong reference is kept here because the interactor holds the listener only weakly; without
   * it the listener could be garbage-collected.
   */
  private	MeshOffChangeListener listener;
  private JToggleButton _button = null;
  /**
   * Ensures the button and its listener are created only once.
   */
  private  boolean initialized = false;
  
  @StarField("Hide All Meshes")
  public static final String TOOLTIP = Localizer.getField("TOOLTIP");
  
  @Override
  protected String iconResource() {
    return "star/coremodule/actions/icons/MeshOff.png"; //$NON-NLS-1$
  }

  @SuppressWarnings("javadoc")
  @Override
  public HelpCtx getHelpCtx() {
      return new HelpCtx(MeshOffAction.class);
  }
  
  private void initComponents() {
      if(!this.initialized) {
	      this._button = new JToggleButton(new ImageIcon(Utilities.loadImage(iconResource())));
	      this._button.setToolTipText(TOOLTIP);
	      this._button.setEnabled(false);
	      this._button.addActionListener(new NeoActionListener() {
	        @Override
			protected void executeSpecific(ActionEvent evt) {
	          performAction();
	        }
	      });
	      // The action stays disabled until enableInternal finds a scene.
	      putProperty("enabled", Boolean.FALSE);
	      this.initialized = true;
      }
  }

  @Override
  public Component getToolbarPresenter() {
    this.initComponents();
    return this._button;
  }

  @Override
  public void performAction() {
	Scene scene = getScene();
    // A click on a disabled button changes nothing.
    if (scene != null && this._button.isEnabled()) {
      // Selected maps to MESH_OFF and deselected to MESH_DEFAULT.
      scene.setMeshOverrideMode(this._button.isSelected() ? Scene.MESH_OFF : Scene.MESH_DEFAULT);
	  GenericInteractor interactor = scene.getGenericInteractor();
	  if (interactor != null) {
		// The toolbar interactor is paused while observers react to the view change, then resumed.
		interactor.pauseToolbarInteractor();
		scene.getViewChangeObservable().notifyObservers();
		interactor.resumeToolbarInteractor();
	  }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // _button must exist before this runs. Disabling also deselects it, so an inactive button
    // never shows meshes as hidden.
    this._button.setEnabled(enabled);
	if (!this._button.isEnabled()) {
	  this._button.setSelected(false);
	}
    super.setEnabled(enabled);
  }

  @Override
  protected void enableInternal() {
    initComponents();
    // Disabling first deselects the button before the scene state is read.
    setEnabled(false);
    Scene scene = getScene();
    if (scene != null) {
	  setEnabled(true);
      // The toggle takes the scene's current mesh mode.
      this._button.setSelected(scene.isMeshOff());
	  this.listener = new MeshOffChangeListener();
	  GenericInteractor interactor = scene.getGenericInteractor();
      interactor.addPropertyChangeListener(WeakListeners.propertyChange(this.listener, interactor));
    } else {
	  // With no scene the listener reference is dropped, leaving any earlier weak registration
	  // free to lapse.
	  this.listener = null;
      setEnabled(false);
    }
  }

  
  final class MeshOffChangeListener
  implements PropertyChangeListener {
    @Override
  public void propertyChange(final PropertyChangeEvent evt) {
      // Mutex.EVENT.writeAccess runs the update on the AWT event thread, as Swing requires.
      Mutex.EVENT.writeAccess(new Runnable() {
        @Override
	public void run() {
          if((evt.getPropertyName()).equals(GenericInteractor.SCENE_MESH_OFF)) {
			// Only SCENE_MESH_OFF events are handled, and their new value is unboxed as a Boolean.
			boolean enable = (Boolean)evt.getNewValue();
			_button.setSelected(enable);
          }
        }
      });
    }
  }
}
