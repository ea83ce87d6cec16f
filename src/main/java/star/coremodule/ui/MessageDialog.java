/*
 * Holds a message text and a NotifyDescriptor message type. With a GUI, show displays the message
 * through DialogDisplayer, either at once or queued by notifyLater. In headless mode, it wraps the
 * text, prefixed by any title, in a UserException and passes it to NeoErrorManager at a log level
 * derived from the type.
 */
package star.coremodule.ui;

import java.util.logging.Level;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.Simulation;

/**
 * Class that provides a convenient mechanism for displaying
 * a message in a UI panel.
 */
public class MessageDialog {

    private int _type;
    private String _message;

    public MessageDialog(String message, int type) {
        _message = message;
        _type = type;
    }

    public MessageDialog(String message) {
        // The type defaults to an information message.
        this(message, NotifyDescriptor.INFORMATION_MESSAGE);
    }

    public void show() {
        show(null);
    }

    public void show(String title) {
        show(title, false);
    }

    public void showLater(String title) {
        show(title, true);
    }

    private void show(String title, boolean later) {
        if (!Simulation.isHeadless()) {
            final NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(_message, _type);
            descriptor.setTitle(title);
            if (later) {
                DialogDisplayer.getDefault().notifyLater(descriptor);
            }
            else {
                DialogDisplayer.getDefault().notify(descriptor);
            }
        }
        else {
            String message;

            if (title != null) {
                // For example, title "Mesh" and message "Done" give "Mesh: Done".
                message = String.format("%s: %s", title, _message);
            }
            else {
                message = _message;
            }

            final UserException e = new UserException(message);

            NeoErrorManager.getSingleton().notify(e, getLevelFromType());
        }
    }

    private Level getLevelFromType() {
        // Error maps to SEVERE and warning maps to WARNING; every other type maps to INFO.
        switch (_type) {
            case NotifyDescriptor.ERROR_MESSAGE:
                return Level.SEVERE;

            case NotifyDescriptor.WARNING_MESSAGE:
                return Level.WARNING;

            default:
                return Level.INFO;
        }
    }
}
