package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.Localizable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base class for picking hidden objects using depth shoots.
 * <p>
 * Since STAR-CCM's custom interactors can either be used for clicking objects
 * or getting a common point (i.e. pick event consumption), but not both,
 * concrete use cases for the depth picking tool need their own specialized
 * instance. This base class serves as a template for such a purpose, that can
 * later be extended in consuming code.
 */
public abstract class SelectHiddenObjectInteractor<T extends Localizable> extends InterruptibleMouseInteractor {

  /** The index of the currently selected hovered object item.
   */
  protected int selectedIndex;

  /** The objects we've picked on. */
  protected final ArrayList<T> pickedObjects;

  /** The text that briefly describes how the class works.
   */
  @StarField("<html><b>Depth Select:</b> Click left mouse button to shoot a ray, ESC to cancel.</html>")
  protected static final String CLICK1 = Localizer.getField("CLICK1");

  /** The text that briefly describes how the class works.
   */
  @StarField("<html><b>Depth Select:</b> <i>%s</i> selected, press arrow up/down or left/right to iterate through hits, Space to select an item, ESC to cancel</html>")
  protected static final String CLICK2 = Localizer.getField("CLICK2");

  /**
   * selectedIndex starts at 0 even with no picks, so subclasses check it against the list size
   * before use.
   */
  public SelectHiddenObjectInteractor(RenderWindowInteractor interactor) {
    super(interactor);
    selectedIndex = 0;
    pickedObjects = new ArrayList<>();
    // Set here so key and wheel events from the toolbar reach this interactor.
    tbi = new SelectHiddenObjectToolbarInteractor(this);
  }

  @Override
  public String getInstructions() {
    return CLICK1;
  }

  @Override
  public void kill() {
    super.kill();
  }

  /**
   * @return  The currently selected picked index
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Intended as the "try to consume the currently chosen item" method.
   */
  public abstract void toggleSelectedPick();

  /**
   * Copies the picks from the given collection into our private container.
   * @param picks                 collection of picked objects
   */
  public void setPickedObjects(Collection<T> picks) {
    // Copies the elements, so later changes to picks do not affect this list. Both overloads
    // replace the previous contents.
    pickedObjects.clear();
    pickedObjects.addAll(picks);
  }

  /**
   * This overload handles direct handling of a vector (i.e. legacy collection).
   * @param picks                 vector of picked objects
   */
  @SuppressWarnings("JdkObsolete")
  public void setPickedObjects(Vector<T> picks) {
    pickedObjects.clear();
    pickedObjects.addAll(picks);
  }

  /**
   * @return                      the current ray pick count
   */
  public int getPickCount() {
    return pickedObjects.size();
  }


  /**
   * Updates the display to reflect changed selection.
   */
  protected abstract void updateSelection();

  /**
   * Cleans up the interactor.
   * <p>
   * This method in particular triggers a firing of the corresponding
   * property change in the render interactor.
   */
  @Override
  public void cleanUp() {
    // The order matters. The index is reset first so updateSelection shows no hit while picks
    // still exist. The list is cleared next, and only then are listeners told.
    selectedIndex = -1;
    updateSelection();
    pickedObjects.clear();
    // Listeners on the render interactor learn through this property name that depth selection
    // ended.
    getInteractor().firePropertyChange("SelectHiddenObjectFinished");
  }

  /**
   * View changes leave the picks and the selection untouched.
   */
  @Override
  public void viewModified() {
  }

  /**
   * The toolbar interactor for this renderer.  It relays events to this.
   */
  protected class SelectHiddenObjectToolbarInteractor extends InterruptibleToolbarInteractor {

    public SelectHiddenObjectToolbarInteractor(InterruptibleMouseInteractor parent) {
      super(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
      // Forwards to the owning interactor, so the toolbar handles keys and wheel the same way the
      // render window does.
      return _parent.keyPressed(e);
    }

    @Override
    public boolean mouseWheelMoved(MouseWheelEvent e) {
      return _parent.mouseWheelMoved(e);
    }
  }
}
