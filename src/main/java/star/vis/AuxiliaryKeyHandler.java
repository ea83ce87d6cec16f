package star.vis;

import java.awt.event.KeyEvent;

/**
 * AuxiliaryKeyHandler is used to extend the handling of key press in third party
 * plugins.
 */
public abstract class AuxiliaryKeyHandler implements Comparable<AuxiliaryKeyHandler> {

    /**
     *
     * @param evt the key press event
     * @return true if this handler has done some actions for the key press event
     */
    abstract public boolean handleKeyPress(KeyEvent evt);

    /**
     * Priority used to order key handlers
     *
     * @return priority value, default is 0
     */
    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(AuxiliaryKeyHandler auxiliaryKeyHandler) {
        // Sorts by ascending priority, lowest first. Equal priorities compare as 0, so their
        // relative order is left to the sort used.
        Integer thisPri = new Integer(this.getPriority());
        Integer otherPri = new Integer(auxiliaryKeyHandler.getPriority());
        return thisPri.compareTo(otherPri);
    }
}
