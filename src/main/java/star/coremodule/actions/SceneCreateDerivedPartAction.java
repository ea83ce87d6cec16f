/*
 * Provides a toolbar button for creating derived parts in the current scene; it pops up a menu
 * holding the section and labeled-point-probe actions. initComponents builds the button and popup
 * once. enableInternal builds them if needed, then enables the action only when a scene exists and
 * is not animating. Each time the popup opens, both shared actions are pointed at this scene and
 * enabled before their presenters are added.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoActionListener;
import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.Scene;

@StarAction(display = "Create Derived Part")
public class SceneCreateDerivedPartAction extends SceneToolbarAction
{
    private DerivedPartMenu  popup;
    private JButton button;

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    protected String iconResource()
    {
        return "star/coremodule/icons/PartNodeIcon.png";
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Requires initComponents to have run, as enableInternal and getToolbarPresenter ensure,
        // because button starts out null.
        button.setEnabled(enabled);
    }
    
    /**
     * Left empty because the button's own listener shows the popup.
     */
    public void performAction()
    {
    }

    protected void initComponents(){
        if(button == null){
            popup = new DerivedPartMenu();
            Image iconImage = ImageUtilities.loadImage(iconResource());
            ImageIcon icon = new ImageIcon(iconImage);
            button = new JButton();
            button.setIcon(icon);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.setToolTipText(getName());
            button.addActionListener(new NeoActionListener(){
                protected void executeSpecific(ActionEvent evt){
                    popup.show(button, 0, button.getHeight());
                }
            });
            // The action starts disabled until enableInternal evaluates the scene.
            this.putProperty("enabled", Boolean.FALSE);
        }
    }
    
    public Component getToolbarPresenter(){
        initComponents();
        return button;
    }

    private class DerivedPartMenu extends JPopupMenu
    {
        protected void firePopupMenuWillBecomeVisible(){
            removeAll();
            SceneSectionAction sectionAction = SystemAction.get(SceneSectionAction.class);
            // Both actions come from SystemAction.get and are shared, so their scene is reset to
            // this action's scene every time the menu opens.
            sectionAction.setScene(getScene());
            sectionAction.setEnabled(true);
            add(sectionAction.getPopupPresenter());
            SceneCreateLabeledPointProbeAction probeAction = SystemAction.get(SceneCreateLabeledPointProbeAction.class);
            probeAction.setScene(getScene());
            probeAction.setEnabled(true);
            add(probeAction.getPopupPresenter());
            super.firePopupMenuWillBecomeVisible();
        }
    }

    protected void enableInternal()
    {
        initComponents();
        boolean enabled = false;

        Scene scene = this.getScene();
        if(scene != null){
            AnimationDirector director = scene.getAnimationDirector();
            // Example: a scene with animation whose director is playing leaves the action
            // disabled, and enables it once the director is stopped. A scene with nothing to
            // animate is enabled at once, and having no scene at all means disabled.
            if(!scene.hasSomethingToAnimate()){
                enabled = true;
            }else{
                if(director.isStopped()){
                    enabled = true;
                }
            }
        }
        setEnabled(enabled);
    }
}
