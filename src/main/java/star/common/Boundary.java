package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A boundary within a simulation.
 */
@StarBean(display = "Boundary", hint = "A Boundary")
public class Boundary extends PartGroupableModelPart implements ProvidesIcon, VolumeSelectable {

  public static final String PART_SURFACES_TAG = "PartSurfaces";

  @StarField("Surface Subgroupings")
  private static final String PART_SURFACE_GROUPINGS = Localizer.getField("PART_SURFACE_GROUPINGS");

  @StarField("Curve Subgroupings")
  private static final String PART_CURVE_GROUPINGS = Localizer.getField("PART_CURVE_GROUPINGS");

  @StarField("By Surface Subgroup")
  private static final String BY_SURFACE_PROFILE_METHOD = Localizer.getField("BY_SURFACE_PROFILE_METHOD");

  @StarField("By Curve Subgroup")
  private static final String BY_CURVE_PROFILE_METHOD = Localizer.getField("BY_CURVE_PROFILE_METHOD");

  @StarField("Part Surfaces")
  public static final String PART_SURFACES_DISPLAY_NAME =  Localizer.getField("PART_SURFACES_DISPLAY_NAME");

  @StarField("Part Curves")
  public static final String PART_CURVES_DISPLAY_NAME =  Localizer.getField("PART_CURVES_DISPLAY_NAME");

  @StarField("Allow Per-Surface Values")
  public static final String PER_SURFACE_LABEL =  Localizer.getField("PER_SURFACE_LABEL");

  @StarField("Allow Per-Curve Values")
  public static final String PER_CURVE_LABEL =  Localizer.getField("PER_CURVE_LABEL");


  /**
   * Set the part group label based on whether this boundary is a shell edge one.
   *
   * @param key unique boundary key
   */
  public Boundary(ClientServerObjectKey key) {
    super(key);
    // Both labels are set once here, from the topology known at construction: curve labels for
    // shell edges, surface labels otherwise.
    setGroupingLabel(isShellEdge() ? PART_CURVE_GROUPINGS : PART_SURFACE_GROUPINGS);
    setByPartProfileMethodLabel(isShellEdge() ? BY_CURVE_PROFILE_METHOD : BY_SURFACE_PROFILE_METHOD);
  }

  /**
   * Gets the boundary manager that owns this boundary.
   */
  public BoundaryManager getManager() {
    // Only a NullPointerException from getParent is caught and turned into null. A parent that is
    // not a BoundaryManager still throws ClassCastException.
    try {
      return (BoundaryManager) getParent();
    } catch (NullPointerException npe) {
      // No parent available; treated as no manager.
    }
    return null;
  }

  /**
   * Get the Region for this boundary.
   */
  public Region getRegion() {
    // Without a manager the region is null rather than an exception.
    if (getManager() == null) {
      return null;
    }
    return getManager().getRegion();
  }

  /**
   * @return the boundary itself.  This is a convenience method for boundary user code.
   */
  public Boundary getBoundary() {
    return this;
  }

  @Override
  public boolean canRename() {
    // Boundaries owned by another object cannot be renamed.
    return !isOwnedByOther();
  }

  @StarBeanProperty(display = "Type", hint = "Boundary type", index = 3,
    editor = ConditionTypeEditor.class)
  public BoundaryType getBoundaryType() {
    return (BoundaryType) getClientServerObject("BoundaryType");
  }

  public void setBoundaryType(BoundaryType type) {
    set("BoundaryType", type);
  }

  public <T extends BoundaryType> void setBoundaryType(Class<T> typeClass) {
    // Resolves the class to the type object held by the simulation's ConditionTypeManager, then
    // stores that object.
    ConditionTypeManager types = getSimulation().get(ConditionTypeManager.class);
    setBoundaryType(types.get(typeClass));
  }

  @Deprecated
  public <T extends BoundaryType> void setConditionType(Class<T> typeClass) {
    // Deprecated alias; forwards the same class to setBoundaryType.
    setBoundaryType(typeClass);
  }

  /**
   * Returns a Vector of Interfaces that have been created from this boundary.
   */
  public Vector<BoundaryInterface> getDependentInterfaces() {
    return getObjectVector("dependentInterfaces");
  }

  /**
   * Property to return a comma-separated list of the interfaces created from this boundary.
   */
  @StarBeanProperty(readOnly = true, index = 1, display = "Interfaces", hint = "Interfaces created from this boundary",
    booleanValues = @StarBeanProperty.BooleanValue(key = "suppressCustomEditor", value = true))
  public String getDependentInterfacesAsString() {
    // Joins interface names with ", ". No interfaces give an empty string; interfaces A and B give
    // "A, B".
    String s = new String();
    for (BoundaryInterface bi : getDependentInterfaces()) {
      if (!s.isEmpty()) {
        s += ", ";
      }
      s += bi.toString();
    }
    return s;
  }


