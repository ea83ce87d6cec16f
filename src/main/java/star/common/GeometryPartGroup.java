/*
 * Holds a group of geometry parts and feeds a tree selector. getTreeSelectorInput builds the
 * selector from the current objects, a part tree model and the filter. setTreeSelectorInput writes
 * the valid selection back and fires an "Input" change. The simulation comes from the parent.
 */
package star.common;

import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.treeselector.SelectorModel;
import star.coremodule.ui.treeselector.TreeSelectorInput;

public class GeometryPartGroup extends ManagerWithFilterModel<GeometryPart>
implements CollectionFilterProvider<GeometryPart> {

  private CollectionFilter<GeometryPart> _filter;

  public GeometryPartGroup(ClientServerObjectKey key) {
    super(key);
    _filter = new CollectionFilter<GeometryPart>(new Class[] { GeometryPart.class });
    // Composite parts are marked unsupported, so the selector filter rejects them even though they
    // are GeometryPart subtypes.
    _filter.setUnsupportedTypes(Collections.singletonList(CompositePart.class));
  }

  public TreeSelectorInput getTreeSelectorInput() {
    return new TreeSelectorInput(getObjects(),
        Collections.singleton(new GeometryPartTreeSelectorModel(getSimulation())),
        getSimulation(),
        _filter);
  }

  public void setTreeSelectorInput(TreeSelectorInput i) {
    // Only the objects the input reports as valid are stored, replacing the previous group
    // contents.
    this.setObjects(i.getValidObjects());
    firePropertyChange("Input");
  }

  @Override
  public Simulation getSimulation() {
    ClientServerObject parent = getParent();
    // The parent must implement SimulationProvider, or this cast throws ClassCastException.
    return ((SimulationProvider)parent).getSimulation();
  }

  @Override
  public CollectionFilter<GeometryPart> getFilter() {
    return _filter;
  }

  @Override
  public void setFilter(CollectionFilter<GeometryPart> v) {
    // A replaced filter takes effect at the next getTreeSelectorInput call, which passes _filter
    // to the selector.
    _filter = v;
  }

  public SelectorModel getTreeSelectorModel() {
    return new GeometryPartTreeSelectorModel(getSimulation());
  }

  @Override
  @SuppressWarnings("unchecked")
  public java.lang.Class<? extends ClientServerObject> getManagedType() {
    return GeometryPart.class;
  }

}
