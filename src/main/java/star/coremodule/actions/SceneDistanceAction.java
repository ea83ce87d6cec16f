/*
 * Provides a toolbar toggle button that starts and stops distance measuring in the current scene.
 * Its enabled state combines two inputs: the scene state passed to setEnabled by enableInternal,
 * and the inverse of the flag an inner ActiveSimulationAction receives. setEnabledImpl ANDs these
 * two inputs. Pressing the toggle calls performAction, which starts the distance widget when the
 * toggle is selected and leaves toolbar mode when it is deselected. A listener on the interactor
 * clears the toggle when the widget reports DistanceFinished.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AnimationDirector;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.ToolbarDistanceWidget;

@StarAction(display = "Measure Distance")
public final class SceneDistanceAction extends SceneToolbarAction
{
    @StarField("Measure Distance")
    public static final String MEASURE_DIST_HINT = Localizer.getField("MEASURE_DIST_HINT");
    /**
     * Holds a strong reference to the listener, since the interactor only receives a weak wrapper;
     * it is cleared once the measurement finishes.
     */
    private DistanceFinishedListener distanceListener;
    private JToggleButton _distanceButton = null;
    private boolean initialized = false;
    private boolean _disabledByRunningSimulation = false;
    /**
     * Holds the last value passed to this action's setEnabled, while _disabledByRunningSimulation
     * holds the inverse of the inner action's flag.
     */
    private boolean _enabledBySceneState = false;
    private ActiveSimulationAction
            activeSimAction = null;

    private void initComponents(){
        if(!initialized){
            initialized = true;

            this.putProperty("enabled", Boolean.FALSE);

            // The anonymous action is used only to receive enable notifications; its performAction
            // does nothing.
            activeSimAction = new ActiveSimulationAction(){
                public void setEnabled(boolean enabled)
                {
                    _disabledByRunningSimulation = !enabled;
                    setEnabledImpl();
                }

                public void performAction(){}
            };
            activeSimAction.init();


            Image im = Utilities.loadImage("star/coremodule/icons/ruler.png");
            _distanceButton = new JToggleButton(new ImageIcon(im));
            _distanceButton.setEnabled(false);
            _distanceButton.setToolTipText(MEASURE_DIST_HINT);
            _distanceButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    performAction();
                }
            });
        }
    }

    protected boolean asynchronous()
    {
        return false;
    }

    void setEnabledImpl(){
        // Example: the scene allows it (true) but the inner action was disabled (flag true), which
        // gives false. The action is enabled only when both inputs are favourable. Before
        // initialization _disabledByRunningSimulation is false, so only the scene state counts.
        boolean enabled = _enabledBySceneState && !_disabledByRunningSimulation;
        super.setEnabled(enabled);
        // Before getToolbarPresenter runs, the button is null and only the action's own state is
        // updated.
        if (_distanceButton != null){
            _distanceButton.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled)
    {
        _enabledBySceneState = enabled;
        setEnabledImpl();
    }

    public Component getToolbarPresenter(){
        initComponents();
        return _distanceButton;
    }

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(SceneDistanceAction.class);
    }

    protected String iconResource()
    {
        return "star/coremodule/icons/ruler.png";
    }

    private void distance(Scene scene)
    {
        if(scene == null){
            return;
        }
        GenericInteractor interactor = scene.getGenericInteractor();
        // Reads the toggle's new state, because the click has already flipped it before the action
        // listener calls performAction.
        if (_distanceButton.isSelected()){
            distanceListener = new DistanceFinishedListener();
            // WeakListeners means the interactor holds this listener only weakly, so it survives
            // only as long as distanceListener keeps it.
            interactor.addPropertyChangeListener(WeakListeners.propertyChange(distanceListener, interactor));
            interactor.toolbarAction(ToolbarDistanceWidget.class, true);
        }else{
            interactor.setToolbarMode(false);
        }
    }

    public void performAction()
    {
        Scene scene = getScene();
        if(scene != null){
            distance(scene);
        }
    }

    /**
     * Uses the same animation rule as the derived-part action, but it does not build the button;
     * setEnabledImpl checks for a null button.
     */
    protected void enableInternal()
    {
        boolean enabled = false;

        Scene scene = this.getScene();
        if(scene != null){
            AnimationDirector director = scene.getAnimationDirector();
            if(!scene.hasSomethingToAnimate()){
                enabled = true;
            }else{
                if(director.isStopped()){
                    enabled = true;
                }
            }
        }
        this.setEnabled(enabled);
    }

    final class DistanceFinishedListener implements PropertyChangeListener {
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {
                public void run() {
                    // Other property names from the interactor are ignored. setSelected(false)
                    // fires no action event, so performAction does not run again.
                    if(evt.getPropertyName().equals("DistanceFinished")){
                        distanceListener = null;
                        _distanceButton.setSelected(false);
                    }
                }
            });
        }
    }




}
