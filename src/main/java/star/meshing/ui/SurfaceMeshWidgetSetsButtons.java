package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetSetsController;

/**
 * This class is a collection of set store and recall buttons for the surface mesh widget.
 */
public class SurfaceMeshWidgetSetsButtons {
    /**
     * Field for building the "Store selected" string.
     */
    @StarField("Store selected")
    public static final String STORE_SELECTION =
    Localizer.getField("STORE_SELECTION");

    /**
     * Field for the "Add store selected" string.
     */
    @StarField("Add store selected")
    public static final String ADD_STORE_SELECTION =
    Localizer.getField("ADD_STORE_SELECTION");

    /**
     * Field for building the "Remove selected from set" string.
     */
    @StarField("Remove selected from set")
    public static final String REMOVE_STORE_SELECTION =
    Localizer.getField("REMOVE_STORE_SELECTION");

    /**
     * Field for building the "Subset store selected" string.
     */
    @StarField("Subset store selected")
    public static final String SUBSET_STORE_SELECTION =
    Localizer.getField("SUBSET_STORE_SELECTION");

    /**
     * Field for building the "Store displayed" string.
     */
    @StarField("Store displayed")
    public static final String STORE_DISPLAYED =
    Localizer.getField("STORE_DISPLAYED");

    /**
     * Field for building the "Add store displayed" string.
     */
    @StarField("Add store displayed")
    public static final String ADD_STORE_DISPLAYED =
    Localizer.getField("ADD_STORE_DISPLAYED");

    /**
     * Field for building the "Remove displayed from set" string.
     */
    @StarField("Remove displayed from set")
    public static final String REMOVE_STORE_DISPLAYED =
    Localizer.getField("REMOVE_STORE_DISPLAYED");

    /**
     * Field for building the "Subset store displayed" string.
     */
    @StarField("Subset store displayed")
    public static final String SUBSET_STORE_DISPLAYED =
    Localizer.getField("SUBSET_STORE_DISPLAYED");

    /**
     * Field for building the "Recall to selection" string.
     */
    @StarField("Recall to selection")
    public static final String RECALL_TO_SELECTION =
    Localizer.getField("RECALL_TO_SELECTION");

    /**
     * Field for building the "Add recall to selection" string.
     */
    @StarField("Add recall to selection")
    public static final String ADD_RECALL_TO_SELECTION =
    Localizer.getField("ADD_RECALL_TO_SELECTION");

    /**
     * Field for building the "Deselect recall from selection" string.
     */
    @StarField("Deselect recall from selection")
    public static final String REMOVE_RECALL_TO_SELECTION =
    Localizer.getField("REMOVE_RECALL_TO_SELECTION");

    /**
     * Field for building the "Subset recall to selection" string.
     */
    @StarField("Subset recall to selection")
    public static final String SUBSET_RECALL_TO_SELECTION =
    Localizer.getField("SUBSET_RECALL_TO_SELECTION");

    /**
     * Field for building the "Recall to displayed" string.
     */
    @StarField("Recall to displayed")
    public static final String RECALL_TO_DISPLAYED =
    Localizer.getField("RECALL_TO_DISPLAYED");

    /**
     * Field for building the "Add recall to displayed" string.
     */
    @StarField("Add recall to displayed")
    public static final String ADD_RECALL_TO_DISPLAYED =
    Localizer.getField("ADD_RECALL_TO_DISPLAYED");

    /**
     * Field for building the "Remove recall from displayed" string.
     */
    @StarField("Remove recall from displayed")
    public static final String REMOVE_RECALL_TO_DISPLAYED =
    Localizer.getField("REMOVE_RECALL_TO_DISPLAYED");

    /**
     * Field for building the "Subset recall to displayed " string.
     */
    @StarField("Subset recall to displayed ")
    public static final String SUBSET_RECALL_TO_DISPLAYED =
    Localizer.getField("SUBSET_RECALL_TO_DISPLAYED");

    /**
     * Field for storing selection warning.
     */
    @StarField("This action will overwrite existing entities in the set. " +
               "Do you want to continue?")
    private static final String OVERWRITE_SET =
    Localizer.getField("OVERWRITE_SET");

    /**
     * Field for "OK to overwrite set?" string.
     */
    @StarField("OK to overwrite set?")
    private static final String OK_QU = Localizer.getField("OK_QU");

