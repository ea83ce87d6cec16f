/*
 * Handles drag-and-drop onto a generalized plot by sorting the dropped objects by type.
 * Representations and data focuses go to a part-group data set the user picks in a dialog, and
 * axis variables go to the axis-setting logic. Other named objects become data providers.
 * Multi-object transfers are passed to the parent class, and their contents are sorted in
 * processMultiTransferable. Data-provider sources go through dropDataProvidersEx, which merges
 * each source's aggregation rule from its dragged PlotDataProviderNode. Where aggregation is
 * possible, SetChooserPopupMenu offers to add the sources to an existing MultiAxisDataSet,
 * aggregate them into one new set, or create separate sets; otherwise they are added directly.
 */
package star.common.ui;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.ExternalDataSet;
import star.common.GeneralizedPlot;
import star.common.MultiAxisDataSet;
import star.common.PartGroup;
import star.common.PartGroupDataSet;
import star.common.PlotAxisVariable;
import star.common.Representation;
import star.common.RootObject;
import star.common.Table;
import star.common.graph.DataSet;
import star.common.ui.PlotDataProviderNode.AggregationAllowed;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.datafocus.DataFocus;
import star.vis.ui.LayoutUtil;

public class GeneralizedPlotDnDListener extends AxisVariableSetterDnDListener<GeneralizedPlot> {

  @StarField("<html><b>%1$s</b></html>")
  protected final static String LABEL_FORM = Localizer.getField("LABEL_FORM");
  @StarField("Add to %s (%s)")
  protected final static String ACTION_LEGEND_LABEL = Localizer.getField("ACTION_LEGEND_LABEL");
  @StarField("Add to %s")
  protected final static String ACTION_SIMPLE_LABEL = Localizer.getField("ACTION_SIMPLE_LABEL");
  @StarField("Add to existing data series...")
  protected final static String ADD_TO_EXISTING_SET_LABEL = Localizer.getField("ADD_TO_EXISTING_SET_LABEL");
  @StarField("Create new...")
  protected final static String CREATE_NEW_LABEL = Localizer.getField("CREATE_NEW_LABEL");
  @StarField("Aggregate data series")
  protected final static String CREATE_AGGREGATE_SET = Localizer.getField("CREATE_AGGREGATE_SET");
  @StarField("Individual data series")
  protected final static String CREATE_INDIVIDUAL_SETS = Localizer.getField("CREATE_INDIVIDUAL_SETS");
  @StarField("Create new data series")
  protected final static String CREATE_NEW_SET = Localizer.getField("CREATE_NEW_SET");

