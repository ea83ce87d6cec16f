/*
 * Options for the search-and-find panel. They expose the filter manager as a child object and,
 * like the repair options, journal themselves as getOptions() on the controller found through the
 * simulation's surface mesh widget.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Simulation;

/**
 * Options for search and find control.
 */
public class SurfaceMeshWidgetSearchAndFindOptions extends SurfaceMeshWidgetOptions
{
    public SurfaceMeshWidgetSearchAndFindOptions(ClientServerObjectKey k)
    {
        super(k);
    }

    public RepairQueryFilterManager getFilterManager() {
        return ((RepairQueryFilterManager)getClientServerObject("FilterManager"));
    }

    public SurfaceMeshWidgetSearchAndFindController getSearchAndFindController()
    {
        Simulation sim = getManager().getSimulation();
        SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
        return widget.getSearchAndFindController();
    }

    @Override
    public String asJournal()
    {
        Simulation sim = getManager().getSimulation();
        SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
        return widget.getSearchAndFindController().asJournalSymbol() + ".getOptions()";
    }

    @Override
    public String journalChild(ClientServerObject child)
    {

        /* Manual method start */

        String j = this.asJournal() + ".";

        // Only the filter manager is matched, by identity; any other child is journaled by the
        // base class, whose string replaces the prefix.
        if(child == this.getFilterManager())
        {
            j += "getFilterManager()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;

        /* Manual method end */
    }
}
