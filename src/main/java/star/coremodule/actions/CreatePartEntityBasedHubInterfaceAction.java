/*
 * Offers one new-object type that creates a hub interface from the selected geometry part
 * entities. setEnabled checks the selection against shell region boundaries. getTypes wraps the
 * same selection in a HubInterfaceType, whose create passes the entities and the localized name to
 * the interface manager of the first entity's simulation.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.GeometryPartEntity;
import star.common.PartSurface;
import star.common.ShellPerimeterCurve;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Create &Hub Interface")
public class CreatePartEntityBasedHubInterfaceAction extends NewObjectAction {
  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }

  @Override
  protected String iconResource() {
    return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
  }

  /**
   * The action is enabled only if at least one shell perimeter curve is
   * selected and every selected perimeter curve and part surface belongs to a
   * boundary of a shell region.
   */
  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      boolean atleastOneShellPerimeterCurve = false;

      // Entities that are neither perimeter curves nor part surfaces are not checked and never
      // block enabling. For example, two part surfaces on shell-region boundaries with no curve
      // leave the flag false, so the action is disabled.
      final Collection<GeometryPartEntity> parentEntities = lookupObjects(GeometryPartEntity.class);
      for (GeometryPartEntity gpe:parentEntities) {
        if (gpe instanceof ShellPerimeterCurve) {
          atleastOneShellPerimeterCurve = true;
          final ShellPerimeterCurve pe = (ShellPerimeterCurve)gpe;
          Boundary b = pe.hasBoundary();
          // The curve must belong to a boundary of a shell region
          if (b == null || !b.getRegion().isShellRegion()) {
            // The first entity that fails the check disables the action and ends the scan.
            super.setEnabled(false);
            return;
          }
        }
        if (gpe instanceof PartSurface) {
          final PartSurface pe = (PartSurface)gpe;
          Boundary b = pe.hasBoundary();
          // The surface must belong to a boundary of a shell region
          if (b == null || !b.getRegion().isShellRegion()) {
            super.setEnabled(false);
            return;
          }
        }
      }

      super.setEnabled(atleastOneShellPerimeterCurve);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected NewType[] getTypes() {
    final Collection<GeometryPartEntity> parentEntities = lookupObjects(GeometryPartEntity.class);
    // Only one type is offered, built from the selection as it stands when getTypes is called.
    NewType[] newTypes = {new HubInterfaceType(parentEntities)};
    return newTypes;
  }

  @StarField("Hub")
  private static final String HUB_INTERFACE_NAME = Localizer.getField("HUB_INTERFACE_NAME");

  private class HubInterfaceType extends NewType {
    private Vector<GeometryPartEntity> _parentEntities;

    protected HubInterfaceType(Collection<GeometryPartEntity> parentEntities) {
      // Copying into a new Vector keeps the selection as it was when the type was made, even if
      // the lookup changes later.
      _parentEntities = new Vector<>(parentEntities);
    }

    @Override
    public HelpCtx getHelpCtx() {
      // The help key is "New" followed by the localized hub name.
      return new HelpCtx("New" + getName());
    }

    @Override
    public String getName() {
      return HUB_INTERFACE_NAME;
    }

    @Override
    public void create() {
      // The first entity serves only to reach the simulation; the whole list is passed on to the
      // interface manager.
      _parentEntities.firstElement().getSimulation().getInterfaceManager()
          .createPartEntityBasedHubInterface(_parentEntities, getName());
    }
  }
}
