/*
 * Presents a camera-views menu in two forms: a 28-pixel toolbar button that pops up a ViewPopup,
 * and menu or popup-menu items filled from that same ViewPopup. initComponents builds the popup
 * and button once, and each presenter and enableInternal calls it first, so the shared popup
 * exists before use. enableInternal points the popup at the active scene's interactor, or at null
 * when there is none. performAction is empty; all work happens through the popup's items.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;

import star.base.neo.NeoActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.SceneInterface;
import star.vis.ViewPopup;

/**
 * Scene view menu action
 */
@StarAction(display = "Save-Restore-Select Views")
public class SceneViewAction extends SceneToolbarAction
{

    private JButton _viewsButton = null;
    /**
     * Shared by the toolbar button and every JMenu the presenters create, so the interactor set on
     * it applies to all of them.
     */
    private ViewPopup _viewMenu;
    private boolean initialized = false;

    @Override
    protected String iconResource()
    {
        return "star/coremodule/icons/CameraNodeWithOptionsIcon.png"; // No I18N
    }
    @StarField("View")
    public static final String VIEW = Localizer.getField("VIEW");

    private void initComponents()
    {
        if (!initialized)
        {
            initialized = true;

            _viewMenu = new ViewPopup();

            Image image = ImageUtilities.loadImage(iconResource());
            _viewsButton = new JButton(new ImageIcon(image));

            _viewsButton.addActionListener(new NeoActionListener()
            {
                @Override
                protected void executeSpecific(ActionEvent e)
                {
                    // preShow is called before every showing; the popup then opens at x 0 and y
                    // equal to the button's height, directly under the button.
                    _viewMenu.preShow();
                    _viewMenu.show(_viewsButton, 0, _viewsButton.getHeight());
                }

            });

            _viewsButton.setBorderPainted(false);
            _viewsButton.setContentAreaFilled(false);

            // Setting minimum, maximum and preferred size to the same 28 by 28 keeps toolbar
            // layouts from stretching or shrinking the button.
            _viewsButton.setMinimumSize(new Dimension(28, 28));
            _viewsButton.setMaximumSize(new Dimension(28, 28));
            _viewsButton.setPreferredSize(new Dimension(28, 28));

            _viewMenu.pack();

            _viewsButton.setToolTipText(getName());
            _viewsButton.setEnabled(false);
            putProperty("enabled", Boolean.FALSE);
        }
    }

    /**
     * Override to return the toolbar presenter.
     *
     * @return component or <code>null</code> if there should be no representation
     * @see #getMenuPresenter
     */
    @Override
    public Component getToolbarPresenter()
    {
        initComponents();
        return _viewsButton;
    }

    @Override
    public JMenuItem getMenuPresenter()
    {
        initComponents();
        // A new JMenu is made on each call and filled from the shared popup with getAsMenu,
        // followed by preShow as for the button.
        final JMenu m = new JMenu(VIEW);
        _viewMenu.getAsMenu(m);
        _viewMenu.preShow();
        return m;
    }

    @Override
    public JMenuItem getPopupPresenter()
    {
        initComponents();
        final JMenu m = new JMenu(VIEW);
        _viewMenu.getAsMenu(m);
        _viewMenu.preShow();
        return m;
    }

    @Override
    protected void enableInternal()
    {
        initComponents();
        SceneInterface s = getActiveScene();
        if (s != null)
        {
            setEnabled(true);
            _viewsButton.setEnabled(true);
            _viewMenu.setIren(s.getGenericInteractor());
        }
        else
        {
            // Without a scene only the button is disabled and the popup is detached; the action's
            // own enabled state is not changed here.
            _viewsButton.setEnabled(false);
            _viewMenu.setIren(null);
        }
    }

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(SceneViewAction.class);
    }

    @Override
    public void performAction()
    {
    }
}
