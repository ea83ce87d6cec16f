/*
 * Base Swing action whose name and tooltip come from the subclass's StarAction annotation, with
 * localized resource entries taking precedence. The constructor reads the annotation, then looks
 * up "action.name" and "action.hint" for the class, and every value stored through the private
 * putValue can be replaced once more by a "<key>.action.property" entry.
 */
package star.coremodule.actions;

import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import star.locale.Localizer;
import star.locale.annotation.StarAction;

public abstract class LocalizedAbstractAction extends AbstractAction {

    private StarAction myStarAction;

    protected LocalizedAbstractAction() {
        // Must run first because it fills myStarAction, which the lines below read; a subclass
        // without the annotation fails here.
        validate();

        String display = myStarAction.display();
        // An empty display leaves NAME unset, so no localized name is looked up either.
        if (display.length() > 0) {
            try {
                display = Localizer.getInstance(this.getClass()).get(this.getClass(), "action.name");
            } catch (MissingResourceException mre) {
                // Do nothing
            }
            setName(display);
        }

        String hint = myStarAction.hint();
        if (myStarAction.hint().length() > 0) {
            try {
                hint = Localizer.getInstance(this.getClass()).get(this.getClass(), "action.hint");
            } catch (MissingResourceException mre) {
                // Do nothing
            }
            this.putValue(Action.SHORT_DESCRIPTION, hint);
        }
    }

    /**
     * The given name replaces any annotation name, but it still passes through putValue, so a
     * "Name.action.property" resource overrides it.
     */
    protected LocalizedAbstractAction(String name) {
        this();
        setName(name);
    }

    protected final void setName(String name) {
        putValue(Action.NAME, name);
    }

    /**
     * Overloads AbstractAction.putValue for String values. The resource key is the Swing key plus
     * ".action.property"; for example, Action.SHORT_DESCRIPTION looks up
     * "ShortDescription.action.property". defaultVal is kept when that entry is missing.
     */
    private final void putValue(String key, String defaultVal) {
        String val = defaultVal;
        try {
            val = Localizer.getInstance(this.getClass()).get(this.getClass(), key + ".action.property");
        } catch (MissingResourceException mre) {
            // ignore
        }
        super.putValue(key, val);
    }

    private final void validate() {
        myStarAction = this.getClass().getAnnotation(StarAction.class);
        if (myStarAction == null) {
            assert (false);
            throw new RuntimeException("[" + this.getClass() + "] missing StarAction");
        }
    }
}
