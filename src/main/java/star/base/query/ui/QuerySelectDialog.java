/*
 * Dialog that lists the objects matched by any of several query filters and selects the chosen
 * ones in a simulation view. The constructor joins the filters into one OR query and builds a
 * selector descriptor from it with everything preselected; the inner panel shows that descriptor
 * in an ObjectSelector. Apply stays disabled until the selector reports a selection, and applying
 * turns the selected keys back into objects in the filters' simulation. Window settings are
 * restored when the dialog opens and saved on OK or Cancel, so onOpen must run before either.
 */
package star.base.query.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.query.CompoundOperator;
import star.base.query.CompoundPredicate;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.Query;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterOperator;
import star.base.query.QueryFilterPredicate;
import star.base.query.QueryPredicate;
import star.common.ComponentSettings;
import star.common.Simulation;
import star.common.StarUtils;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.coremodule.ui.SimulationView;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * A dialog used to select the results of a query filter whether the filter is attached to the root
 * or not.
 */
@Deprecated
@StarDialog(title = "Select Objects from Query")
public class QuerySelectDialog extends OkCancelSimulationDialog {
  /**
   * Simulation of the first filter in iteration order; apply resolves every selected key against
   * it.
   */
  private Simulation _sim;
  private Collection<QueryFilter> _queryFilters;
  private SimulationView _simulationView;
  /**
   * Built in the constructor; the inner panel reads it in createContent, so it has to be set
   * before that runs.
   */
  private ModelDescriptor _descriptor;
  private QuerySelectPanel panel;

  @StarField("%1$s Results")
  private static final String TITLE_STRING = Localizer.getField("TITLE_STRING");

  private static final String TITLE_SPACER = " ";

  ComponentSettings dialogSettings;

  public QuerySelectDialog(Collection<QueryFilter> queryFilters, SimulationView simulationView) {

    Objects.requireNonNull(queryFilters, "queryFilters collection must not be null");
    Objects.requireNonNull(simulationView, "simulationView must not be null");

    // With no filters there would be no first filter to take the simulation from, so an empty
    // collection is rejected.
    if (queryFilters.isEmpty()) {
      throw new NeoException("queryFilters collection must not be empty");
    }

    _queryFilters = queryFilters;
    _simulationView = simulationView;

    _sim = Simulation.getInstance(queryFilters.iterator().next());
    _descriptor = new FromQuerySelectorDescriptor.Builder(_sim, getQuery()).selectAll(true).build();

    // Apply starts off; the selection listener turns it on once something is chosen.
    enableApply(false);
    // With filters named A and B and the pattern %1$s Results, the title becomes A B Results.
    setTitle(String.format(TITLE_STRING, getTitleName()));
  }

  @Override
  protected SimulationPanel createPanel() {
    panel = new QuerySelectPanel();
    return panel;
  }

  @Override
  protected void onOpen() {
    // Settings are bound to the dialog and panel here, which is why onOk and onCancel rely on
    // onOpen having run.
    dialogSettings = new ComponentSettings(getDialog(), panel);
    dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
    dialogSettings.restore();
  }

  @Override
  protected void onOk() {
    dialogSettings.save();
    super.onOk();
  }

  @Override
  protected void onCancel() {
    dialogSettings.save();
    super.onCancel();
  }

  private String getTitleName() {
    StringBuilder titleString = new StringBuilder();
    // Names are joined in iteration order with one space between them and none at either end.
    for (QueryFilter qf : _queryFilters) {
      if (titleString.length() > 0) {
        titleString.append(TITLE_SPACER);
      }
      titleString.append(qf.getPresentationName());
    }

    return titleString.toString();
  }

  private Query getQuery() {

    List<QueryPredicate> predicates = new ArrayList<>();
    for (QueryFilter qf : _queryFilters) {
      predicates.add(new QueryFilterPredicate(QueryFilterOperator.Matches, qf));
    }

    // A single OR over one Matches predicate per filter, so an object is listed if any one of the
    // filters matches it.
    CompoundPredicate predicate = new CompoundPredicate(CompoundOperator.Or, predicates);

    return new Query(predicate);
  }

  private class QuerySelectPanel extends SimpleSimulationPanel {

    private ObjectSelector selector;

    public QuerySelectPanel() {
      createContent();
    }

    private void createContent() {
      this.setLayout(new BorderLayout());

      selector = new ObjectSelector(_descriptor);

      selector.addSelectionListener(
          new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
              enableApply(selector.hasSelection());
            }
          });

      add(selector, BorderLayout.CENTER);
    }

    @Override
    public void onApply() {
      // Selected entries are key providers; they are turned into objects in _sim before the view
      // selects them.
      Collection<ClientServerObject> selectedObjects =
          SelectorUtils.createObjects(_sim, selector.getSelected());

      StarUtils.selectObjectsInRootObject(selectedObjects, _simulationView);
    }
  }
}
