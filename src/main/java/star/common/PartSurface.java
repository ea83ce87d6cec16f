package star.common;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoSubject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The geometry surface element of a GeometryPart. It may be assigned to one boundary of the
 * region its part belongs to.
 *
 * @see PartSurfaceManager
 */
@StarBean(display = "Part Surface", hint = "A Part Surface")
public class PartSurface extends GeometryPartEntity implements AssignedToBoundary {

  /**
   * Labels of the Color property: the same texts as for a part, plus one for a colour inherited
   * from the surface this one is derived from.
   */
  public static final String UNASSIGNED_COLOR = GeometryPart.UNASSIGNED_COLOR;
  public static final String ASSIGNED_COLOR = GeometryPart.ASSIGNED_COLOR;
  @StarField("Color    {Derived}")
  public static final String DERIVED_COLOR = Localizer.getField("DERIVED_COLOR");

  /**
   * Key of the manager of the surfaces this one has been split into.
   */
  private static final String SUB_SURFACES = "PartSurfaces";

  private NeoSubject _colorChangedObservable = new NeoSubject();

  public PartSurface(ClientServerObjectKey key) {
    super(key);
  }

  public PartSurfaceManager getManager() {
    return (PartSurfaceManager) getParent();
  }

  /**
   * @return the geometry part owning this surface, also for a surface split from another one
   */
  @Override
  public GeometryPart getPart() {
    return getManager().getPart();
  }

  /**
   * Identity comparison against the manager's default surface, not a name match.
   */
  public boolean isDefault() {
    return getManager().getDefaultPartSurface() == this;
  }

  /**
   * @return the manager of the surfaces split from this one, or null if it has none
   */
  public PartSurfaceManager hasSubSurfaces() {
    return (PartSurfaceManager) getClientServerObject(SUB_SURFACES);
  }

  /**
   * @return true if this surface carries the internal tag marking boundaries for 2D meshing
   */
  public boolean isTaggedFor2DMeshing() {
    return getTagGroup().hasObjectOfClass(BoundaryFor2DMeshingTag.class.getName());
  }

  /**
   * Returns the stored boundary object, which is null when none is assigned; getBoundary delegates
   * here.
   */
  public Boundary hasBoundary() {
    return (Boundary) getClientServerObject(BOUNDARY);
  }

  @Override
  public Boundary getBoundary() {
    return hasBoundary();
  }

  @Override
  public void setBoundary(Boundary boundary) {
    // Same rule as for a perimeter curve: no assignment to, or removal from, a boundary whose
    // surface group is defined by a query.
    if (boundary != null && boundary.getPartSurfaceGroup().hasQuery()) {
      throw new IllegalStateException("Cannot set boundary with a query present. Call boundary.setQuery(null) first.");
    } else if (boundary == null && getBoundary() != null && getBoundary().getPartSurfaceGroup().hasQuery()) {
      throw new IllegalStateException("Cannot unset part surface because a query matches it");
    }
    set(BOUNDARY, boundary);
  }

  @StarBeanProperty(display = "Boundary", hint = "Boundary associated with this Surface")
  public ObjectSelectorInput getBoundaryInput() {
    Region region = getPart() != null ? getPart().hasRegion() : null;

    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), getBoundariesInRegionFilterModel())
        .selected(getBoundary())
        .context(region, this)
        .multiSelect(false)
        .build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setBoundaryInput(ObjectSelectorInput input) {
    Collection<Boundary> boundaries = input.getSelectedInstances();
    Iterator<Boundary> iterator = boundaries.iterator();
    // Only the first selected boundary is used. An empty selection clears the boundary.
    setBoundary(iterator.hasNext() ? iterator.next() : null);
  }

  @Override
  @StarBeanProperty(display = "Color", hint = "Surface color")
  public Color getColor() {
    return super.getColor();
  }

  public void setColor(Color color) {
    set(GeometryPart.IS_DEFAULT_COLOR, false);
    // Alpha is dropped. Example: Color(255, 0, 0) is stored as {1.0, 0.0, 0.0}.
    setColor(new DoubleVector(color.getRGBColorComponents(null)));
  }

  public NeoSubject getColorChangedObservable() {
    return _colorChangedObservable;
  }

  @Override
  protected void refreshColorPreferenceProperty() {
    _colorChangedObservable.notifyObservers();
  }

  /**
   * Returns the one region shared by all surfaces; null if any surface's part has no region, if
   * the regions differ, or if the input is null or empty.
   */
  public static Region getRegionFromSurfaces(Collection<PartSurface> surfaces) {
    return getRegionFromGeometryObjects(surfaces);
  }
}
