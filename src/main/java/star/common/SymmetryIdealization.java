/*
 * Describes an idealization that keeps its generating region as a child object stored under the
 * "Region" key, and exposes its parts as a query selector input. getRegionInput builds a
 * single-choice region selector that starts from the current region, and getRegion reads that same
 * child. journalChild gives the region its own getRegion() journal expression and passes all other
 * children to the superclass.
 */
package star.common;

import java.util.ArrayList;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Defines an idealization of geometry based on symmetry relationships.
 */
@StarBean(display="Symmetry Idealization", hint="An idealization represented in terms of symmetry boundaries")
public class SymmetryIdealization extends Idealization {

  /**
   * Child key that getRegion reads; the generating region is stored as a client-server child under
   * this name.
   */
  private static final String REGION = "Region";

  public SymmetryIdealization(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  @StarBeanProperty(display="Regions", hint="Regions for which this idealization applies")
  public DynamicQuerySelectorInput getPartGroupInput() {
    // A new selector input is built around getPartGroup() on every call, so each caller gets its
    // own wrapper.
    return new DynamicQuerySelectorInput(getPartGroup());
  }
  
  /** Provides access to generating region. */
  @StarBeanProperty(display="Generating Region", hint="Region containing one or more symmetry boundaries generating the idealization", expert=true)
  public ObjectSelectorInput getRegionInput() {
    final Region region = getRegion();
    final ArrayList<Region> selected = new ArrayList<>();
    // When no region is set, the list stays empty and the selector opens with nothing selected.
    if (region != null)
      selected.add(region);
    // The selector lists all regions from the root object for this instance, and Single selection
    // limits the choice to one region.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(ApplicationManager.getSingleton().getRootObject(this), FilterModel.AllRegionsFilterModel)
                                                      .selectionType(ModelDescriptor.SelectionType.Single)
                                                      .context(this)
                                                      .selected(selected)
                                                      .build();
    return new ObjectSelectorInput(descriptor);
  }

  /** Gets the generating region. */
  public Region getRegion() {
    return (Region)getClientServerObject(REGION);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Compares by reference, so only the exact object returned by getRegion() is journaled as
    // getRegion().
    if (child == getRegion())
      return asJournalSymbol() + ".getRegion()";
    return super.journalChild(child);
  }
}
