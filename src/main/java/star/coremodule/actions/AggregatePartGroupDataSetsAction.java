/*
 * Merges several selected part group data sets into one. shouldEnable requires at least two
 * selected sets and no other selected nodes. The sets must share one DataSetManager parent, and
 * their axis types must give the same field functions in the same order. performAction keeps the
 * first set, adds the parts of the other sets' part groups to it, removes the other sets and
 * selects the survivor.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.common.FieldFunction;
import star.common.PartAxisType;
import star.common.PartGroup;
import star.common.PartGroupDataSet;
import star.common.graph.DataSet;
import star.coremodule.RootProcessObject;
import star.locale.annotation.StarAction;
import star.vis.DataSetManager;

@StarAction(display = "Aggregate", hint = "Aggregate the selected data sets into a single set")
public class AggregatePartGroupDataSetsAction extends SimulationAction {

  protected boolean shouldEnable(RootProcessObject rpo) {
    // All selections must be part group data sets
    Collection<Node> allSelections = lookupObjects(Node.class);
    Collection<PartGroupDataSet> selectedSets = lookupObjects(PartGroupDataSet.class);
    // Differing counts mean the selection mixes in other nodes; for instance, three nodes of which
    // two are data sets gives 3 != 2, which disables the action.
    if (selectedSets.size() != allSelections.size()) {
      return false;
    }

    boolean enable = super.shouldEnable(rpo) && selectedSets.size() > 1;

    if (!enable) {
      return false;
    }

    // Verify whether all selected Part Groups can be aggregated or not.
    Iterator<PartGroupDataSet> setIterator = selectedSets.iterator();
    PartGroupDataSet firstSet = setIterator.next();
    DataSetManager dsManager = (DataSetManager) firstSet.getParent();
    // Creating group 1 FF list
    ArrayList<FieldFunction> ffs = new ArrayList<FieldFunction>();
    for (Object object : firstSet.getAxisTypeManager().getObjects()) {
      PartAxisType axisType = (PartAxisType) object;
      ffs.add(axisType.getScalarFunction().getFieldFunction());
    }

    while (setIterator.hasNext()) {
      PartGroupDataSet set = setIterator.next();
      if (set.getParent() != dsManager) {
        // Different 'dsManager's
        return false;
      }
      Collection<PartAxisType> axisTypes = set.getAxisTypeManager().getObjects();
      // Equal sizes keep the paired iteration below within the bounds of both lists.
      if (axisTypes.size() != ffs.size()) {
        // 'ffs' size is different
        return false;
      }

      Iterator<FieldFunction> ffIterator = ffs.iterator();
      Iterator<PartAxisType> axisTypesIterator = axisTypes.iterator();

      for (; ffIterator.hasNext(); ) {
        FieldFunction ffToMatch = ffIterator.next();
        FieldFunction currentFF = axisTypesIterator.next().getScalarFunction().getFieldFunction();
        // Field functions are compared by reference and by position, so the same functions in a
        // different axis order also disable the action.
        if (currentFF != ffToMatch) {
          // Distinct field functions
          return false;
        }
      }
    }

    return enable;
  }

  public void performAction() {
    Collection<PartGroupDataSet> selected = lookupObjects(PartGroupDataSet.class);
    if (selected.size() > 1) {
      // Clear the current selection.
      getRootProcessObject().getRootProcessNode().getRootObjectView().deselectAll();
      // At least 2 data sets are selected and need to be merged
      PartGroupDataSet aggregatedSet = selected.iterator().next();

      // Data sets that won't be used after merge
      ArrayList<DataSet> setsToRemove = new ArrayList<DataSet>(selected);
      // The first set in iteration order becomes the target; selecting A, B and C keeps A and
      // removes B and C.
      setsToRemove.remove(aggregatedSet);

      // Parts to aggregate
      List<NamedObject> additionalProviders = setsToRemove.stream().filter(set -> set.getDataProvider() instanceof PartGroup)
          .flatMap(set -> ((PartGroup)set.getDataProvider()).getParts().stream())
          .collect(Collectors.toList());

      // Removed sets whose data provider is not a PartGroup add no parts, but they are still
      // deleted below.
      DataSetManager dsManager = (DataSetManager) aggregatedSet.getParent();
      aggregatedSet.getPartGroup().addObjects(additionalProviders);
      dsManager.removeDataSets(setsToRemove);
      // The survivor is selected again because the selection was cleared at the start.
      getRootProcessObject().getRootProcessNode().selectNodeFor(aggregatedSet);
    }
  }
}
