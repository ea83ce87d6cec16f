/*
 * Builds the list of interface kinds the user may create for the currently selected regions, and
 * creates the chosen interface through the simulation's InterfaceManager. getTypes picks options
 * from the selection: the number of selected regions, whether they are connected, whether they are
 * thermal network or shell regions, whether their physics continua have chimera grid enabled, and
 * whether either region already sits in a heat exchanger interface. Each option is a NewType inner
 * class. Its create() calls the InterfaceManager of the first region's simulation. The pair
 * options link two regions, and the combination options link every unordered pair of the
 * selection. The two-level combination options link only pairs where exactly one region has an
 * overset boundary. Contact boundary and direct region options also select and expand the new
 * interface's node afterwards.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.BoundaryInterface;
import star.common.Continuum;
import star.common.DirectRegionInterface;
import star.common.HeatExchangerInterface;
import star.common.Interface;
import star.common.InterfaceManager;
import star.common.OversetMeshBoundary;
import star.common.PhysicsContinuum;
import star.common.Region;
import star.common.Simulation;
import star.common.ThermalNetworkRegion;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Menu action whose choices come from getTypes; the label, help context and icon come from the
 * members below.
 */
@StarAction(display = "Create &Interface")
public class CreateRegionInterfaceAction extends NewObjectAction {

