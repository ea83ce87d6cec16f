/*
 * Creates a new boundary in the region of the selected geometry part entities, named from an input
 * dialog seeded with the first entity's name. The first entity's type decides the boundary kind: a
 * surface boundary for a PartSurface, otherwise a shell-edge boundary. All selected entities are
 * added to the new boundary, which is then selected and expanded in the simulation tree on the
 * event thread.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.GeometryObject;
import star.common.GeometryPartEntity;
import star.common.PartSurface;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="New...")
public class AssignPartEntityToNewBoundaryAction extends ActiveSimulationAction {

  @StarField("New Boundary")
  public final String NEW_BOUNDARY = Localizer.getField("NEW_BOUNDARY");

  @StarField("New Boundary Name")
  public final String NEW_BOUNDARY_NAME = Localizer.getField("NEW_BOUNDARY_NAME");

  @Override
  public void performAction() {
    List<GeometryPartEntity> entities = new ArrayList<GeometryPartEntity>(lookupObjects(GeometryPartEntity.class));
    Region region = GeometryObject.getRegionFromGeometryObjects(entities);

    // Requires at least one selected entity; this first entity supplies both the default name and
    // the boundary kind.
    GeometryPartEntity firstEntity = entities.get(0);
    String name = NeoGui.showInputDialog(NEW_BOUNDARY_NAME, firstEntity.getPresentationName(), null);

    final boolean isSurface = firstEntity instanceof PartSurface;

    if(region != null && !name.isEmpty()) {

      // Only the first entity's type is checked, so any other entities go into a boundary of that
      // same kind.
      final Boundary newBoundary = isSurface ? region.getBoundaryManager().createEmptyBoundary(name)
                                             : region.getBoundaryManager().createEmptyShellEdgeBoundary(name);
      newBoundary.getGeometryPartEntityGroup().addObjects(entities);
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          StarBeanNode node = StarBeanNode.getNode(getSimulationProcessObject().getSimulationProcessNode(), newBoundary);
          node.getSimulationView().selectAndExpandNode(node);
        }
      });
    }
  }
}
