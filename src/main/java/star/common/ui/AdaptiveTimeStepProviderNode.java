/*
 * Tree node for an adaptive time-step provider, offering delete and rename when the provider
 * allows them and removing the provider from its manager on delete.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.AdaptiveTimeStepProvider;
import star.coremodule.actions.RenameObjectAction;

public class AdaptiveTimeStepProviderNode extends NamedObjectNode {

    private final AdaptiveTimeStepProvider provider;

    public AdaptiveTimeStepProviderNode(final AdaptiveTimeStepProvider provider)
            throws IntrospectionException {
        super(provider, provider);
        this.provider = provider;
    }

    /**
     * Starts from the inherited actions and appends delete and rename only when this node can be
     * destroyed or renamed.
     */
    protected SystemAction[] createActions() {
        Collection<SystemAction> actions =
                new Vector<SystemAction>(Arrays.asList(super.createActions()));
        if (canDestroy()) {
            actions.add(SystemAction.get(DeleteAction.class));
        }
        if (canRename()) {
            actions.add(SystemAction.get(RenameObjectAction.class));
        }
        return actions.toArray(new SystemAction[0]);
    }

    /**
     * Whether delete is offered depends only on the provider.
     */
    public boolean canDestroy() {
        return provider.canDestroy();
    }

    /**
     * Deletion removes the provider from its manager rather than acting on the node.
     */
    public void destroy() throws IOException {
        provider.getManager().remove(provider);
    }

}
