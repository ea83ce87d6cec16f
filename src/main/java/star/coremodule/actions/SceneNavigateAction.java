/*
 * Supplies a NavButton for the scene toolbar and keeps it bound to the active scene's generic
 * interactor. getToolbarPresenter and enableInternal both build the button lazily, only once.
 * performAction is empty; the button works through whatever interactor enableInternal last gave
 * it.
 */
package star.coremodule.actions;

import java.awt.Component;

import org.openide.util.HelpCtx;

import star.locale.annotation.StarAction;
import star.vis.NavButton;
import star.vis.SceneInterface;

@StarAction(display = "Navigate")
public class SceneNavigateAction extends SceneToolbarAction
{
    private NavButton _navButton = null;
    private boolean initialized = false;

    /**
     * Construct a new SceneNavigateAction
    */
    public SceneNavigateAction()
    {
    }

    protected void initComponents(){
        if (!initialized){
            initialized = true;
            _navButton = new NavButton();
            _navButton.setEnabled(false);
            // The action and the button both start disabled until enableInternal finds an active
            // scene.
            putProperty("enabled", Boolean.FALSE);
        }
    }

    public Component getToolbarPresenter(){
        initComponents();
        return _navButton;
    }

    protected boolean asynchronous()
    {
        return false;
    }

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(ResetSceneViewAction.class);
    }

    protected String iconResource()
    {
        return "star/coremodule/icons/navigate.png";
    }

    public void performAction(){}

    /**
     * Builds the button first if needed. The button follows the active scene's interactor, and
     * its interactor is set to null when there is no active scene.
     */
    protected void enableInternal()
    {
        initComponents();
        SceneInterface sceneInterface = getActiveScene();
        if(sceneInterface != null){
            setEnabled(true);
            _navButton.setEnabled(true);
            _navButton.setInteractor(sceneInterface.getGenericInteractor());
        }else{
            setEnabled(false);
            _navButton.setEnabled(false);
            _navButton.setInteractor(null);
        }
    }
}
