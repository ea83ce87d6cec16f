/*
 * Tree node for a generalized axis type that makes some property sheet entries writable or
 * read-only, depending on whether the axis type uses channel input. updatePropertyWriteAccess runs
 * at construction and after each ComputeMode change or weighting descriptor change. Each run
 * re-registers its listener and applies the flag to every tag from getPropertyTagsForWriteUpdate.
 * That method yields no tags here, so only an overriding subclass gives the update any effect.
 * Renaming the axis type also queues a refresh of the parent's children.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;
import java.util.stream.Stream;

import star.common.GeneralizedAxisTypeBase;
import star.common.WeightingDescriptor;
import star.coremodule.StarBeanNode;
import star.vis.EdtUtils;

public class GeneralizedAxisTypeBaseNode extends AxisTypeBaseNode {

    public GeneralizedAxisTypeBaseNode(GeneralizedAxisTypeBase axisTypeBase) throws IntrospectionException {
        super(axisTypeBase);
        updatePropertyWriteAccess();
    }

    @Override
    protected void onNameChange(PropertyChangeEvent e) {
        // After the inherited handling, the parent refresh is skipped when there is no parent or
        // the parent is not a StarBeanNode; otherwise it runs later on the event thread.
        super.onNameChange(e);
        // Refresh the parent's children after renaming the axis type
        Optional.ofNullable(getParentNode()).filter(StarBeanNode.class::isInstance).map(StarBeanNode.class::cast)
                .ifPresent(node -> { EdtUtils.invokeLater(() -> node.updateChildrenNodes()); });
    }

    protected GeneralizedAxisTypeBase getAxisType() {
        return (GeneralizedAxisTypeBase) getBean();
    }

    protected Stream<String> getPropertyTagsForWriteUpdate() {
        return Stream.empty();
    }

    private void updatePropertyWriteAccess() {
        refreshListeners();
        boolean writeAllowed = getAxisType().useChannelInput();
        // The flag is read on the calling thread, and the per-tag updates are handed to
        // EdtUtils.invoke.
        EdtUtils.invoke(() -> getPropertyTagsForWriteUpdate().forEach(tag -> setPropertyWriteAllowed(tag, writeAllowed)));
    }

    private void refreshListeners() {
        GeneralizedAxisTypeBase axisType = getAxisType();
        // Removing before adding keeps one registration per source across repeated calls; adding
        // alone would register writeAccessUpdater again on every update.
        axisType.removePropertyChangeListener("ComputeMode", writeAccessUpdater);
        axisType.addPropertyChangeListener("ComputeMode", writeAccessUpdater);

        // The descriptor is fetched again on each call; when it is null, only ComputeMode changes
        // trigger an update.
        WeightingDescriptor weightingDescriptor = axisType.hasWeightingDescriptor();
        if(weightingDescriptor != null) {
            weightingDescriptor.removePropertyChangeListener(writeAccessUpdater);
            weightingDescriptor.addPropertyChangeListener(writeAccessUpdater);
        }
    }

    /**
     * Field initialisers run after super(...) returns and before the constructor body, so this
     * listener exists when the constructor first calls updatePropertyWriteAccess.
     */
    PropertyChangeListener writeAccessUpdater = new TypePropUpdater();

    private class TypePropUpdater implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updatePropertyWriteAccess();
        }
    }
}
