/*
 * Shows, hides, enables and disables the tolerance properties of an interface tolerance condition
 * leaf. The choice depends on whether the interface manager's direct intersector option has NCC
 * enabled, whether either region of the boundary interface is a shell, and whether that interface
 * is imprinted. Visibility is set once in the constructor and recomputed whenever the manager's
 * DirectIntersectorOption or the interface's Connectivity property changes.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.BoundaryInterface;
import star.common.DirectIntersectorOption;
import star.common.InterfaceManager;
import star.common.InterfaceToleranceConditionLeaf;
import star.common.Region;
import star.coremodule.beaninfo.ReflectiveProperty;

/**
 * Node for leaf preconditions.
 */
public class InterfaceToleranceConditionLeafNode extends ClientServerObjectNode
{
    private InterfaceManager _im;
    private InterfaceToleranceConditionLeaf _leaf;
    private BoundaryInterface _bi;
    /**
     * The listeners are held in fields because the WeakListeners wrappers refer to them only
     * weakly; without these strong references they could be collected and updates would stop.
     */
    private InterfaceToleranceListener _listener1;
    private InterfaceToleranceListener _listener2;

    public InterfaceToleranceConditionLeafNode(final InterfaceToleranceConditionLeaf org)
            throws IntrospectionException
    {
        super(org);
        _leaf = org;
        _bi = org.getBoundaryInterface();
        // The super call must run first so that getSimulation can reach the manager.
        _im = getSimulation().getInterfaceManager();
        _listener1 = new InterfaceToleranceListener();
        _listener2 = new InterfaceToleranceListener();

        // Each weak wrapper is registered for just one property name; a change to any other
        // property does not trigger a recompute.
        _im.addPropertyChangeListener("DirectIntersectorOption", WeakListeners.propertyChange(_listener1, "DirectIntersectorOption", _im));
        _bi.addPropertyChangeListener("Connectivity", WeakListeners.propertyChange(_listener2, "Connectivity", _bi));
        setToleranceVisibility();
    }

    private boolean nccEnabled()
    {
        DirectIntersectorOption directIntersectorOption = _im.getDirectIntersectorOption();
        return directIntersectorOption.nccEnabled();
    }

    private boolean isShell()
    {
        return (_bi.getRegion0().getTopologyEnum() == Region.Topology.SHELL
                || _bi.getRegion1().getTopologyEnum() == Region.Topology.SHELL);
    }

    private boolean isImprinted()
    {
        BoundaryInterface bi = _leaf.getBoundaryInterface();
        return bi.isImprinted();
    }

    private void setToleranceVisibility()
    {
        // The cases work out as follows. Without NCC, only GeometricTolerance is shown. With NCC
        // and no imprint, only Conformal and NonconformalTolerance are shown. With NCC and an
        // imprint, the five from MatchBoundary to DuplicateTolerance are shown.
        boolean useNCC = nccEnabled() && !isShell();
        boolean useConformal = !isImprinted();

        // GeometricTolerance stays writable in every case; only its visibility changes.
        setPropertyWriteAllowed("GeometricTolerance", true);
        setPropertyHidden("GeometricTolerance", useNCC);

        setPropertyWriteAllowed("MatchBoundary", useNCC && !useConformal);
        setPropertyWriteAllowed("ProjectionTolerance", useNCC && !useConformal);
        setPropertyWriteAllowed("AngleThreshold", useNCC && !useConformal);
        setPropertyWriteAllowed("SnappingFraction", useNCC && !useConformal);
        setPropertyWriteAllowed("DuplicateTolerance", useNCC && !useConformal);

        setPropertyHidden("MatchBoundary", !useNCC || useConformal);
        setPropertyHidden("ProjectionTolerance", !useNCC || useConformal);
        setPropertyHidden("AngleThreshold", !useNCC || useConformal);
        setPropertyHidden("SnappingFraction", !useNCC || useConformal);
        setPropertyHidden("DuplicateTolerance", !useNCC || useConformal);

        setPropertyWriteAllowed("ConformalTolerance", useNCC && useConformal);
        setPropertyWriteAllowed("NonconformalTolerance", useNCC && useConformal);
        setPropertyHidden("ConformalTolerance", !useNCC || !useConformal);
        setPropertyHidden("NonconformalTolerance", !useNCC || !useConformal);
    }

    private class InterfaceToleranceListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Ignores which property fired and recomputes every setting from the current state.
            setToleranceVisibility();
        }
    }

    private void setPropertyHidden(String propertyName, boolean hidden)
    {
        // A property that is missing or is not a ReflectiveProperty is left untouched. Each change
        // fires a property sets change so that views refresh.
        Node.Property<?> p = getProperty(propertyName);
        if (p instanceof ReflectiveProperty)
        {
            ((ReflectiveProperty) p).setHidden(hidden);
            firePropertySetsChange(null, null);
        }
    }
}
