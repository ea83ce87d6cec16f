/*
 * Shared base for the actions that each create one kind of scene. performAction calls the
 * subclass's createSpecific, which gets the SceneManager through getSceneManager and builds its
 * kind of scene, or does nothing when the manager is null. The action runs synchronously, its help
 * context is keyed on the concrete class, its popup menu item carries the action's icon, and
 * OUTLINE is a localized label that subclasses pass to the scene manager.
 */
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;

public abstract class CreateSceneSpecific extends SimulationAction {

    // ---------------------------------------------------------------

    @StarField("Outline")
    static final String OUTLINE = Localizer.getField("OUTLINE");
    
    // ---------------------------------------------------------------
        
    private boolean initialized = false;

    // ---------------------------------------------------------------

    public abstract Scene createSpecific();
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        // The default path embeds getName(); an action named X would give
        // ".../CreateXSceneIcon.png". CreateSceneEmpty, CreateSceneGeometry, CreateSceneMesh,
        // CreateSceneScalar and CreateSceneVector each override this with a fixed path.
        return "star/coremodule/actions/icons/Create" + getName() + "SceneIcon.png";
            
    }
        
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    // ---------------------------------------------------------------

    protected boolean asynchronous() {
        // runs synchronously, not in a separate thread
        return false;
    }
        
    // ---------------------------------------------------------------

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    // ---------------------------------------------------------------
        
    public void performAction() {
        getSimulationProcessObject();
        createSpecific();
    }

    // ---------------------------------------------------------------

    /**
     * The scene manager object for the current simulation. 
     *
     * @return The scene manager object, null if there is no current simulation
     */
    protected SceneManager getSceneManager() {
        // Either step can yield null: no process object, or a process object without a simulation,
        // returns null. Every createSpecific in this package checks for null before using the
        // manager.
        SimulationProcessObject spo = getSimulationProcessObject();
        if (spo == null) {
            return null;
        }
            
        // get the sceneManager
        SceneManager sm = null;
        Simulation sim = spo.getSimulation();
        if (sim != null) {
            sm = sim.getSceneManager();
        }
        return sm;
            
    }

    // ---------------------------------------------------------------
    
    /**
     * get a popup presenter showing the action's icon
     */
    protected JMenuItem getPopupPresenter(Action action) {
        JMenuItem item = super.getPopupPresenter(action);
        // Puts the action's icon on the item the superclass built, so the popup entry shows the
        // same image as the action; SystemAction derives that icon from iconResource.
        item.setIcon(getIcon());
        return item;
    }
        
}
