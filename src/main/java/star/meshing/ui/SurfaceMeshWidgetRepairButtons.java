/*
 * Builds the icon buttons of the surface mesh repair toolbar. Each button is paired with an action
 * whose isEnabledBySelection decides, from the current face, edge and vertex counts and sometimes
 * from the select or diagnostics controller, whether it may run. Triggering most actions creates a
 * fresh ManualRepairLockOperation whose performAction calls one method on the widget's repair
 * controller; some first apply an options panel or defer the work through EdtUtils.invokeLater.
 * Buttons with options slot a panel into the repair tab panel on one showOptions call and hide it
 * on the next. The static selection counts, written by several actions and read by option-change
 * observers and the toggle buttons' panels, let enablement be recomputed when an option changes
 * rather than the selection.
 */
package star.meshing.ui;

import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.PartSurface;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetSelectController;
import star.meshing.SurfaceMeshWidgetSelectOptions;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;

/**
 * This class provides predefined buttons and actions for surface mesh repair,
 * such as deleting faces, filling holes and flagging feature edges.
 *
 */
public class SurfaceMeshWidgetRepairButtons
{

    @StarField("Delete selected faces")
    private static final String DEL_SELECTED_FACES = Localizer.getField("DEL_SELECTED_FACES");

    @StarField("Create face from selected vertices")
    public static final String CREATE_FACES_FROM_VERTS = Localizer.getField("CREATE_FACES_FROM_VERTS");

    @StarField("Create quad face from selected vertices")
    public static final String CREATE_QUAD_FACES_FROM_VERTS = Localizer.getField("CREATE_QUAD_FACES_FROM_VERTS");

    @StarField("Collapse selected vertices")
    public static final String COLLAPSE_VERTS = Localizer.getField("COLLAPSE_VERTS");

    @StarField("Swap selected edge")
    public static final String SWAP_EDGES = Localizer.getField("SWAP_EDGES");

    @StarField("Split selected edges/faces")
    public static final String SPLIT_EDGES = Localizer.getField("SPLIT_EDGES");

    @StarField("Smooth selected/attached vertices")
    public static final String SMOOTH_VERTS = Localizer.getField("SMOOTH_VERTS");


    @StarField("Fill holes using selected edges")
    public static final String FILL_HOLES = Localizer.getField("FILL_HOLES");

    @StarField("Zip selected edges")
    public static final String ZIP_EDGES = Localizer.getField("ZIP_EDGES");

    @StarField("Remesh selected faces")
    public static final String REMESH_FACES = Localizer.getField("REMESH_FACES");

    @StarField("Flag edges as feature")
    public static final String FLAG_EDGES = Localizer.getField("FLAG_EDGES");

    @StarField("Unflag feature edges")
    public static final String UNFLAG_EDGES = Localizer.getField("UNFLAG_EDGES");

    @StarField("Flag vertices as feature")
    public static final String FLAG_VERTICES = Localizer.getField("FLAG_VERTICES");

    @StarField("Unflag feature vertices")
    public static final String UNFLAG_VERTICES = Localizer.getField("UNFLAG_VERTICES");

    @StarField("Mark feature vertices")
    public static final String MARK_FEATURE_POINTS = Localizer.getField("MARK_FEATURE_POINTS");

    @StarField("Not a feature curve error")
    public static final String NOT_A_GLITCH = Localizer.getField("NOT_A_GLITCH");

    @StarField("Fix all feature curve errors")
    public static final String FIX_SELECTED_FEATURE_ERRORS = Localizer.getField("FIX_SELECTED_FEATURE_ERRORS");

    /**
     * UNDO_FORM and REDO_FORM are format patterns rather than plain labels: updateAfterUndoChange
     * feeds them to String.format, and %1$s takes the command name, so with the English text the
     * name "Swap Edge" gives "Undo Swap Edge (Ctrl-Z)".
     */
    @StarField("Undo %1$s (Ctrl-Z)")
    public static final String UNDO_FORM = Localizer.getField("UNDO_FORM");

    @StarField("Redo %1$s (Ctrl-Y)")
    public static final String REDO_FORM = Localizer.getField("REDO_FORM");

    @StarField("Fill polygonal patch")
    private static final String FILL_PATCH = Localizer.getField("FILL_PATCH");
    
    @StarField("Auto-repair surface errors")
    private static final String AUTO_REPAIR = Localizer.getField("AUTO_REPAIR");

    @StarField("Merge adjacent vertices/duplicate faces")
    private static final String MERGE_COINCIDENT = Localizer.getField("MERGE_COINCIDENT");

    /**
     * EDIT_CURVES and SELECT_EDGES_CHASE serve both as the toggle buttons' tooltips and as their
     * actions' names.
     */
    @StarField("Toggle Select Curve mode")
    public static final String EDIT_CURVES = Localizer.getField("EDIT_CURVES");
    
    @StarField("Toggle Chase Edge Selection mode")
    public static final String SELECT_EDGES_CHASE = Localizer.getField("SELECT_EDGES_CHASE");
    
    @StarField("Mark feature edges")
    public static final String MARK_FEATURES = Localizer.getField("MARK_FEATURES");

    @StarField("Create a quad face from two selected triangles")
    public static final String CREATE_QUAD_FACE_FROM_TWO_TRIANGLES = Localizer.getField("CREATE_QUAD_FACE_FROM_TWO_TRIANGLES");

    @StarField("Split selected quad faces into triangles")
    public static final String SPLIT_QUAD_INTO_TWO_TRIANGLES = Localizer.getField("SPLIT_QUAD_INTO_TWO_TRIANGLES");

    @StarField("Undo")
    public static final String UNDO = Localizer.getField("UNDO");

    @StarField("Redo")
    public static final String REDO = Localizer.getField("REDO");
    
    @StarField("Repair user settings")
    public static final String REPAIR_SETTINGS = Localizer.getField("REPAIR_SETTINGS");
    
    

    
    /**
     * Last known selection counts, shared by the option panel observers
     */
    public static int _numSelectedFaces = 0, _numSelectedEdges = 0, _numSelectedVertices = 0;
    
