/*
 * Shared logic for deprecated field function menus. It maps a FieldFunction to the name of the
 * menu entry to highlight. It forwards refresh and representation changes to its
 * FieldFunctionPresenterMenuCreator. It also decides whether a selection must wait for the running
 * iteration: a delayed selection registers this menu as the item's callback, shows a pending
 * message, and passes the created function to doDelayedSet through fieldFunctionCreated.
 */
package star.common;

import java.awt.Window;
import java.util.Collection;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/** 
 * <p>
 * The menu base to display the field functions that are available.
 * </p>
 */
@Deprecated
public abstract class FieldFunctionPresenterMenuBase extends ScrollingMenu
  implements FieldFunctionCreator.FieldFunctionCallbackAcceptor
{

  public FieldFunctionPresenterMenuBase(FieldFunctionPresenterMenuCreator creator)
  {

    super(creator);

  }

  public FieldFunctionPresenterMenuBase(Window parentWindow,
                                        FieldFunctionPresenterMenuCreator creator)
  {

    super(parentWindow, creator);

  }

  public final void selectFieldFunction(FieldFunction fieldFunction)
  {

    // Both null and the simulation's null function clear the selection by selecting the null name.
    if (fieldFunction != null &&
        !fieldFunction.getSimulation().getFieldFunctionManager().getNullFunction().equals(fieldFunction)) {
      this.selectItemByName(this.getSelectionName(fieldFunction));
    } else {
      this.selectItemByName(null);
    }

  }

  private String getSelectionName(FieldFunction fieldFunction)
  {

    // Derived functions are listed under their root function.
    while (fieldFunction instanceof DerivedFieldFunction) {
      fieldFunction = ((DerivedFieldFunction) fieldFunction).getRootFunction();
    }

    return this.getHeadGroupName(fieldFunction);

  }

  protected String getHeadGroupName(FieldFunction fieldFunction)
  {

    if (fieldFunction != null) {
      FieldFunctionPresenterGroup head = fieldFunction.getSimulation().getFieldFunctionManager().getHeadGroup();
      Collection<FieldFunctionPresenterGroup> ffGroupPath = head.getGroupPath(fieldFunction);

      if (ffGroupPath == null) {
        return "";
      } else if (ffGroupPath.size() == 1) {
        return fieldFunction.getPresentationName();
      } else {
        for (FieldFunctionPresenterGroup group: ffGroupPath) {
          if (group != head) {
            return group.getGroupName();
          }
        }
      }
    }

    return "";

  }

  public void refresh()
  {

    this.getMenuCreator().refresh();

  }

  public void setRepresentation(final Representation representation)
  {

    ((FieldFunctionPresenterMenuCreator) this.getMenuCreator()).setRepresentation(representation);

  }

  protected boolean checkForIterating()
  {

    return true;

  }

  protected final boolean delayChange()
  {

    // A subclass can return false from checkForIterating so that every change applies at once,
    // even during iteration.
    return this.checkForIterating() && this.isIterating();

  }

  private final boolean isIterating()
  {

    return ((FieldFunctionPresenterMenuCreator) this.getMenuCreator()).getSimulation().getSimulationIterator().isIterating();

  }

  protected final void delaySetUntilIterationComplete(FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem creator)
  {

    // This menu is passed as the FieldFunctionCallbackAcceptor, so its fieldFunctionCreated, and
    // therefore doDelayedSet, receives the function.
    creator.notifyAfterFieldFunctionCreate(this);

    this.showPending(FieldFunctionPresenterMenuBase.CHANGE_PENDING);

  }

  private static final @StarField("Change pending...") String CHANGE_PENDING = Localizer.getField("CHANGE_PENDING");

  public void fieldFunctionCreated(FieldFunction value)
  {

    this.doDelayedSet(value);

  }

  protected abstract void doDelayedSet(FieldFunction fieldFunction);

  @SuppressWarnings("unused")
  protected void showPending(String message)
  {

  }

}
