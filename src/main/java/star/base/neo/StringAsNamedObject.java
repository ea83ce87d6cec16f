/*
 * Wraps a fixed String as a Renameable that cannot be renamed: canRename is false,
 * setPresentationName ignores its argument and listeners are never registered.
 */
package star.base.neo;

import java.beans.PropertyChangeListener;

/**
 * A lightweight way to name an object using a String.
 */
public class StringAsNamedObject implements Renameable {

    String _name;

    public StringAsNamedObject(String name) {
        _name = name;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public String getPresentationName() {
        return _name;
    }

    @Override
    public void setPresentationName(String newName) {
    }

}