    /**
     * button to delete selected faces
     */
    public static class DeleteFacesButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Icon-only button: super receives the icon file and the tooltip label. In Swing,
         * setAction copies the action's name into the button text, so the text is blanked
         * afterwards; calling setText("") before setAction would be overwritten. Every icon button
         * below follows this same order.
         */
        public DeleteFacesButton(SurfaceMeshWidgetPanel panel)
        {
            super("deleteface.gif", DEL_SELECTED_FACES, panel);
            DeleteFacesAction buttonAction = new DeleteFacesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     *  action to delete selected faces
     */
    private static class DeleteFacesAction extends RepairSelectionAction
    {
        /**
         * The action, not the button, carries the hot key and icon, so pressing D triggers the
         * same actionPerformedSpecific as a click.
         */
        public DeleteFacesAction(SurfaceMeshWidgetPanel panel)
        {
            super(DEL_SELECTED_FACES, panel);
            addKeyBinding('D', 0, true);
            addActionIcon("deleteface.gif");
            
            
        }

        /**
         * Only the face count matters: 0 faces with 5 edges selected leaves it disabled, while 1
         * face with anything else enables it.
         */
        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            return numSelectedFaces > 0;
        }

        /**
         * Each trigger builds a new Operation bound to the panel's simulation process object and
         * the panel; nothing is kept between runs, so repeated presses create independent
         * operations.
         */
        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Delete Faces")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // The controller method receives no arguments; which faces are deleted is left to
                // the controller's own state at the moment performAction runs.
                getWidget().getRepairController().deleteSelectedFaces();
            }
        }
    }

    /**
     * button to create faces from three selected points
     */
    public static class CreateFacesButton extends SurfaceMeshWidgetIconButton
    {
        public CreateFacesButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction as the delete button: setAction first, then the text is
            // cleared.
            super("createface.gif", CREATE_FACES_FROM_VERTS, panel);
            CreateFacesAction buttonAction = new CreateFacesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow creation of faces from three selected vertices
     *
     */
    private static class CreateFacesAction extends RepairSelectionAction
    {
        public CreateFacesAction(SurfaceMeshWidgetPanel panel)
        {
            super(CREATE_FACES_FROM_VERTS, panel);
            // Hot key V triggers the same path as a click on this button.
            addKeyBinding('V', 0, true);
            addActionIcon("createface.gif");

           
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Enabled only for exactly three selected vertices: 2 or 4 vertices disable it, and
            // faces and edges are not consulted at all.
            return numSelectedVertices == 3;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Like every simple repair action here, the work is done by a newly built Operation
            // rather than inline, so it runs through ManualRepairLockOperation's execute.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Create Faces")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates face creation to the repair controller with no arguments.
                getWidget().getRepairController().createFacesFromSelectedVertices();
            }
        }
    }

    /**
     * button to collapse selected vertices, edges or faces
     *
     */
    public static class CollapseButton extends SurfaceMeshWidgetIconButton
    {
        public CollapseButton(SurfaceMeshWidgetPanel panel)
        {
            super("collapseedge.gif", COLLAPSE_VERTS, panel);
            CollapseAction buttonAction = new CollapseAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allows collapse selected vertices -- merge n-unique vertices to 1 vertex
     *
     */
    private static class CollapseAction extends RepairSelectionAction
    {
        public CollapseAction(SurfaceMeshWidgetPanel panel)
        {
            super(COLLAPSE_VERTS, panel);
            // Hot key L triggers the collapse path.
            addKeyBinding('L', 0, true);
            addActionIcon("collapseedge.gif");

        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Builds and executes a fresh collapse operation on each trigger.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        //Enabled if >=2 vertices are selected and no edges or faces are selected.
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Two separate cases enable the action. Tracing (faces, edges, vertices): (0,0,3)
            // enters the first branch and returns true; (0,1,2) enters the first branch but fails
            // the inner test and falls to false without trying the else branch; (0,1,0) reaches
            // the else branch with a sum of 1 and returns true; (1,1,0) gives a sum of 2 and
            // returns false.
            if (numSelectedVertices >= 2)
            {
                if ((numSelectedEdges == 0) && (numSelectedFaces == 0))
                {
                    return true;
                }
            }
            //1 edge, or 1 face
            else if ((numSelectedVertices < 2) && (numSelectedEdges + numSelectedFaces) == 1)
            {
                return true;
            }
            return false;
        }

        @StarOperation(title = "Collapse")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates to collapseSelected, which is called for both the vertex case and the
                // single edge or face case accepted above.
                getWidget().getRepairController().collapseSelected();
            }
        }
    }

    /**
     * split selected edges ,make each edge into two 
     *
     */
    public static class SplitEdgesButton extends SurfaceMeshWidgetIconButton
    {
        public SplitEdgesButton(SurfaceMeshWidgetPanel panel)
        {
            super("splitedge.gif", SPLIT_EDGES, panel);
            SplitEdgesAction buttonAction = new SplitEdgesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * split selected edges ,make each edge into two 
     *
     */
    private static class SplitEdgesAction extends RepairSelectionAction
    {
        public SplitEdgesAction(SurfaceMeshWidgetPanel panel)
        {
            super(SPLIT_EDGES, panel);
            addKeyBinding('I', 0, true);
            addActionIcon("splitedge.gif");
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Either one edge or one face suffices; vertices alone never enable it, so (0,0,5)
            // gives false while (1,0,0) and (0,1,0) give true.
            return (numSelectedEdges >= 1 || numSelectedFaces >= 1);
        }

        @StarOperation(title = "Split Edges")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // The controller call is the same whether edges or faces were selected.
                getWidget().getRepairController().splitSelectedEdges();
            }
        }
    }

    /**
     * button to swap the selected edge
     *
     */
    public static class SwapEdgeButton extends SurfaceMeshWidgetIconButton
    {
        public SwapEdgeButton(SurfaceMeshWidgetPanel panel)
        {
            super("swapedge.gif", SWAP_EDGES, panel);
            SwapEdgeAction buttonAction = new SwapEdgeAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * swap one edge, only enabled when one edge is selected
     *
     */
    private static class SwapEdgeAction extends RepairSelectionAction
    {
        public SwapEdgeAction(SurfaceMeshWidgetPanel panel)
        {
            super(SWAP_EDGES, panel);
            // Hot key W triggers the swap path.
            addKeyBinding('W', 0, true);
            addActionIcon("swapedge.gif");
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Exactly one edge: selecting two edges disables the swap even though each could be
            // swapped on its own.
            return numSelectedEdges == 1;
        }

        @StarOperation(title = "Swap Edge")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates the swap of the single selected edge to the repair controller.
                getWidget().getRepairController().swapSelectedEdge();
            }
        }
    }
    /**
     * button to fill a polygonal patch drawn in the scene
     *
     */
    public static class PatchFillerButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Kept separately so the action and its handler can reach the scene and the selection loop
         * handler of this panel.
         */
        private SurfaceMeshWidgetPanel _panel = null;

        /**
         * Re-runs the action's enablement whenever the options panel reports a change.
         */
        private ButtonObserver _buttonObserver = null;

        /**
         * Created only when hasOptionsMenu is true at construction time; otherwise it stays null,
         * which actionComplete checks before reading it.
         */
        private PatchFillerOptionsPanel _optionsPanel = null;
        
        /**
         * The tab panel is stored before the options panel is built, since showOptions places that
         * panel into it.
         */
        public PatchFillerButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("patchfill.gif",  FILL_PATCH, panel);
            _panel = panel;
            _tabPanel = tabPanel;
            PatchFillerAction buttonAction = new PatchFillerAction(panel);

            setAction(buttonAction);
            setText("");

            _buttonObserver = new ButtonObserver();

            // hasOptionsMenu is consulted just once here; this is the only place _optionsPanel is
            // assigned, so a later change of panel mode does not create the options panel.
            if (hasOptionsMenu())
            {
                useEllipsisSplitIcon();
                _optionsPanel = new PatchFillerOptionsPanel(panel);
            }

        }

        @Override
        public boolean hasOptionsMenu()
        {
            // Returns false only when the panel's mode is 1; every other mode value gives an
            // options menu.
            if (getPanel().getMode() == 1)
            {
                return false;
            }
            return true;
        }

        /**
         * Acts as a toggle: with no options panel attached it attaches the prebuilt panel,
         * subscribes the observer, lets the superclass show it and slots it into the tab panel;
         * otherwise it hides the tab panel's options section.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                setOptionsPanel(_optionsPanel);

                // The subscription is what makes an option change reach ButtonObserver and so the
                // action's enablement.
                getOptionsPanel().getOptionChangeObservable().addObserver(_buttonObserver);

                super.showOptions();
                // slot the options into the section below
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }
        }

        private class ButtonObserver extends NeoObserver
        {

            /**
             * An option change brings no selection counts, so the last counts stored in the shared
             * static fields are replayed into updateAfterSelectionChange to recompute enablement
             * against the new options.
             */
            public void update(NeoSubject subject, Object arg)
            {
                ((RepairAction) getAction()).updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges,
                        _numSelectedVertices);
            }

        }

        public class PatchFillerAction extends RepairSelectionAction
        {
            /**
             * Tracks whether the hot key has turned the cross cursor on; a second hot-key press
             * turns it off, and actionComplete resets it to false.
             */
            private boolean _selectHKPressed = false;

            /**
             * The handler subscribed by the most recent trigger of this action.
             */
            private PatchFillerHandler _handler = null;

            public PatchFillerAction(SurfaceMeshWidgetPanel panel)
            {
                super(FILL_PATCH, panel);
                // Hot key P starts the same loop drawing as a click; only the hot-key path toggles
                // the cross cursor.
                addKeyBinding('P', 0, true);
                addActionIcon("patchfill.gif");

            }

            /**
             * Disables panel closing, switches the scene to the selection loop interactor,
             * subscribes a new handler and records it on the panel. Closing stays disabled until
             * the handler's actionComplete or actionFinished re-enables it, so ending the drawing
             * through either of those is needed to restore it.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                // Disable the panel close feature while the patch is being drawn.
                _panel.getScene().getSceneWidgetControl().setCloseEnabled(false);

                // Activate the selection loop interactor.
                SelectionLoopInteractor inter = (SelectionLoopInteractor) getPanel().getScene().getGenericInteractor()
                        .toolbarAction(SelectionLoopInteractor.class, true);

                // The source test separates clicks from hot-key presses. Tracing two P presses:
                // the first sees false, sets true and turns the cross on; the second sees true,
                // sets false and turns it off. A click on the button leaves the flag and cross
                // unchanged.
                if (!(e.getSource() instanceof PatchFillerButton))
                {
                    if (!_selectHKPressed)
                    {
                        // Triggered by the hot key: toggle the cross cursor on.
                        _selectHKPressed = true;
                        inter.turnOnCross();
                    }
                    else
                    {
                        _selectHKPressed = false;
                        inter.turnOffCross();

                    }
                }

                if (_panel.getSelectionLoopHandler() != null)
                {
                    SurfaceMeshWidgetPanel.SelectionLoopHandler handler = _panel.getSelectionLoopHandler();
                    handler = null;
                }

                // Observe the selection loop interactor to receive the drawn polygon.
                _handler = new PatchFillerHandler();

                // Subscribing to the interactor's observable is how the drawn loop reaches this
                // handler.
                getPanel().getScene().getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class)
                        .addObserver(_handler);
                // Ensure that we can get at the handler from outside this class if we need to force this handler to end.
                _panel.setPatchFillerHandler(_handler);
            }

            /**
             * Always enabled, including with nothing selected: its input is the loop drawn in the
             * scene, not selected mesh entities.
             */
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                return true;
            }

            /**
             * Per-interactor instance of the SelectionLoopNotifyReceiver class
             */
            public class PatchFillerHandler extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
            {

                /**
                 * Wraps the view matrix for the controller, fills the patch only when the point
                 * vector holds more than 6 values, and in every case then resets the hot-key flag,
                 * unsubscribes and re-enables closing. A vector of size 6 therefore fills nothing
                 * but still ends the drawing.
                 */
                @Override
                protected void actionComplete(DoubleVector points, double[] matrix, int mods)
                {
                    DoubleVector matrixVector = new DoubleVector(matrix);
                    // Ignore loops with too few point coordinates.
                    if (points.size() > 6)
                    {
                        // ps stays null unless an options panel exists and its default mode is
                        // off, so the controller receives null both in default mode and in the
                        // panel mode where no options panel was built.
                        PartSurface ps = null;
                        if (PatchFillerButton.this._optionsPanel != null
                                && !PatchFillerButton.this._optionsPanel.useDefaultMode())
                        {
                            ps = PatchFillerButton.this._optionsPanel.getSelectedPartSurface();
                        }
                        // Points, matrix and optional part surface are handed to the repair
                        // controller directly here, not through a ManualRepairLockOperation as the
                        // other actions do.
                        getWidget().getRepairController().patchFiller(points, matrixVector, ps);
                    }
                    _selectHKPressed = false;
                    stopObserving();
                    // Re-enable the panel close feature.
                    getPanel().getScene().getSceneWidgetControl().setCloseEnabled(true);
                }

                /**
                 * Cleanup without filling a patch; the toggle buttons' enter() calls it to end a
                 * pending patch drawing. It re-enables closing before unsubscribing, the reverse
                 * of actionComplete, but both leave the same end state.
                 */
                protected void actionFinished()
                {
                    // Re-enable the panel close feature.
                    getPanel().getScene().getSceneWidgetControl().setCloseEnabled(true);
                    stopObserving();
                }

                /**
                 * Removes this handler from the interactor and clears the panel's reference, so a
                 * later enter() finds no handler and does not end it a second time.
                 */
                private void stopObserving()
                {
                    // Stop observing the selection loop interactor
                    getPanel().getScene().getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class)
                            .deleteObserver(this);
                    getPanel().setPatchFillerHandler(null);
                }

                /**
                 * Returns true only when the screen point picks a cell carrying the
                 * three-dimensional topology tag; any other point is rejected.
                 */
                @Override
                /**
                 * Use this handler method to ensure we accept only points that inside the part.
                 */
                protected boolean actionPointAdded(double x, double y)
                {
                    // Get scene and flip the y coordinate since screen coordinates are offset from top left
                    // of the window and drawable scene coordinates are offset from bottom left of the window.
                    Scene scene = _panel.getScene();
                    // With a render window 600 pixels high, screen y 0 (top row) becomes 599 and
                    // screen y 599 becomes 0; the -1 keeps the result within 0 to height-1.
                    y = (scene.getRenderWindow().getHeight() - y - 1);

                    SelectTool tool = scene.getDrawableScene().getSelectTool();
                    // The pick is limited to the single tag added below, so only cells tagged with
                    // three-dimensional topology can be hit.
                    Vector<NodeTags.Tag> pickTags = new Vector<NodeTags.Tag>();
                    pickTags.add(NodeTags.getInstance().Topology.Dimension.Three);

                    // The coordinates are truncated to whole pixels by the int casts, and .0001 is
                    // passed as the pick tolerance.
                    SelectTool.PickResult pick = tool.pickCell((int) x, (int) y, .0001, pickTags);

                    // Both a null pick and a cell id of -1 count as a miss, so either leads to
                    // false.
                    if (pick != null)
                    {
                        if (pick.getCellId() != -1)
                        {
                            // Cell is valid so we have picked inside the part.
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Flag Special Edges button
     *
     */
    public static class FlagSpecialEdgesButton extends SurfaceMeshWidgetIconButton
    {
        public FlagSpecialEdgesButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("flagspecialedge.gif",  FLAG_EDGES, panel);
            
            FlagEdgesAction buttonAction = new FlagEdgesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow flag as feature edge of selected edges
     *
     */
    private static class FlagEdgesAction extends RepairSelectionAction
    {
        public FlagEdgesAction(SurfaceMeshWidgetPanel panel)
        {
            super(FLAG_EDGES, panel);
            // Hot key G triggers the flag path.
            addKeyBinding('G', 0, true);
            addActionIcon("flagspecialedge.gif");
        }

        /**
         * Ignores all three counts and asks the select controller instead. With no widget, or a
         * widget without a select controller, enable stays false, so the button is disabled until
         * both exist.
         */
        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
           // Only enable if we have at least one edge that isn't flagged as feature already.
            SurfaceMeshWidgetPanel panel = getPanel();
            SurfaceMeshWidgetSelectController selectController = null;
            SurfaceMeshWidgetBase smw = panel.getWidget();
            if (smw != null)
            {
                selectController = smw.getSelectController();
            }
            boolean enable = false;
            if (selectController != null)
            {
                enable = selectController.areAnyEdgesNonSpecial();
            }
            return enable;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Builds and executes a fresh flag operation on each trigger.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Flag Edges")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates flagging of the selected edges to the repair controller.
                getWidget().getRepairController().flagSelectedEdges();
            }
        }
    }

    /**
     * Unflag Special Edges button
     *
     */
    public static class UnflagSpecialEdgesButton extends SurfaceMeshWidgetIconButton
    {
        public UnflagSpecialEdgesButton(SurfaceMeshWidgetPanel panel)
        {
            super("unflagspecialedge.gif",  UNFLAG_EDGES, panel);
            UnflagEdgesAction buttonAction = new UnflagEdgesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow unflag feature edge of selected edges
     *
     */
    private static class UnflagEdgesAction extends RepairSelectionAction
    {
        public UnflagEdgesAction(SurfaceMeshWidgetPanel panel)
        {
            super(UNFLAG_EDGES, panel);
            // Hot key U with 0 as second argument; NotAFeatureGlitchAction binds U with 1, so the
            // two differ only in that argument.
            addKeyBinding('U', 0,  true);
            addActionIcon("unflagspecialedge.gif");
        }

        /**
         * Mirror of FlagEdgesAction: enabled when the select controller reports any special edge,
         * and disabled whenever the widget or its select controller is null.
         */
        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Only enable if we have at least one special edge.
            SurfaceMeshWidgetPanel panel = getPanel();
            SurfaceMeshWidgetSelectController selectController = null;
            SurfaceMeshWidgetBase smw = panel.getWidget();
            if (smw != null)
            {
                selectController = smw.getSelectController();
            }
            boolean enable = false;
            if (selectController != null)
            {
                enable = selectController.areAnyEdgesSpecial();
            }
            return enable;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Builds and executes a fresh unflag operation on each trigger.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Unflag Edges")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates unflagging of the selected edges to the repair controller.
                getWidget().getRepairController().unflagSelectedEdges();
            }
        }
    }

    /**
     * Button to fill holes using selected edges
     *
     */
    public static class FillHolesButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Panel reference passed to each new FillHolesOptionsPanel.
         */
        private SurfaceMeshWidgetPanel _panel = null;

        /**
         * Re-runs enablement when the fill-hole options change, which matters because the required
         * edge count depends on the fill mode.
         */
        private ButtonObserver _buttonObserver = null;
        
        public FillHolesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("fillhole.gif", FILL_HOLES, panel);
            _panel = panel;
            _tabPanel = tabPanel;
            FillHolesAction buttonAction = new FillHolesAction(panel);

            setAction(buttonAction);
            setText("");

            _buttonObserver = new ButtonObserver();

            // Unlike the patch filler, the split icon and options menu are set up unconditionally.
            useEllipsisSplitIcon();

        }

        @Override
        public boolean hasOptionsMenu()
        {
            return true;
        }

        /**
         * Each opening creates a new FillHolesOptionsPanel and subscribes the observer to it; the
         * next call hides the options section.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {

                setOptionsPanel(new FillHolesOptionsPanel(true, _panel));
                getOptionsPanel().getOptionChangeObservable().addObserver(_buttonObserver);

                super.showOptions();
                // slot the options into the section below
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }

        }

        private class ButtonObserver extends NeoObserver
        {

            /**
             * Replays the stored counts so that switching the fill mode changes the threshold
             * immediately, even with an unchanged selection.
             */
            public void update(NeoSubject subject, Object arg)
            {
                ((RepairAction) getAction()).updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges,
                        _numSelectedVertices);
            }

        }

        private class FillHolesAction extends RepairSelectionAction
        {
            public FillHolesAction(SurfaceMeshWidgetPanel panel)
            {
                super(FILL_HOLES, panel);
                // Hot key Q triggers the fill path.
                addKeyBinding('Q', 0, true);
                addActionIcon("fillhole.gif");

            }

            /**
             * The mode is read from the controller's options on every call. Tracing 2 selected
             * edges: mode 0 returns false because it needs 3 or more, any other mode returns true;
             * 3 edges enable both.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // Fill hole mode 0 needs 3 or more edges.
                if (getWidget().getRepairController().getOptions().getFillHoleMode() == 0)
                {
                    return numSelectedEdges >= 3;
                }
                // Other modes need 2 or more edges.
                else
                {
                    return numSelectedEdges >= 2;
                }
            }

            /**
             * Storing the counts in the shared static fields is what lets ButtonObserver replay
             * them after an option change.
             */
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
            }

            /**
             * Applies the options panel first, when one is open, so the settings are in place
             * before the operation is created; the operation then runs immediately, without the
             * focus clearing or deferral used by the zip action.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                if (getOptionsPanel() != null)
                {
                    (getOptionsPanel()).onApply();
                }
                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Fill Holes")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates hole filling over the selected edges to the repair controller.
                    getWidget().getRepairController().holeFillSelectedEdges();
                }
            }
        }
    }

    /**
     * Zip edges button
     *
     */
    public static class ZipEdgesButton extends SurfaceMeshWidgetIconButton
    {
        public ZipEdgesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("zipedges.gif",  ZIP_EDGES, panel);
            // Tab panel stored for showOptions, which places the zip options into it.
            _tabPanel = tabPanel;
            ZipEdgesAction buttonAction = new ZipEdgesAction(panel);

            setAction(buttonAction);
            setText("");

            useEllipsisSplitIcon();
        }

        /**
         * Declares an options dialog rather than an options menu, unlike the fill-hole button.
         */
        @Override
        public boolean hasOptionsDialog()
        {
            return true;
        }

        /**
         * A new ZipEdgesOptionsPanel is built on each opening, and no observer is subscribed, so
         * option changes do not re-run enablement; enablement here depends only on the edge count.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {

                setOptionsPanel(new ZipEdgesOptionsPanel(getPanel()));
                super.showOptions();
                // slot the options into the section below
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }

        }

        private class ZipEdgesAction extends RepairSelectionAction
        {
            public ZipEdgesAction(SurfaceMeshWidgetPanel panel)
            {
                super(ZIP_EDGES, panel);
                // Hot key E triggers the zip path.
                addKeyBinding('E', 0, true);
                addActionIcon("zipedges.gif");
            }

            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // At least two edges; one selected edge disables it, and faces and vertices are
                // ignored.
                return numSelectedEdges >= 2;
            }

            /**
             * Order matters: focus is cleared first so the component being edited loses focus
             * before onApply reads the panel, then the options are applied synchronously, and only
             * the operation is deferred. With no options panel open, only the deferred operation
             * runs.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                if (getOptionsPanel() != null)
                {

                    // 1)Clear the global focus owner.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                    // 2)call onApply
                    (getOptionsPanel()).onApply();

                }
                // 3)run the operation later on the EDT
                EdtUtils.invokeLater(new Runnable()
                {
                    public void run()
                    {

                        new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
                    }

                });

            }

            @StarOperation(title = "Zip Edges")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates zipping of the selected edges to the repair controller.
                    getWidget().getRepairController().zipSelectedEdges();
                }
            }
        }
    }

    /**
     * button to remesh selected faces
     *
     */
    public static class RemeshFacesButton extends SurfaceMeshWidgetIconButton
    {

        public RemeshFacesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("remeshfaces.gif",  REMESH_FACES, panel);
            // Tab panel stored for showOptions, which places the remesh options into it.
            _tabPanel = tabPanel;
            RemeshFacesAction buttonAction = new RemeshFacesAction(panel);

            setAction(buttonAction);
            setText("");

            useEllipsisSplitIcon();
        }

        @Override
        public boolean hasOptionsDialog()
        {
            return true;
        }

        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                // A new RemeshFacesOptionsPanel is built on each opening, and no observer is
                // subscribed; enablement depends only on the face count.
                setOptionsPanel(new RemeshFacesOptionsPanel(getPanel()));
                super.showOptions();
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }
        }

        private class RemeshFacesAction extends RepairSelectionAction
        {
            public RemeshFacesAction(SurfaceMeshWidgetPanel panel)
            {
                super(REMESH_FACES, panel);
                // Hot key N triggers the remesh path.
                addKeyBinding('N', 0, true);

                addActionIcon("remeshfaces.gif");
            }

            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // At least one face; edges and vertices alone never enable it.
                return numSelectedFaces > 0;
            }

            /**
             * Same sequence as the zip action: clear focus, apply options if a panel is open, then
             * defer creation and execution of the operation.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                if (getOptionsPanel() != null)
                {
                    // 1)Clear the global focus owner.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

                    // 2)apply the options panel settings
                    (getOptionsPanel()).onApply();

                }
                // 3)run the operation later on the EDT
                EdtUtils.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
                    }

                });

            }

            @StarOperation(title = "Remesh Faces")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates remeshing of the selected faces to the repair controller.
                    getWidget().getRepairController().remeshSelectedFaces();
                }
            }
        }
    }

      /**
     * Smooth vertices button
     *
     */
    public static class SmoothButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Kept so the hide branch of showOptions can reach the panel created by the last opening.
         */
        private SmoothVerticesOptionsPanel _smoothVerticesOptionsPanel = null;

        public SmoothButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("smoothvertex.gif",  SMOOTH_VERTS, panel);
            _tabPanel = tabPanel;
            SmoothAction buttonAction = new SmoothAction(panel);

            setAction(buttonAction);
            setText("");

            useEllipsisSplitIcon();
        }

        @Override
        public boolean hasOptionsDialog()
        {
            return true;
        }

        /**
         * Opening builds a new SmoothVerticesOptionsPanel and remembers it; closing calls
         * removeLocalCsysChangeObservers on that remembered panel before hiding it. The hide
         * branch relies on the open branch having run first, since the field starts null.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                _smoothVerticesOptionsPanel = new SmoothVerticesOptionsPanel(getPanel());

                this.setOptionsPanel(_smoothVerticesOptionsPanel);
                super.showOptions();
                // slot the options into the section below
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _smoothVerticesOptionsPanel.removeLocalCsysChangeObservers();
                _tabPanel.hideOptionsPanel();
            }

        }

         private class SmoothAction extends RepairSelectionAction
        {
            public SmoothAction(SurfaceMeshWidgetPanel panel)
            {
                super(SMOOTH_VERTS, panel);
                // Hot key M triggers the smooth path.
                addKeyBinding('M', 0, true);

                addActionIcon("smoothvertex.gif");
            }

            /**
             * Applies open options, then runs the operation at once on the current thread, with no
             * focus clearing or deferral.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                if (getOptionsPanel() != null)
                {
                    (getOptionsPanel()).onApply();
                }

                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Smooth Vertices")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates smoothing to the repair controller.
                    getWidget().getRepairController().smoothSelected();
                }
            }
        }
    }

    /**
     * button to merge adjacent vertices and duplicate (coincident) faces
     *
     */
    public static class MergeCoincidentButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Re-runs enablement when the merge options change, since the merge action setting decides
         * whether the selection matters at all.
         */
        private ButtonObserver _buttonObserver = null;
        
        public MergeCoincidentButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("MergeCoincidentIcon.gif",  MERGE_COINCIDENT, panel);
            _tabPanel = tabPanel;
            MergeCoincidentAction buttonAction = new MergeCoincidentAction(panel);

            setAction(buttonAction);
            setText("");

            // The split icon marks that this button also has options, shown by showOptions below.
            useEllipsisSplitIcon();
            
            _buttonObserver = new ButtonObserver();
        }

        @Override
        public boolean hasOptionsDialog()
        {
            return true;
        }

        /**
         * Builds a new merge dialog on each opening, subscribes the observer to it, shows it and
         * slots it into the tab panel; the next call hides it.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                setOptionsPanel(new SurfaceMeshWidgetMergeCoincidentDialog(getPanel()));
                getOptionsPanel().getOptionChangeObservable().addObserver(_buttonObserver);

                super.showOptions();
                
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }
        }
        
        private class ButtonObserver extends NeoObserver
        {

            public void update(NeoSubject subject, Object arg)
            {
                ((RepairAction) getAction()).updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges,
                        _numSelectedVertices);
            }

        }

        /**
         * allow to merge duplicate (coincident) faces/vertices
         *
         */
        private class MergeCoincidentAction extends RepairSelectionAction
        {
            public MergeCoincidentAction(SurfaceMeshWidgetPanel panel)
            {
                super(MERGE_COINCIDENT, panel);
                // Hot key J triggers the merge path.
                addKeyBinding('J', 0, true);
                addActionIcon("MergeCoincidentIcon.gif");
            }

            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // The merge action flag is read on every call. When it is false the action is
                // always enabled; when true it needs more than one face or more than one vertex.
                // Tracing with the flag true: (2,0,0) and (0,0,2) return true, while (1,0,1)
                // returns false because neither count exceeds one.
                boolean mergeAction = getPanel().getWidget().getRepairController().getOptions().getMergeAction();
                if (mergeAction == false)
                {
                    return true;
                }
                // enable when at least two faces or at least two vertices are selected
                if (numSelectedFaces > 1 || numSelectedVertices > 1)
                {
                    return true;
                }
                return false;
            }

            /**
             * Clears focus, applies the open options synchronously, then defers building and
             * executing the merge operation.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                if (getOptionsPanel() != null)
                {
                    // 1)Clear the global focus owner.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

                    // 2)apply the options panel settings
                    (getOptionsPanel()).onApply();

                }
                // 3)run the operation later on the EDT
                EdtUtils.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
                    }

                });
            }

            @StarOperation(title = "Merge Coincident")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates merging to the repair controller.
                    getWidget().getRepairController().mergeSelected();
                }
            }
            
            /**
             * Stores the counts in the shared static fields so that ButtonObserver can replay them
             * after the merge options change.
             */
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
            }
        }
    }

    /**
     * Flag Special Vertices button
     *
     */
    public static class FlagSpecialVerticesButton extends SurfaceMeshWidgetIconButton
    {
        public FlagSpecialVerticesButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("flagAsFeaturePointIcon.gif",  FLAG_VERTICES, panel);
            
            FlagSpecialVerticesAction buttonAction = new FlagSpecialVerticesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow flag as feature vertex of selected vertices
     *
     */
    private static class FlagSpecialVerticesAction extends RepairSelectionAction
    {
        public FlagSpecialVerticesAction(SurfaceMeshWidgetPanel panel)
        {
            super(FLAG_VERTICES, panel);
            // Hot key O with 1 as second argument; CreateQuadFaceAction binds O with 0, so the two
            // differ only in that argument.
            addKeyBinding('O', 1, true);
            addActionIcon("flagAsFeaturePointIcon.gif");
        }

        /**
         * Ignores the counts and asks the select controller whether any vertex is not yet flagged;
         * a missing widget or select controller keeps it disabled.
         */
        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
           // Only enable if we have at least one vertex that isn't flagged as feature already.
            SurfaceMeshWidgetPanel panel = getPanel();
            SurfaceMeshWidgetSelectController selectController = null;
            SurfaceMeshWidgetBase smw = panel.getWidget();
            if (smw != null)
            {
                selectController = smw.getSelectController();
            }
            boolean enable = false;
            if (selectController != null)
            {
                enable = selectController.areAnyVerticesNonSpecial();
            }
            return enable;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Builds and executes a fresh flag-vertices operation on each trigger.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Flag Edges")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates flagging of the selected vertices to the repair controller.
                getWidget().getRepairController().flagSelectedVertices();
            }
        }
    }

    /**
     * Unflag Special Vertices button
     *
     */
    public static class UnflagSpecialVerticesButton extends SurfaceMeshWidgetIconButton
    {
        public UnflagSpecialVerticesButton(SurfaceMeshWidgetPanel panel)
        {
            super("unflagAsFeaturePointIcon.gif",  UNFLAG_VERTICES, panel);
            UnflagSpecialVerticesAction buttonAction = new UnflagSpecialVerticesAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow unflag feature vertices of selected vertices
     *
     */
    private static class UnflagSpecialVerticesAction extends RepairSelectionAction
    {
        public UnflagSpecialVerticesAction(SurfaceMeshWidgetPanel panel)
        {
            super(UNFLAG_VERTICES, panel);
            // Hot key P with 1 as second argument; the patch filler binds P with 0, so the two
            // differ only in that argument.
            addKeyBinding('P', 1, true);
            addActionIcon("unflagAsFeaturePointIcon.gif");
        }

        /**
         * Enabled only when the select controller reports a special vertex; a missing widget or
         * select controller keeps it disabled.
         */
        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Only enable if we have at least one special vertex.
            SurfaceMeshWidgetPanel panel = getPanel();
            SurfaceMeshWidgetSelectController selectController = null;
            SurfaceMeshWidgetBase smw = panel.getWidget();
            if (smw != null)
            {
                selectController = smw.getSelectController();
            }
            boolean enable = false;
            if (selectController != null)
            {
                enable = selectController.areAnyVerticesSpecial();
            }
            return enable;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            // Builds and executes a fresh unflag-vertices operation on each trigger.
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Flag Edges")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates unflagging of the selected vertices to the repair controller.
                getWidget().getRepairController().unflagSelectedVertices();
            }
        }
    }

    /**
     * Mark feature vertices button
     *
     */
    public static class MarkFeatureVerticesButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Built once in the constructor and reused, so isEnabledBySelection and onOk can read it
         * even if the options were never shown.
         */
        private MarkFeatureVerticesOptionsPanel _markFeaturesPanel = null;
        
        /**
         * Re-runs enablement when the mark-feature-vertices options change, such as the
         * compute-on-selected-faces setting.
         */
        private ButtonObserver _buttonObserver = null;

        public MarkFeatureVerticesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("markfeaturepoints.gif",  MARK_FEATURE_POINTS, panel);
            _tabPanel = tabPanel;
            MarkFeatureVerticesAction buttonAction = new MarkFeatureVerticesAction(panel);

            setAction(buttonAction);
            setText("");

            useEllipsisSplitIcon();
            _markFeaturesPanel = new MarkFeatureVerticesOptionsPanel(getPanel());
            _buttonObserver = new ButtonObserver();
        }

        @Override
        public boolean hasOptionsMenu()
        {
            return true;
        }

        /**
         * Attaches the prebuilt panel, subscribes the observer and shows it when nothing is
         * attached; otherwise hides the tab panel's options section.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                setOptionsPanel(_markFeaturesPanel);
                getOptionsPanel().getOptionChangeObservable().addObserver(_buttonObserver);

                super.showOptions();
                // slot the options into the section below
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }
        }

        private class ButtonObserver extends NeoObserver
        {

            /**
             * Replays the stored counts so that toggling compute-on-selected-faces updates the
             * button without a selection change.
             */
            public void update(NeoSubject subject, Object arg)
            {
                ((RepairAction) getAction()).updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges,
                        _numSelectedVertices);
            }

        }

        private class MarkFeatureVerticesAction extends RepairSelectionAction
        {
            public MarkFeatureVerticesAction(SurfaceMeshWidgetPanel panel)
            {
                super(MARK_FEATURE_POINTS, panel);
                // Hot key S with 1 as second argument triggers this action.
                addKeyBinding('S', 1, true);
                addActionIcon("markfeaturepoints.gif");
            }

            /**
             * When compute-on-selected-faces is on, at least one face, or at least one edge
             * together with some special edge, is needed. Tracing: (1,0,0) gives true; (0,3,0)
             * gives true only if the controller reports special edges. The controller is queried
             * whenever the setting is on, even when faces alone would decide; with the setting off
             * any selection enables it.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // If we are strictly to be working on selected faces, we are enabled only if faces
                // or special edges are selected. Otherwise, we don't have to limit based on the selections.
                if (_markFeaturesPanel != null && _markFeaturesPanel.getComputeOnSelectedFaces())
                {

                    boolean areAnyEdgesSpecial = getPanel().getWidget().getSelectController().areAnyEdgesSpecial();
                    return numSelectedFaces > 0 || (areAnyEdgesSpecial && numSelectedEdges > 0);
                }
                else
                {
                    return true;
                }
            }

            /**
             * Displayed counts are not allowed to disable this action; only the selection logic
             * above decides.
             */
            @Override
            public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
            {
                // We do not want to be enabled by this so we always return true.
                return true;
            }

            /**
             * Stores the counts in the shared static fields for ButtonObserver.
             */
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
            }

            /**
             * No ManualRepairLockOperation is built here: the work is the options panel's onOk,
             * deferred until after focus has been cleared.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                // Clear the global focus owner before triggering the operation.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

                // Run the operation later on the EDT.
                EdtUtils.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        _markFeaturesPanel.onOk();
                    }

                });

            }
        }
    }

  /**
     * Auto Repair Button
     *
     */
    public static class AutoRepairButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Repair panel handed in by the creator and stored with the button.
         */
        private SurfaceMeshWidgetRepairPanel _repPanel = null;

        public AutoRepairButton(SurfaceMeshWidgetPanel panel, SurfaceMeshWidgetRepairPanel repPanel)
        {
            super("autorepair.gif", AUTO_REPAIR, panel);
            _repPanel = repPanel;
            AutoRepairAction buttonAction = new AutoRepairAction(panel);
            
            setAction(buttonAction);
            setText("");
        }

        /**
         * Static, so it is shared by every auto-repair button and action: while any auto-repair
         * operation runs, isEnabled is false for all of them.
         */
        private static boolean _autoRepairExecution = false;
        
        private static class AutoRepairAction extends RepairSelectionAction
        {
            public AutoRepairAction(SurfaceMeshWidgetPanel panel)
            {
                super(AUTO_REPAIR, panel);
                // Hot key A with 0 as second argument; MarkFeatureEdgesAction binds A with 1.
                addKeyBinding('A', 0, true);
                addActionIcon("autorepair.gif");
            }

            /**
             * Sets the shared running flag; callers follow it with setEnabled(isEnabled()) so the
             * displayed state catches up.
             */
            public void setAutoRepairExecution(boolean executing)
            {
                _autoRepairExecution = executing;
            }
          
            /**
             * Selection never restricts auto repair; enablement is decided by isEnabled below.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                return true;
            }

            /**
             * With no panel, falls back to the superclass. With a panel, it is false unless a
             * diagnostics controller exists; otherwise it needs no run in progress, the superclass
             * to allow it, and the threshold manager's auto-repair checks enabled. Tracing: a run
             * in progress gives false whatever the other two say.
             */
            public boolean isEnabled()
            {
                SurfaceMeshWidgetPanel panel = getPanel();
                SurfaceMeshWidgetBase smw = null;
                if (panel != null)
                {
                    boolean enableState = false;

                    SurfaceMeshWidgetDiagnosticsController diagController = null;
                    smw = panel.getWidget();
                    if (smw != null)
                    {
                        diagController = smw.getDiagnosticsController();
                    }
                    if (diagController != null)
                    {
                        SurfaceMeshWidgetDiagnosticsOptions opts = getPanel().getWidget().getDiagnosticsController().getOptions();
                        SurfaceMeshWidgetThresholdManager manager = opts.getThresholdDiagnosticsManager();
                        boolean autoRepairThresholdChecksEnabled = manager.areAutoRepairChecksEnabled();

                        enableState = !_autoRepairExecution && super.isEnabled() && autoRepairThresholdChecksEnabled;
                    }
                    return enableState;
                }
                else
                {
                    return super.isEnabled();
                }
            }

            public void actionPerformedSpecific(ActionEvent e)
            {
                // Uses ApplyOperation, which overrides start, finish and onError to keep the
                // running flag in step with the operation.
                new ApplyOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Auto Repair Operation")
            private class ApplyOperation extends ManualRepairLockOperation
            {
                public ApplyOperation(SimulationProcessObject sim, SurfaceMeshWidgetPanel panel)
                {
                    super(sim, panel);
                }

                /**
                 * Clears the running flag and recomputes enablement before the superclass handles
                 * the error, so a failed run does not leave the button disabled.
                 */
                @Override
                protected void onError(Exception e)
                {
                    AutoRepairAction.this.setAutoRepairExecution(false);
                    AutoRepairAction.this.setEnabled(AutoRepairAction.this.isEnabled());
                    super.onError(e);
                }
                
                /**
                 * Sets the flag and recomputes enablement before super.start, so the button is
                 * already disabled when the operation begins and cannot start a second run.
                 */
                @Override
                protected void start()
                {
                    AutoRepairAction.this.setAutoRepairExecution(true);
                    AutoRepairAction.this.setEnabled(AutoRepairAction.this.isEnabled());
                    super.start();
                }
                
                @Override
                protected void performAction()
                {
                    // Delegates the auto repair to the repair controller.
                    getWidget().getRepairController().autoRepair();
                }

                /**
                 * Clears the flag and recomputes enablement before super.finish, making the button
                 * available again once the run ends normally.
                 */
                @Override
                protected void finish()
                {
                    AutoRepairAction.this.setAutoRepairExecution(false);
                    AutoRepairAction.this.setEnabled(AutoRepairAction.this.isEnabled());
                    super.finish();
                }
            }
        }
    }

     /**
     * Fix All Feature Curve Errors button
     *
     */
    public static class FixSelectedFeatureErrorsButton extends SurfaceMeshWidgetIconButton
    {

        public FixSelectedFeatureErrorsButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("fixglitch.gif",  FIX_SELECTED_FEATURE_ERRORS, panel);
            FixSelectedFeatureErrorsAction buttonAction = new FixSelectedFeatureErrorsAction(panel);
            
            setAction(buttonAction);
            setText("");
        }

        private static class FixSelectedFeatureErrorsAction extends RepairSelectionAction
        {
            public FixSelectedFeatureErrorsAction(SurfaceMeshWidgetPanel panel)
            {
                super(FIX_SELECTED_FEATURE_ERRORS, panel);
                // Hot key T with 1 as second argument triggers this action.
                addKeyBinding('T', 1, true);
                addActionIcon("fixglitch.gif");
            }

            /**
             * Selection is ignored; isEnabled below decides from the diagnostics controller.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                return true;
            }

            /**
             * Without a panel, falls back to the superclass. With one, it is false unless a
             * diagnostics controller exists; otherwise all three must hold: superclass allows it,
             * soft feature errors are being checked, and their count is above zero. Tracing:
             * checking on with 0 errors gives false, and checking off with 5 errors also gives
             * false.
             */
            public boolean isEnabled()
            {
                // We need to account for whether the various soft feature error types are being
                // checked and whether the soft feature error is active.
                SurfaceMeshWidgetPanel panel = getPanel();
                if (panel != null)
                {
                    boolean enableState = false;

                    SurfaceMeshWidgetDiagnosticsController diagController = null;
                    SurfaceMeshWidgetBase smw = panel.getWidget();
                    if (smw != null)
                    {
                        diagController = smw.getDiagnosticsController();
                    }
                    if (diagController != null)
                    {
                        // We enable for feature errors only if the various soft feature error types
                        // are being checked, and if such a soft feature error is active:.
                        boolean enableSoft = diagController.getCheckSoftFeatureErrors();
                        boolean anySoftErrors = diagController.getNumSoftFeatureErrors() > 0;
                      
                        enableState = super.isEnabled() && enableSoft && anySoftErrors;
                        
                    }
                    return enableState;
                }
                else
                {
                    return super.isEnabled();
                }
            }
            
            public void actionPerformedSpecific(ActionEvent e)
            {
                // Builds and executes a fresh fix operation on each trigger.
                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Fix All Feature Errors")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates the fix to the repair controller.
                    getWidget().getRepairController().fixSelectedFeatureErrors();
                }
            }
        }
    }

        /**
     * Not A Feature Glitch Button
     *
     */
    public static class NotAFeatureGlitchButton extends SurfaceMeshWidgetIconButton
    {

        public NotAFeatureGlitchButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("notaglitch.gif",  NOT_A_GLITCH, panel);
            NotAFeatureGlitchAction buttonAction = new NotAFeatureGlitchAction(panel);

            setAction(buttonAction);
            setText("");
        }

        private static class NotAFeatureGlitchAction extends RepairSelectionAction
        {
            public NotAFeatureGlitchAction(SurfaceMeshWidgetPanel panel)
            {
                super(NOT_A_GLITCH, panel);
                addKeyBinding('U', 1, true);

                addActionIcon("notaglitch.gif");
            }

            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // Needs at least one selected edge and a special edge reported by the select
                // controller; the && short-circuits, so the controller is not queried when no edge
                // is selected.
                return numSelectedEdges > 0 && getPanel().getWidget().getSelectController().areAnyEdgesSpecial();
            }

            public void actionPerformedSpecific(ActionEvent e)
            {
                // Builds and executes a fresh operation on each trigger.
                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Add Selected Error Edges as Non-Errors")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                @Override
                protected void performAction()
                {
                    // Delegates marking of the selected error edges as non-errors to the repair
                    // controller.
                    getWidget().getRepairController().addSelectedToNotAFeatureGlitch();
                }
            }
        }
    }

    /**
     * Mark Feature Edges Button
     *
     */
    public static class MarkFeatureEdgesButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Built once in the constructor so isEnabledBySelection and onOk work even if the dialog
         * was never shown.
         */
        private SurfaceMeshWidgetMarkFeaturesDialog _markFeaturesDialog = null;

        /**
         * Re-runs enablement when the mark-features options change.
         */
        private ButtonObserver _buttonObserver = null;
        
        public MarkFeatureEdgesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("markfeatures.gif",  MARK_FEATURES, panel);
            _tabPanel = tabPanel;
            MarkFeatureEdgesAction buttonAction = new MarkFeatureEdgesAction(panel);

            setAction(buttonAction);
            setText("");

            useEllipsisSplitIcon();
            _markFeaturesDialog = new SurfaceMeshWidgetMarkFeaturesDialog(getPanel());
            _buttonObserver = new ButtonObserver();
        }

        @Override
        public boolean hasOptionsMenu()
        {
            return true;
        }

        /**
         * Attaches the prebuilt dialog, subscribes the observer and shows it when nothing is
         * attached; otherwise hides the tab panel's options section.
         */
        public void showOptions()
        {
            if (getOptionsPanel() == null)
            {
                setOptionsPanel(_markFeaturesDialog);
                getOptionsPanel().getOptionChangeObservable().addObserver(_buttonObserver);

                super.showOptions();
                _tabPanel.showOptionsPanel(getOptionsPanel());
            }
            else
            {
                _tabPanel.hideOptionsPanel();
            }
        }

        private class ButtonObserver extends NeoObserver
        {

            /**
             * Replays the stored counts so that toggling compute-on-selected-faces updates the
             * button at once.
             */
            public void update(NeoSubject subject, Object arg)
            {
                ((RepairAction) getAction()).updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges,
                        _numSelectedVertices);
            }

        }

        private class MarkFeatureEdgesAction extends RepairSelectionAction
        {
            public MarkFeatureEdgesAction(SurfaceMeshWidgetPanel panel)
            {
                super(MARK_FEATURES, panel);
                // Hot key A with 1 as second argument triggers this action.
                addKeyBinding('A', 1, true);

                addActionIcon("markfeatures.gif");
            }

            /**
             * Only the face count matters, and only when compute-on-selected-faces is on: 0 faces
             * with 4 edges then gives false. With the setting off, or the dialog null, any
             * selection enables it.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                // If we are strictly to be working on selected faces. Then we should be enabled
                // only if we have some faces selected.
                if (_markFeaturesDialog != null && _markFeaturesDialog.getComputeOnSelectedFaces())
                {
                    return numSelectedFaces > 0;
                }
                // Otherwise we don't have to limit based on the selections.
                else
                {
                    return true;
                }
            }

            /**
             * Displayed counts are not allowed to disable this action.
             */
            @Override
            public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
            {
                // We do not want to be enabled by this so we always return true.
                return true;
            }

            /**
             * Stores the counts in the shared static fields for ButtonObserver.
             */
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
            }

            /**
             * The work is the dialog's onOk, deferred until after focus has been cleared; no
             * ManualRepairLockOperation is created here.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                // Clear the global focus owner before triggering the operation.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

                // Run the operation later on the EDT.
                EdtUtils.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        _markFeaturesDialog.onOk();
                    }

                });

            }
        }
    }
    
   /** 
     * Repair settings button that opens the repair settings dialog
     *
     */
    public static class RepairSettingsButton extends SurfaceMeshWidgetIconButton
    {
        /**
         * Static, so every OpenRepairSettingsAction shows whichever dialog the most recently
         * constructed RepairSettingsButton created.
         */
        private static SurfaceRepairSettingsDialog _settingsDialog = null;

        public RepairSettingsButton(SurfaceMeshWidgetPanel panel)
        {
            super("SettingsGearIcon.png", REPAIR_SETTINGS, panel);
            setAction(new OpenRepairSettingsAction(panel));
            setText("");
            // Insets give 1 pixel top and bottom and 5 pixels left and right around the gear icon.
            setMargin(new Insets(1, 5, 1, 5));

            // The dialog is created before any click, so getRepairSettings returns it from
            // construction on.
            _settingsDialog = new SurfaceRepairSettingsDialog(panel);
        }

        /**
         * Returns the shared static dialog rather than one owned by this button instance.
         */
        public SurfaceRepairSettingsDialog getRepairSettings()
        {
            return _settingsDialog;
        }

        public static class OpenRepairSettingsAction extends RepairDisplayAction
        {
            public OpenRepairSettingsAction(SurfaceMeshWidgetPanel panel)
            {
                super(REPAIR_SETTINGS, panel);
                
                // Bound to the space character with 9 as second argument.
                addKeyBinding(' ', 9, true);
                addActionIcon("SettingsGearIcon.png");
            }

            /**
             * Always enabled, whatever the selection or display state.
             */
            public boolean isEnabled()
            {
                return true;
            }

            public void actionPerformedSpecific(ActionEvent e)
            {
                // Shows the shared dialog for the panel's simulation process object; the class is
                // static, so it reaches the dialog only through the static field.
                _settingsDialog.show(getPanel().getSimulationProcessObject());
            }
        }
    }
    
    /**
     * Shared button for undo
     *
     */
    public static class UndoButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Static, so every undo button and action shares one can-undo state; the latest
         * updateAfterUndoChange call wins for all of them.
         */
        protected static boolean _canUndo = false;
        
        public UndoButton(SurfaceMeshWidgetPanel panel)
        {
            // Passes an empty tooltip label; the real tooltip is set by updateAfterUndoChange in
            // the constructor.
            super("undo.png",  "", panel);
            
            UndoAction buttonAction = new UndoAction(panel);

            setAction(buttonAction);
            setText("");
            // Starts disabled until the repair controller reports an undoable command through
            // updateAfterUndoChange.
            updateAfterUndoChange(false, "");
            // Same 1-5-1-5 insets as the settings and redo buttons.
            setMargin(new Insets(1, 5, 1, 5));
        }

        /**
         * Updates the shared flag, the action's enabled state and the tooltip together; the name
         * fills the %1$s of UNDO_FORM. Final because the constructor calls it.
         */
        public final void updateAfterUndoChange(boolean canUndo, String undoCommandName)
        {
            _canUndo = canUndo;
            getAction().setEnabled(canUndo);
            setToolTipText(String.format(UNDO_FORM, undoCommandName));
        }

        private static class UndoAction extends RepairDisplayAction
        {
            public UndoAction(SurfaceMeshWidgetPanel panel)
            {
                super(UNDO, panel);
                // Hot key Z with 2 as second argument.
                addKeyBinding('Z'
                        , 2, true);
                addActionIcon("undo.png");
            }

            /**
             * Both the shared flag and the superclass must allow it; setEnabled(true) alone does
             * not enable it while _canUndo is false.
             */
            public boolean isEnabled()
            {
                return _canUndo && super.isEnabled();
            }

            /**
             * Displayed counts are not allowed to disable undo.
             */
            @Override
            public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
            {
                // We do not want to be enabled by this so we always return true.
                return true;
            }
            
            public void actionPerformedSpecific(ActionEvent e)
            {

                // Undo runs through a ManualRepairLockOperation like the repair actions.
                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Undo")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                protected void performAction()
                {
                    // Focus is cleared after the controller's undo, inside performAction, not
                    // before it as in the options-panel actions.
                    getWidget().getRepairController().undo();
                    // Clear the global focus owner after undo.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                }
            }
        }
    }

    /**
     * Shared button for redo
     *
     */
    public static class RedoButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Static, so every redo button and action shares one can-redo state.
         */
        protected static boolean _canRedo = false;
        
        public RedoButton(SurfaceMeshWidgetPanel panel)
        {
            super("redo.png",  "", panel);
            
            RedoAction buttonAction = new RedoAction(panel);

            setAction(buttonAction);
            setText("");
            // Starts disabled with an empty command name until updateAfterUndoChange is called
            // again with a redoable command.
            updateAfterUndoChange(false, "");
            setMargin(new Insets(1, 5, 1, 5));
        }

        /**
         * Redo counterpart of the undo update: stores the shared flag, sets the action's enabled
         * state and fills REDO_FORM with the command name. Unlike the undo version it is not
         * final.
         */
        public void updateAfterUndoChange(boolean canRedo, String redoCommandName)
        {
            
            _canRedo = canRedo;
            getAction().setEnabled(canRedo);
            setToolTipText(String.format(REDO_FORM, redoCommandName));
        }

        private static class RedoAction extends RepairDisplayAction
        {
            public RedoAction(SurfaceMeshWidgetPanel panel)
            {
                super(REDO, panel);
                // Hot key Y with 2 as second argument.
                addKeyBinding('Y', 2, true);
                addActionIcon("redo.png");
            }

            /**
             * Both the shared flag and the superclass must allow redo.
             */
            public boolean isEnabled()
            {
                return _canRedo && super.isEnabled();
            }

            /**
             * Displayed counts are not allowed to disable redo.
             */
            @Override
            public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
            {
                // We do not want to be enabled by this so we always return true.
                return true;
            }
            
            public void actionPerformedSpecific(ActionEvent e)
            {

                // Redo runs through a ManualRepairLockOperation like the repair actions.
                new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
            }

            @StarOperation(title = "Redo")
            private class Operation extends ManualRepairLockOperation
            {
                public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
                {
                    super(spo, panel);
                }

                protected void performAction()
                {
                    // Focus is cleared after the controller's redo completes inside performAction.
                    getWidget().getRepairController().redo();
                    // Clear the global focus owner after redo.
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                }
            }
        }
    }

    /**
     * Toggle button for chase edge selection mode.
     */
    public static class SelectAddEdgesChaseButton extends SurfaceMeshWidgetIconToggleButton
    {
        /**
         * Created on first showOptions and reused for later openings of the chase mode.
         */
        private SurfaceMeshWidgetSelectModeChaseEdgesPanel _optionsPanel;
        /**
         * Static and written in isEnabledBySelection; the value shown here is only the last one
         * read from the select options.
         */
        private static boolean _canSelectEdges = false;
        /**
         * Field initializers run after the superclass constructor returns, so getPanel() and the
         * widget's select controller must already be reachable at that point, or construction
         * fails.
         */
        final SurfaceMeshWidgetSelectOptions _selectOptions = getPanel().getWidget().getSelectController().getOptions();
        
        public SelectAddEdgesChaseButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("chaseedgeselection.gif", panel, tabPanel);
            // Tighter 1-pixel insets than the undo and settings buttons.
            setMargin(new Insets(1, 1, 1, 1));
            // The tooltip is set directly, since the superclass receives no label here.
            setToolTipText(SELECT_EDGES_CHASE);
            
            SelectAddEdgesChaseAction buttonAction = new SelectAddEdgesChaseAction(panel);

            setAction(buttonAction);
            setText("");
        }

        /**
         * Calls the superclass first, then creates the panel once and shows it; passing the stored
         * counts lets a newly created panel reflect a selection made before it existed.
         */
        public void showOptions()
        {
            super.showOptions();
            if (_optionsPanel == null)
            {
                _optionsPanel = new SurfaceMeshWidgetSelectModeChaseEdgesPanel(_panel);
            }
            _tabPanel.showOptionsPanel(_optionsPanel);
            _optionsPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
        }
        
        /**
         * After hiding, enablement is recomputed from whether edges can currently be selected;
         * updateEdgeSelectability skips this while the toggle is still selected.
         */
        @Override
        public void hideOptions()
        {
            super.hideOptions();
            _tabPanel.hideOptionsPanel();
            if (_selectOptions != null)
            {
                ((SelectAddEdgesChaseAction)getAction()).updateEdgeSelectability(_selectOptions.getCanSelectEdges());
            }
        }

        public class SelectAddEdgesChaseAction extends RepairSelectionAction
        {

            public SelectAddEdgesChaseAction(SurfaceMeshWidgetPanel panel)
            {
                super(SELECT_EDGES_CHASE, panel);
                // Hot key C with 1 as second argument toggles chase mode.
                addKeyBinding('C', 1, true);

                addActionIcon("chaseedgeselection.gif");

            }

            /**
             * A click on the toggle has already changed its selected state, so that state is used
             * as is; a hot-key press flips it here instead, and switches to the REPAIR tab when
             * turning on. Tracing a hot key while off: selected becomes true, the tab switches,
             * and showOptions runs.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                boolean selected = isSelected();
                if (!(e.getSource() instanceof SelectAddEdgesChaseButton))
                {
                    if (!selected)
                    {
                        setSelected(true);
                        selected = true;
                        ((SurfaceMeshRepairPanel) getPanel()).
                                switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.REPAIR);
                    }
                    else
                    {
                        setSelected(false);
                        selected = false;
                    }
                }
                if (selected)
                {
                    showOptions();
                }
                else
                {
                    hideOptions();
                }
            }
            
            /**
             * When not selected, enablement follows whether edges can be selected; once selected
             * it stays enabled so the mode can still be turned off after edge selection is
             * disallowed.
             */
            public boolean isEnabled()
            {
                // preserve the ability to deselect if the selection controller has disabled.
                if (_selectOptions != null && !isSelected())
                {
                     return _selectOptions.getCanSelectEdges();
                }
                else
                {
                    return true;
                }
            }

            /**
             * Leaves a selected toggle enabled and greys out only unselected ones.
             */
            public void updateEdgeSelectability(boolean canSelectEdges)
            {
                // Don't update it if isSelected() is true. Just grey out those buttons that we
                // can't be active with.
                if (!isSelected())
                {
                    setEnabled(canSelectEdges);
                }
            }
            
            /**
             * Counts are ignored; refreshes the static flag from the select options, then returns
             * true if selected and the flag otherwise.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                _canSelectEdges = _selectOptions.getCanSelectEdges();
                if (isSelected())  return true;
                return _canSelectEdges;

            }

            /**
             * Stores the counts for showOptions and forwards them to the options panel if it has
             * been created.
             */
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
                if (_optionsPanel != null)
                {
                    _optionsPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                }
            }
            
            
        }
        
        /**
         * Entering chase mode ends any pending patch-filler drawing: actionFinished re-enables
         * closing and unsubscribes the handler, and the interactor's cross is then turned off.
         * Nothing happens when no handler is recorded on the panel.
         */
        public void enter()
        {
            if (getPanel().getPatchFillerHandler() != null)
            {
                // Get the old handler and kill it.
                PatchFillerButton.PatchFillerAction.PatchFillerHandler handler = getPanel().getPatchFillerHandler();
                // actionFinished clears the panel's handler reference, so a second enter() finds
                // null and skips this block.
                handler.actionFinished();
                // This is odd but we have to do this to get the SelectionLoopInteractor object to turn off the cross.
                SelectionLoopInteractor inter = (SelectionLoopInteractor) getPanel().getScene().
                        getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);
                inter.turnOffCross();
            }
        }
        /**
         * Nothing needs undoing when the mode is left.
         */
        public void leave()
        {
        }
    }
    
    /**
     * Button to toggle edit surface curve mode on and off.
     */
    public static class SelectEditCurvesButton extends SurfaceMeshWidgetIconToggleButton
    {
        /**
         * Created on first showOptions and reused afterwards.
         */
        private SurfaceMeshWidgetSelectModeEditCurvesPanel _optionsPanel = null;
        private static boolean _canSelectEdges = false;
        /**
         * Evaluated after the superclass constructor, so the panel's widget and select controller
         * must already be reachable.
         */
        final SurfaceMeshWidgetSelectOptions _selectOptions = getPanel().getWidget().getSelectController().getOptions();
        
        public SelectEditCurvesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
        {
            super("editfeaturecurves.gif",  panel, tabPanel);
            setMargin(new Insets(1, 1, 1, 1));
            // Tooltip set directly, as the superclass receives no label.
            setToolTipText(EDIT_CURVES);
            
            SelectEditCurvesAction buttonAction = new SelectEditCurvesAction(panel);

            setAction(buttonAction);
            setText("");
        }

        /**
         * Superclass first, then the panel is created once and shown with the stored counts so it
         * matches the current selection.
         */
        public void showOptions()
        {
            super.showOptions();
            if (_optionsPanel == null)
            {
                _optionsPanel = new SurfaceMeshWidgetSelectModeEditCurvesPanel(_panel);
            }
            _tabPanel.showOptionsPanel(_optionsPanel);
            _optionsPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
        }


        /**
         * Recomputes enablement from edge selectability after hiding; a still-selected toggle is
         * left enabled.
         */
        @Override
        public void hideOptions()
        {
            super.hideOptions();
            _tabPanel.hideOptionsPanel();
            if (_selectOptions != null)
            {
                ((SelectEditCurvesAction)getAction()).updateEdgeSelectability(_selectOptions.getCanSelectEdges());
            }
        }
        
        public class SelectEditCurvesAction extends RepairSelectionAction
        {
            public SelectEditCurvesAction(SurfaceMeshWidgetPanel panel)
            {
                super(EDIT_CURVES, panel);
                // Hot key F with 1 as second argument toggles edit-curves mode.
                addKeyBinding('F', 1, true);

                addActionIcon("editfeaturecurves.gif");
            }

            /**
             * Clicks use the toggle's already changed state; hot-key presses flip it here and
             * switch to the REPAIR tab when turning on, then the options are shown or hidden to
             * match.
             */
            public void actionPerformedSpecific(ActionEvent e)
            {
                boolean selected = isSelected();
                if (!(e.getSource() instanceof SelectEditCurvesButton))
                {
                    if (!selected)
                    {
                        setSelected(true);
                        selected = true;
                        ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.REPAIR);
                    }
                    else
                    {
                        setSelected(false);
                        selected = false;
                    }
                }
                if (selected)
                {
                    showOptions();
                }
                else
                {
                    hideOptions();
                }
            }

            /**
             * Unselected, it follows edge selectability; selected, it stays enabled so the mode
             * can be left.
             */
            public  boolean isEnabled()
            {
                if (_selectOptions != null && !isSelected())
                {
                    return _selectOptions.getCanSelectEdges();
                }
                else
                {
                    return true;
                }
            }

            /**
             * Greys out only when unselected, so an active edit-curves mode is never disabled from
             * here.
             */
            public void updateEdgeSelectability(boolean canSelectEdges)
            {
                // Don't update it if isSelected() is true. Just grey out those buttons that we
                // can't be active with.
                if (!isSelected())
                {
                    setEnabled(canSelectEdges);
                }
            }
            
            /**
             * Refreshes the static flag from the select options; the counts do not matter.
             */
            @Override
            public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                _canSelectEdges = _selectOptions.getCanSelectEdges();
                if (isSelected())  return true;

                return _canSelectEdges;

            }

            /**
             * Stores the counts and forwards them to the options panel once it exists.
             */
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
            {
                super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                _numSelectedFaces = numSelectedFaces;
                _numSelectedEdges = numSelectedEdges;
                _numSelectedVertices = numSelectedVertices;
                if (_optionsPanel != null)
                {
                    _optionsPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
                }
            }
        }

        /**
         * Ends a pending patch-filler drawing and turns off the selection loop cross when
         * edit-curves mode is entered; does nothing when no handler is recorded.
         */
        public void enter()
        {
            if (getPanel().getPatchFillerHandler() != null)
            {
                // Get the old handler and kill it.
                PatchFillerButton.PatchFillerAction.PatchFillerHandler handler = getPanel().getPatchFillerHandler();
                handler.actionFinished();
                // This is odd but we have to do this to get the SelectionLoopInteractor object to turn off the cross.
                SelectionLoopInteractor inter = (SelectionLoopInteractor) getPanel().getScene().
                        getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);
                inter.turnOffCross();
            }
        }
        /**
         * Nothing needs undoing when leaving edit-curves mode.
         */
        public void leave()
        {
        }
    }
    
 /**
     * create a quad face from two selected triangles
     *
     */
    public static class CreateQuadButton extends SurfaceMeshWidgetIconButton
    {
        public CreateQuadButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("createquad.gif",  CREATE_QUAD_FACE_FROM_TWO_TRIANGLES, panel);
            CreateQuadAction buttonAction = new CreateQuadAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow creation of a quad face by picking 2 faces
     *
     */
    private static class CreateQuadAction extends RepairSelectionAction
    {
        public CreateQuadAction(SurfaceMeshWidgetPanel panel)
        {

            super(CREATE_QUAD_FACE_FROM_TWO_TRIANGLES, panel);
            // Hot key K triggers the quad-creation path.
            addKeyBinding('K', 0, true);
            addActionIcon("createquad.gif");
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Exactly two faces: one or three selected faces disable it, and edges and vertices
            // are ignored.
            return numSelectedFaces == 2;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Create Quad Face")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates merging the two selected triangles into a quad to the repair
                // controller.
                getWidget().getRepairController().createQuadFaceFromTwoSelectedTriangles();
            }
        }
    }

