/*
 * Shows a summary element as a tree node and decides what can be dropped or pasted onto it. An
 * ObjectSummary dropped on the node is moved into this element's child manager. Any other
 * connected object from the same root opens the descendants selection dialog, once for each leaf
 * object; groups are searched recursively for their leaves. The static helper refreshes the child
 * nodes of an element, and optionally those of every descendant element.
 */
package star.summary.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.neo.ui.NamedObjectNode;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.ObjectSummary;
import star.summary.SummaryElement;
import star.summary.SummaryElementManager;

abstract class SummaryElementNode extends NamedObjectNode {

    /**
     * Shown as the name of the paste type offered for plain client-server objects. ObjectSummary
     * drops get no custom name.
     */
    @StarField("Link Item")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private static final String PASTE_TYPE_CREATE_ERROR = "Unable to create paste types";

    private static final Logger MESSAGE_LOGGER = Logger.getLogger(SummaryElementNode.class.getName());

    public SummaryElementNode(SummaryElement element) throws IntrospectionException {
        super(element, element);
    }

    protected SummaryElement getSummaryElement() {
        return (SummaryElement) getObject();
    }

    protected abstract SummaryElementManager getChildElementsManager();

    @Override
    protected void createPasteTypes(final Transferable trsf, final List<PasteType> lstTypes) {
        if (trsf.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
            try {
                Object data = trsf.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
                if (data instanceof ObjectSummary) {
                    ObjectSummary summary = (ObjectSummary) data;
                    if (canPaste(summary.getTargetObject())) {
                        lstTypes.add(new ObjectSummaryPasteType(summary));
                    }
                } else if (data instanceof ClientServerObject) {
                    ClientServerObject cso = (ClientServerObject) data;
                    if (canPaste(cso)) {
                        lstTypes.add(new SummaryTargetPasteType(cso));
                    }
                }
            } catch (final UnsupportedFlavorException | IOException e1) {
                MESSAGE_LOGGER.log(NeoErrorManager.INFO, PASTE_TYPE_CREATE_ERROR, e1);
            }
        }
    }

    @Override
    protected boolean canPaste(final ClientServerObject cso) {
        boolean allowed = false;
        final SummaryElement element = getSummaryElement();

        if (element.isConnected() && cso != null) {
            allowed = cso.isConnected() && cso.isFromSameRootObject(element);
        }
        return allowed;
    }

    private class ObjectSummaryPasteType extends PasteType {
        private final ObjectSummary _summary;

        private ObjectSummaryPasteType(final ObjectSummary summary) {
            _summary = summary;
        }

        @Override
        public Transferable paste() throws IOException {
            final SummaryElement element = getSummaryElement();
            final SummaryElementManager manager = element.getChildElementsManager();
            final boolean worked = getChildElementsManager().moveObjectSummary(_summary, manager);

            if (worked) {
                selectAndExpandNodeFor(element);
            }
            return null;
        }
    }

    /**
     * Walks groups depth-first and skips children that are not client-server objects. Each
     * non-group object opens the shared selection dialog in create mode for the destination
     * element. A group with no children therefore opens no dialog, and the method always returns
     * null.
     */
    private Transferable processTargetPasteOperation(final ClientServerObject target,
            final SummaryElement destElement, final RootObject root) {

        if (target instanceof ClientServerObjectGroup) {
            ClientServerObjectGroup group = (ClientServerObjectGroup) target;
            for (Object child : group.getChildren()) {
                if (child instanceof ClientServerObject) {
                    ClientServerObject cso = (ClientServerObject) child;
                    processTargetPasteOperation(cso, destElement, root);
                }
            }
        } else {
            final DescendantsSelectionDialog dialog = DescendantsSelectionDialog.getInstance();
            dialog.showCreate(target, destElement);
        }
        return null;
    }

    private class SummaryTargetPasteType extends PasteType {
        private final ClientServerObject _target;

        private SummaryTargetPasteType(ClientServerObject target) {
            _target = target;
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            final SummaryElement destElement = getSummaryElement();
            final RootObject root = RootObject.getInstance(destElement);
            return processTargetPasteOperation(_target, destElement, root);
        }
    }

    /**
     * Refreshes the children of the node that the root node maps to the element. When recursive is
     * true, it repeats the refresh for every child element down the whole subtree, parents before
     * their children.
     */
    static void updateSummaryElementNode(final RootProcessNode rootNode, final SummaryElement element,
            final boolean recursive) {

        final StarBeanNode elementNode = RootProcessNode.getNode(rootNode, element);
        elementNode.updateChildrenNodes();

        if (recursive) {
            for (SummaryElement childElement : element.getChildElements()) {
                updateSummaryElementNode(rootNode, childElement, recursive);
            }
        }
    }
}
