/*
 * Offers the same hidden-object cycling as a pick source for other components, reporting through
 * three observables instead of changing the selection itself. A left click delegates the pick to
 * the scene's generic interactor, passing this instance. Arrow keys or the wheel then move
 * selectedIndex and notify the focus observer. The middle button or space hands the focused object
 * to the accept observer, and the right button passes the raw MouseEvent to the right-click
 * observer. An accept observer is removed after its first acceptance.
 */
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;

public class SelectHiddenObjectQuickInteractor extends SelectHiddenObjectInteractor<NamedObject> {

    private final NeoObservable focusItemObservable = new NeoObservable();
    private final NeoObservable acceptItemObservable = new NeoObservable();
    private final NeoObservable rightClickObservable = new NeoObservable();

    public SelectHiddenObjectQuickInteractor(RenderWindowInteractor interactor) {
        super(interactor);
    }

    /**
     * Each set method removes all existing observers first, so afterwards that observable holds
     * only the given one.
     */
    public void setFocusItemObserver(Observer obs) {
        focusItemObservable.deleteObservers();
        focusItemObservable.addObserver(obs);
    }

    public void removeFocusItemObserver(Observer obs) {
        focusItemObservable.deleteObserver(obs);
    }

    public void setAcceptItemObserver(Observer obs) {
        acceptItemObservable.deleteObservers();
        acceptItemObservable.addObserver(obs);
    }

    public void removeAcceptItemObserver(Observer obs) {
        acceptItemObservable.deleteObserver(obs);
    }

    public void setRightClickObserver(Observer obs) {
        rightClickObservable.deleteObservers();
        rightClickObservable.addObserver(obs);
    }

    public void removeRightClickObserver(Observer obs) {
        rightClickObservable.deleteObserver(obs);
    }

    /**
     * Clears the list and index before notifying, then removes every accept observer, so each
     * setAcceptItemObserver call receives one acceptance. A focus notification without an argument
     * follows.
     */
    public void toggleSelectedPick() {
        if (pickedObjects.size() > 0 && selectedIndex >= 0 && selectedIndex < pickedObjects.size()) {
            NamedObject currentPick = pickedObjects.get(selectedIndex);
            pickedObjects.clear();
            selectedIndex = -1;
            acceptItemObservable.notifyObservers(currentPick);
            acceptItemObservable.deleteObservers();
            focusItemObservable.notifyObservers();
        }
    }

    public boolean mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            /* delete the old focus item observers */
            focusItemObservable.deleteObservers();
            // getPickCount afterwards decides between showing the empty-pick status text and
            // focusing index 0.
            getInteractor().getScene().getGenericInteractor().selectHiddenObject(e, this);
            if (getPickCount() == 0) {
                focusItemObservable.notifyObservers();
                StatusDisplayer.getDefault().setStatusText(CLICK1);
            } else {
                selectedIndex = 0;
            }
            updateSelection();
            return true;
        } 
        else if (e.getButton() == MouseEvent.BUTTON2) {
            // toggleSelectedPick does nothing when the index is invalid, so the clearing and focus
            // notification here run in both cases.
            toggleSelectedPick();
            pickedObjects.clear();
            selectedIndex = -1;
            focusItemObservable.notifyObservers();
            return true;
        } 
        else if (e.getButton() == MouseEvent.BUTTON3) {
            rightClickObservable.notifyObservers(e);
            return true;
        }
        return false;
    }

    public boolean keyPressed(KeyEvent e) {
        int numPicks = this.getPickCount();
        int key = e.getKeyCode();

        if (numPicks > 0) {
            if (key == KeyEvent.VK_UP || key == KeyEvent.VK_RIGHT) {
                selectedIndex = (selectedIndex + 1) % numPicks;
                updateSelection();
                return true;
            } else if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT) {
                // With 3 picks, index 0 wraps back to 2 through (0+3-1)%3; adding numPicks keeps
                // the result non-negative.
                selectedIndex = (selectedIndex + numPicks - 1) % numPicks;
                updateSelection();
                return true;
            } else if (key == KeyEvent.VK_SPACE) {
                // Space only commits; toggleSelectedPick already clears the list and index when it
                // accepts.
                toggleSelectedPick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseWheelMoved(MouseWheelEvent e) {
        int numPicks = this.getPickCount();

        if (numPicks > 0) {
            if (e.getWheelRotation() > 0) {
                selectedIndex = (selectedIndex + 1) % numPicks;
                updateSelection();
                return true;
            } else if (e.getWheelRotation() < 0) {
                selectedIndex = (selectedIndex + numPicks - 1) % numPicks;
                updateSelection();
                return true;
            }
        }
        return false;
    }

    protected void updateSelection() {
        // Focus observers are notified whenever picks exist, even with an out-of-range index, in
        // which case the status text is left unchanged.
        if (pickedObjects.size() > 0) {
            if (selectedIndex >= 0 && selectedIndex < pickedObjects.size()) {
                StatusDisplayer.getDefault().setStatusText(String.format(CLICK2,
                        pickedObjects.get(selectedIndex).getPresentationName()));
            }
            focusItemObservable.notifyObservers();
        }
    }
}