    public HelpCtx getHelpCtx() {
        return new HelpCtx(this.getClass());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Options are added in a fixed order, and that order is the order of the returned array.
     * Example: two connected, non-thermal-network regions that are in no heat exchanger interface
     * and whose continua both have chimera grid enabled give contact boundary, region-mode direct,
     * contact-mode direct, overset and overset zero gap, which is five entries. If both are also
     * shell regions, the two hub options follow.
     */
    protected NewType[] getTypes() {

        ArrayList<NewType> types = new ArrayList<NewType>();

        Collection<Region> found = lookupObjects(Region.class);

        // A single region can only get a contact boundary interface with itself, and only when it
        // is connected.
        if (found.size() == 1) {
            Region[] region = found.toArray(new Region[1]);
            if (region[0].isConnected()) {
                types.add( new NewContactBasedBoundaryInterface(region[0], region[0]) );
            }

        } else if (found.size() == 2) {
            Region[] region = found.toArray(new Region[2]);

            // If either region is not connected, this branch adds nothing, and only the hub
            // options further down can still apply.
            if (region[0].isConnected() && region[1].isConnected()) {
                // if one of the two regions connected with thermal network, no direct region and chimera grid interface is allowed.

                if (region[0].getRegionType() instanceof ThermalNetworkRegion ||
                    region[1].getRegionType() instanceof ThermalNetworkRegion) {
                    types.add( new NewContactBasedBoundaryInterface(region[0], region[1]) );
                } else {
                    types.add( new NewContactBasedBoundaryInterface(region[0], region[1]) );

                    // if either region already belongs to a HeatExchangerInterface, don't allow new direct region interface created against the two regions
                    // but Indirect Chimera Grid Interface is still allowed
                    Region region0 = region[0];
                    Region region1 = region[1];

                    // Stays true until an existing heat exchanger interface is found that uses
                    // either selected region.
                    boolean validHx = true;
                    InterfaceManager iMgr = region0.getSimulation().get(InterfaceManager.class);
        
                    for (Interface ifc : iMgr.getObjects()) {
                        // Only interfaces whose type is HeatExchangerInterface are checked. The
                        // casts below assume each such interface is a DirectRegionInterface; if
                        // one is not, a ClassCastException is thrown.
                        if (!(ifc.getInterfaceType() instanceof HeatExchangerInterface)) {
                            continue;
                        }

                        Region reg0 = ((DirectRegionInterface)ifc).getRegion0();
                        Region reg1 = ((DirectRegionInterface)ifc).getRegion1();
        
                        // Compares by object identity. Any overlap between the existing pair and
                        // the selected pair blocks both direct region options.
                        if (reg0 == region0 || reg0 == region1 || reg1 == region0 || reg1 == region1) {
                            validHx = false;
                            break;
                        }
                    }

                    if (validHx) {
                        types.add( new NewRegionDirectRegionInterface(region0, region1) );
                        types.add( new NewContactDirectRegionInterface(region0, region1) );
                    }

                    // Both regions need a physics continuum with chimera grid enabled. A region
                    // with no such continuum gives null here, and the null checks make it fail the
                    // test.
                    PhysicsContinuum pc0 = Continuum.hasRegion(region[0], PhysicsContinuum.class);
                    PhysicsContinuum pc1 = Continuum.hasRegion(region[1], PhysicsContinuum.class);
                    if (pc0 != null && pc0.isChimeraGridEnabled() && pc1 != null && pc1.isChimeraGridEnabled()) {
                        types.add( new NewChimeraGridInterface(region[0], region[1]) );
                        types.add( new NewChimeraGridInterfaceZeroGap(region[0], region[1]) );
                    }
                }
            }
        } else {
            // Any count other than one or two uses the multi-region overset options, which all
            // need chimera grid enabled on every region.
            Region[] regions = found.toArray(new Region[found.size()]);
            boolean validOSIfaceReg = true; // all selected regions should be with Overset mesh enabled, otherwise all creating operation will be avoided
            for (Region reg : regions) {
                PhysicsContinuum pc = Continuum.hasRegion(reg, PhysicsContinuum.class);
                // One failing region is enough to suppress all four combination options. The loop
                // does not stop early, but the flag never turns back to true.
                if (pc == null || !pc.isChimeraGridEnabled()) {
                    validOSIfaceReg = false;
                }
            }

            if (validOSIfaceReg) {
                // The two-level options come before the multiple-level ones in the menu.
                types.add( new NewChimeraGridInterfaceOSBGCombinations(regions) );
                types.add( new NewChimeraGridInterfaceCombinations(regions) );
                types.add( new NewChimeraGridInterfaceZeroGapOSBGCombinations(regions) );
                types.add( new NewChimeraGridInterfaceZeroGapCombinations(regions) );
            }
        }

        // below is the creation of hub interface
        // 1. all regions should be shell regions, otherwise no creation allowed
        // 2. pick up one region's simulation as input to create hub interface
        boolean allowHubInterface = true; // all selected regions should be shell regions, otherwise nothing can be created.
        // Ends as the simulation of the last region visited. It stays null when nothing is
        // selected, which keeps the hub options out.
        Simulation sim = null;
        for (Region region : found) {
            sim = region.getSimulation();
            // A single non-shell region disables both hub options, whatever the selection count.
            if (!region.isShellRegion()) {
                allowHubInterface = false;
            }
        }

        if (allowHubInterface && sim != null) {
            types.add(new NewEmptyBoundaryBasedHubInterface(sim));
            types.add(new NewEmptyPartEntityBasedHubInterface(sim));
        }

        // Copies into an exactly sized array, so a selection with no valid options gives an empty
        // array, not null.
        NewType[] typeArray = new NewType[types.size()];
        return types.toArray(typeArray);
    }

    /**
     * The label returned by getName of the hub option below, fetched from Localizer by the field's
     * key.
     */
    @StarField("Boundary-Mode Hub Interface")
    final static private String BOUNDARY_MODE_HUB_INTERFACE_NAME = Localizer.getField("BOUNDARY_MODE_HUB_INTERFACE_NAME");

    /**
     * Creates an empty boundary-mode hub interface in the given simulation; it does not depend on
     * which regions were selected.
     */
    private class NewEmptyBoundaryBasedHubInterface extends NewType {
        private Simulation _sim;

        public NewEmptyBoundaryBasedHubInterface(Simulation sim) {
            _sim = sim;
        }

        public void create() {
            // The hub starts with an empty Vector of members and the fixed name "Hub".
            _sim.getInterfaceManager().createBoundaryBasedHubInterface(new Vector<>(), "Hub");
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewBoundaryModeHubInterface");
        }

        public String getName() {
            return BOUNDARY_MODE_HUB_INTERFACE_NAME;
        }
    }

    @StarField("Part Entity-Mode Hub Interface")
    final static private String PART_ENTITY_MODE_HUB_INTERFACE_NAME = Localizer.getField("PART_ENTITY_MODE_HUB_INTERFACE_NAME");

    /**
     * Same as the boundary-mode hub option, but calls the part-entity-mode creation method.
     */
    private class NewEmptyPartEntityBasedHubInterface extends NewType {
        private Simulation _sim;

        public NewEmptyPartEntityBasedHubInterface(Simulation sim) {
            _sim = sim;
        }

        public void create() {
            _sim.getInterfaceManager().createPartEntityBasedHubInterface(new Vector<>(), "Hub");
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewPartEntityModeHubInterface");
        }

        public String getName() {
            return PART_ENTITY_MODE_HUB_INTERFACE_NAME;
        }
    }

    /**
     * Shared creation logic for the two direct region options. The regionMode flag is passed
     * straight to createDirectRegionInterface: the region-mode subclass passes true and the
     * contact-mode subclass passes false.
     */
    private abstract class DirectRegionInterfaceType extends NewType {
        private Region _region0;
        private Region _region1;
        private boolean _regionMode;

        protected DirectRegionInterfaceType(Region region0, Region region1, boolean regionMode) {
            super();

            _region0 = region0;
            _region1 = region1;
            _regionMode = regionMode;
        }

        public void create() {
            final DirectRegionInterface newInterface;
            // The name is always "Heat Exchanger", whichever mode was chosen.
            newInterface = _region0.getSimulation().getInterfaceManager().createDirectRegionInterface(_region0, _region1, "Heat Exchanger", _regionMode);

            // The node is looked up and selected later, through EdtUtils.invokeLater, after create
            // returns. newInterface is final so the anonymous Runnable can capture it.
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    StarBeanNode node = StarBeanNode.getNode(
                                        getSimulationProcessObject().getSimulationProcessNode(), newInterface);
                    node.getSimulationView().selectAndExpandNode(node);
                }
            });
        }
    }

    /**
     * Creates one indirect interface between two regions, named with this option's localized label
     * from getName().
     */
    private abstract class IndirectRegionInterfaceType extends NewType {
        private Region _region0;
        private Region _region1;

        protected IndirectRegionInterfaceType(Region region0, Region region1) {
            super();

            _region0 = region0;
            _region1 = region1;
        }

        public void create() {
            _region0.getSimulation().getInterfaceManager().createIndirectRegionInterface(_region0, _region1, getName());
        }
    }

    /**
     * Creates an indirect interface for every unordered pair of the selection, each with an empty
     * name.
     */
    private abstract class IndirectRegionInterfaceCombinationsType extends NewType {
        private Region[] _regs;

        protected IndirectRegionInterfaceCombinationsType(Region[] regions) {
            super();

            _regs = regions;
        }

        public void create() {
            // The inner loop starts at j + 1, so each pair is created once and no region is paired
            // with itself. Three regions give pairs (0,1), (0,2) and (1,2), which is three
            // interfaces.
            for (int j = 0; j < _regs.length; j++) {
                for (int i = j + 1; i < _regs.length; i++) {
                    _regs[j].getSimulation().getInterfaceManager().createIndirectRegionInterface(_regs[j], _regs[i], "");
                }
            }
        }
    }

    /**
     * Returns true at the first boundary of the region whose type is an OversetMeshBoundary, and
     * false if there is none, including for a region with no boundaries.
     */
    private boolean hasOversetBoundary(Region reg) {
        for (Boundary b : reg.getBoundaryManager().getBoundaries()) {
            if (b.getBoundaryType() instanceof OversetMeshBoundary) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like the combinations type, but it skips pairs where both regions, or neither, have an
     * overset boundary. Example: A has one and B and C do not, so A–B and A–C are created and B–C
     * is skipped.
     */
    private abstract class IndirectRegionInterfaceOSBGCombinationsType extends NewType {
        private Region[] _regs;

        protected IndirectRegionInterfaceOSBGCombinationsType(Region[] regions) {
            super();

            _regs = regions;
        }

        public void create() {
            for (int j = 0; j < _regs.length; j++) {
                for (int i = j + 1; i < _regs.length; i++) {
                    if (hasOversetBoundary(_regs[j]) ^ hasOversetBoundary(_regs[i])) {   // xor, only one of the two regions contains overset boundary
                        _regs[j].getSimulation().getInterfaceManager().createIndirectRegionInterface(_regs[j], _regs[i], "");
                    }
                }
            }
        }
    }

    /**
     * Differs from IndirectRegionInterfaceType only in passing true as an extra last argument to
     * createIndirectRegionInterface.
     */
    private abstract class IndirectRegionInterfaceZeroGapType extends NewType {
        private Region _region0;
        private Region _region1;

        protected IndirectRegionInterfaceZeroGapType(Region region0, Region region1) {
            super();

            _region0 = region0;
            _region1 = region1;
        }

        public void create() {
            _region0.getSimulation().getInterfaceManager().createIndirectRegionInterface(_region0, _region1, getName(), true);
        }
    }

    /**
     * Creates the same pairs as IndirectRegionInterfaceCombinationsType, with the extra true
     * argument used by the zero gap option.
     */
    private abstract class IndirectRegionInterfaceZeroGapCombinationsType extends NewType {
        private Region[] _regs;

        protected IndirectRegionInterfaceZeroGapCombinationsType(Region[] regions) {
            super();

            _regs = regions;
        }

        public void create() {
            for (int j = 0; j < _regs.length; j++) {
                for (int i = j + 1; i < _regs.length; i++) {
                    _regs[j].getSimulation().getInterfaceManager().createIndirectRegionInterface(_regs[j], _regs[i], "", true);
                }
            }
        }
    }

    /**
     * Uses the same exactly-one-overset-boundary pair filter as the two-level type, and creates
     * each interface with the extra true argument.
     */
    private abstract class IndirectRegionInterfaceZeroGapOSBGCombinationsType extends NewType {
        private Region[] _regs;

        protected IndirectRegionInterfaceZeroGapOSBGCombinationsType(Region[] regions) {
            super();

            _regs = regions;
        }

        public void create() {
            for (int j = 0; j < _regs.length; j++) {
                for (int i = j + 1; i < _regs.length; i++) {
                    if (hasOversetBoundary(_regs[j]) ^ hasOversetBoundary(_regs[i])) {   // xor, only one of the two regions contains overset boundary
                        _regs[j].getSimulation().getInterfaceManager().createIndirectRegionInterface(_regs[j], _regs[i], "", true);
                    }
                }
            }
        }
    }

    /**
     * Creates a boundary interface between two regions. For a single-region selection, both fields
     * hold the same region.
     */
    private abstract class ContactBasedBoundaryInterfaceType extends NewType {
        private Region _region0;
        private Region _region1;

        protected ContactBasedBoundaryInterfaceType(Region region0, Region region1) {
            super();

            _region0 = region0;
            _region1 = region1;
        }

        public void create() {
            Simulation simulation = _region0.getSimulation();
            // The name joins both presentation names with a slash, so a single region called Fluid
            // gives "Fluid/Fluid".
            String newInterfaceName = _region0.getPresentationName() + "/" + _region1.getPresentationName();
            final BoundaryInterface newInterface;
            newInterface = simulation.getInterfaceManager().createBoundaryInterface(_region0, _region1, newInterfaceName);

            // As in the direct region option, the new node is selected and expanded later through
            // EdtUtils.invokeLater.
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    StarBeanNode node = StarBeanNode.getNode(
                                        getSimulationProcessObject().getSimulationProcessNode(), newInterface);
                    node.getSimulationView().selectAndExpandNode(node);
                }
            });
        }
    }

    @StarField("Region-Mode Direct Region Interface")
    final static private String REGION_DIRECT_REGION_INTERFACE_NAME = Localizer.getField("REGION_DIRECT_REGION_INTERFACE_NAME");

    /**
     * Passes true as regionMode.
     */
    private class NewRegionDirectRegionInterface extends DirectRegionInterfaceType {

        public NewRegionDirectRegionInterface(Region region0, Region region1) {
            super(region0, region1, true);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewRegionDirectRegionInterface");
        }

        public String getName() {
            return REGION_DIRECT_REGION_INTERFACE_NAME;
        }
    }

    @StarField("Contact-Mode Direct Region Interface")
    final static private String CONTACT_DIRECT_REGION_INTERFACE_NAME = Localizer.getField("CONTACT_DIRECT_REGION_INTERFACE_NAME");

    /**
     * Passes false as regionMode.
     */
    private class NewContactDirectRegionInterface extends DirectRegionInterfaceType {

        public NewContactDirectRegionInterface(Region region0, Region region1) {
            super(region0, region1, false);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewContactDirectRegionInterface");
        }

        public String getName() {
            return CONTACT_DIRECT_REGION_INTERFACE_NAME;
        }
    }

    @StarField("Overset Mesh")
    final static private String CHIMERA_GRID_NAME = Localizer.getField("CHIMERA_GRID_NAME");

    /**
     * Offered only for a pair whose continua both have chimera grid enabled; the interface is
     * named with this option's label.
     */
    private class NewChimeraGridInterface extends IndirectRegionInterfaceType {

        public NewChimeraGridInterface(Region region0, Region region1) {
            super(region0, region1);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterface");
        }

        public String getName() {
            return CHIMERA_GRID_NAME;
        }
    }

    @StarField("Overset Mesh (Multiple-level)")
    final static private String CHIMERA_GRID_COMBINATIONS_NAME = Localizer.getField("CHIMERA_GRID_COMBINATIONS_NAME");

    /**
     * Multiple-level option: it links every pair of the selection.
     */
    private class NewChimeraGridInterfaceCombinations extends IndirectRegionInterfaceCombinationsType {

        public NewChimeraGridInterfaceCombinations(Region[] regions) {
            super(regions);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterfaceCombinations");
        }

        public String getName() {
            return CHIMERA_GRID_COMBINATIONS_NAME;
        }
    }

    @StarField("Overset Mesh (Two-level)")
    final static private String CHIMERA_GRID_OSBG_COMBINATIONS_NAME = Localizer.getField("CHIMERA_GRID_OSBG_COMBINATIONS_NAME");

    /**
     * Two-level option: it links only pairs where exactly one region has an overset boundary.
     */
    private class NewChimeraGridInterfaceOSBGCombinations extends IndirectRegionInterfaceOSBGCombinationsType {

        public NewChimeraGridInterfaceOSBGCombinations(Region[] regions) {
            super(regions);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterfaceOSBGCombinations");
        }

        public String getName() {
            return CHIMERA_GRID_OSBG_COMBINATIONS_NAME;
        }
    }

    @StarField("Overset Mesh ZeroGap")
    final static private String CHIMERA_GRID_ZERO_GAP_NAME = Localizer.getField("CHIMERA_GRID_ZERO_GAP_NAME");

    /**
     * Pair option that uses the zero gap creation call.
     */
    private class NewChimeraGridInterfaceZeroGap extends IndirectRegionInterfaceZeroGapType {

        public NewChimeraGridInterfaceZeroGap(Region region0, Region region1) {
            super(region0, region1);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterfaceZeroGap");
        }

        public String getName() {
            return CHIMERA_GRID_ZERO_GAP_NAME;
        }
    }

    @StarField("Overset Mesh ZeroGap (Multiple-level)")
    final static private String CHIMERA_GRID_ZERO_GAP_COMBINATIONS_NAME = Localizer.getField("CHIMERA_GRID_ZERO_GAP_COMBINATIONS_NAME");

    /**
     * Zero gap version of the multiple-level option, covering every pair.
     */
    private class NewChimeraGridInterfaceZeroGapCombinations extends IndirectRegionInterfaceZeroGapCombinationsType {

        public NewChimeraGridInterfaceZeroGapCombinations(Region[] regions) {
            super(regions);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterfaceZeroGapCombinations");
        }

        public String getName() {
            return CHIMERA_GRID_ZERO_GAP_COMBINATIONS_NAME;
        }
    }

    @StarField("Overset Mesh ZeroGap (Two-level)")
    final static private String CHIMERA_GRID_ZERO_GAP_OSBG_COMBINATIONS_NAME = Localizer.getField("CHIMERA_GRID_ZERO_GAP_OSBG_COMBINATIONS_NAME");

    /**
     * Zero gap version of the two-level option, covering only mixed pairs.
     */
    private class NewChimeraGridInterfaceZeroGapOSBGCombinations extends IndirectRegionInterfaceZeroGapOSBGCombinationsType {

        public NewChimeraGridInterfaceZeroGapOSBGCombinations(Region[] regions) {
            super(regions);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewOversetMeshInterfaceZeroGapOSBGCombinations");
        }

        public String getName() {
            return CHIMERA_GRID_ZERO_GAP_OSBG_COMBINATIONS_NAME;
        }
    }

    @StarField("Contact-Mode Boundary Interface")
    final static private String CONTACT_BASED_BOUNDARY_NAME = Localizer.getField("CONTACT_BASED_BOUNDARY_NAME");

    /**
     * The only option offered for a single-region selection, and also offered for any connected
     * pair.
     */
    private class NewContactBasedBoundaryInterface extends ContactBasedBoundaryInterfaceType {

        public NewContactBasedBoundaryInterface(Region region0, Region region1) {
            super(region0, region1);
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewContactBasedBoundaryInterface");
        }

        public String getName() {
            return CONTACT_BASED_BOUNDARY_NAME;
        }
    }
}
