package star.meshing;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import star.base.neo.NeoSubject;
import star.base.query.IncludesOperator;
import star.base.query.PredicateCellEditor;
import star.base.query.PredicateTreeListener;
import star.common.SettingSerializationPrefix;
import star.common.ui.ComponentNameUtils;
import star.coremodule.ui.BasicDialog;
import star.vis.EdtUtils;

/**
 * 
 * This class having all the Repair Filter properties 
 *
 */
public class RepairQueryEditor extends JComponent implements SettingSerializationPrefix {

  public static final String QUERY_PROPERTY              = "RepairQuery";
  public static final String QUERY_EDITOR_NAME           = "RepairQueryEditor";
  
  /**
   * Settings prefix for the repair query editor
   */
  public static final String SETTINGS_PREFIX             = "RepairQueryEditor";

  private RepairQuery _query                             = null;
  private RepairQueryEditorContext _context              = null;
  
  private RepairQueryPredicateTreeModel _model                      = null;
  private RepairQueryPredicateEditorTree _tree                      = null;
  
  /**
   * Invoke the Repair Filter to update
   */
  private RepairQueryFilter _filter                    = null;
  
  private NeoSubject _queryChangeObservable = new NeoSubject();
  
  /**
   * Listener kept so that it can be removed from the filter again.
   */
  private PropertyChangeListener filterUpdatedListener;
  
  private AbstractButton _okButton                       = null;

  /**
   * 
   * @param context 
   */
  public RepairQueryEditor(RepairQueryEditorContext context) {
    this(null, context);
  }

  /**
   * 
   * @param query
   * @param context
   */
  public RepairQueryEditor(RepairQuery query, RepairQueryEditorContext context) {
    _query = query;
    _context = Objects.requireNonNull(context, "context may not be null");
    // Kept as one object so that removePropertyChangeListener finds it. A fresh
    // this::onFilterChanged would not be equal to the registered one.
    filterUpdatedListener = this::onFilterChanged;
    ComponentNameUtils.setNameAndHelpContext(this, QUERY_EDITOR_NAME, SETTINGS_PREFIX);
    // Runs after _context is set, because createTreeModel and createTree use it. Subclass
    // overrides of these run before the subclass's own fields are initialized.
    installComponents();
  }

  public NeoSubject getQueryChangeObservable() {
    return _queryChangeObservable;
  }

  /**
   * @param query
   */
  public void setQuery(RepairQuery query) {
    Objects.requireNonNull(query, "query may not be null");
    // Only the model's root is replaced. _query itself is reassigned in updateQueryFromModel.
    _model.replaceRootPredicate(query.getPredicate());
  }

  /**
   * @param queryFilter
   */
  public void associateFilter(RepairQueryFilter queryFilter) {
    // Only sets the context's filter. Change listening is set up separately by setRepairFilter.
    _context.setQueryFilter(queryFilter);
  }
  /**
   * @return scrollpane of the tree
   */
  public JScrollPane getScrollPane() {
    return _tree.getScrollPane();
  }

  /**
   * Creates the model and the tree for the editor
   */
  public final void installComponents() {

    // May be null.
    RepairQueryPredicate rootPredicate = _query == null ? null : _query.getPredicate();
    _model = createTreeModel(rootPredicate);
    _tree = createTree(_model);
    _tree.installRolloverActions();
    // Install the model change listener
    ChangeListener changeListener = new ChangeListener();
    _model.addPredicateTreeListener(changeListener);
    if (_query == null) {
      // Immediately start editing root predicate if new query is being created.
      _tree.editSelectedPath();
    }

    // Update the UI
    setLayout(new BorderLayout(6, 6));
    add(_tree.getScrollPane());
    // For a new query nothing is rebuilt yet, only the OK button state. An existing query is
    // rebuilt from the model and a change is fired.
    changeListener.predicateTreeChanged(_query != null);
  }

