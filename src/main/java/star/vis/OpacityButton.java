/*
 * Toggle button that forces a scene's transparency override on while selected and restores the
 * earlier mode when deselected, then notifies the scene's view observers. setScene swaps the scene
 * and syncs the toggle to it, and kill drops the scene and the listener reference.
 */
package star.vis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;

/* Provides a button for enabling opacity on  an associated scene */

public class OpacityButton extends JToggleButton
{
    private Scene scene;
    /**
     * Holds the override mode in effect before opacity was switched on, so that deselecting can
     * restore it; it starts at the scene default.
     */
    private int prevTransparency = Scene.TRANSPARENCY_DEFAULT;
    private SelectedAction _selectedAction;

    public OpacityButton()
    {
        this(null);
    }

    public OpacityButton(Scene s)
    {
        super(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/opacity.png")));
        _selectedAction = new SelectedAction();
        scene = s;
        addActionListener(_selectedAction);
    }

    public void setScene(Scene s)
    {
        scene = s;
        if (scene != null)
        {
            // setSelected fires no action event, so syncing the toggle leaves the scene's override
            // unchanged.
            setSelected(scene.isTransparent());
        }
        else
        {
            setSelected(false);
        }
    }

    public void kill()
    {
        _selectedAction = null;
        scene = null;
    }

    private class SelectedAction implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            GenericInteractor iren = null;

            if (scene != null)
            {
                iren = scene.getGenericInteractor();

                // The toggle state has already flipped when this runs, so true means opacity was
                // just turned on.
                if (isSelected())
                {
                    prevTransparency = scene.getTransparencyOverrideMode();
                    scene.setTransparencyOverrideMode(Scene.TRANSPARENCY_ON);
                }
                else
                {
                    scene.setTransparencyOverrideMode(prevTransparency);
                }

                // Without an interactor the override still changes, but observers are not
                // notified.
                if (iren != null)
                {
                    iren.pauseToolbarInteractor();
                    scene.getViewChangeObservable().notifyObservers();
                    iren.resumeToolbarInteractor();
                }
            }
        }
    }
}
