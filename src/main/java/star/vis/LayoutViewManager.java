package star.vis;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.IntVarArgsArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.RootObject;
import star.common.Selectable;
import star.common.SimulationChild;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Manages the layout views of a simulation.
 */
@StarBean(display="Layout Views", hint="Layout View Manager")
public class LayoutViewManager extends ClientServerObjectManager<LayoutView> implements SimulationChild
{

    private static final String CREATE_NEW_LAYOUT_VIEW_COMMAND = "Layout.createLayoutView";
    private static final String CREATE_NEW_LAYOUT_VIEW_NO_RESULT_COMMAND = "Layout.createLayoutViewNoResult";
    private static final String LAYOUT_VIEW_MGR = "LayoutViewManager";
    private static final String LAYOUT_NAME = "Name";
    private static final String AXIS = "Axis";
    private static final String CELL_SPEC = "CellSpec";
    private static final String LAYOUT_VIEW = "LayoutView";


    /**
     * ctor
     */
    public LayoutViewManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return LayoutView.class;
    }

    @Override
    public boolean childVisible()
    {
        return true;
    }

    @Override
    public int childOrder() {
        return 115;
    }

    @Override
    public boolean deleteChildren(Collection<? extends LayoutView> s) {
        // This always reports success once the objects are removed.
        removeObjects(s);
        return true;
    }

    /**
     * Creates a new layout view with a given name with the given cell specification.
     *
     * @param name the layout view name
     * @param axis the direction in which to align the layout views
     * @param cellSpec the array that represents the cell specification
     * @return LayoutView
     */
    public LayoutView createLayoutView(String name, LayoutPane.Axis axis, int ... cellSpec)
    {

        // construct description of method for journaling support
        NeoJournableArgument[] args_array = {new NeoStringArg(name), new NeoEnumArg(axis), new IntVarArgsArg(cellSpec)};

        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_VIEW_MGR, this);
        args.put(LAYOUT_NAME, name);
        args.put(AXIS, axis);
        // The varargs array is boxed into a list of Integer for the property. Passing no cell
        // values yields an empty list.
        args.put(CELL_SPEC, (List) Arrays.stream(cellSpec).boxed().collect(Collectors.toList()));
        NeoProperty response = execute(CREATE_NEW_LAYOUT_VIEW_COMMAND, args);
        // The journal entry is written only after the server has returned the new view, so the
        // journaled result refers to that object.
        LayoutView obj = (LayoutView) response.getObject(LAYOUT_VIEW, getObjectRegistry());

        // record the call in the journal
        methodToJournal("createLayoutView", args_array, obj, LayoutView.class);
        return obj;
    }

    /**
     * Creates a new layout view with a given name with the given cell specification.
     *
     * @param name the layout view name
     * @param axis the direction in which to align the layout views
     * @param cellSpec the array that represents the cell specification
     */
    public void createLayoutViewNoResult(String name, LayoutPane.Axis axis, int ... cellSpec)
    {
        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_VIEW_MGR, this);
        args.put(LAYOUT_NAME, name);
        args.put(AXIS, axis);
        args.put(CELL_SPEC, (List) Arrays.stream(cellSpec).boxed().collect(Collectors.toList()));

        // This marks a creation as outstanding before the command is sent. notifyLayoutViewCreated
        // removes it, so each call here must be matched by exactly one notification.
        addPending();

        execute(CREATE_NEW_LAYOUT_VIEW_NO_RESULT_COMMAND, args);
    }

    @Internal
    public final void notifyLayoutViewCreated(NeoProperty response)
    {
        // This balances the addPending made in createLayoutViewNoResult.
        removePending();

        LayoutView view = (LayoutView) response.getObject(LAYOUT_VIEW, getObjectRegistry());
        
        String name = response.getString(LAYOUT_NAME);
        LayoutPane.Axis axis = response.getEnum(AXIS, LayoutPane.Axis.class);
        int[] cellSpec = response.getIntVector(CELL_SPEC).toIntArray();

        // construct description of method for journaling support
        NeoJournableArgument[] args_array = {new NeoStringArg(name), new NeoEnumArg(axis), new IntVarArgsArg(cellSpec)};

        // record the call in the journal
        methodToJournal("createLayoutView", args_array, view, LayoutView.class);

        // Selecting and opening the view is deferred through EdtUtils.invokeLater rather than done
        // inside this notification.
        EdtUtils.invokeLater(() -> selectAndOpenLayoutView(view));
    }

    @Internal
    public void notifyCapture(NeoProperty args)
    {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        // With no root object, or a disconnected one, the capture request is dropped.
        if (null == root || !root.isConnected())
        {
            // nothing to do
            return;
        }

        Vector<NeoProperty> layoutViews = args.getPropertiesVector("Views");
        
        // check if client is active
        if (args.containsKey("ActiveClientID") && root.getDrawableSession().getClientId() != args.getLong("ActiveClientID"))
        {
            root.println("Ignoring server request for inactive client: " + args.getLong("ActiveClientID"));
            return;
        }

        for (NeoProperty viewCapture : layoutViews)
        {
            LayoutView layoutView = (LayoutView) viewCapture.getObject("View", root.getObjectRegistry());
            // Captures whose view cannot be resolved, or whose view is disconnected, are skipped.
            if (null != layoutView && layoutView.isConnected())
            {
                layoutView.notifyCapture(viewCapture);
            }
        }
    }

    private void selectAndOpenLayoutView(LayoutView view) {
        if (view != null) {
            RootObject.getInstance(view).getSelectedObservable().notifyObservers(new Selectable.SelectedNotifier<>(view));

            // The view is always selected, but it is opened only when no macro is playing.
            if (!view.macroPlaying()) {
                view.open();
            }
        } 
    }
}
