package star.coremodule.web.ui;

import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;

/**
 * Context menu action of the embedded browser, such as Back or Forward. It is enabled when it can
 * be performed at the time the menu is built.
 */
class BrowserAction extends AbstractAction {

    private final Runnable perform;

    BrowserAction(String name, BooleanSupplier canPerform, Runnable perform) {
        super(name);
        this.perform = perform;
        setEnabled(canPerform.getAsBoolean());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        perform.run();
    }
}