  public String getIconSymbol() {
    return getString("IconSymbol");
  }

  /**
   * Return the group of geometric entities (part surfaces for 3D mesh boundary and part curves for shell edge boundary)
   * that the boundary is built on in the form of the older manager wrapper
   */
  public BoundaryPartSurfaceGroup getPartSurfaceGroup() {
    // Wraps a new BoundaryPartSurfaceGroup around the current entity group on every call. The cast
    // assumes the stored group is a BoundaryGeometryPartEntityGroup.
    return new BoundaryPartSurfaceGroup((BoundaryGeometryPartEntityGroup) getGeometryPartEntityGroup());
  }

  /**
   * @return Geometric entities (part surfaces for 3D mesh boundary and part curves for shell edge boundary)
   * that form this boundary.
   */
  public GeometryPartEntityGroup getGeometryPartEntityGroup() {
    return (GeometryPartEntityGroup) getClientServerObject(PART_SURFACES_TAG);
  }

  /**
   * Return the client server object representation of the geometric entities (part surfaces for 3D mesh boundary
   * and part curves for shell edge boundary) that the boundary is built on
   */
  @StarBeanProperty(index = 2, display = "Part Surfaces",
    hint = "Geometric entities associated with this Boundary",
    link = PART_SURFACES_TAG)
  public DynamicQuerySelectorInput getGeometryPartEntityGroupInput() {
    return new DynamicQuerySelectorInput(getGeometryPartEntityGroup());
  }

  /**
   * Set the client server object representation of the geometric entities (part surfaces for 3D mesh boundary
   * and part curves for shell edge boundary) that the boundary is built on
   */
  public void setGeometryPartEntityGroupInput(DynamicQuerySelectorInput input) {
    // Applies the input onto the existing group object rather than replacing it.
    input.applyTo(getGeometryPartEntityGroup());
  }

  public DynamicQuerySelectorInput getPartSurfaceGroupInput() {
    // Older name; returns the same input as getGeometryPartEntityGroupInput.
    return getGeometryPartEntityGroupInput();
  }

  @StarBeanProperty(index = 0, readOnly = true, display = "Index", hint = "A unique number to distinguish the boundary from others",
    booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
  public int getIndex() {
    return getInt("Index");
  }

  @StarBeanProperty(display = "Allow Per-Surface Values", hint = "Allow assignment of values per geometric entity", expert = true)
  @Override
  public boolean getAllowPerPartValues() {
    return super.getAllowPerPartValues();
  }

  public boolean isOwnedByOther() {
    return getBoolean("IsOwnedByOther");
  }


  /**
   * @return true if the boundary is a shell edge type
   */
  public boolean isShellEdge() {
    // Only SHELL_EDGE counts; SURFACE or a null topology gives false.
    return getToplogyEnum() == Topology.SHELL_EDGE;
  }

  /**
   * @return the topology
   */
  @StarBeanProperty(display = "Topology", readOnly = true, hint = "Boundary topology")
  public Topology getTopology() {
    return getEnum("Topology", Topology.class);
  }

  /**
   * @return the topology enum value as a Topology entity
   */
  public Topology getToplogyEnum() {
    // Alias of getTopology; isShellEdge goes through it.
    return getTopology();
  }

  /**
   * Boundary topology enum
   */
  public enum Topology implements Localizable, SerializableEnum {
    @StarField("Surface")
    SURFACE(0),
    @StarField("Shell Edge")
    SHELL_EDGE(1);

    final private int value;
    final private String presentationName;

    Topology(int value) {
      // The value is fixed per constant, so it does not depend on the order in which the constants
      // are declared.
      this.value = value;
      // Looked up by the constant's name, so renaming a constant changes which localized field is
      // used.
      presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  /* (non-Javadoc)
   * @see star.common.VolumeSelectable#getVolumeObject()
   */
  @Override
  public NamedObject getVolumeObject() {
    // Null when the boundary has no manager.
    return getRegion();
  }

  /* (non-Javadoc)
   * @see star.common.VolumeSelectable#getQualifiedName()
   */
  @Override
  public String getQualifiedName() {
    // With a region the result is "Region: Boundary", for example "Fluid: Inlet"; otherwise it is
    // just the boundary name.
    if (getRegion() != null) {
      return getRegion().getPresentationName() + ": " + getPresentationName();
    }
    return getPresentationName();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getGeometryPartEntityGroup()) {
      j += "getGeometryPartEntityGroup()";
    } else {
      // Other children get the parent's full journal string, and the prefix in j is discarded.
      j = super.journalChild(child);
    }
    return j;
  }

  @Deprecated
  public void setIconProvider(ProvidesIcon iconProvider) { }
}