/**
     * split quad faces into two triangles button
     *
     */
    public static class SplitQuadButton extends SurfaceMeshWidgetIconButton
    {
        public SplitQuadButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("splitquad.gif",  SPLIT_QUAD_INTO_TWO_TRIANGLES, panel);
            SplitQuadAction buttonAction = new SplitQuadAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * split selected faces
     *
     */
    private static class SplitQuadAction extends RepairSelectionAction
    {
        public SplitQuadAction(SurfaceMeshWidgetPanel panel)
        {

            super(SPLIT_QUAD_INTO_TWO_TRIANGLES, panel);
            // Hot key B triggers the split-quad path.
            addKeyBinding('B', 0, true);
            addActionIcon("splitquad.gif");
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Any positive face count enables it; edges and vertices are ignored.
            return numSelectedFaces >= 1;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Split Quad Face")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates splitting of the selected quads to the repair controller.
                getWidget().getRepairController().splitSelectedQuadsIntoTriangles();
            }
        }
    }
    
    /**
     * button to create quad faces from four selected points
     *
     */
    public static class CreateQuadFaceButton extends SurfaceMeshWidgetIconButton
    {
        public CreateQuadFaceButton(SurfaceMeshWidgetPanel panel)
        {
            // Same icon-only construction: setAction first, then the text is cleared.
            super("createquadface.gif",  CREATE_QUAD_FACES_FROM_VERTS, panel);
            CreateQuadFaceAction buttonAction = new CreateQuadFaceAction(panel);

            setAction(buttonAction);
            setText("");
        }
    }

    /**
     * allow creation of quad faces from four selected vertices
     *
     */
    private static class CreateQuadFaceAction extends RepairSelectionAction
    {
        public CreateQuadFaceAction(SurfaceMeshWidgetPanel panel)
        {
            super(CREATE_QUAD_FACES_FROM_VERTS, panel);
            // Hot key O with 0 as second argument triggers this action.
            addKeyBinding('O', 0, true);
            addActionIcon("createquadface.gif");

           
        }

        @Override
        public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
        {
            // Exactly four vertices: three or five disable it, and faces and edges are ignored.
            return numSelectedVertices == 4;
        }

        public void actionPerformedSpecific(ActionEvent e)
        {
            new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }

        @StarOperation(title = "Create Quad Face")
        private class Operation extends ManualRepairLockOperation
        {
            public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
            {
                super(spo, panel);
            }

            @Override
            protected void performAction()
            {
                // Delegates to createFacesFromSelectedVertices, the same controller call used by
                // CreateFacesAction with three vertices.
                getWidget().getRepairController().createFacesFromSelectedVertices();
            }
        }
    }
    
}
