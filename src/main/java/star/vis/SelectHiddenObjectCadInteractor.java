package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Observer;

import org.openide.awt.StatusDisplayer;

import star.base.neo.Localizable;
import star.base.neo.NeoObservable;

/**
 * CAD classes for picking hidden objects using depth shoots.
 * <p>
 * Since STAR-CCM's custom interactors can either be used for clicking objects
 * or getting a common point (i.e. pick event consumption), but not both.
 * Concrete use cases for the depth picking tool need a unique interactor that
 * thus "captures" a point for later use.
 * <br/>
 * This code serves as a template for such a purpose, that can later be
 * extended in consuming code.
 */
public class SelectHiddenObjectCadInteractor extends SelectHiddenObjectInteractor<Localizable> {


  /** The <tt>NeoObservable</tt> which is fired when the currently hovered
   * object changes.
   */
  private final NeoObservable focusItemObservable;

  /** The <tt>NeoObservable</tt> which is fired when the currently selected
   * object item changes.
   */
  private final NeoObservable acceptItemObservable;

  /** The <tt>NeoObservable</tt> which is fired when a right click happens.
   */
  private final NeoObservable rightClickObservable;

  /**
   * Creates the selector
   * @param interactor
   */
  public SelectHiddenObjectCadInteractor(RenderWindowInteractor interactor) {
    super(interactor);
    focusItemObservable = new NeoObservable();
    acceptItemObservable = new NeoObservable();
    rightClickObservable = new NeoObservable();
  }

  /**
   * Sets the observer which is notified when the hovered object changes.
   * @param obs                   the observer
   */
  public void setFocusItemObserver(Observer obs) {
    // Replaces instead of adding, so at most one focus observer is notified. The same holds for
    // the accept and right-click setters.
    focusItemObservable.deleteObservers();
    focusItemObservable.addObserver(obs);
  }

  /**
   * Removes an observer from the list of observers.
   * @param obs               the observer to remove
   */
  public void removeFocusItemObserver(Observer obs) {
    focusItemObservable.deleteObserver(obs);
  }

  /**
   * Sets the observer which is notified when the selected item changes.
   * @param obs                   the observer
   */
  public void setAcceptItemObserver(Observer obs) {
    acceptItemObservable.deleteObservers();
    acceptItemObservable.addObserver(obs);
  }

  /**
   * Removes an observer from the list of observers.
   * @param obs                   the observer to remove
   */
  public void removeAcceptItemObserver(Observer obs) {
    acceptItemObservable.deleteObserver(obs);
  }

  /**
   * Sets the observer which is notified on a right click.
   * @param obs                   the observer
   */
  public void setRightClickObserver(Observer obs) {
    rightClickObservable.deleteObservers();
    rightClickObservable.addObserver(obs);
  }

  /**
   * Removes an observer from the list of observers.
   * @param obs                   the observer to remove
   */
  public void removeRightClickObserver(Observer obs) {
    rightClickObservable.deleteObserver(obs);
  }

  /**
   * Delivers the chosen pick once, then drops the accept observer. A later pick needs
   * setAcceptItemObserver to be called again.
   */
  @Override
  public void toggleSelectedPick() {
    // Bail out if there are no picked objects.
    if (pickedObjects.size() <= 0) {
      return;
    }

    // Let's just make sure the selected index is valid, before using it.
    if (selectedIndex < 0 || selectedIndex >= pickedObjects.size()) {
      return;
    }

    // The pick is read before the list is cleared below.
    Localizable currentPick = pickedObjects.get(selectedIndex);

    pickedObjects.clear();
    selectedIndex = -1;
    acceptItemObservable.notifyObservers(currentPick);
    acceptItemObservable.deleteObservers();
    focusItemObservable.notifyObservers();
  }

  @Override
  public boolean mouseClicked(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) {
      // Any focus observer set earlier is removed before the new ray is shot.
      focusItemObservable.deleteObservers();
      getInteractor().getScene().getGenericInteractor()
      .selectHiddenObject(e, this);

      if (getPickCount() == 0) {
        focusItemObservable.notifyObservers();
        StatusDisplayer.getDefault().setStatusText(CLICK1);
      } else {
        // A ray that hits something starts the selection at the first hit.
        selectedIndex = 0;
      }

      updateSelection();
      return true;
    } else if (e.getButton() == MouseEvent.BUTTON2) {
      // Accepts the current pick if there is one, then resets in any case, even when nothing was
      // picked.
      toggleSelectedPick();
      pickedObjects.clear();
      selectedIndex = -1;
      focusItemObservable.notifyObservers();
      return true;
    } else if (e.getButton() == MouseEvent.BUTTON3) {
      // Right-click observers receive the MouseEvent itself.
      rightClickObservable.notifyObservers(e);
      return true;
    }
    // Other buttons are left unconsumed.
    return false;
  }

  @Override
  public boolean keyPressed(KeyEvent e) {
    int numPicks = getPickCount();
    int key = e.getKeyCode();

    // With no picks, keys are not consumed and fall through to other handlers.
    if (numPicks > 0) {
      if (key == KeyEvent.VK_UP || key == KeyEvent.VK_RIGHT) {
        // Wraps forward. With 3 picks, index 2 goes to 0.
        selectedIndex = (selectedIndex + 1) % numPicks;
        updateSelection();

        return true;
      } else if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT) {
        // Adding numPicks keeps the operand non-negative, because Java's % takes the sign of the
        // dividend. With 3 picks, index 0 goes to 2.
        selectedIndex = (selectedIndex + numPicks - 1) % numPicks;
        updateSelection();

        return true;
      } else if (key == KeyEvent.VK_SPACE) {
        toggleSelectedPick();

        return true;
      }
    }

    return false;
  }

  @Override
  public boolean mouseWheelMoved(MouseWheelEvent e) {
    int numPicks = getPickCount();

    if (numPicks > 0) {
      // A zero rotation is not consumed.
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

  /**
   * Updates the display to reflect changed selection.
   */
  @Override
  protected void updateSelection() {
    if (pickedObjects.size() > 0) {
      // cleanUp calls this with index -1 before clearing the list. That skips the status text but
      // still notifies the focus observers.
      if (selectedIndex >= 0 && selectedIndex < pickedObjects.size()) {
        StatusDisplayer.getDefault().setStatusText(
            String.format(CLICK2, pickedObjects.get(selectedIndex)
                .getPresentationName()));
      }

      // This also ensures that the observers knows that the focus changes.
      focusItemObservable.notifyObservers();
    }
  }
}
