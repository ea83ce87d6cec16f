/*
 * Provides the tree node for a QueryFilterManager. Its actions are new, edit, a separator, paste
 * and refresh, followed by the base class actions. Creating a new filter gives it a localized
 * default name and an empty query, then opens a modeless editor on its node once that node is
 * selected. When a transfer offers QUERYFILTER_FLAVOR, a paste type is added that builds a new
 * filter from the copied one: it takes the manager's copy display name and the query returned by
 * removeReferences, then copies the source filter's properties.
 */
package star.base.query.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.base.query.Query;
import star.base.query.QueryEditor;
import star.base.query.QueryEditorContext;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterManager;
import star.coremodule.actions.ModelessEditAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class QueryFilterManagerNode extends GroupableObjectManagerNode {

    private static final Logger logger = Logger.getLogger(ClientServerObjectManagerNode.class.getName());

    public QueryFilterManagerNode(QueryFilterManager filterManager) throws IntrospectionException {
        super(filterManager);
    }

    public QueryFilterManager getQueryFilterManager() {
        return (QueryFilterManager) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        SystemAction[] superActions = super.createActions();
        // In these action arrays a null entry is shown as a menu separator.
        SystemAction[] actions = new SystemAction[] {
            SystemAction.get(NewObjectAction.class),
            getEditAction(),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };
        // append the base class actions after our own
        SystemAction[] combined = Arrays.copyOf(actions, superActions.length + actions.length);
        // copyOf pads the own actions with nulls up to the combined length, and arraycopy fills
        // that tail; for example, 5 own and 3 base actions give indices 5 to 7 from the base.
        System.arraycopy(superActions, 0, combined, actions.length, superActions.length);
        return combined;
    }

    @Override
    public NewType[] getNewTypes() {
        return new NewType[] { new NewQueryFilterType() };
    }

    @StarField("New Filter")
    private static final String NEW_QUERYFILTER_LABEL = Localizer.getField("NEW_QUERYFILTER_LABEL");

    @StarField("Filter")
    private static final String NEW_QUERYFILTER_NAME = Localizer.getField("NEW_QUERYFILTER_NAME");

    private class NewQueryFilterType extends NewType {

        @Override
        public String getName() {
            return NEW_QUERYFILTER_LABEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(QueryFilterManagerNode.class.getName());
        }

        @Override
        public void create() throws IOException {
            // The new filter starts with the default name and Query.EMPTY.
            QueryFilter filter = getQueryFilterManager().createQueryFilter(NEW_QUERYFILTER_NAME, Query.EMPTY);
            // The editor opens asynchronously, and only if a node was found and selected for the
            // filter.
            selectNodeFor(filter).thenAccept(n -> n.ifPresent(this::showEditor));
        }

        private void showEditor(Node node) {
            SystemAction.get(ModelessEditAction.class).showEditor(new Node[]{node});
        }
    }

    /**
     * Factory for a query editor bound to a context; subclasses can override it to supply a
     * different editor.
     */
    protected QueryEditor createQueryEditor(QueryEditorContext context) {
        return new QueryEditor(context);
    }

    @Deprecated
    @StarField("Copy here")
    public static final String COPY_HERE = Localizer.getField("COPY_HERE");

    @Deprecated
    @StarField("%1$s %2$d")
    public static final String COPY_NAME = Localizer.getField("COPY_NAME");

    @Deprecated
    @StarField("Unable to paste Filter: %s - contains objects not found in destination Simulation")
    public static final String PASTE_FAIL_MSG = Localizer.getField("PASTE_FAIL_MSG");

    /**
     * Paste entry for a single filter taken from the transfer.
     */
    private class QueryFilterPasteType extends PasteType {

        private QueryFilter _filter;

        public QueryFilterPasteType(QueryFilter filter) {
            _filter = filter;
        }

        @Override
        public Transferable paste() throws IOException {
            // The copy is named by the manager and gets its query from removeReferences rather
            // than the source query object itself.
            String displayName = getQueryFilterManager().formatDisplayNameForCopy(_filter);
            Query newQuery = _filter.getQuery().removeReferences();
            QueryFilter newFilter = getQueryFilterManager().createQueryFilter(displayName, newQuery);
            // Properties are copied after the new filter exists.
            newFilter.copyProperties(_filter);
            selectNodeFor(newFilter);
            // Returning null leaves the clipboard contents unchanged.
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // The base class paste types are listed first, and the filter paste type is appended after
        // them.
        super.createPasteTypes(t, l);
        try {
            if (t.isDataFlavorSupported(QueryFilterNode.QUERYFILTER_FLAVOR)) {
                QueryFilter queryFilter = (QueryFilter) t.getTransferData(QueryFilterNode.QUERYFILTER_FLAVOR);
                QueryFilterPasteType pasteType = new QueryFilterPasteType(queryFilter);
                l.add(pasteType);
            }
        } catch (UnsupportedFlavorException | IOException e) {
            logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        }
    }
}
