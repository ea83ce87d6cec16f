package star.common.expression;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import star.common.RootObject;

/**
 * Singleton class for assisting with saving/restoring of settings
 * for the Plot Preview editor
 */
public class PlotPreviewSettings
{
    /**
     * Inner class for saving all the state information between plot function updates.
     * Since multiple metadata nodes can be selected, this class saves all selected metadata node
     * state information so that it can be reloaded if the same metadata nodes are selected again.
     */
    public class PlotSettings
    {
        /**
         * Stays null until set; VariableContextSerializer saves variable contexts only when this
         * is non-null.
         */
        String depVar;

        Map<String, VariableContext> context = new HashMap<>();

        int selectedTab = 0;

        Point scrollbarPos = new Point();

        public String getDepVar()
        {
            return depVar;
        }

        public void setDepVar(String depVar)
        {
            this.depVar = depVar;
        }

        public void saveVariableContext(Map<String, VariableContext> context)
        {
            // Keeps the caller's map itself, so later changes to that map show up here. A null map
            // is allowed.
            this.context = context;
        }

        public Map<String, VariableContext> loadVariableContext()
        {
            // A null map left by saveVariableContext is replaced with an empty one, so callers
            // never get null.
            if (context == null){
                context = new HashMap<String, VariableContext>();
            }
            return context;
        }

        public int getSelectedTab()
        {
            return selectedTab;
        }

        public void setSelectedTab(int selectedIndex)
        {   
            selectedTab = selectedIndex; 
        }

        public Point getScrollbarPositions()
        {
            return scrollbarPos;
        }

        public void setScrollbarPositions(Point pos)
        {
            scrollbarPos = pos;
        }
    }

    private static final PlotPreviewSettings INSTANCE = new PlotPreviewSettings();

    public static PlotPreviewSettings getSettings()
    {
        return INSTANCE;
    }

    private Map<String, PlotSettings> mapFunctionSettings = new HashMap<>();

    /**
     * Creates and stores an empty entry on the first lookup, so this never returns null.
     */
    public PlotSettings getPlotSettings(String function){
        if ( mapFunctionSettings.get(function) == null){
            mapFunctionSettings.put(function, new PlotSettings());
        }
        return mapFunctionSettings.get(function);
    }

    private RootObject rootObject;

    /**
     * One observer for every server; an observable adds the same observer only once.
     */
    private final SimCloseObserver simCloseObserver = new SimCloseObserver();

    /**
     * Sets the active simulation.
     * @param rootObject  The active simulation RootObject.
     */
    public void setRootObject(RootObject rootObject)
    {
        // Returns early for the same root object, so repeated calls do not add a second close
        // observer to the same server.
        if (this.rootObject == rootObject){
            return;
        }

        this.rootObject = rootObject;

        this.rootObject.getServer().addCloseObserver(this.simCloseObserver);
    }

    /**
     * An observer class that discards all stored plot settings
     * when a server connection close event happens.
     */
    private class SimCloseObserver implements Observer
    {
        @Override
        public void update(Observable o, Object arg)
        {
            // Swaps in a new map. PlotSettings objects already handed out keep their state, but
            // later lookups start empty.
            mapFunctionSettings = new HashMap<String, PlotSettings>();
        }
    }

}
