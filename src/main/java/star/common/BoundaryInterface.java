/*
 * Client-side handle for an interface that joins two region boundaries. Most getters fetch a
 * server-held child object or property by string key. The mode checks compare the selected value
 * of the geometry, topology or connectivity option object against an enumerated type value.
 * Swapping sides, exporting faces and reading matched area are sent to the server as named
 * commands, with the interface passed under the "Interface" argument. The current topology and
 * geometry mode decide which extra children are listed, how they are ordered and which journal
 * paths resolve, so changing an option changes what appears under the interface.
 */
package star.common;

import java.util.Collection;
import java.util.Comparator;
import javax.swing.JOptionPane;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Boundary Interface", hint = "A Boundary Interface")
public class BoundaryInterface extends IndirectBoundaryInterface
{

    /**
     * Ordering for the interface's children: the object given as first sorts ahead of everything
     * else, and all other pairs are ordered by the parent comparator, which is built from the last
     * argument.
     */
    public static class BoundaryInterfaceChildrenComparator extends PartGroupableModelPartChildrenComparator
    {
        Object _first;

        public BoundaryInterfaceChildrenComparator(Object first, Object last)
        {
            super(last);
            _first = first;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            // Identity comparison, not equals: only the exact instance passed as first is pinned
            // to the front, and o1 is tested before o2.
            if (o1 == _first)
            {
                return -1;
            }
            else if (o2 == _first)
            {
                return 1;
            }
            else
            {
                return super.compare(o1, o2);
            }
        }
    }

    /**
     * Used both to fetch the contacts child and, through getContacts, to match that child in
     * journalChild.
     */
    static final String CONTACTS_TAG = "Contacts";

    /**
     * Localized labels that the constructor installs in place of the generic part-grouping labels.
     */
    @StarField("Contact Subgroupings")
    private static final String CONTACT_GROUPINGS = Localizer.getField("CONTACT_GROUPINGS");
    @StarField("By Contact Subgroup")
    private static final String BY_CONTACT_PROFILE_METHOD = Localizer.getField("BY_CONTACT_PROFILE_METHOD");

    /**
     * Title and message of the warning that setAllowPerPartValues shows instead of storing the
     * flag while in boundary geometry mode.
     */
    @StarField("Per-Part values not available in boundary mode.")
    private static final String WARNING_NOT_IN_BOUNDARY_MODE = Localizer.getField("WARNING_NOT_IN_BOUNDARY_MODE");
    @StarField("Not Enabled")
    private static final String WARNING_NOT_IN_BOUNDARY_MODE_TITLE = Localizer.getField("WARNING_NOT_IN_BOUNDARY_MODE_TITLE");

    /**
     * TOPOLOGY and CONNECTIVITY name child option objects, while the other three keys name boolean
     * properties read and written directly.
     */
    public final static String TOPOLOGY = "Topology";
    public final static String CONNECTIVITY = "Connectivity";
    public final static String CLOSE_ADJACENT_CELLS = "CloseAdjacentCells";
    public final static String CLOSE_ON_FIXED_SIDE = "CloseOnFixedSide";
    public final static String RESET_ON_RELATIVE_MOTION = "ResetOnRelativeMotion";

    public BoundaryInterface(ClientServerObjectKey key)
    {
        super(key);
        setGroupingLabel(CONTACT_GROUPINGS);
        setByPartProfileMethodLabel(BY_CONTACT_PROFILE_METHOD);
    }

    @Override
    public boolean getEnabled()
    {
        return getBoolean("Enabled");
    }

    @Override
    public void setEnabled(boolean b)
    {
        // Writes only when connectivity is imprinted or conformal. For any other connectivity the
        // call is silently ignored, and getEnabled keeps returning the stored value.
        if (isDirect())
        {
            set("Enabled", b);
        }
    }

    @Override
    @StarBeanProperty(display = "Boundary-0", hint = "Parent Boundary 0", index = 2)
    public Boundary getParentBoundary0()
    {
        return (Boundary) getClientServerObject("ParentBoundary0");
    }

    @Override
    @StarBeanProperty(display = "Boundary-1", hint = "Parent Boundary 1", index = 3)
    public Boundary getParentBoundary1()
    {
        return (Boundary) getClientServerObject("ParentBoundary1");
    }

