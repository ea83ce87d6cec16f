/*
 * Builds the tree editor for query predicates, adding two filter actions to the common predicate
 * tree editor. It accepts dropped properties and client-server objects, turning them into
 * predicates with the factories registered in the constructor. enableActions turns the actions on
 * or off from the current selection and the state of the root object. Replace Filter swaps a
 * filter-reference predicate for that filter's own predicate tree. Extract Filter asks for a name,
 * builds a new filter from the target node's subtree and, if asked, puts a reference to that
 * filter in place of the subtree.
 */
package star.base.query;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings("serial")
class QueryPredicateEditorTree
        extends PredicateEditorTree<QueryPredicate, CompoundOperator> {
    @StarField("Replace With Filter Definition")
    private static final String REPLACE_FILTER =
            Localizer.getField("REPLACE_FILTER");
    @StarField("Replace this predicate with the filter definition")
    private static final String REPLACE_FILTER_HINT =
            Localizer.getField("REPLACE_FILTER_HINT");
    /**
     * Icon path passed to the replace action; it is loaded relative to the resources folder.
     */
    private static final String REPLACE_FILTER_ICON_PATH =
            "resources/Expand.png";
    @StarField("Create New Filter")
    private static final String EXTRACT_FILTER =
            Localizer.getField("EXTRACT_FILTER");
    @StarField("Create new filter")
    private static final String EXTRACT_FILTER_HINT =
            Localizer.getField("EXTRACT_FILTER_HINT");
    private static final String EXTRACT_FILTER_ICON_PATH =
            "resources/Extract.png";

    @StarField("Replace Predicate with Filter")
    private static final String REPLACE_PREDICATE_MSG =
            Localizer.getField("REPLACE_PREDICATE_MSG");
    @StarField("Name")
    private static final String NEW_FILTER_NAME =
            Localizer.getField("NEW_FILTER_NAME");


    /**
     * Both action fields are assigned in createActions and read by the constructor and by
     * enableActions.
     */
    private ReplaceFilterAction replaceFilterAction;
    private ExtractFilterAction extractFilterAction;

    public QueryPredicateEditorTree(
            QueryPredicateTreeModel treeModel,
            PredicateCellEditor<QueryPredicate> cellEditor) {

        super(treeModel, cellEditor);

        // Importers turn dropped data into predicates: properties through a property factory, and
        // client-server objects through a query predicate factory built on the cell editor's
        // editor context.
        addTransferDataImporter(
                new PropertyImporter(new PropertyPredicateFactory()));

        addTransferDataImporter(
                new CsoImporter(
                        new QueryPredicateFactory(
                                cellEditor.getPredicateEditor()
                                        .getEditorContext())));

        // Both action fields must already hold values from createActions by this point. They have
        // no initializers, so values assigned during super(...) are not reset afterwards.
        getContextMenu()
                .insertCustomActionGroup(
                        replaceFilterAction,
                        extractFilterAction);
    }

    @Override
    protected Class<QueryPredicateTreeNode> getNodeType() {
        return QueryPredicateTreeNode.class;
    }

    @Override
    protected void createActions() {
        super.createActions();
        replaceFilterAction =
                new ReplaceFilterAction(
                        REPLACE_FILTER, REPLACE_FILTER_HINT,
                        REPLACE_FILTER_ICON_PATH, null);
        extractFilterAction =
                new ExtractFilterAction(
                        EXTRACT_FILTER, EXTRACT_FILTER_HINT,
                        EXTRACT_FILTER_ICON_PATH, null);
    }

    @Override
    protected void enableActions() {
        RootObject root = getModel().getRootObject();
        // When the root object is disconnected, the method returns before super.enableActions, so
        // every action keeps its previous enabled state.
        if (!root.isConnected()) {
            return;
        }

        Optional<QueryPredicate> predicate =
                Optional.ofNullable(getSelectedNode())
                        .map(n -> n.getPredicate());

        // A missing process object counts as inactive.
        boolean isActive =
                Optional.ofNullable(root.getRootProcessObject())
                        .map(RootProcessObject::isActive)
                        .orElse(false);
        // Read-only access to the filter manager disables extraction, because extraction creates a
        // new filter in that manager.
        boolean readOnly = root.getAccessControlPolicy().isReadOnly(
                root.get(QueryFilterManager.class));

        // Extraction also needs a target node. When the selection is an end node or a placeholder,
        // getTargetNode falls back to the root.
        extractFilterAction.setEnabled(
                isActive && !readOnly && getTargetNode().isPresent());
        // Inlining is possible only when the selected predicate refers to a filter.
        replaceFilterAction.setEnabled(
                predicate
                        .filter(QueryFilterPredicate.class::isInstance)
                        .isPresent());
        super.enableActions();
    }

    /**
     * Resolves the node whose subtree becomes a new filter. It is the selection, or the root when
     * the selection is absent, an end node or a placeholder. It is empty when the root is null or
     * a placeholder, so an empty tree gives nothing to extract.
     */
    private Optional<PredicateTreeNode<QueryPredicate>> getTargetNode() {
        PredicateTreeNode<QueryPredicate> node = getSelectedNode();

        // end nodes and placeholders fall back to the root node
        if (node == null || node.isEndNode() || node.isPlaceholder()) {
            node = getModel().getRoot();
        }

        if (node == null || node.isPlaceholder()) {
            return Optional.empty();
        }
        return Optional.of(node);
    }

    /**
     * Replaces a filter predicate with the definition of its filter.
     */
    private class ReplaceFilterAction
            extends PredicateEditorTree<QueryPredicate, CompoundOperator>.EditorAction {

        public ReplaceFilterAction(String name,
                String description, String iconPath, KeyStroke keyStroke) {
            super(name, description, iconPath, keyStroke);
        }

        @Override
        public void performAction(ActionEvent e) {
            // The model returns the node that now stands in place of the filter reference, or null
            // when the path does not hold a filter predicate.
            PredicateTreeNode<QueryPredicate> newNode =
                    ((QueryPredicateTreeModel) getModel())
                            .inline(getSelectionPath());
            if (newNode != null) {
                selectNode(newNode);
            }
        }
    }

    /**
     * Action that extracts the predicates of the target node into a new filter.
     */
    private class ExtractFilterAction
            extends PredicateEditorTree<QueryPredicate, CompoundOperator>.EditorAction {
        public ExtractFilterAction(String name,
                String description, String iconPath, KeyStroke keyStroke) {
            super(name, description, iconPath, keyStroke);
        }

        @Override
        public void performAction(ActionEvent e) {
            // The dialog holds a name field and a checkbox, unchecked by default, that asks
            // whether the original subtree should be replaced by a reference to the new filter.
            final JTextField filterNameTextField = new JTextField();
            final JCheckBox replaceFilterCheckBox = new JCheckBox(
                    REPLACE_PREDICATE_MSG, false);
            final JPanel panel = new JPanel();

            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            panel.add(new JLabel(NEW_FILTER_NAME));
            panel.add(filterNameTextField);
            panel.add(replaceFilterCheckBox);
            final DialogDescriptor descriptor =
                    NeoGui.getOkCancelDialogDescriptor(
                            EXTRACT_FILTER, panel, true, false, false);

            // The OK button is kept valid only while the name field holds non-blank text.
            addTextFieldListener(filterNameTextField, descriptor);
            NeoGui.createDialog(descriptor, false, NeoGui.getTopComponent())
                    .setVisible(true);
            // The result is read from the descriptor after the dialog is shown. Only OK leads to
            // extraction.
            if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
                String filterName = filterNameTextField.getText();
                // The listener reacts only to edits, so a field that was never typed in is checked
                // again here. A name of only spaces, such as "  ", is rejected.
                if (filterName != null && !filterName.trim().isEmpty()) {
                    extractFilter(
                            filterName, replaceFilterCheckBox.isSelected());
                }
            }
        }

        private void extractFilter(String filterName,
                boolean replacePredicate) {

            // The target is resolved again at confirmation time. If it is empty, nothing is
            // created.
            Optional<PredicateTreeNode<QueryPredicate>> targetNode =
                    getTargetNode();

            targetNode.ifPresent(
                    n -> extractFromNode(n, filterName, replacePredicate));
        }

        private void extractFromNode(PredicateTreeNode<QueryPredicate> targetNode,
                String filterName, boolean replacePredicate) {
            QueryFilterManager mgr = getModel().getRootObject()
                    .get(QueryFilterManager.class);
            // The path is taken from the node before the filter is created, and the replacement
            // later uses that path.
            TreePath targetPath = new TreePath(targetNode.getPath());
            QueryPredicate predicate =
                    getModel().createPredicateFromNodeTree(targetNode);

            // When no predicate can be built from the subtree, no filter is created and the tree
            // stays as it is.
            if (predicate != null) {
                QueryFilter f =
                        mgr.createQueryFilter(
                                filterName, new Query(
                                        predicate,
                                        Query.STANDARD_MODIFIERS));
                // The tree is changed only when the user asked for it and the manager returned a
                // filter.
                if (replacePredicate && f != null) {
                    // remove the predicate and replace
                    // with a predicate filtered by the new filter
                    getModel().replacePredicate(
                            targetPath,
                            new QueryFilterPredicate(
                                    QueryFilterOperator.Matches,
                                    f));
                }
            }
        }


        private void addTextFieldListener(
                final JTextField filterNameTextField,
                final DialogDescriptor descriptor) {
            // Insert, remove and attribute-change events all run the same validity check.
            filterNameTextField.getDocument().addDocumentListener(
                    new DocumentListener() {

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            validateText(
                                    filterNameTextField, descriptor);
                        }

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            validateText(
                                    filterNameTextField, descriptor);
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            validateText(
                                    filterNameTextField, descriptor);
                        }
                    });
        }

        private void validateText(
                final JTextField filterNameTextField,
                final DialogDescriptor descriptor) {
            // Sets the descriptor valid only when the trimmed text is non-empty: " " is invalid
            // and " a " is valid.
            descriptor.setValid(!filterNameTextField.getText().trim()
                    .isEmpty());
        }
    }
}
