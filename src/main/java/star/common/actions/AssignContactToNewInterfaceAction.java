/*
 * Creates one new boundary interface from the selected part-surface contacts and then selects it
 * in the simulation tree. shouldEnable allows this only when every selected contact joins the same
 * two regions in either order. performAction names the interface after the first contact's regions
 * and creates it through the interface manager. It then posts the tree selection to the
 * event-dispatch thread.
 */
package star.common.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import star.common.Boundary;
import star.common.BoundaryInterface;
import star.common.InterfaceManager;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.Region;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/** Assign a set of {@link star.common.PartSurfaceContact}s to a new interface */
@StarAction(display = "New...")
public class AssignContactToNewInterfaceAction extends ActiveSimulationAction {

  /**
   * Region reached through the surface's boundary, or null when the surface has no boundary; used
   * by the enable check.
   */
  private Region getAssociatedRegion(PartSurface ps) {
    Boundary b = ps.getBoundary();
    return (b == null) ? null : b.getRegion();
  }

  /**
   * Name used when the first contact's two regions cannot both be found.
   */
  @StarField("Interface")
  private static final String DEFAULT_INTERFACE_NAME = Localizer.getField(
      "DEFAULT_INTERFACE_NAME");

  @Override
  public void performAction() {

    // The selection is copied, so the iteration and the list handed to the interface manager do
    // not depend on the lookup's collection.
    Collection<PartSurfaceContact> contacts = new ArrayList<>(
        lookupObjects(PartSurfaceContact.class));

    Iterator<PartSurfaceContact> it = contacts.iterator();
    // At least one selected contact is required, or next() throws NoSuchElementException;
    // shouldEnable enables only with one or more.
    PartSurfaceContact c0 = it.next();
    // Naming reads regions through each surface's part rather than through the boundary used by
    // the enable check. A surface without a part gives null.
    final Region region0 = c0.getPartSurface0().getPart() != null ? c0.getPartSurface0().
        getPart().
        hasRegion() : null;
    final Region region1 = c0.getPartSurface1().getPart() != null ? c0.getPartSurface1().
        getPart().hasRegion() : null;

    // Compute name of the new interface.
    String newInterfaceName = DEFAULT_INTERFACE_NAME;

    if ((region0 != null) && (region1 != null)) {
      // For example, regions presented as Fluid and Solid give the name Fluid/Solid.
      newInterfaceName = region0.getPresentationName() + "/" + region1.
          getPresentationName();
    }

    // Now, create the interface and update the GUI.
    final Simulation simulation = getSimulationProcessObject().getSimulation();
    final BoundaryInterface newInterface = simulation.getInterfaceManager().
        createBoundaryInterface(new ArrayList<>(contacts), newInterfaceName);

    EdtUtils.invokeLater(new Runnable() {

      @Override
      public void run() {
        // If the tree has no node for the interface manager, nothing is selected.
        InterfaceManager interfaceManager = simulation.get(InterfaceManager.class);
        SimulationProcessNode simulationProcessNode = getSimulationProcessObject().
            getSimulationProcessNode();
        StarBeanNode interfaceManagerNode = simulationProcessNode.
            getChildNodeFor(interfaceManager);
        if (interfaceManagerNode != null) {
          interfaceManagerNode.selectAndExpandNodeFor(newInterface);
        }
      }
    });
  }

  @Override
  protected boolean shouldEnable(RootProcessObject rpo) {
    Collection<PartSurfaceContact> contacts =
        lookupObjects(PartSurfaceContact.class);

    boolean e = false;
    if (contacts.size() > 0) {
      Iterator<PartSurfaceContact> it = contacts.iterator();
      PartSurfaceContact c0 = it.next();

      Region r0 = getAssociatedRegion(c0.getPartSurface0());
      Region r1 = getAssociatedRegion(c0.getPartSurface1());

      e = ((r0 != null) && (r1 != null));

      while (it.hasNext() && e) {
        PartSurfaceContact ci = it.next();
        Region r0i = getAssociatedRegion(ci.getPartSurface0());
        Region r1i = getAssociatedRegion(ci.getPartSurface1());

        // A contact must match the first contact's region pair directly or swapped, with regions
        // compared by identity.
        if (((r0i != r0) || (r1i != r1)) && ((r0i != r1) || (r1i != r0))) {
          e = false;
        }
      }
    }

    // The superclass check runs only after the region test passes.
    if (!e) {
      return false;
    }

    return super.shouldEnable(rpo);
  }
}