  public GeneralizedPlotDnDListener(GeneralizedPlot generalizedPlot) {
    super(generalizedPlot);
    // These flavors are added to the dataFlavors inherited from the parent, so the listener
    // accepts plot items, external data sets, part collectors, representations and multi-object
    // transfers.
    dataFlavors.add(PlotDataProviderNode.DRAGGABLE_PLOT_ITEM_FLAVOR);
    dataFlavors.add(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);
    dataFlavors.add(PartCollectorNode.COLLECTOR_FLAVOR);
    dataFlavors.add(RepresentationNode.REPRESENTATION_FLAVOR);
    dataFlavors.add(ExTransferable.multiFlavor);
  }

/**
 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
 */
  @Override
  public void drop(DropTargetDropEvent event) {
    Transferable transferable = event.getTransferable();
    // Multi-object transfers and layout drops are handed to the parent unchanged; every other
    // single object is routed below by its runtime type.
    if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor) || LayoutUtil.isDataFlavorSupported(event)) {
      super.drop(event);
    } else {
      Object o = getTransferObject(transferable);
      if (o instanceof PartGroup) {
        // A PartGroup is expanded into its member objects, so each member becomes a separate
        // source with its own aggregation rule.
        dropDataProvidersEx(new ArrayList(((PartGroup) o).getObjects()), event);
      } else if (o instanceof ExternalDataSet) {
        dropDataProvider((ExternalDataSet) o);
      } else if (o instanceof Table) {
        dropDataProvider((Table) o);
      } else if (o instanceof Representation) {
        dropRepresentation((Representation) o);
      } else if (o instanceof DataFocus) {
        dropDataFocus((DataFocus) o);
      } else if (o instanceof PlotAxisVariable) {
        dropAxisVariables(event, (PlotAxisVariable) o);
      } else if (o instanceof NamedObject) {
        // Any other NamedObject is treated as a data-provider source and may trigger the
        // set-chooser popup.
        dropDataProvidersEx((NamedObject) o, event);
      }
      else {
        super.drop(event);
      }
    }
  }

  /**
   * Handle MultiTransferObject from ExTransferable, which may encapsulate collections of Objects of
   * any type. Representations, DataFocus and PlotAxisVariable instances are treated specially here.
   *
   * @param objs Collection of Objects (which may be of different types)
   * @param event the DropTargetDropEvent with which the object collection has come over
   * @return always true
   */
  @Override
  public boolean processMultiTransferable(Collection<Object> objs, DropTargetDropEvent event) {
    // Only one Representation and one DataFocus are kept, so if several are dropped, the last one
    // seen in objs wins.
    Representation rep = null;
    DataFocus focus = null;
    Map<NamedObject, AggregationAllowed> sources = new HashMap<>();
    List<ClientServerObject> dataProviders = new ArrayList<>();
    List<PlotAxisVariable> axisVariables = new ArrayList<>();
    for(Object o : objs) {
      // Tables and DataSets skip the aggregation check and popup and are added directly by
      // dropDataProviders.
      if(o instanceof Table || o instanceof DataSet) // then the node represents a data provider, DataSet or Table
        dataProviders.add((ClientServerObject)o);
      else if(o instanceof Representation) // then the node represents a Representation
        rep = (Representation)o;
      else if(o instanceof DataFocus) // then the transferred list of nodes includes a focus tree...
        focus = (DataFocus)o;
      else if(o instanceof PlotAxisVariable) // axis variables are handled separately
        axisVariables.add((PlotAxisVariable)o);
      else if(o instanceof NamedObject)
        sources.put((NamedObject) o, isAggregationAllowed((NamedObject)o, event));
    }
    // The order is: representation, focus, axis variables, popup-eligible sources, then direct
    // providers. dropAxisVariables is called even when the array is empty.
    if(rep != null)
      dropRepresentation(rep);
    if(focus != null)
      dropDataFocus(focus);
    dropAxisVariables(event, axisVariables.toArray(new PlotAxisVariable[0]));
    dropDataProvidersEx(sources, event);
    dropDataProviders(dataProviders);
    return true;
  }

  private PartGroupDataSet selectPartGroupDataSet() {
    // The plot's root object gives the process node whose root process object the dialog is shown
    // for.
    RootObject root = ApplicationManager.getSingleton().getRootObject(getPlot());
    RootProcessNode node = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    List<PartGroupDataSet> partSets = getDataSets(PartGroupDataSet.class);
    // Returns the part-group data set chosen from those on this plot, or null; both callers check
    // for null.
    return SelectPartGroupDataSetDialog.showDialog(node.getRootProcessObject(), partSets);
  }
  
  private PlotDataProviderNode getPlotDataProviderNode(Transferable t, NamedObject object) {
    Node transferNode = NodeTransfer.node(t, NodeTransfer.DND_COPY);
    // Compares by identity, so a node that wraps a different object is ignored and the caller
    // falls back to the default rule.
    if (transferNode instanceof PlotDataProviderNode && ((PlotDataProviderNode) transferNode).getClientServerObject() == object) {
      return (PlotDataProviderNode) transferNode;
    }
    return null;
  }
  
  private PlotDataProviderNode getTransferNode(NamedObject object, DropTargetDropEvent event) {
    PlotDataProviderNode node = null;
    Transferable transferable = event.getTransferable();
    // For a multi-object transfer, each inner transferable is checked in turn until one matches
    // the object.
    if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
      try {
        MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
        int count = mto.getCount();
        for (int i=0; i<count; i++) {
          Transferable t = mto.getTransferableAt(i); 
          node = getPlotDataProviderNode(t, object);
          if (node != null) {
            break;
          }
        }
      }
      catch (IOException | UnsupportedFlavorException exception) {
        // A read failure is only printed, leaving node null, so the source gets the default
        // ALLOWED rule.
        exception.printStackTrace();
        System.err.println("Exception: " + exception.getMessage());
      }
    }
    else {
      node = getPlotDataProviderNode(transferable, object);
    }
    return node;
  }
  
  private AggregationAllowed isAggregationAllowed(NamedObject object, DropTargetDropEvent event) {
    // ALLOWED is the default when no matching PlotDataProviderNode came with the drop.
    AggregationAllowed allowAggregation = PlotDataProviderNode.AggregationAllowed.ALLOWED;
    PlotDataProviderNode node = getTransferNode(object, event);
    if (node != null) {
      allowAggregation = node.allowAggregation();
    }
    return allowAggregation;
  }
  
  protected void dropDataProvidersEx(NamedObject ds, DropTargetDropEvent event) {
    Map<NamedObject, AggregationAllowed> aggregationBySource = new HashMap<>();
    aggregationBySource.put(ds, isAggregationAllowed(ds, event));
    dropDataProvidersEx(aggregationBySource, event);
  }
  
  
  protected void dropDataProvidersEx(List<? extends NamedObject> sources, DropTargetDropEvent event) {
    Map<NamedObject, AggregationAllowed> aggregationBySource = new HashMap<>();
    for (NamedObject source : sources) {
      aggregationBySource.put(source, isAggregationAllowed(source, event));
    }
    dropDataProvidersEx(aggregationBySource, event);
  }
  
  
  protected void dropDataProvidersEx(Map<? extends NamedObject, AggregationAllowed> sources, DropTargetDropEvent event) {
    // The distinct rules are merged. For example, {ALLOWED} gives ALLOWED, {ALLOWED,
    // MUST_SHARE_PARENT} gives NOT_ALLOWED because they disagree, and an empty map gives ALLOWED.
    Set<AggregationAllowed> aggregationTypes = new HashSet<>(sources.values());
    AggregationAllowed allowAggregation = aggregationTypes.iterator().hasNext() ? aggregationTypes.iterator().next() : AggregationAllowed.ALLOWED;
    if (aggregationTypes.size() > 1) {
      allowAggregation = PlotDataProviderNode.AggregationAllowed.NOT_ALLOWED;
    }
    if (allowAggregation == PlotDataProviderNode.AggregationAllowed.MUST_SHARE_PARENT) {
      // MUST_SHARE_PARENT becomes NOT_ALLOWED when the sources have more than one distinct parent.
      // For example, two sources under one parent keep it, and two under different parents lose
      // it.
      if (sources.keySet().stream().map(source -> source.getParent()).distinct().count() > 1) {
        allowAggregation = PlotDataProviderNode.AggregationAllowed.NOT_ALLOWED;
      }
    }
    if (allowAggregation != PlotDataProviderNode.AggregationAllowed.NOT_ALLOWED) {
      List<? extends MultiAxisDataSet> partSets = getDataSets(MultiAxisDataSet.class);
      // The popup is only considered when the plot already has multi-axis sets or there is more
      // than one source; a single source on such a plot is added directly.
      if (!partSets.isEmpty() || sources.size() > 1) {
        SetChooserPopupMenu popup = new SetChooserPopupMenu();
        if (popup.preDisplay(sources.keySet(), partSets)) {
          Point p = event.getLocation();
          popup.show(getPlot().getRenderCanvas(), p.x, p.y);
          // The drop ends here, and adding happens only when the user picks a menu action.
          // Dismissing the menu adds nothing.
          return;
        }
      }
    }
    // Reached when aggregation is NOT_ALLOWED or the popup had nothing to offer; each source then
    // becomes its own data set.
    if (!sources.isEmpty()) {
      dropDataProviders(sources.keySet());
    }
  }

  protected void dropRepresentation(Representation rep) {
    // The user chooses which part-group data set takes the dropped representation; cancelling
    // leaves everything unchanged.
    PartGroupDataSet selectSet = selectPartGroupDataSet();
    if (selectSet != null) {
      selectSet.setRepresentation(rep);
    }
  }

  protected void dropDataFocus(DataFocus focus) {
    PartGroupDataSet selectSet = selectPartGroupDataSet();
    if (selectSet != null) {
      // TODO: Somehow make the correspondence between the DataFocus and the set...
      System.out.println("todo...support data focus on PartGroupDataSet.");
    }
  }

  private <T extends DataSet> List<T> getDataSets(Class<T> clazz) {
    // Keeps only the plot's data sets that are instances of clazz, using the inherited stream
    // filter.
    return getFilteredStream(getPlot().getDataSetCollection(), clazz).collect(Collectors.toList());
  }


  /**
   * Create a newly aggregated data-set from the given data providers.
   */
  private void createAggregatedSet(Collection<? extends NamedObject> sources) {
    // sources must not be empty, since iterator().next() throws on an empty collection.
    Collection<DataSet> currentDataSets = getPlot().getDataSetCollection();
    getPlot().getDataSetManager().addDataProvider(sources.iterator().next()); // first one gets a new data set
    // The new data set is found by comparing the plot's data sets after the first provider is
    // added against currentDataSets.
    ArrayList<DataSet> newDataSets = new ArrayList<>(getPlot().getDataSetCollection());
    newDataSets.removeAll(currentDataSets);
    // The remaining sources are added only when exactly one new set appeared and it is a
    // MultiAxisDataSet; otherwise only the first provider is added.
    if (newDataSets.size() == 1) {
      DataSet dataSet = newDataSets.iterator().next();
      if (dataSet instanceof MultiAxisDataSet) {
        ((MultiAxisDataSet)dataSet).addDataProviders(sources.stream().skip(1).collect(Collectors.toList())); // add the rest to the data set we just created.
      }
    }
  }

  /**
   * Each menu action works on the enclosing listener's plot, so the menu belongs to one listener.
   */
  public class SetChooserPopupMenu extends JPopupMenu {

    private Collection<? extends MultiAxisDataSet> _existingSets = null;
    private Collection<? extends NamedObject> _sources = null;

    /**
     * Display this popup if it is reasonable to do so -- that is if the data can be aggregated
     * or combined in any meaningful way.
     *
     * @param sources  All of the source objects
     * @param existingSets The existing data sets on this plot -- the ones to which we might add --
     *                     if they exist.
     */
    protected boolean preDisplay(Collection<? extends NamedObject> sources, List<? extends MultiAxisDataSet> existingSets) {
      // Copies into lists so the menu and its actions work on the collections as they were when
      // the drop happened.
      _sources = new ArrayList<>(sources);
      _existingSets = new ArrayList<>(existingSets);
      return updateMenu();
    }

    /**
     * Rebuilds the menu from the stored sources and sets, and returns false when no entry would be
     * offered.
     */
    private boolean updateMenu() {
      removeAll();  // clear any entries from a previous display
      if (_sources.isEmpty()) {
        return false;
      }
      List<AddProvidersToSetAction> actions;
      if (!_existingSets.isEmpty()) {
        actions = new ArrayList<>();
        for (MultiAxisDataSet<?> existingSet : _existingSets) {
          // An existing set is offered only when its canAggregate accepts the whole group of
          // sources.
          if (existingSet.canAggregate(_sources)) {
            actions.add(new AddProvidersToSetAction(existingSet, _sources));
          }
        }
        if (!actions.isEmpty()) {
          add(new JLabel(String.format(LABEL_FORM, ADD_TO_EXISTING_SET_LABEL)));
          for (AddProvidersToSetAction action : actions) {
            add(action);
          }
          add(new JSeparator());
        }
      }
      // Example: with one source and no accepting set, the component count is 0, so false is
      // returned. With one source and an accepting set, the menu keeps going and adds a single
      // separate-set entry under the "create new" heading.
      if (!(_sources.size() >= 2 || getComponentCount() != 0)) { // 2+ -> aggregate
        return false; // can't do anything with this...
      }
      add(new JLabel(String.format(LABEL_FORM, CREATE_NEW_LABEL)));
      // Aggregating into one new set is only offered for two or more sources.
      if (_sources.size() > 1) {
        AbstractAction aggregateAction = new AddAsAggregateSetAction(_sources);
        add(aggregateAction);
      }
      add(new AddAsSeparateSetsAction(_sources));
      return true;
    }

    private class AddProvidersToSetAction extends AbstractAction {


      private final MultiAxisDataSet<?> _set;
      private final Collection<? extends NamedObject> _providers;

      public AddProvidersToSetAction(MultiAxisDataSet<?> dataSet,
              Collection<? extends NamedObject> providers) {
        // The label shows just the presentation name when it equals the series name; otherwise
        // both names are shown.
        super(dataSet.getPresentationName().equals(dataSet.getSeriesName()) ?
                String.format(ACTION_SIMPLE_LABEL, dataSet.getPresentationName()) :
                String.format(ACTION_LEGEND_LABEL, dataSet.getPresentationName(), dataSet.getSeriesName()
        ));
        _set = dataSet;
        _providers = providers;
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
        // All stored providers are added to the chosen existing set.
        _set.addDataProviders(_providers);
      }
    }

    private class AddAsAggregateSetAction extends AbstractAction {

      private final Collection<? extends NamedObject> _providers;

      public AddAsAggregateSetAction(Collection<? extends NamedObject> providers) {
        super(CREATE_AGGREGATE_SET);
        _providers = providers;
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
        // The first provider creates the set, and the rest are added to it.
        createAggregatedSet(_providers);
      }
    }

    private class AddAsSeparateSetsAction extends AbstractAction {

      private final Collection<? extends ClientServerObject> _providers;

      public AddAsSeparateSetsAction(Collection<? extends ClientServerObject> providers) {
        // The label depends on the count: several sources give individual sets, and one source
        // gives a single new set.
        super(providers.size() > 1 ? CREATE_INDIVIDUAL_SETS : CREATE_NEW_SET);
        _providers = providers;
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
        // Hands all providers to the plot's data-set manager so each is added as its own set.
        getPlot().getDataSetManager().addDataProviders(_providers);
      }
    }
  }
}
