/*
 * Provides a toolbar button that drops down a menu of scene-creation and scene-opening actions.
 * getToolbarPresenter builds the button, its popup and a VisRegistry listener once. The popup is
 * refilled from getActions each time it opens. Enabling is forced off when the active root is not
 * a Simulation, and the button mirrors the action's enabled state. Any VisRegistry property change
 * re-runs setEnabled(true) on the event thread, so the Simulation check is evaluated again.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Mutex;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoActionListener;
import star.common.Simulation;
import star.coremodule.RootProcessObject;
import star.locale.annotation.StarAction;
import star.vis.VisRegistry;

@StarAction(display = "Create/Open Scenes")
public class SceneControlAction extends SimulationAction
{
    private SceneControlMenu popup;
    private JButton button = null;
    private ActiveRootChangeListener rootChangeListener;
    
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    protected boolean asynchronous()
    {
        return false;
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/SceneControlIcon.png";
    }

    public RootAction[] getActions()
    {
        return new RootAction[] {
            (RootAction) SystemAction.get(CreateSceneGeometry.class),
            (RootAction) SystemAction.get(CreateSceneMesh.class),
            (RootAction) SystemAction.get(CreateSceneScalar.class),
            (RootAction) SystemAction.get(CreateSceneVector.class),
            (RootAction) SystemAction.get(CreateSceneEmpty.class),
            (RootAction) SystemAction.get(OpenExistingSceneAction.class),
            (RootAction) SystemAction.get(OpenAllScenesAction.class)
        };
    }

    public void setEnabled(boolean enabled)
    {
        RootProcessObject rpo = getRootProcessObject();
        // A null root process does not force the action off; only a root object that is not a
        // Simulation does.
        if(rpo != null && !(rpo.getRootObject() instanceof Simulation)){
            enabled = false;
        }
        super.setEnabled(enabled);
        if(button != null){
            // Uses isEnabled() rather than the argument, so the button follows the state the
            // superclass ended with.
            button.setEnabled(this.isEnabled());
        }
    }
    
    /**
     * Left empty because the button's own listener opens the popup instead of going through
     * performAction.
     */
    public void performAction()
    {
    }

    protected void initComponents(){
        // The null check makes the setup run once, so the listener is registered a single time and
        // repeated toolbar requests get the same button.
        if(button == null){
            popup = new SceneControlMenu();
            Image iconImage = ImageUtilities.loadImage(iconResource());
            ImageIcon icon = new ImageIcon(iconImage);
            button = new JButton();
            button.setIcon(icon);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.setToolTipText(getName());
            button.addActionListener(new NeoActionListener(){
                protected void executeSpecific(ActionEvent evt){
                    // Opens the popup just below the button's bottom edge.
                    popup.show(button, 0, button.getHeight());
                }
            });
            // The action starts disabled until the registry listener or an explicit setEnabled
            // turns it on.
            this.putProperty("enabled", Boolean.FALSE);
            rootChangeListener = new ActiveRootChangeListener();
            VisRegistry.getDefault().addPropertyChangeListener(rootChangeListener);

        }
    }

    protected Component getToolbarPresenter(Action action){
        initComponents();
        return button;
    }

    private class SceneControlMenu extends JPopupMenu
    {
        protected void firePopupMenuWillBecomeVisible(){
            // Cleared and rebuilt on each opening, adding the presenters of the seven getActions
            // entries in their listed order.
            removeAll();
            RootAction[] actions = getActions();
            for(int i=0; i<actions.length; i++){
                add(actions[i].getPopupPresenter());
            }
            super.firePopupMenuWillBecomeVisible();
        }
    }

    final class ActiveRootChangeListener implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {
                public void run(){
                    // Always passes true; setEnabled then lowers it to false when the root is not
                    // a Simulation. Mutex.EVENT.writeAccess runs this on the event thread, where
                    // the Swing button state is changed.
                    setEnabled(true);
                }
            });
        }
    }
}
