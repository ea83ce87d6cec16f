/*
 * Represents one hub interface boundary in a region, linked to its parent HubInterface and to its
 * own parent-entity group. allowAdditionalHubInterfaceBoundary compares the hub boundaries already
 * present for the same interface, region and topology with the source entities of the interface
 * that fall there. hubInterfaceBoundaryCanBeDeleted permits removal only of a non-default boundary
 * with no parent entities. Several inherited getters are overridden only to re-publish them.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Hub Interface Boundary", hint = "A hub interface boundary")
public class HubInterfaceBoundary extends Boundary
{
  public final static String PARENT_ENTITIES_TAG = "ParentEntities";

  public HubInterfaceBoundary(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Re-publish the superclass method on this subclass
   */
  @Override
  public DynamicQuerySelectorInput getPartSurfaceGroupInput()
  {
    return super.getPartSurfaceGroupInput();
  }

  /**
   * Re-publish the superclass method on this subclass
   */
  @Override
  public String getDependentInterfacesAsString()
  {
    return super.getDependentInterfacesAsString();
  }

  /**
   * Re-publish the superclass method on this subclass
   */
  @Override
  public boolean getAllowPerPartValues()
  {
    return super.getAllowPerPartValues();
  }

  /**
   * Re-publish the superclass method on this subclass
   */
  @Override
  public DynamicQuerySelectorInput getGeometryPartEntityGroupInput()
  {
    return super.getGeometryPartEntityGroupInput();
  }

  /**
   * Reveals the interface that this boundary belongs to
   */
  @StarBeanProperty(editor = NodePropertyEditorSupport.class, display = "Parent Interface", hint = "The interface that created this boundary")
  public HubInterface getInterface()
  {
    return (HubInterface) getClientServerObject("Interface");
  }

  public HubParentEntityGroup getParentEntities()
  {
    return (HubParentEntityGroup) getClientServerObject(PARENT_ENTITIES_TAG);
  }

  @StarBeanProperty(display = "Parent Entities", hint = "Parent entities associated with this boundary", link = "ParentEntities")
  public DynamicQuerySelectorInput getParentEntitiesInput()
  {
    return new DynamicQuerySelectorInput(getParentEntities());
  }

  public void setParentEntitiesInput(DynamicQuerySelectorInput v)
  {
    // Changes are dropped while the simulation iterates.
    if (!isIterating()) {
      v.applyTo(getParentEntities());
    }
  }

  /**
   * Returns true only while existing hub boundaries are fewer than source entities. For example,
   * two parent boundaries in this region and topology with one hub boundary present gives 1 < 2,
   * so another is allowed. A second hub boundary makes it 2 < 2, which is false.
   */
  public boolean allowAdditionalHubInterfaceBoundary()
  {
    int numHubIfaceBndInThisRegion = 0;
    for (Boundary b : getManager().getBoundaries()) {
      if (b instanceof HubInterfaceBoundary) {
        HubInterfaceBoundary hubBnd = (HubInterfaceBoundary) b;
        // If the manager lists this boundary, it matches itself and is counted.
        if ((hubBnd.getInterface() == getInterface()) &&
            (hubBnd.getRegion() == getRegion()) &&
            (hubBnd.getToplogyEnum() == getToplogyEnum())) {
          numHubIfaceBndInThisRegion++;
        }
      }
    }

    int numGeometryEntitiesInThisRegion = 0;
    // In boundary mode every parent entity is cast to Boundary, so the group must hold only
    // boundaries here.
    if (getInterface().isBoundaryMode()) {
      for (ClientServerObject cso : getInterface().getParentEntities().getObjects()) {
        Boundary pb = (Boundary) cso;
        if ((pb.getRegion() == getRegion()) &&
           (pb.getToplogyEnum() == getToplogyEnum())) {
          numGeometryEntitiesInThisRegion++;
        }
      }
    } else {
      // In part-entity mode only shell perimeter curves and part surfaces are counted, each
      // through the boundary it maps to. Entities without a boundary, or of other types, are
      // skipped.
      for (ClientServerObject cso : getInterface().getParentEntities().getObjects()) {
        if (cso instanceof ShellPerimeterCurve) {
          ShellPerimeterCurve pe = (ShellPerimeterCurve) cso;
          if ((pe.getBoundary() != null) &&
              (pe.getBoundary().getRegion() == getRegion()) &&
              (pe.getBoundary().getToplogyEnum() == getToplogyEnum())) {
              numGeometryEntitiesInThisRegion++;
          }
        } else if (cso instanceof PartSurface){
          PartSurface pe = (PartSurface) cso;
            if ((pe.getBoundary() != null) &&
                (pe.getBoundary().getRegion() == getRegion()) &&
                (pe.getBoundary().getToplogyEnum() == getToplogyEnum())) {
                numGeometryEntitiesInThisRegion++;
            }
        }
      }
    }
    return (numHubIfaceBndInThisRegion < numGeometryEntitiesInThisRegion);
  }

  public boolean hubInterfaceBoundaryCanBeDeleted()
  {
    // For example, a non-default boundary with an empty parent group can be deleted; any parent
    // entity or a true IsDefault flag blocks deletion.
    return (!isDefault() && getParentEntities().getObjects().size() == 0);
  }

  @Internal
  public boolean isDefault()
  {
    return getBoolean("IsDefault");
  }

  /**
   * Returns whether we are iterating.
   * 
   * @return true if being iterated, otherwise false.
   */
  private boolean isIterating()
  {
    // Same iteration test as HubInterface; it gates setParentEntitiesInput.
    return (getSimulation().getSimulationIterator().isIterating());
  }

  // ////////////////////////////////////////////////////////
  // Journaling
  // ////////////////////////////////////////////////////////
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Only the parent-entity group gets its own getter in the journal expression; other children
    // use the superclass form.
    if (child == getParentEntities()) {
      j += "getParentEntities()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
