/*
 * Asks the user for a name and turns the selected geometry parts into new regions carrying that
 * name. Each selected part is expanded to its leaf parts, dummy leaves are dropped, and the rest
 * are sorted into an interior set and a shell set. Each set that is not empty gets its own region:
 * an ordinary region for the interior set and a shell region for the shell set. So one action can
 * create up to two regions with the same name.
 */
package star.coremodule.actions;

import java.util.HashSet;

import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.GeometryPart;
import star.common.PhysicsContinuum;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="New...")
public class SetNewPartRegionAction extends ActiveSimulationAction
{
  public final @StarField(value = "Region") String REGION = Localizer.getField("REGION");
  public final @StarField(value = "New Region") String NEW_REGION = Localizer.getField("NEW_REGION");
  public final @StarField(value = "New Region Name") String NEW_REGION_NAME = Localizer.getField("NEW_REGION_NAME");

  /**
   * Disabling always goes through; enabling is granted only while the selection holds at least one
   * GeometryPart.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
      super.setEnabled(enabled);
    else
      super.setEnabled(!lookupObjects(GeometryPart.class).isEmpty());
  }

  @Override
  public void performAction()
  {
    String name = NeoGui.showInputDialog(NEW_REGION_NAME, REGION, null);
    // An empty name ends the action before any region is created.
    if (name.isEmpty())
      return;

    HashSet<GeometryPart> parts = new HashSet<>();
    HashSet<GeometryPart> shellParts = new HashSet<>();

    // Selected parts are expanded to their leaves, and the hash sets drop a leaf reached through
    // two selected parents.
    for (GeometryPart p : lookupObjects(GeometryPart.class)) {
      for (GeometryPart part : p.getLeafParts()) {
        if (!part.isDummy()) {
          if (part.isShell())
            shellParts.add(part);
          else
            parts.add(part);
        }
      }
    }

    // if there is at least one interior part, create a region
    if (!parts.isEmpty()) {
      Region region = getSimulationProcessObject().getSimulation().getRegionManager().createEmptyRegion();
      region.setPresentationName(name);

      for (GeometryPart part : parts) {
        // Only the first interior part tagged for 2D meshing is checked. Its region gets the first
        // continuum with the two-dimensional or axisymmetric model enabled, and the outer break
        // then stops the search over parts. If no continuum has either model, the region's
        // continuum is not set here.
        if (part.isTaggedFor2DMeshing()) {
          for (PhysicsContinuum continuum : getSimulationProcessObject().getSimulation().getContinuumManager()
              .getObjectsOf(PhysicsContinuum.class)) {
            NeoProperty props = continuum.getEnabledModels();
            if (props.containsKey("star.metrics.TwoDimensionalModel") ||
                props.containsKey("star.metrics.AxisymmetricModel")) {
              region.setPhysicsContinuum(continuum);
              break;
            }
          }
          break;
        }
      }

      region.getPartGroup().addObjects(parts);
    }

    // if there is at least one shell part, create a shell region
    if (!shellParts.isEmpty()) {
      Region region = getSimulationProcessObject().getSimulation().getRegionManager().createEmptyShellRegion();
      region.setPresentationName(name);

      region.getPartGroup().addObjects(shellParts);
    }
  }
}