    /**
     * Returns the surface contacts of a Boundary Interface.
     */
    public InterfacePartSurfaceContactGroup getContacts()
    {
        return (InterfacePartSurfaceContactGroup) getClientServerObject(CONTACTS_TAG);
    }

    public InterfaceOrientation getOrientation()
    {
        return (InterfaceOrientation) getClientServerObject("Orientation");
    }

    // Contact input query selectors
    @StarBeanProperty(display = "Contacts", hint = "Set of part surface contacts", index = 4)
    public DynamicQuerySelectorInput getContactsInput()
    {
        // Each call wraps the current contacts group in a new selector input; setContactsInput
        // applies an edited input back into that same group.
        return new DynamicQuerySelectorInput(getContacts());
    }

    public void setContactsInput(DynamicQuerySelectorInput v)
    {
        v.applyTo(getContacts());
    }

    @Override
    public InterfaceBoundary getInterfaceBoundary0()
    {
        return (InterfaceBoundary) getClientServerObject("InterfaceBoundary0");
    }

    @Override
    public InterfaceBoundary getInterfaceBoundary1()
    {
        return (InterfaceBoundary) getClientServerObject("InterfaceBoundary1");
    }

    @Override
    @Deprecated
    public InterfaceBoundary getDirectBoundaryInterfaceBoundary0()
    {
        return getInterfaceBoundary0();
    }

    @Override
    @Deprecated
    public InterfaceBoundary getDirectBoundaryInterfaceBoundary1()
    {
        return getInterfaceBoundary1();
    }

    @Override
    @Deprecated
    public InterfaceBoundary getBoundary0()
    {
        return getInterfaceBoundary0();
    }

    @Override
    @Deprecated
    public InterfaceBoundary getBoundary1()
    {
        return getInterfaceBoundary1();
    }

    public InterfaceGeometryOption getGeometryOption()
    {
        return (InterfaceGeometryOption) getClientServerObject("GeometryOption");
    }

    @StarBeanProperty(display = "Geometry", hint = "Select geometry source option", readOnly = true, index = 1)
    public EnumeratedOptionInput getGeometryOptionInput()
    {
        return getGeometryOption().getSelectedInput();
    }

    public void setGeometryOptionInput(EnumeratedOptionInput newValue)
    {
        getGeometryOption().setSelectedInput(newValue);
    }

    public boolean isBoundaryMode()
    {
        // Boundary mode and contact mode are separate comparisons, so if the selected value
        // matches neither type, both checks return false.
        return getGeometryOption().getSelected() == InterfaceGeometryOption.Type.BOUNDARIES.getValue();
    }

    public boolean isContactMode()
    {
        return getGeometryOption().getSelected() == InterfaceGeometryOption.Type.CONTACTS.getValue();
    }

    public boolean isIntraRegion()
    {
        // Same region means the same Region instance by reference. Both interface boundaries must
        // be present, or this call fails.
        return getInterfaceBoundary0().getRegion() == getInterfaceBoundary1().getRegion();
    }

    @Override
    public InterfaceConfigurationOption getTopology()
    {
        return (InterfaceConfigurationOption) getClientServerObject(TOPOLOGY);
    }

    @Override
    @StarBeanProperty(display = "Topology", hint = "Select interface topology", index = 6, link = "Topology")
    public EnumeratedOptionInput getTopologyInput()
    {
        return getTopology().getSelectedInput();
    }

    @Override
    @Deprecated
    public EnumeratedOptionInput getTopologyOption()
    {
        return getTopologyInput();
    }

    @Override
    public void setTopologyInput(EnumeratedOptionInput newValue)
    {
        // While the simulation is iterating, the topology change is dropped and no property-change
        // event fires.
        if (!getSimulation().getSimulationIterator().isIterating())
        {
            getTopology().setSelectedInput(newValue);
            // Fired only after the topology child holds the new selection, so listeners read the
            // updated value.
            firePropertyChange("TopologyInput");
        }
    }

    @Override
    @Deprecated
    public void setTopologyOption(EnumeratedOptionInput newValue)
    {
        setTopologyInput(newValue);
    }

    @Override
    public boolean isInPlace()
    {
        return getTopology().getSelected() == InterfaceConfigurationOption.Type.IN_PLACE.getValue();
    }

