/*
 * Drives the search-and-find panel's browsing through areas that the server reports. Each select
 * call journals itself, then sends a browse command carrying a direction word;
 * changeDisplayedFilters does the same for the list of shown filters. The server reports changes
 * through browseAreasChanged, which passes the notification to the event dispatch thread so that
 * observers of the browse-areas subject run there. Position flags and the area count are read back
 * as properties.
 */
package star.meshing;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;
import star.vis.EdtUtils;

/**
 * This is the Search and Find controller.
 */
@StarBean(display="Surface Mesh Search and Find Control", hint="Surface mesh search and find controller")
public class SurfaceMeshWidgetSearchAndFindController extends SurfaceMeshWidgetController
{
    public SurfaceMeshWidgetSearchAndFindController(ClientServerObjectKey k)
    {
        super(k);
    }
    //"FilterOptions" is actually the options for the entire panel, and not the filter options or any kind of
    //real QueryFilterOptions...
    public SurfaceMeshWidgetSearchAndFindOptions getOptions() {
        return ((SurfaceMeshWidgetSearchAndFindOptions)getClientServerObject("FilterOptions"));
    }

    /**
     * Created once per controller and never reassigned, so observers registered through the getter
     * keep receiving notices.
     */
    private NeoSubject _browseAreasChangedObservable = new NeoSubject();
    public NeoSubject getBrowseAreasChangedObservable() { return _browseAreasChangedObservable;}

    /* Server callback */
    public void browseAreasChanged(NeoProperty props)
    {
        //Observers are notified on the EDT.
        EdtUtils.invokeLater(new InvokeNotifyLater(_browseAreasChangedObservable));
    }

    public boolean atFirstBrowseArea()
    {
        // These flags and the count are read as properties on each call; nothing here caches them.
        return getBoolean("AtFirstBrowseArea");
    }

    public boolean atLastBrowseArea()
    {
        return getBoolean("AtLastBrowseArea");
    }

    public int getNumBrowseAreas()
    {
        return getInt("NumBrowseAreas");
    }

    public NeoProperty selectBrowseArea(String type, boolean resetDisplayed)
    {
        NeoProperty args = new NeoProperty();

        args.put("SurfaceMeshWidgetSearchAndFindController", this);
        args.put("Type", type);
        args.put("ResetDisplayed", resetDisplayed);

        // Executes SurfaceMeshSearchAndFindBrowseAreas with this controller, the direction word
        // and the reset flag. Called directly, it writes no journal entry, unlike the four
        // wrappers below.
        return execute("SurfaceMeshSearchAndFindBrowseAreas", args);
    }

    public NeoProperty selectFirstBrowseArea(boolean resetDisplayed)
    {
        NeoJournableArgument[] args = { new NeoBoolArg(resetDisplayed), };
        // Journals before executing, so a replayed journal repeats selectFirstBrowseArea rather
        // than the raw selectBrowseArea call; the same pattern holds for Previous, Next and Last.
        methodToJournal("selectFirstBrowseArea", args);
        return selectBrowseArea("First", resetDisplayed);
    }

    public NeoProperty selectPreviousBrowseArea(boolean resetDisplayed)
    {
        NeoJournableArgument[] args = { new NeoBoolArg(resetDisplayed), };
        methodToJournal("selectPreviousBrowseArea", args);
        return selectBrowseArea("Previous", resetDisplayed);
    }

    public NeoProperty selectNextBrowseArea(boolean resetDisplayed)
    {
        NeoJournableArgument[] args = { new NeoBoolArg(resetDisplayed), };
        methodToJournal("selectNextBrowseArea", args);
        return selectBrowseArea("Next", resetDisplayed);
    }

    public NeoProperty selectLastBrowseArea(boolean resetDisplayed)
    {
        NeoJournableArgument[] args = { new NeoBoolArg(resetDisplayed), };
        methodToJournal("selectLastBrowseArea", args);
        return selectBrowseArea("Last", resetDisplayed);
    }

    public void changeDisplayedFilters(List<RepairQueryFilter> displayedFilters, boolean showFilters)
    {
        // The filter list is journaled as an object vector together with the flag, before the
        // command runs.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(displayedFilters), new NeoBoolArg(showFilters), };
        methodToJournal("changeDisplayedFilters", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("SurfaceMeshWidgetSearchAndFindController", this);
        args.put("ShowFilters", showFilters);

        // The filters go into the command arguments as client-server objects under
        // DisplayedFilters; the command's result is discarded.
        NeoCommandHelper.addClientServerObjectsTo(args, "DisplayedFilters", displayedFilters);

        execute("SurfaceMeshChangeDisplayedFilters", args);
    }
}
