/*
 * Stand-in for org.openide.explorer.propertysheet.PropertyTransferable of the patched NetBeans
 * Platform the code was written against (absent from the served RELEASE230): what a property
 * dragged from a property sheet carries. Only the members the callers use.
 */
package org.openide.explorer.propertysheet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;

/**
 * Transfers a property together with the nodes whose sheet it was dragged from.
 */
public class PropertyTransferable implements Transferable {

    /** The flavor whose transfer data is a {@link NodesProperty}. */
    public static final DataFlavor NODES_PROPERTY_FLAVOR =
            new DataFlavor(NodesProperty.class, "Nodes property"); // NOI18N

    private final NodesProperty nodesProperty;

    public PropertyTransferable(Collection<? extends Node> nodes, Node.Property<?> property) {
        this.nodesProperty = new NodesProperty(nodes, property);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {NODES_PROPERTY_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return NODES_PROPERTY_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return nodesProperty;
    }

    /** A property and the nodes it belongs to. */
    public static final class NodesProperty {
        private final List<Node> nodes;
        private final Node.Property<?> property;

        NodesProperty(Collection<? extends Node> nodes, Node.Property<?> property) {
            this.nodes = Collections.unmodifiableList(new java.util.ArrayList<Node>(nodes));
            this.property = property;
        }

        public Collection<? extends Node> getNodes() {
            return nodes;
        }

        public Node.Property<?> getProperty() {
            return property;
        }
    }
}