    @Override
    public boolean isPeriodic()
    {
        return getTopology().getSelected() == InterfaceConfigurationOption.Type.PERIODIC.getValue();
    }

    @Override
    public InterfaceConnectivityOption getConnectivity()
    {
        return (InterfaceConnectivityOption) getClientServerObject(CONNECTIVITY);
    }

    @Override
    @StarBeanProperty(readOnly = true, display = "Connectivity", hint = "Select interface connectivity option", index = 7, link = "Connectivity")
    public EnumeratedOptionInput getConnectivityInput()
    {
        return getConnectivity().getSelectedInput();
    }

    @Override
    @StarBeanProperty(display = "Allow Per-Contact Values", hint = "Allow assignment of per-contact values", expert = true)
    public boolean getAllowPerPartValues()
    {
        return getBoolean("AllowPerPartValues");
    }

    @Override
    public void setAllowPerPartValues(boolean allowPerPartValues)
    {
        // In boundary geometry mode a warning dialog is shown and the flag is left unchanged. Only
        // other modes reach the parent setter.
        if (getGeometryOption().getSelected() == InterfaceGeometryOption.BOUNDARIES)
        {
            NeoGui.showMessageDialog(WARNING_NOT_IN_BOUNDARY_MODE_TITLE, WARNING_NOT_IN_BOUNDARY_MODE, null, JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            super.setAllowPerPartValues(allowPerPartValues);
        }

    }

    @Override
    public boolean isDirect()
    {
        // Direct means imprinted or conformal connectivity. Mapped, or any other selection, counts
        // as indirect, and isIndirect is the exact negation.
        return isImprinted() || isConformal();
    }

    @Override
    public boolean isIndirect()
    {
        return !isDirect();
    }

    @Override
    public boolean isImprinted()
    {
        return getConnectivity().getSelected() == InterfaceConnectivityOption.Type.IMPRINTED.getValue();
    }

    @Override
    public boolean isMapped()
    {
        return getConnectivity().getSelected() == InterfaceConnectivityOption.Type.MAPPED.getValue();
    }

    @Override
    public boolean isConformal()
    {
        return getConnectivity().getSelected() == InterfaceConnectivityOption.Type.CONFORMAL.getValue();
    }

    @StarBeanProperty(display = "Close Adjacent Cells", hint = "Close cells adjacent to the interface by modifying " +
            "vertices and fixing edges on common parent edges.", expert = true)
    public boolean getCloseAdjacentCells()
    {
        // Each of the three boolean flags is read and written through its key constant, and the
        // setters do no validation or mode check.
        return getBoolean(CLOSE_ADJACENT_CELLS);
    }

    public void setCloseAdjacentCells(boolean newValue)
    {
        set(CLOSE_ADJACENT_CELLS, newValue);
    }

    @StarBeanProperty(display = "Close on Fixed Side", hint = "Also add edges to topologically close adjacent cells on side-0 of the interface.", expert = true, hidden = true)
    public boolean getCloseOnFixedSide()
    {
        return getBoolean(CLOSE_ON_FIXED_SIDE);
    }

    public void setCloseOnFixedSide(boolean newValue)
    {
        set(CLOSE_ON_FIXED_SIDE, newValue);
    }

    /**
     * The interface is reset and reinitialized at each time step when there is relative motion.
     */
    @StarBeanProperty(display = "Reset on Relative Motion", hint = "The interface is reset and reinitialized at each time step when there is relative motion.", expert = true)
    public boolean getResetOnRelativeMotion()
    {
        return getBoolean(RESET_ON_RELATIVE_MOTION);
    }

    public void setResetOnRelativeMotion(boolean newValue)
    {
        set(RESET_ON_RELATIVE_MOTION, newValue);
    }

    //
    // IndirectBoundaryInterface methods
    //
    @Override
    public Region getRegion0()
    {
        // Each side's region is fetched through the matching interface boundary on every call, so
        // it follows any swap made on the server.
        return getInterfaceBoundary0().getRegion();
    }

    @Override
    public Region getRegion1()
    {
        return getInterfaceBoundary1().getRegion();
    }

    @Override
    public void swapBoundaries()
    {
        // The call is journaled before the server command runs. The swap itself happens on the
        // server, and the side-0 and side-1 getters read the new order from there afterwards.
        methodToJournal("swapBoundaries");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        execute("SwapInterfaceBoundaries", args);
    }

    @Internal
    public void exportInterfaceFaces()
    {
        methodToJournal("exportInterfaceFaces");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        execute("ExportInterfaceFaces", args);
    }

    @Override
    public InterfacePeriodicTransformSpecification getPeriodicTransform()
    {
        return (InterfacePeriodicTransformSpecification) getClientServerObject("PeriodicTransform");
    }

    @Override
    public boolean isIntersected()
    {
        // Walks from the default finite-volume representation to the region-0 FV region and then
        // to the FV boundary of interface boundary 0. The result is true only when that boundary
        // has at least one face. A missing step anywhere returns false, and side 1 is never
        // examined.
        FvRepresentation fvrep = (FvRepresentation) getSimulation().getRepresentationManager().getDefaultFvRepresentation();
        if (fvrep != null)
        {
            FvRegion r = fvrep.getFvRegionManager().getFvRegion(getRegion0());
            if (r != null)
            {
                FvBoundary b = r.getFvBoundaries().getFvBoundary(getInterfaceBoundary0());
                return (b != null) && (b.getFaceCount() > 0);
            }
        }

        return false;
    }

    @Override
    @Deprecated
    public double queryRotationAngle()
    {
        // Deprecated accessors that forward to the periodic transform child.
        return getPeriodicTransform().queryRotationAngle();
    }

    @Override
    @Deprecated
    public double getRotationAngleInDegrees()
    {
        return getPeriodicTransform().getRotationAngle();
    }

    @Override
    @Deprecated
    public DoubleVector getTranslationVector()
    {
        return getPeriodicTransform().getTranslationVector();
    }

    /**
     * For periodic boundaries, return false
     */
    @Override
    public boolean isEmpty()
    {
        // Examples when the parent reports empty: periodic topology gives false. Non-periodic
        // boundary mode gives true. Non-periodic contact mode across two regions gives true.
        // Non-periodic contact mode with both boundaries in one region gives false.
        return super.isEmpty() && !isPeriodic() && (isBoundaryMode() || !isIntraRegion());
    }

    //
    // Groupable methods
    //
    @SuppressWarnings("unchecked")
    @Override
    public Collection<Object> getChildren()
    {
        // Extends the collection returned by the parent, so that collection must accept add. The
        // periodic transform is listed only for periodic topology, and the orientation only in
        // contact mode within a single region.
        Collection<Object> kids = super.getChildren();
        if (isPeriodic()) kids.add(getPeriodicTransform());
        if (isContactMode() && isIntraRegion()) kids.add(getOrientation());
        return kids;
    }

    @Override
    public Comparator<Object> getChildrenComparator()
    {
        // The periodic transform is pinned first. The result of has(PartGroupingManager.class)
        // goes to the parent comparator as its last argument.
        return new BoundaryInterfaceChildrenComparator(getPeriodicTransform(), has(PartGroupingManager.class));
    }

    //
    // Target methods
    //
    @Override
    public double getPercentAreaMatched0()
    {
        // Each percentage call makes its own GetInterfaceMatchedArea round trip and reads one key
        // of the response. Reading both sides therefore costs two server calls.
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        NeoProperty response = execute("GetInterfaceMatchedArea", args);
        return response.getDouble("PercentAreaMatched0");
    }

    @Override
    public double getPercentAreaMatched1()
    {
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        NeoProperty response = execute("GetInterfaceMatchedArea", args);
        return response.getDouble("PercentAreaMatched1");
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Children are matched by identity against each named child. For example, the connectivity
        // child yields the symbol followed by ".getConnectivity()". Any unmatched child discards
        // this prefix and takes the parent's path.
        String j = asJournalSymbol() + ".";
        if (child == getTopology())
        {
            j += "getTopology()";
        }
        else if (child == getConnectivity())
        {
            j += "getConnectivity()";
        }
        else if (child == getContacts())
        {
            j += "getContacts()";
        }
        else if (child == getGeometryOption())
        {
            j += "getGeometryOption()";
        }
        else if (child == getPeriodicTransform())
        {
            j += "getPeriodicTransform()";
        }
        else if (child == getOrientation())
        {
            j += "getOrientation()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
