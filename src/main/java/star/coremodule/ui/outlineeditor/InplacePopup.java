/*
 * Provides a heavyweight popup, laid out with a BorderLayout, that ends an edit in its owner text
 * field. While the popup is shown, a toolkit-wide key listener watches every key event. Escape
 * ends the edit with the command "failure" and Enter ends it with "success". Ending an edit sets
 * the owner's action command, hides the popup and, unless switched off, posts an action event from
 * the owner.
 */
package star.coremodule.ui.outlineeditor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class InplacePopup extends JPopupMenu
{
    private JTextField tfOwner;

    private CloseKeyListener closeKeyListener = new CloseKeyListener();

    private boolean postActionEvents = true;

    public InplacePopup(JTextField tfOwner)
    {
        this(tfOwner, true);
    }

    @Deprecated
    public InplacePopup(JTextField tfOwner, boolean postActionEvents)
    {
        this.tfOwner = tfOwner;
        setLightWeightPopupEnabled(false);
        setLayout(new BorderLayout());
        this.postActionEvents = postActionEvents;
    }

    public JTextField getOwner()
    {
        return tfOwner;
    }

    private void endEditing(String command)
    {
        // The command is set before hiding, so listeners that react to the popup closing can
        // already read it from the owner.
        tfOwner.setActionCommand(command);
        setVisible(false);
        if (postActionEvents)
        {
            tfOwner.postActionEvent();
        }
    }

    @Override
    public void setVisible(boolean b)
    {
        if (b)
        {
            // The listener is global to the toolkit, so it must be removed on every hide; hiding
            // through this method does that.
            Toolkit.getDefaultToolkit().addAWTEventListener(closeKeyListener, AWTEvent.KEY_EVENT_MASK);
        } else
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener(closeKeyListener);
        }
        super.setVisible(b);
    }

    private class CloseKeyListener implements AWTEventListener
    {

        @Override
        public void eventDispatched(AWTEvent evt)
        {
            KeyEvent ke = (KeyEvent) evt;
            // Only Escape and Enter are consumed, so every other key reaches its target unchanged.
            if (tfOwner.isVisible() && ke.getSource() instanceof Component)
            {
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    ke.consume();
                    endEditing("failure");
                } else if (ke.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    ke.consume();
                    endEditing("success");
                }
            }
        }
    }
}
