/*
 * Turns client/server objects dropped onto a predicate editor tree into query predicates, using
 * the given factory. canImport accepts a drop only if it yields at least one object and every
 * object shares the tree model's root object and is supported by the factory. createPredicates
 * builds one predicate per extracted object. Extraction reads only the client/server-object
 * flavor, so it yields at most one object.
 */
package star.base.query;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;

/**
 * An Importer for Client/Server Objects
 */
class CsoImporter extends AbstractImporter {

    private final QueryPredicateFactory factory;

    public CsoImporter(QueryPredicateFactory factory) {
        super();
        // The factory is required; a null one fails here instead of at drop time.
        this.factory = Objects.requireNonNull(factory, "factory may not be null");
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support,
            PredicateEditorTree<QueryPredicate, CompoundOperator> tree, TreePath dropLocationPath) {
        try {
            final Collection<ClientServerObject> objects = getObjectsFromTransferable(support.getTransferable());
            final RootObject targetRoot = tree.getModel().getRootObject();
            for (final ClientServerObject object : objects) {
                // A single object from another root, or one the factory rejects, refuses the whole
                // drop.
                if (!(object.isFromSameRootObject(targetRoot) && factory.canCreateFor(object))) {
                    return false;
                }
            }
            // The loop passes trivially on an empty collection, so emptiness must be rejected
            // separately.
            return !objects.isEmpty();
        } catch (UnsupportedFlavorException | IOException e) {
            // Unreadable transfer data simply means the drop is not accepted.
            return false;
        }
    }

    @SuppressWarnings("squid:S888")
    @Override
    protected List<QueryPredicate> createPredicates(Transferable transferable)
            throws UnsupportedFlavorException, IOException, UnsupportedDataException {
        final List<QueryPredicate> predicates = new ArrayList<>();
        for (final ClientServerObject object : getObjectsFromTransferable(transferable)) {
            // Each object gets its own predicate, in extraction order.
            predicates.add(factory.create(object));
        }
        return predicates;
    }

    private Collection<ClientServerObject> getObjectsFromTransferable(Transferable transferable)
            throws UnsupportedFlavorException, IOException {
        final List<ClientServerObject> objects = new ArrayList<>();
        // Other flavors are ignored. Data that is not a single ClientServerObject gives an empty
        // list.
        if (transferable.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
            final Object data = transferable.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
            if (data instanceof ClientServerObject) {
                objects.add((ClientServerObject) data);
            }
        }
        return objects;
    }
}