    /**
     * This class contains a collection of buttons for storing the selection.
     */
    public static class StoreSelectMultiButton extends
                                              SurfaceMeshWidgetMultiButton {

        /**
         * Constructor for multi button for store selection buttons
         *
         * @param panel - parent surface mesh panel object
         */
        public StoreSelectMultiButton(SurfaceMeshWidgetPanel panel) {
            super(panel);

            setHorizontal();

            // The plain store action is kept in a local so the same instance is both first in
            // _actions and handed to buildMenu. Actions go in store, add, remove, subset order.
            StoreSelectAction storeSelectAction =
                new StoreSelectAction(_panel);
            _actions.add(storeSelectAction);

            _actions.add(new AddStoreSelectAction(_panel));

            _actions.add(new RemoveStoreSelectAction(_panel));

            _actions.add(new SubsetStoreSelectAction(_panel));

            buildMenu(storeSelectAction);
        }
    }

    /**
     * Action button that stores the selection in the current set.
     */
    public static class StoreSelectAction extends RepairSetsAction {

        /**
         * Constructor for the store selected button.
         *
         * @param panel Parent panel for this button
         */
        public StoreSelectAction(SurfaceMeshWidgetPanel panel) {
            super(STORE_SELECTION, panel);

            // Shift+G here and Shift+Alt+G on SubsetStoreSelectAction share a letter and differ
            // only by the modifier mask. Each key and mask pair in this file must stay distinct.
            addKeyBinding(KeyEvent.VK_G, InputEvent.SHIFT_MASK, true);
            addActionIcon("storeselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // Storing replaces the set's contents, so the user is asked to confirm only when the
            // current set already holds entities. An empty set is stored into with no dialog.
            if (!getSetsController().isCurrentSetEmpty()) {
                final NotifyDescriptor d =
                    new NotifyDescriptor.Confirmation(OVERWRITE_SET,
                                                      OK_QU,
                                                      NotifyDescriptor.OK_CANCEL_OPTION);

                // notify blocks until the modal dialog closes. Choosing Cancel or closing the
                // dialog returns something other than OK_OPTION, and the set is then left
                // unchanged.
                final Object dialogResult =
                    DialogDisplayer.getDefault().notify(d);

                if (NotifyDescriptor.OK_OPTION == dialogResult) {
                    getSetsController().storeSelection();
                }
            } else {
                getSetsController().storeSelection();
            }
            // This runs on every path, including a cancelled overwrite, so browsing restarts
            // whether or not the set changed.
            getSetsController().startBrowse();
        }

        /**
         * Always true, so the displayed face, edge and vertex counts never disable this action,
         * even when all three are zero.
         */
        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that adds the selection to the current set.
     */
    public static class AddStoreSelectAction extends RepairSetsAction {

        /**
         * Constructor for the add store selected button.
         *
         * @param panel Parent panel for this button
         */
        public AddStoreSelectAction(SurfaceMeshWidgetPanel panel) {
            super(ADD_STORE_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_E, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("addstoreselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // This adds to the existing contents rather than replacing them, so unlike
            // StoreSelectAction no overwrite confirmation is asked.
            getSetsController().addStoreSelection();
            // Every store action restarts browsing after changing the set; the recall actions
            // never do.
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that removes the selection from the current set.
     */
    public static class RemoveStoreSelectAction extends RepairSetsAction {

        /**
         * Constructor for the remove selected from set button.
         *
         * @param panel Parent panel for this button
         */
        public RemoveStoreSelectAction(SurfaceMeshWidgetPanel panel) {
            super(REMOVE_STORE_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_F, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("removestoreselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // This removes only the selected entities from the current set and asks no
            // confirmation.
            getSetsController().removeStoreSelection();
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that stores the subset of the current set and the selection.
     */
    public static class SubsetStoreSelectAction extends RepairSetsAction {

        /**
         * Constructor for the subset store selected button.
         *
         * @param panel Parent panel for this button
         */
        public SubsetStoreSelectAction(SurfaceMeshWidgetPanel panel) {
            super(SUBSET_STORE_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_G, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("subsetstoreselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // The current set is reduced to the entities that are also selected, with no
            // confirmation, even though entities can be dropped.
            getSetsController().subsetStoreSelection();
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * This class contains a collection of buttons for storing the displayed entities.
     */
    public static class StoreDisplayMultiButton extends
                                              SurfaceMeshWidgetMultiButton {

        /**
         * Constructor for multi button for store displayed buttons
         *
         * @param panel - parent surface mesh panel object
         */
        public StoreDisplayMultiButton(SurfaceMeshWidgetPanel panel) {
            super(panel);

            setHorizontal();

            // The plain store displayed action is kept in a local so the same instance is both
            // first in _actions and handed to buildMenu.
            StoreDisplayAction storeDisplayAction =
                new StoreDisplayAction(_panel);
            _actions.add(storeDisplayAction);

            _actions.add(new AddStoreDisplayAction(_panel));

            _actions.add(new RemoveStoreDisplayAction(_panel));

            _actions.add(new SubsetStoreDisplayAction(_panel));

            buildMenu(storeDisplayAction);
        }
    }

    /**
     * Action button for {@code storeDisplayed}.
     */
    public static class StoreDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the store displayed button.
         *
         * @param panel Parent panel for this button
         */
        public StoreDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(STORE_DISPLAYED, panel);

            // Shift+H; Shift+Alt+H belongs to AddStoreDisplayAction, so the modifier mask alone
            // separates them.
            addKeyBinding(KeyEvent.VK_H, InputEvent.SHIFT_MASK, true);
            addActionIcon("storedisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // Unlike StoreSelectAction, this replaces the set's contents with no confirmation
            // dialog, even when the set is not empty.
            getSetsController().storeDisplayed();
            getSetsController().startBrowse();
        }

        /**
         * The display actions override the selection check instead of the displayed one, so the
         * selection counts never disable them, for example with nothing selected.
         */
        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that adds the displayed entities to the current set.
     */
    public static class AddStoreDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the add store displayed button.
         *
         * @param panel Parent panel for this button
         */
        public AddStoreDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(ADD_STORE_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_H, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("addstoredisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            getSetsController().addStoreDisplayed();
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that removes the displayed entities from the current set.
     */
    public static class RemoveStoreDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the remove displayed from set button.
         *
         * @param panel Parent panel for this button
         */
        public RemoveStoreDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(REMOVE_STORE_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("removestoredisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            getSetsController().removeStoreDisplayed();
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that stores the subset of the current set and the displayed entities.
     */
    public static class SubsetStoreDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the subset store displayed button.
         *
         * @param panel Parent panel for this button
         */
        public SubsetStoreDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(SUBSET_STORE_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_J, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("subsetstoredisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // The current set is reduced to the entities that are also displayed, with no
            // confirmation.
            getSetsController().subsetStoreDisplayed();
            getSetsController().startBrowse();
        }

        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * This class contains a collection of buttons for recalling stored entities to the selection.
     */
    public static class RecallSelectMultiButton extends
                                              SurfaceMeshWidgetMultiButton {

        /**
         * Constructor for multi button for recall to selection buttons
         *
         * @param panel - parent surface mesh panel object
         */
        public RecallSelectMultiButton(SurfaceMeshWidgetPanel panel) {
            super(panel);

            setHorizontal();

            // The plain recall action is kept in a local so the same instance is both first in
            // _actions and handed to buildMenu.
            RecallSelectAction recallSelectAction =
                new RecallSelectAction(_panel);
            _actions.add(recallSelectAction);

            _actions.add(new AddRecallSelectAction(_panel));

            _actions.add(new RemoveRecallSelectAction(_panel));

            _actions.add(new SubsetRecallSelectAction(_panel));

            buildMenu(recallSelectAction);
        }
    }

    /**
     * Action button that recalls the stored entities to the selection.
     */
    public static class RecallSelectAction extends RepairSetsAction {

        /**
         * Constructor for the recall to selection button.
         *
         * @param panel Parent panel for this button
         */
        public RecallSelectAction(SurfaceMeshWidgetPanel panel) {
            super(RECALL_TO_SELECTION, panel);

            // Shift+J; Shift+Alt+J belongs to SubsetStoreDisplayAction, so the modifier mask alone
            // separates them.
            addKeyBinding(KeyEvent.VK_J, InputEvent.SHIFT_MASK, true);
            addActionIcon("recallselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // The stored faces, edges and vertices are read from the controller and passed
            // straight back to it, so the recall uses the set as it is at the moment of the click.
            // No startBrowse call follows.
            SurfaceMeshWidgetSetsController setsCont = getSetsController();
            setsCont.recallSelection(setsCont.getRecallFaces(),
                                     setsCont.getRecallEdges(),
                                     setsCont.getRecallVertices());
        }

        /**
         * Both checks are overridden, so neither the selection nor the display counts disable this
         * action.
         */
        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that adds the stored entities to the selection.
     */
    public static class AddRecallSelectAction extends RepairSetsAction {

        /**
         * Constructor for the add recall to selection button.
         *
         * @param panel Parent panel for this button
         */
        public AddRecallSelectAction(SurfaceMeshWidgetPanel panel) {
            super(ADD_RECALL_TO_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("addrecallselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            SurfaceMeshWidgetSetsController setsCont = getSetsController();
            // The stored entities are added to the existing selection instead of replacing it.
            setsCont.addRecallSelection(setsCont.getRecallFaces(),
                                        setsCont.getRecallEdges(),
                                        setsCont.getRecallVertices());
        }

        /**
         * Only the display counts are ignored here; the selection counts still go through the
         * inherited check.
         */
        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that deselects the stored entities from the selection.
     */
    public static class RemoveRecallSelectAction extends RepairSetsAction {

        /**
         * Constructor for the deselect recall from selection button.
         *
         * @param panel Parent panel for this button
         */
        public RemoveRecallSelectAction(SurfaceMeshWidgetPanel panel) {
            super(REMOVE_RECALL_TO_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_P, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("removerecallselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            SurfaceMeshWidgetSetsController setsCont = getSetsController();
            // This deselects the stored entities and leaves the rest of the selection as it is.
            setsCont.removeRecallSelection(setsCont.getRecallFaces(),
                                           setsCont.getRecallEdges(),
                                           setsCont.getRecallVertices());
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that reduces the selection to its subset with the stored entities.
     */
    public static class SubsetRecallSelectAction extends RepairSetsAction {

        /**
         * Constructor for the subset recall to selection button.
         *
         * @param panel Parent panel for this button
         */
        public SubsetRecallSelectAction(SurfaceMeshWidgetPanel panel) {
            super(SUBSET_RECALL_TO_SELECTION, panel);

            addKeyBinding(KeyEvent.VK_Q, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("subsetrecallselect.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            SurfaceMeshWidgetSetsController setsCont = getSetsController();
            // The selection keeps only the entities that are also in the stored set.
            setsCont.subsetRecallSelection(setsCont.getRecallFaces(),
                                           setsCont.getRecallEdges(),
                                           setsCont.getRecallVertices());
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * This class contains a collection of buttons for recalling stored entities to the display.
     */
    public static class RecallDisplayMultiButton extends
                                              SurfaceMeshWidgetMultiButton {

        /**
         * Constructor for multi button for recall to displayed buttons
         *
         * @param panel - parent surface mesh panel object
         */
        public RecallDisplayMultiButton(SurfaceMeshWidgetPanel panel) {
            super(panel);

            setHorizontal();

            // The plain recall to displayed action is kept in a local so the same instance is both
            // first in _actions and handed to buildMenu.
            RecallDisplayAction recallDisplayAction =
                new RecallDisplayAction(_panel);
            _actions.add(recallDisplayAction);

            _actions.add(new AddRecallDisplayAction(_panel));

            _actions.add(new RemoveRecallDisplayAction(_panel));

            _actions.add(new SubsetRecallDisplayAction(_panel));

            buildMenu(recallDisplayAction);
        }
    }

    /**
     * Action button that recalls the stored entities to the display.
     */
    public static class RecallDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the recall to displayed button.
         *
         * @param panel Parent panel for this button
         */
        public RecallDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(RECALL_TO_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_K, InputEvent.SHIFT_MASK, true);
            addActionIcon("recalldisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // No startBrowse call follows, unlike the store actions.
            getSetsController().recallDisplayed();
        }

        /**
         * Both checks are overridden, so neither selection nor display counts disable a plain
         * recall to the display.
         */
        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }

        @Override
        public boolean isEnabledByDisplayed(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that adds the stored entities to the display.
     */
    public static class AddRecallDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the add recall to displayed button.
         *
         * @param panel Parent panel for this button
         */
        public AddRecallDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(ADD_RECALL_TO_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_T, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("addrecalldisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            getSetsController().addRecallDisplayed();
        }

        /**
         * Only the selection counts are ignored here; the display counts still go through the
         * inherited check.
         */
        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that removes the stored entities from the display.
     */
    public static class RemoveRecallDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the remove recall from displayed button.
         *
         * @param panel Parent panel for this button
         */
        public RemoveRecallDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(REMOVE_RECALL_TO_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_U, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("removerecalldisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            getSetsController().removeRecallDisplayed();
        }

        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }

    /**
     * Action button that reduces the display to its subset with the stored entities.
     */
    public static class SubsetRecallDisplayAction extends RepairSetsAction {

        /**
         * Constructor for the subset recall to displayed button.
         *
         * @param panel Parent panel for this button
         */
        public SubsetRecallDisplayAction(SurfaceMeshWidgetPanel panel) {
            super(SUBSET_RECALL_TO_DISPLAYED, panel);

            addKeyBinding(KeyEvent.VK_V, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
            addActionIcon("subsetrecalldisplay.gif");
        }

        @Override
        public void actionPerformedSpecific(ActionEvent a) {
            // The display keeps only the entities that are also in the stored set.
            getSetsController().subsetRecallDisplayed();
        }

        @Override
        public boolean isEnabledBySelection(int faces, int edges, int verts) {
            return true;
        }
    }
}
