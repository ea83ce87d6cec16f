/*
 * NetBeans system action base that labels itself from its StarAction annotation and localized
 * resources, and sends failures from its runs to the error manager. initialize() and getName()
 * each re-read the annotation and prefer the class's "action.name" and "action.hint" resources
 * over the annotation text, and putProperty allows a further "<key>.action.property" override.
 * actionPerformed dispatches performAction through ActionInvoker only while the action is enabled.
 */
package star.coremodule.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

import org.openide.util.actions.ActionInvoker;
import org.openide.util.actions.CallableSystemAction;

import star.base.neo.NeoErrorManager;
import star.common.StarUtils;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public abstract class LocalizedCallableSystemAction extends CallableSystemAction {

    // Logs every enable state change when message logging is active
    @Override
    public void setEnabled(boolean b) {
        if (StarUtils.isLogMessageLoggable()) {
            StarUtils.logMessage("In setEnabled(" + b + ") [" + super.getClass().getName() + "]", true);
        }
        super.setEnabled(b);
    }

    /**
     * Localized label for subclasses, resolved once when the class is initialized.
     */
    @StarField("Customizer Dialog")
    protected final static String CUSTOMIZER_DIALOG =
            Localizer.getField("CUSTOMIZER_DIALOG");

    private StarAction myStarAction;

    @Override
    public void initialize() {
        // Must run before the lookups: it sets myStarAction and throws for a class without the
        // annotation.
        validate();

        // Unlike the hint, the name is always set, falling back to the annotation display even
        // when that is empty.
        try {
            putProperty(Action.NAME, Localizer.getInstance(this.getClass()).get(this.getClass(), "action.name"));
        } catch (MissingResourceException mre) {
            putProperty(Action.NAME, myStarAction.display());
        }

        // The hint is stored only when the annotation declares a non-empty one, so a localized
        // hint alone is never shown.
        if (myStarAction.hint().length() != 0) {
            try {
                putProperty(Action.SHORT_DESCRIPTION, Localizer.getInstance(this.getClass()).get(this.getClass(), "action.hint"));
            } catch (MissingResourceException mre) {
                putProperty(Action.SHORT_DESCRIPTION, myStarAction.hint());
            }
        }

        // Runs last, once NAME and SHORT_DESCRIPTION are both stored.
        super.initialize();
    }

    /**
     * validate runs here as well, so this works whether or not initialize has run. It resolves the
     * name the same way as initialize, but without the ".action.property" override.
     */
    @Override
    public final String getName() {
        validate();

        try {
            return Localizer.getInstance(this.getClass()).get(this.getClass(), "action.name");
        } catch (MissingResourceException mre) {
            return myStarAction.display();
        }
    }

    /**
     * Overload of putProperty for String values. The resource key is the property key plus
     * ".action.property", and defaultVal is kept when that entry is missing.
     */
    private final void putProperty(String key, String defaultVal) {
        String val = defaultVal;
        try {
            val = Localizer.getInstance(this.getClass()).get(this.getClass(), key + ".action.property");
        } catch (MissingResourceException mre) {
            // ignore
        }
        super.putProperty(key, val);
    }

    private void validate() {
        myStarAction = this.getClass().getAnnotation(StarAction.class);

        if (myStarAction == null) {
            assert (false);
            throw new RuntimeException("[" + this.getClass() + "] missing StarAction");
        }
    }

    /**
     * Invoke the action. This implementation invokes
     * {@link #performAction} in the event thread or in the request processor thread
     * depending on what {@link #asynchronous} returns.
     *
     * @param ev the action event
     */
    public void actionPerformed(ActionEvent ev) {
        // Any Exception raised while dispatching goes to NeoErrorManager instead of propagating to
        // the Swing caller; a disabled action only beeps.
        try {
            if (isEnabled()) {
                ActionInvoker.invokeAction(this, ev, asynchronous(),
                        new Runnable() {
                            public void run() {
                                performAction();
                            }
                        }
                );
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } catch (Exception ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }
}
