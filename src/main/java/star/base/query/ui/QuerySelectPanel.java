/*
 * Panel form of the multi-filter selector, meant to sit inside a dialog that owns the OK button.
 * The constructor resolves the root object from the first filter, ORs one Matches predicate per
 * filter into a query with the standard modifiers, and shows the resulting descriptor with
 * everything preselected. Selection changes switch the dialog's OK button on or off, and callers
 * read the chosen keys through getSelected.
 */
package star.base.query.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoException;
import star.base.query.CompoundOperator;
import star.base.query.CompoundPredicate;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.Query;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterOperator;
import star.base.query.QueryFilterPredicate;
import star.base.query.QueryPredicate;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.ui.BasicDialog;

/**
 * A JPanel used to select the results of a query filter whether the filter is attached to the root
 * or not.
 */
@Internal
public class QuerySelectPanel extends JPanel {

  private RootObject root;
  private Collection<QueryFilter> queryFilters;
  private ModelDescriptor descriptor;
  private ObjectSelector selector;
  /**
   * Found lazily in the enclosing dialog; stays null until a lookup succeeds.
   */
  private AbstractButton okButton;

  public QuerySelectPanel(Collection<QueryFilter> queryFilters) {

    Objects.requireNonNull(queryFilters, "queryFilters collection must not be null");

    if (queryFilters.isEmpty()) {
      throw new NeoException("queryFilters collection must not be empty");
    }

    this.queryFilters = queryFilters;
    // The root of the first filter in iteration order is used for all of the filters.
    root = ApplicationManager.getSingleton().getRootObject(queryFilters.iterator().next());
    descriptor = new FromQuerySelectorDescriptor.Builder(root, getQuery()).selectAll(true).build();

    createContent();
  }

  private Query getQuery() {
    List<QueryPredicate> predicates = new ArrayList<>();
    for (QueryFilter qf : queryFilters) {
      predicates.add(new QueryFilterPredicate(QueryFilterOperator.Matches, qf));
    }

    CompoundPredicate predicate = new CompoundPredicate(CompoundOperator.Or, predicates);

    return new Query(predicate, Query.STANDARD_MODIFIERS);
  }

  private void createContent() {
    this.setLayout(new BorderLayout());

    selector = new ObjectSelector(descriptor);
    selector.addSelectionListener(
        new SelectionListener() {
          @Override
          public void selectionChanged(SelectionEvent e) {
            // OK is enabled only while the selector holds at least one item.
            enableOk(selector.hasSelection());
          }
        });
    add(selector, BorderLayout.CENTER);
  }

  private void enableOk(boolean enable) {
    // The panel may not be inside a dialog yet, so a failed lookup leaves the field null and is
    // retried on the next selection change.
    if (okButton == null) {
      okButton = BasicDialog.findOption(this, BasicDialog.LBL_OK);
    }

    // Without an OK button the call has no effect.
    if (okButton != null) {
      okButton.setEnabled(enable);
    }
  }

  /**
   * Returns the selector's keys as they are, not resolved objects.
   */
  public Collection<? extends CsoKeyProvider> getSelected() {
    return selector.getSelected();
  }
}
