/*
 * Provides the Set Interface menu for selected part-surface contacts, whose entries are the
 * new-interface and existing-interface actions. It enables only when every selected contact joins
 * the same pair of regions, in either order. Regions are found through each part surface's
 * boundary.
 */
package star.common.actions;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.actions.SystemAction;

import star.common.Boundary;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.Region;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.actions.ObjectAssignmentMenuAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/** Assign a set of {@link star.common.PartSurfaceContact}s to an interface */
@StarAction(display = "Set Interface")
public class AssignContactToInterfaceAction extends ObjectAssignmentMenuAction {

  /**
   * Localized menu title, returned by getTitle.
   */
  @StarField("Set New Interface...")
  public final String SET_NEW_INTERFACE = Localizer.getField("SET_NEW_INTERFACE");

  @Override
  public void performAction() {

  }

  @Override
  public void setEnabled(boolean enabled) {
    // A disable request passes straight through; an enable request is granted only after the
    // region check.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection<PartSurfaceContact> contacts =
          lookupObjects(PartSurfaceContact.class);

      boolean e = false;
      if (contacts.size() > 0) {
        Iterator<PartSurfaceContact> it = contacts.iterator();
        PartSurfaceContact c0 = it.next();

        Region r0 = getAssociatedRegion(c0.getPartSurface0());
        Region r1 = getAssociatedRegion(c0.getPartSurface1());

        // The first contact fixes the reference pair. If either of its surfaces has no boundary or
        // region, the action stays disabled.
        e = ((r0 != null) && (r1 != null));

        while (it.hasNext() && e) {
          PartSurfaceContact ci = it.next();
          Region r0i = getAssociatedRegion(ci.getPartSurface0());
          Region r1i = getAssociatedRegion(ci.getPartSurface1());

          // A contact fails only if it matches the pair neither as (r0, r1) nor swapped, with
          // regions compared by identity. For example, with reference (A, B), (B, A) passes while
          // (A, C) disables the action and ends the loop.
          if (((r0i != r0) || (r1i != r1)) && ((r0i != r1) || (r1i != r0))) {
            e = false;
          }
        }
      }

      super.setEnabled(e);
    }
  }

  private Region getAssociatedRegion(PartSurface ps) {
    Boundary b = ps.getBoundary();
    // A surface without a boundary yields null instead of throwing.
    return (b == null) ? null : b.getRegion();
  }

  @Override
  protected String getTitle() {
    return SET_NEW_INTERFACE;
  }

  @Override
  protected ActiveRootAction getNewAction() {
    // SystemAction.get returns the shared instance of the given action class.
    return SystemAction.get(
        AssignContactToNewInterfaceAction.class);
  }

  @Override
  protected AssignExistingObjectsAction getExistingAction() {
    return SystemAction.get(
        AssignContactToExistingInterfaceAction.class);
  }
}
