/*
 * Part curve that links to a single boundary stored under the "Boundary" key. `hasBoundary` and
 * `getBoundary` return the same lookup, and the selector input routes through `setBoundary`, so
 * its query checks apply there as well. The curve is the default exactly when its manager's
 * default perimeter curve is this same object.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Shell Perimeter Curve", hint = "A Part Curve composed of edges on the perimeter of a shell part")
public class ShellPerimeterCurve extends PartCurve implements AssignedToBoundary {
  public ShellPerimeterCurve(ClientServerObjectKey key) {
    super(key);
  }

  public Boundary hasBoundary() {
    return (Boundary) getClientServerObject("Boundary");
  }

  @Override
  public Boundary getBoundary() {
    return hasBoundary();
  }

  @Override
  public void setBoundary(Boundary boundary) {
    // Setting a boundary whose part surface group has a query throws. Clearing throws if the
    // current boundary's group has a query. In both cases the stored link is left unchanged.
    if (boundary != null && boundary.getPartSurfaceGroup().hasQuery()) {
      throw new IllegalStateException("Cannot set boundary with a query present. Call boundary.setQuery(null) first.");
    } else if (boundary == null && getBoundary() != null && getBoundary().getPartSurfaceGroup().hasQuery()) {
      throw new IllegalStateException("Cannot unset surface curve because a query matches it");
    }
    set("Boundary", boundary);
  }

  @StarBeanProperty(display = "Boundary", hint = "Boundary associated with this Surface")
  public ObjectSelectorInput getBoundaryInput() {
    // Without a part, the selector context region is null.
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
    // Only the first selected boundary is used; an empty selection clears the link, and that clear
    // can still throw.
    Iterator iterator = boundaries.iterator();
    if (iterator.hasNext()) {
      Boundary boundary = (Boundary) iterator.next();
      setBoundary(boundary);
    } else {
      setBoundary(null);
    }
  }

  @Override
  public ObjectSelectorInput getFeatureCurveInput() {
    return super.getFeatureCurveInput();
  }

  @Override
  @Internal
  public boolean canBeAssignedToBoundary() {
    return true;
  }

  @Override
  public boolean isDefault() {
    // Compared by reference, not by equality.
    return getManager().getDefaultPerimeterPartCurve() == this;
  }
}
