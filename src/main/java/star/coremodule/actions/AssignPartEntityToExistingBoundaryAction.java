/*
 * Assigns the selected geometry part entities to one existing boundary chosen in a selector, or
 * clears their boundary when nothing is chosen. getDescriptor takes the filter model from the
 * first entity and preselects the boundary all entities share. applySelection stores the picked
 * boundaries, and performAction then selects the first one in the tree on the event thread.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.AssignedToBoundary;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.GeometryObject;
import star.common.GeometryPartEntity;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="Existing...")
public class AssignPartEntityToExistingBoundaryAction extends AssignExistingObjectsAction<GeometryPartEntity> {

  /**
   * Starts empty so performAction's isEmpty check works before any selection has been applied.
   */
  private List<Boundary> boundaries = new ArrayList<Boundary>();

  @Override
  public void performAction() {
    super.performAction();
    if(!boundaries.isEmpty()) {
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(), boundaries.get(0));
          node.getRootObjectView().selectAndExpandNode(node);
        }
      });
    }
  }

  @Override
  public SelectorDescriptor getDescriptor() {
    if(super.getDescriptor() == null) {
      setObjects(null);
      Collection<GeometryPartEntity> entities = getObjects();
      Region region = GeometryObject.getRegionFromGeometryObjects(entities);

      if(region != null) {
        Boundary selected = null;
        FilterModel filterModel = null;

        for(GeometryPartEntity entity : entities) {

          if(filterModel == null) {
            // The filter comes from the first entity only, so it reflects that entity's kind.
            filterModel = entity.getBoundariesInRegionFilterModel();
          }

          // Each entity must implement AssignedToBoundary, or this cast throws.
          Boundary boundary = ((AssignedToBoundary) entity).getBoundary();
          // Same rule as the shared-value check: preselect a boundary only when every entity has
          // that same non-null boundary, otherwise leave it null.
          if(selected == null) {
            selected = boundary;
            if(selected != null)
              continue;
          } else {
            if(selected == boundary)
              continue;
            selected = null;
          }
          break;
        }

        super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), filterModel)
          .context(region, (CsoKeyProvider) entities.iterator().next()) // provide context and selection to filter by geometry type
          .selected(selected)
          .selectionType(ModelDescriptor.SelectionType.Single)
          .build());
      }
    }

    return super.getDescriptor();
  }

  @Override
  protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
    boundaries = SelectorUtils.createObjects(getRootObject(), keyProviders);
    // An empty pick clears the boundary of every entity.
    if(boundaries.isEmpty()) {
      for(GeometryPartEntity entity : getObjects()) {
        ((AssignedToBoundary) entity).setBoundary(null);
      }
    } else {
      // The selection is single, so only the first boundary receives the entities.
      boundaries.get(0).getGeometryPartEntityGroup().addObjects(getObjects());
    }
  }

  @Override
  protected Collection<GeometryPartEntity> getObjects() {
    return lookupObjects(GeometryPartEntity.class);
  }
}