  /**
   * Create the model for the editor.
   * @param rootPredicate The root predicate to use.
   * @return RepairQueryPredicateTreeModel
   */
  protected RepairQueryPredicateTreeModel createTreeModel(RepairQueryPredicate rootPredicate) {
    return new RepairQueryPredicateTreeModel(rootPredicate, _context.getRootObject());
  }

  /**
   * 
   * Create the tree for the repair query editor.
   * @param model The model being used by the editor and tree.
   * @return RepairQueryPredicateEditorTree
   */
  protected RepairQueryPredicateEditorTree createTree(RepairQueryPredicateTreeModel model) {
    return new RepairQueryPredicateEditorTree(model, new PredicateCellEditor<RepairQueryPredicate>(new RepairQueryPredicateEditor(_context)));
  }
  
  /**
   * Return the prefix for settings serialization
   * @return the prefix for settings serialization 
   */
  @Override
  public String getSettingSerializationPrefix() {
    return SETTINGS_PREFIX;
  }

  /**
   * sets the repair filter object
   * @param filter Repair query filter object
   */
  public void setRepairFilter(RepairQueryFilter filter) {
    // The listener is removed from the old filter before the swap, so it no longer calls back into
    // this editor.
    if (_filter != null) {
      _filter.removePropertyChangeListener(filterUpdatedListener);
    }
    _filter = filter;
    if (_filter != null) {
      _filter.addPropertyChangeListener(filterUpdatedListener);
    }
  }

  /**
   * Update the query based on changes that have occured to the model.
   */
  public void updateQueryFromModel() {
    RepairQueryPredicate predicate = _tree.getRootPredicate();
    // After this step _query is never null. An empty tree becomes the placeholder includes query.
    if (predicate == null) {
      // Use the Placeholder Includes
      _query = new RepairQuery(new RepairIncludesPredicate(IncludesOperator.Placeholder));
    } else {
      _query = new RepairQuery(predicate);
    }
    
    // Notify the repair query filter if there is one
    if (_filter != null && _query != null) {
      // This pushes the edited query into the filter. A change coming back from the filter is
      // stopped in onFilterChanged by the equality check.
      _filter.setRepairQuery(_query);
    }
    _queryChangeObservable.notifyObservers();
  }
  
  /**
   * @return Repair Query
   */
  public RepairQuery getQuery() {
    return _query;
  }
  
  /**
   * @param event the property change event of the filter
   */
  private void onFilterChanged(PropertyChangeEvent event) {
    // Runs only for a registered filter, since the listener is added only when _filter is
    // non-null.
    RepairQuery query = _filter.getRepairQuery();

    // An empty query is ignored so that an existing editor with a deserialized query is not
    // cleared.
    if (query.equals(RepairQuery.EMPTY)) {
      // An empty query is ignored so that an existing editor with a
      // deserialized query is not cleared.
    } else {
      if (!Objects.equals(getQuery(), query)) {
        // Off the event thread, the whole handler is queued on it again, so the filter's query is
        // re-read at that time.
        if (SwingUtilities.isEventDispatchThread()) {
          setQuery(query);
        } else {
          EdtUtils.invokeLater(() -> onFilterChanged(event));
        }
      }
    }
  }

  
  private class ChangeListener implements PredicateTreeListener {

    @Override
    public void predicateTreeChanged(boolean updatePreview) {
      // Looked up lazily. The first call comes from the constructor, before the editor is inside
      // any dialog. Once found, the button is cached.
      if (_okButton == null) {
        _okButton = BasicDialog.findOption(RepairQueryEditor.this, BasicDialog.LBL_OK);
      }

      if (_okButton != null) {
        _okButton.setEnabled(_tree.isComplete());
      }

      if (updatePreview) {
        RepairQuery oldQuery = getQuery();
        updateQueryFromModel();
        // Swing skips the event when the old and new queries are equal and non-null.
        firePropertyChange(QUERY_PROPERTY, oldQuery, getQuery());
      }
    }
  }
}
