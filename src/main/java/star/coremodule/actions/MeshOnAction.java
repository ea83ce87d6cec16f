/*
 * A scene toolbar toggle button that switches the current scene's mesh override between MESH_ON
 * (pressed) and MESH_DEFAULT (released), and keeps the button's pressed state in step with the
 * scene. The button is built lazily by initComponents, which both getToolbarPresenter and
 * enableInternal call, so it exists before setEnabled reads it. Each enableInternal call looks up
 * the current scene again: with a scene it enables the button, copies the scene's mesh-on state
 * and registers a listener on the scene's interactor; without one it disables and clears the
 * button.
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

@StarAction(display="Show All Meshes")
public class MeshOnAction extends SceneToolbarAction {
    /**
     * Strong reference to the listener; the interactor holds it only through WeakListeners, so
     * without this field it could be garbage-collected and stop updating the button.
     */
    private MeshStateListener meshListener;
    private JToggleButton _button = null;
    private boolean initialized = false;

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/MeshOn.png";
    }
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(MeshOnAction.class);
    }
    /**
     * The initialized flag makes later calls no-ops, so exactly one button is created and returned
     * by every getToolbarPresenter call.
     */
    private void initComponents() {
        if(!initialized) {
            _button = new JToggleButton(new ImageIcon(Utilities.loadImage(iconResource())));

            _button.setToolTipText(TOOLTIP);
            _button.setEnabled(false);

            _button.addActionListener(new NeoActionListener() {
                @Override
                protected void executeSpecific(ActionEvent evt) {
                    performAction();
                }
            });

            putProperty("enabled", Boolean.FALSE);
            initialized = true;
        }
    }
    @Override
    public Component getToolbarPresenter() {
        initComponents();
        return _button;
    }
    @Override
    public void performAction() {
        Scene scene = getScene();
        // A click while the button is disabled or no scene is attached does nothing.
        if(scene != null  &&  _button.isEnabled()) {
            scene.setMeshOverrideMode(_button.isSelected() ? Scene.MESH_ON : Scene.MESH_DEFAULT);

            GenericInteractor interactor = scene.getGenericInteractor();

            // Without an interactor the mode is still changed, but no view-change notification is
            // sent.
            if(interactor!=null){
                // pause the toolbar interactor while the view change is broadcast
                interactor.pauseToolbarInteractor();
                scene.getViewChangeObservable().notifyObservers();
                interactor.resumeToolbarInteractor();
            }


        }
    }
    @Override
    public void setEnabled( boolean enabled ){
        _button.setEnabled( enabled );
        // Disabling also clears the selection, so a disabled button never shows meshes as on.
        if( !_button.isEnabled() )
            _button.setSelected( false );
        super.setEnabled( enabled );
    }

    @Override
    protected void enableInternal(){
        initComponents();
        // Starts disabled and enables only after a scene is found.
        setEnabled( false );
        Scene scene = getScene();
        if( scene != null ){
            setEnabled( true );
            _button.setSelected( scene.isMeshOn() );

            // keep the button in sync with the scene's mesh-on state
            meshListener = new MeshStateListener();
            GenericInteractor interactor = scene.getGenericInteractor();
            // The listener is registered on every enableInternal call that finds a scene; each
            // call replaces meshListener with a new instance.
            interactor.addPropertyChangeListener(WeakListeners.propertyChange(meshListener, interactor));

        } else {
            meshListener = null;
            setEnabled( false );
        }
    }
    /**
     * Updates the button when the scene's mesh-on state changes.
     */
    final class MeshStateListener implements PropertyChangeListener {
        public void propertyChange(final PropertyChangeEvent eve) {
            // Mutex.EVENT runs the update on the AWT event thread, where Swing components must be
            // changed.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    if( eve.getPropertyName().equals(GenericInteractor.SCENE_MESH_ON) ){
                        // The new value is unboxed, so it is expected to be a Boolean for this
                        // property.
                        boolean enable = (Boolean)eve.getNewValue();
                        _button.setSelected(enable);
                    }
                }
            } );
        }
    }
    @StarField("Show All Meshes")
    public static final String TOOLTIP = Localizer.getField("TOOLTIP");
}
