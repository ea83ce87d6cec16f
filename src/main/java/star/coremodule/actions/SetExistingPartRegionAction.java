package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.Region;
import star.common.RegionManager;
import star.common.Simulation;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

/**
 * An action that allows the user to assign an existing region to particular geometry parts.
 * This action extends AssignExistingObjectsAction, implementing required methods as
 * needed.
 */
@StarAction(display = "Existing...")
public class SetExistingPartRegionAction extends AssignExistingObjectsAction<GeometryPart>
{
    /**
     * Enables this action if geometry parts are selected.  Only allow setting region if the part(s) and region(s)
     * are either volumes or shells.
     * @param v boolean indicating whether to enable or disable.
     */
    @Override
    public void setEnabled(boolean v)
    {
        // Disabling always passes straight through; only enabling is checked.
        if (!v)
        {
            super.setEnabled(v);
        }
        else
        {
            boolean result = true;
            Simulation sim = null;
            if (getRootProcessObject() != null)
            {
                // Assumes the root object is a Simulation.
                sim = (Simulation) getRootProcessObject().getRootObject();
            }

            if (sim == null)
            {
                result = false;
            }
            Collection<GeometryPart> rawParts = lookupObjects(GeometryPart.class);

            if (rawParts.isEmpty())
            {
                result = false;
            }

            // Checked only when a simulation exists and parts are selected. A selection that mixes
            // shell and volume parts disables the action.
            if (result)
            {
                result = !rawParts.iterator().next().isMixtureOfShellAndVolumeParts(rawParts);
            }

            super.setEnabled(result);
        }
    }

    /**
     * @return A SelectorDescriptor that will control the view of the associated ModelObjectSelector panel.
     */
    @Override
    protected SelectorDescriptor getDescriptor()
    {
        // Built once and then cached. setObjects(null) clears the cached parts, so getObjects
        // recomputes them from the current selection.
        if (super.getDescriptor() == null)
        {
            setObjects(null);
            List<String> myContext = new ArrayList<String>();
            FilterModel filterModel = FilterModel.RegionPartsAvailableForStaticAssignementFilterModel;
            Region selected = null;

            Collection<GeometryPart> rawParts = lookupObjects(GeometryPart.class);
            // Defaults to volume topology and switches to shell when isShellParts holds for the
            // selection.
            String partTopo = "REGION_TOPOLOGY_VOLUME";

            if (!rawParts.isEmpty())
            {
                GeometryPart part = rawParts.iterator().next();
                selected = part.getCommonRegion(rawParts);

                if (part.isOnePartTaggedFor2DMeshing(rawParts))
                {
                    filterModel = FilterModel.PhysicsWith2DModelRegionsFilterModel;
                }

                if (part.isShellParts(rawParts))
                {
                    partTopo = "REGION_TOPOLOGY_SHELL";

                }
                // The topology context applies only when the parts are not mixed; otherwise the
                // context list stays empty.
                if (!part.isMixtureOfShellAndVolumeParts(rawParts))
                {
                    myContext = Collections.singletonList(partTopo);
                }
            }
            else
            {
                // With no parts selected, the empty filter model is used.
                filterModel = FilterModel.EmptyFilterModel;
            }


            // Single selection, which matches applySelection using only the first region.
            super.setDescriptor(new SelectorDescriptor.Builder(this.getRootObject(), filterModel)
                .context(myContext)
                .selected(selected)
                .selectionType(ModelDescriptor.SelectionType.Single).build());
        }
        return super.getDescriptor();
    }

    /**
     * Given a selection of regions, assigns this action's objects to the first one, or removes them from all
     * regions if the selection is empty.
     * @param cso Collection of objects to associate with this action's objects.
     */
    @Override
    protected void applySelection(Collection<? extends CsoKeyProvider> cso)
    {
        List<Region> regions = SelectorUtils.createObjects(this.getRootObject(), cso);
        if (regions.isEmpty())
        {
            // Erases the parts from every region's part group, since no current owner is looked up
            // first.
            for (Region region : this.getRootObject().get(RegionManager.class).getObjects())
            {
                region.getPartGroup().eraseObjects(this.getObjects());
            }
        }
        else
        {
            regions.get(0).getPartGroup().addObjects(this.getObjects());
        }
    }

    /**
     * Returns the objects this action is going to work with.
     * @return a list of objects - not null
     * @see #lookupObjects(java.lang.Class)
     */
    @Override
    protected Collection<? extends GeometryPart> getObjects()
    {
        // Cached after the first call. Selected parts are flattened to their leaf parts and dummy
        // parts are dropped. The HashSet keeps a leaf reached from two selected parts only once
        // and does not preserve order.
        if (super.getObjects() == null)
        {
            HashSet<GeometryPart> parts = new HashSet<GeometryPart>();
            for (GeometryPart p : lookupObjects(GeometryPart.class))
            {
                for (GeometryPart part : p.getLeafParts())
                {
                    if (!part.isDummy())
                    {
                        parts.add(part);
                    }
                }
            }
            setObjects(parts);
        }
        return super.getObjects();
    }
}
