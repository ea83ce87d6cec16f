/*
 * Models an interface that joins several boundaries or parts. It exposes connected regions, a
 * parent-entity group and a geometry option that selects boundary or part-entity sources. It asks
 * the server to create empty per-region hub boundaries and journals each creation.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Hub Interface", hint = "A hub interface is used to connect multiple solid shell boundaries/parts")
public class HubInterface extends Interface
{
  /**
   * Key under which the parent-entity group is stored and fetched.
   */
  public final static String PARENT_ENTITIES_TAG = "ParentEntities";

  @StarField("Parent Boundaries")
  public final static String PARENT_BOUNDARIES_DISPLAY_NAME = Localizer
    .getField("PARENT_BOUNDARIES_DISPLAY_NAME");

  @StarField("Part Entities")
  public final static String PART_ENTITIES_NAME = Localizer
    .getField("PART_ENTITIES_NAME");

  /** Constructor
   * 
   * @param key
   */
  public HubInterface(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return connected regions
   */
  @StarBeanProperty(display = "Connected Regions", hint = "Regions that are connected to this hub interface", readOnly = true, editor = NodePropertyEditorSupport.class)
  public Vector<Boundary> getConnectedRegions()
  {
    // Returns the Boundary vector stored under ConnectedRegions, shown read-only in the property
    // sheet.
    return getObjectVector("ConnectedRegions");
  }

  public HubParentEntityGroup getParentEntities()
  {
    return (HubParentEntityGroup) getClientServerObject(PARENT_ENTITIES_TAG);
  }

  @StarBeanProperty(display = "Parent Entities", hint = "Parent entities associated with this interface", link = "ParentEntities")
  public DynamicQuerySelectorInput getParentEntitiesInput()
  {
    return new DynamicQuerySelectorInput(getParentEntities());
  }

  public void setParentEntitiesInput(DynamicQuerySelectorInput v)
  {
    // Edits are silently ignored while the simulation iterates, so the entity set stays as it was.
    if (!isIterating()) {
      v.applyTo(getParentEntities());
    }
  }

  public HubInterfaceGeometryOption getGeometryOption()
  {
    return (HubInterfaceGeometryOption) getClientServerObject("GeometryOption");
  }

  @StarBeanProperty(display = "Geometry", hint = "Select geometry source option", readOnly = true, index = 1)
  public EnumeratedOptionInput getGeometryOptionInput()
  {
    return getGeometryOption().getSelectedInput();
  }

  public boolean isBoundaryMode()
  {
    // Compares the selected integer code with the enum code: BOUNDARIES (0) makes this true and
    // PART_ENTITIES (1) makes it false, so the two mode tests cannot both be true.
    return (getGeometryOption().getSelected() == HubInterfaceGeometryOption.Type.BOUNDARIES
      .getValue());
  }

  public boolean isGeometryPartMode()
  {
    return (getGeometryOption().getSelected() == HubInterfaceGeometryOption.Type.PART_ENTITIES
      .getValue());
  }

  @Deprecated
  public HubInterfaceBoundary addEmptyHubInterfaceBoundary(Region region)
  {
    // Defaults the topology to the shell-edge code from Boundary.Topology.
    return addEmptyHubInterfaceBoundary(Boundary.Topology.SHELL_EDGE.getValue(),
      region);
  }

  public HubInterfaceBoundary addEmptyHubInterfaceBoundary(int topology,
    Region region)
  {
    // The journal arguments list only the topology and region, while the server request below also
    // carries this interface.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoIntArg(topology), region };

    NeoProperty args = new NeoProperty();
    args.put("HubInterface", this);
    args.put("Region", region);
    args.put("Topology", topology);
    // Runs the AddEmptyHubInterfaceBoundary server command and resolves the returned key through
    // this object's registry to the new boundary.
    NeoProperty response = execute("AddEmptyHubInterfaceBoundary", args);
    HubInterfaceBoundary created = (HubInterfaceBoundary) response
      .getObjectKey("HubInterfaceBoundary", getObjectRegistry()).getObject();

    // Journaled after creation so that the record can refer to the returned boundary.
    methodToJournal("addEmptyHubInterfaceBoundary", argsArray, created,
      HubInterface.class);
    return created;
  }

  /**
   * Returns whether we are iterating.
   * 
   * @return true if being iterated, otherwise false.
   */
  private boolean isIterating()
  {
    // Queries the owning simulation's iterator on each call rather than caching the state.
    return (getSimulation().getSimulationIterator().isIterating());
  }

  // ////////////////////////////////////////////////////////
  // Journaling
  // ////////////////////////////////////////////////////////
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The parent-entity group becomes <symbol>.getParentEntities(); any other child uses the
    // superclass form.
    String j = asJournalSymbol() + ".";
    if (child == getParentEntities()) {
      j += "getParentEntities()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
