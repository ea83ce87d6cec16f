/*
 * Idealization proxy whose periodicity comes from a boundary interface stored on the server under
 * the PeriodicInterface tag. getPeriodicInterface fetches that child. getPeriodicInterfaceInput
 * wraps it in a single-selection object selector that is rooted at the application root and
 * filtered to periodic interfaces. As a result, editors show the current interface as the
 * selection.
 */
package star.common;

import java.util.ArrayList;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A subtype of Idealization that is represented in terms of a periodic interface.
 */

@StarBean(display = "Periodic Interface Idealization",
          hint = "An idealization represented in terms of a periodic interface")
public class PeriodicInterfaceIdealization extends Idealization {
  /**
   * Used only for the child lookup in getPeriodicInterface.
   */
  private static final String PERIODIC_INTERFACE_TAG = "PeriodicInterface";
  public static final String DEFAULT_NAME = "Periodic Interface Idealization";

  public PeriodicInterfaceIdealization(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Periodic Interface",
                    hint = "Periodic interface whose rotational and translational periodicity is to be applied")
  public ObjectSelectorInput getPeriodicInterfaceInput() {
    BoundaryInterface bndInterface = this.getPeriodicInterface();
    ArrayList<BoundaryInterface> selected = new ArrayList<BoundaryInterface>();
    // The selected list holds exactly one entry, the current interface.
    selected.add(bndInterface);
    SelectorDescriptor descriptor = new SelectorDescriptor
      .Builder(
        ApplicationManager.getSingleton().getRootObject(this),
        FilterModel.PeriodicInterfacesFilterModel)
      .selectionType(ModelDescriptor.SelectionType.Single)
      .context(this)
      .selected(selected)
      .build();
    return new ObjectSelectorInput(descriptor);
  }


  public BoundaryInterface getPeriodicInterface() {
     // The cast assumes that the tagged child is a BoundaryInterface.
     return (BoundaryInterface) this.getClientServerObject(PERIODIC_INTERFACE_TAG);
  }

  

}
