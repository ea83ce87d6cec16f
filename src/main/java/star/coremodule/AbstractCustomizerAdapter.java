/*
 * Counts the nodes attached to one customizer component. The first distinct node added calls the
 * subclass connect() hook, and removing the last node, or close(), calls disconnect(). The node
 * set and the connected flag are the shared state that keeps each hook from running twice in a
 * row. Subclasses see the current nodes through getConnectedNodes.
 */
package star.coremodule;

import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

import star.annotation.Internal;

@Internal
public abstract class AbstractCustomizerAdapter<N extends StarBeanNode, C extends Component> implements CustomizerAdapter<C> {
    
    private Collection<N> nodes = new HashSet<>();
    
    private C customizer;
    private boolean connected;

    public AbstractCustomizerAdapter(C customizer) {
        this.customizer = Objects.requireNonNull(customizer, "customizer may not be null");
    }

    @Override
    public C getCustomizer() {
        return customizer;
    }

    @Override
    public boolean canConnect(StarBeanNode node) {
        // Accepts only instances of the subclass node type; a null node yields false, because
        // isInstance(null) is false.
        return getNodeType().isInstance(node);
    }

    protected abstract Class<N> getNodeType();
    
    protected boolean isConnected() {
        return connected;
    }

    @Override
    public final void connect(StarBeanNode node) {
        Objects.requireNonNull(node, "node may not be null");
        // addNode returns false for a node already in the set, so a duplicate connect never
        // re-runs the hook. The connected flag is set only after connect() returns.
        if (addNode(node) && !isConnected()) {
            this.connect();
            this.connected = true;
        }
    }

    @Override
    public final void disconnect(StarBeanNode node) {
        this.removeNode(node);
        this.disconnectIfNecessary();
    }

    protected boolean addNode(StarBeanNode node) {
        N typedNode = (N) node;
        return nodes.add(typedNode);
    }

    protected boolean removeNode(StarBeanNode node) {
        return nodes.remove(node);
    }

    @Override
    public void close() {
        nodes.clear();
        this.disconnectIfNecessary();        
    }
    
    private void disconnectIfNecessary() {
        
        // Both checks are needed: disconnect() runs once, when the set becomes empty while
        // connected, and not again on further removals or a later close().
        if (nodes.isEmpty() && this.isConnected()) {
            this.disconnect();
            connected = false;
        }
    }
    
    protected abstract void connect();
    
    protected abstract void disconnect();

    protected Collection<N> getConnectedNodes() {
        return nodes;
    }
}
