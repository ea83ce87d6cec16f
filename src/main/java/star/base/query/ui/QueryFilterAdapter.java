/*
 * Keeps a QueryEditor and the filters of its connected QueryFilterNodes in step, in both
 * directions. connect registers one listener on the editor's "Query" property and one on each
 * connected node's filter, and disconnect removes the same instances. An edited query is pushed
 * into every writable node's filter. A changed filter query is pushed into the editor on the Swing
 * event thread when it differs from the editor's current query. close also disconnects the
 * editor's preview.
 */
package star.base.query.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Objects;

import javax.swing.SwingUtilities;

import star.base.query.Query;
import star.base.query.QueryEditor;
import star.base.query.QueryFilter;
import star.coremodule.AbstractCustomizerAdapter;
import star.vis.EdtUtils;

class QueryFilterAdapter extends AbstractCustomizerAdapter<QueryFilterNode, QueryEditor> {

    /**
     * The lambdas are created once and kept in fields, so disconnect removes exactly the listener
     * objects that connect added.
     */
    private PropertyChangeListener queryEditorListener = (event) -> onQueryEdited(event);
    private PropertyChangeListener filterUpdatedListener = (event) -> onFilterChanged(event);

    public QueryFilterAdapter(QueryEditor editor) {
        super(editor);
    }

    @Override
    protected Class<QueryFilterNode> getNodeType() {
        return QueryFilterNode.class;
    }

    @Override
    protected void connect() {
        getCustomizer().addPropertyChangeListener("Query", getQueryEditedListener());
        addQueryChangeListener();
    }

    @Override
    protected void disconnect() {
        getCustomizer().removePropertyChangeListener("Query", getQueryEditedListener());
        removeQueryChangeListener();
    }

    @Override
    public void close() {
        super.close();
        // Runs after the base close has finished.
        getCustomizer().disconnectPreview();
    }

    private PropertyChangeListener getQueryEditedListener() {
        return queryEditorListener;
    }

    private void addQueryChangeListener() {
        for (QueryFilterNode node : getConnectedNodes()) {
            node.getQueryFilter().addPropertyChangeListener(getFilterUpdatedListener());
        }
    }

    private void removeQueryChangeListener() {
        for (QueryFilterNode node : getConnectedNodes()) {
            node.getQueryFilter().removePropertyChangeListener(getFilterUpdatedListener());
        }
    }

    private PropertyChangeListener getFilterUpdatedListener() {
        return filterUpdatedListener;
    }

    private void onFilterChanged(PropertyChangeEvent event) {
        QueryFilter filter = (QueryFilter) event.getSource();
        Query query = filter.getQuery();
        // Nothing is sent to the editor when it already holds an equal query.
        if (!Objects.equals(getCustomizer().getQuery(), query)) {
            // setQuery runs directly on the event thread; from any other thread it is queued with
            // EdtUtils.invokeLater.
            if (SwingUtilities.isEventDispatchThread()) {
                getCustomizer().setQuery(query);
            } else {
                EdtUtils.invokeLater(() -> getCustomizer().setQuery(query));
            }
        }
    }

    private void onQueryEdited(PropertyChangeEvent event) {
        Collection<QueryFilterNode> nodesToUpdate = getConnectedNodes();
        Query query = (Query) event.getNewValue();
        // A null new query is ignored, and read-only nodes keep their own query.
        if (query != null) {
            for (QueryFilterNode node : nodesToUpdate) {
                if (!node.isReadOnly()) {
                    node.getQueryFilter().setQuery(query);
                }
            }
        }
    }
}
