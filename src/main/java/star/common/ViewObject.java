/*
 * Tracks whether a view object is closed, open or killed, and runs the server commands, journal
 * entries and desktop window work that go with each change. open, close and the notify variants
 * all go through openViewObject and closeViewObject, which switch the state under the object's
 * lock and run the subclass hook, the server command and journaling only when the state really
 * changed. The notify variants never journal. The window methods run initialize on the calling
 * thread and then build or touch the view on the Swing event thread through EdtUtils, and they are
 * skipped in headless mode. Two flags block re-entrant opening.
 */
package star.common;

import java.awt.Dimension;
import java.io.File;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import org.openide.util.Lookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.common.ui.LayoutViewContainer;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.ViewObjectView;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.annotation.StarBeanProperty;
import star.vis.AspectRatioEnum;
import star.vis.AspectRatioOrientationEnum;
import star.vis.EdtUtils;
import star.vis.StarCanvas;
import star.vis.scenegraph.Interactor;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.ui.LayoutUtil;

public abstract class ViewObject extends NamedObject {
    /**
     * Default logger
     */
    private static final Logger logger = Logger.getLogger(ViewObject.class.getName());

    public static final String ASPECT_RATIO_TAG = "AspectRatio";
    public static final String ASPECT_RATIO_ORIENTATION_TAG = "AspectRatioOrientation";

    /**
     * Final, so every caller of getOpenObservable gets the same instance for the object's whole
     * life.
     */
    private final NeoObservable openObservable = new NeoObservable();

    /**
     * Set when a window open is scheduled and cleared in a finally block on the event thread, so a
     * second request made before the first finishes is ignored.
     */
    private boolean _viewComponentOpening = false;

    /**
     * Killed can be entered only from Closed, through kill.
     */
    private static enum State {Closed, Open, Killed}

    ;
    private State _state = State.Closed;
    /**
     * True only while openViewObject runs, so isOpenInLayoutView does not activate the layout
     * container in the middle of an open.
     */
    private boolean isOpenViewObjectInProgress = false;


    @Internal
    public abstract ViewObjectView getViewObjectView();

    @Internal
    public abstract void initialize();

    @Internal
    public abstract void createViewObjectView();

    @Internal
    public abstract void setAdditionalPopUpSupplier(Supplier<List<JMenuItem>> additionalPopUpSupplier);

    @Internal
    public abstract Dimension getDefaultSize();

    /**
     * Called when the view object changes from closed to open.
     */
    protected abstract void openSpecific();

    /**
     * Called when the view object changes from open to closed.
     */
    protected abstract void closeSpecific();

    /**
     * Whether the renderer keeps its graphics resources while the view is not shown.
     */
    protected boolean cacheRendererState() {
        // Returning false lets updateRenderingCache free the renderer's graphics resources
        // whenever the view is headless or closed.
        return true;
    }

    protected ViewObject(ClientServerObjectKey key) {
        super(key);
    }

    public final void open() {
        // Journals the call; notifyOpen reaches the same path without journaling.
        openViewObject(true);
    }

    public final void openInteractive() {
        // With no display this does nothing and journals nothing. Otherwise it behaves like open,
        // and both are journaled as openInteractive.
        if(!RootObject.isHeadless()){
            open();
        }
    }

    public final void closeInteractive() {
        if(!RootObject.isHeadless()){
            close();
        }
    }

    /**
     * Uses the lookup of the root object's view, found through the process node of the root that
     * owns this object.
     */
    private Lookup getDefaultLookup() {
        RootObject root = RootObject.getInstance(this);
        RootObjectView sv =
                RootProcessNodeManager.getSingleton().getRootProcessNode(root)
                        .getRootObjectView();
        return sv.getLookup();
    }

    @Internal
    public void openViewObjectViewComponent() {
        openViewObjectViewComponent(this::getDefaultLookup);
    }

    @Internal
    public void openViewObjectViewComponent(Supplier<Lookup> lookupSupplier){
        // Skipped when headless, while an earlier open is still pending, or when a layout
        // container already shows this object; in that last case isOpenInLayoutView has already
        // brought that container forward.
        if (!RootObject.isHeadless() && !_viewComponentOpening && !isOpenInLayoutView()) {
            _viewComponentOpening = true;
            // initialize runs before anything is queued; if it throws, the flag is reset so later
            // opens are not blocked for good.
            try {
                initialize();
            } catch (RuntimeException | Error e) {
                _viewComponentOpening = false;
                throw e;
            }
            EdtUtils.invoke(new Runnable() {
                @Override
                public void run() {
                    try {
                    // The object may have been disconnected by the time the event thread runs
                    // this, so nothing is built then.
                    if (isConnected()) {
                        if (getViewObjectView() == null) {
                            createViewObjectView();
                        }
                        RootObject root = RootObject.getInstance(ViewObject.this);

                        // Puts the view into the layout top component for this root and lookup,
                        // then opens and activates the view's own top component.
                        LayoutTopComponent.getInstance(root, lookupSupplier.get(), getViewObjectView()).setView(getViewObjectView());
                        getViewObjectView().getTC().open();
                        getViewObjectView().getTC().requestActive();
                    }
                    } finally {
                    // Cleared even when creating or opening the view throws, so the guard never
                    // stays set.
                    _viewComponentOpening = false;
                    }
                }
            });
        }
    }

    /**
     * True only when a layout container holds this object and its top component is opened. In that
     * case it also activates the container and selects this object in it, unless an open is in
     * progress.
     */
    private boolean isOpenInLayoutView() {
        LayoutViewContainer layoutViewContainer = star.vis.ui.LayoutUtil.getLayoutViewContainer(this);
        boolean openViaLayout = layoutViewContainer != null &&
                layoutViewContainer.getTC().isOpened();
        if (openViaLayout) {
            if (!isOpenViewObjectInProgress) {
                layoutViewContainer.getTC().requestActive();
                layoutViewContainer.setActiveViewObject(this);
            }
        }
        return openViaLayout;
    }

    /**
     * Creates the view on the EDT and sets it on the given layout component.
     */
    @Internal
    public void createViewComponent(final LayoutTopComponent layoutTopComponent) {
        // A null layout component is ignored. The view is created and set only if none exists yet,
        // so repeated calls never replace an existing view.
        if (!RootObject.isHeadless() && layoutTopComponent != null) {
            initialize();
            EdtUtils.invoke(new Runnable() {
                @Override
                public void run() {
                    if (getViewObjectView() == null) {
                        createViewObjectView();
                        layoutTopComponent.setView(getViewObjectView());
                    }
                }
            });
        }
    }

    @Internal
    protected void closeViewObjectViewComponent() {
        if (!RootObject.isHeadless()) {
            EdtUtils.invoke(new Runnable() {
                @Override
                public void run() {
                    // Closes only when both the view and its top component exist.
                    if (getViewObjectView() != null && getViewObjectView().getTC() != null) {
                        getViewObjectView().getTC().close();
                    }
                }
            });
        }
    }

    protected void destroyViewObjectViewComponent() {
        if (!RootObject.isHeadless()) {
            // Captured before queuing, so finish runs on the view that existed at call time.
            final ViewObjectView viewObjectView = getViewObjectView();
            if (viewObjectView != null) {
                EdtUtils.invoke(new Runnable() {
                    @Override
                    public void run() {
                        viewObjectView.finish();
                    }
                });
            }
        }
    }

    @Internal
    public void updateScenePlotTree(final StarBeanNode viewObjectNode) {
        // Update the tree nodes, telling the view whether it is the one selected in the editor mode
        if (!RootObject.isHeadless()) {
            EdtUtils.invoke(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isConnected()) {
                            if (getViewObjectView() != null) {
                                ViewObjectView currentViewObjectView = null;
                                // The view counts as current only when the selected component in
                                // the editor mode is a LayoutTopComponent whose view is this very
                                // view.
                                Mode mode = WindowManager.getDefault().findMode("editor");
                                if (mode != null) {
                                    TopComponent topComponent = mode.getSelectedTopComponent();
                                    if (topComponent != null && topComponent instanceof LayoutTopComponent) {
                                        if (((LayoutTopComponent) topComponent).getView() instanceof ViewObjectView) {
                                            currentViewObjectView = (ViewObjectView) ((LayoutTopComponent) topComponent).getView();
                                        }
                                    }
                                }
                                getViewObjectView().updateViewObjectTree(viewObjectNode, getViewObjectView() == currentViewObjectView);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged at INFO and do not escape the event-thread task.
                        logger.log(Level.INFO, "Exception occurred while updating ViewObject", e);
                    }
                }
            });
        }
    }

    @Internal
    public final void notifyOpen(NeoProperty args) {
        // The argument is ignored; the object opens without a journal entry.
        openViewObject(false);
    }

    public void reinstallDnD(){
        // To be implemented in sub-classes
    }

    public void uninstallDnD(){
        // To be implemented in sub-classes
    }

    /**
     * Sends the open-all-clients command and journals it, but does not change _state here.
     */
    public final void openAllClients() {
        NeoProperty args = new NeoProperty();
        args.put("ViewObject", this);
        execute("ViewObject.OpenAllClients", args);
        methodToJournal("openAllClients");
    }

    public final void close() {
        closeViewObject(true);
    }

    public final void updateRenderingCache() {
        // Frees resources only when the subclass opts out of caching and the view is not
        // displayed. For example, with the default cacheRendererState of true, nothing is ever
        // freed.
        if ((RootObject.isHeadless() || !isOpen()) && !cacheRendererState()) {
            getViewObjectRenderer().freeGraphicsResources(true);
        }
    }

    @Internal
    public final void notifyClose(NeoProperty args) {
        closeViewObject(false);
    }

    public final void render() {
        // Renders only in the Open state and only when a renderer exists.
        if (_state == State.Open && getViewObjectRenderer() != null) {
            getViewObjectRenderer().render();
        }
    }

    public final boolean isOpen() {
        return (_state == State.Open);
    }

    /**
     * Returns without waiting for the update; triggerUpdateAndWait sends the same command with
     * executeAndWait.
     */
    public final void triggerUpdate() {
        NeoProperty args = new NeoProperty();
        args.put("ViewObject", this);
        execute("ViewObject.updateView", args);
    }

    @Internal
    public abstract void printToFile(File file, int rows, int columns);

    @Internal
    public abstract StarCanvas getRenderCanvas();

    @Internal
    public abstract ViewObjectRenderer getViewObjectRenderer();

    @StarBeanProperty( display = "Aspect Ratio",
            hint = "Enforce aspect ratio for easier image and video export",
            expert = true,
            index = 1000)
    public AspectRatioEnum getAspectRatio() {
        return getEnum(ASPECT_RATIO_TAG, AspectRatioEnum.class);
    }

    public final void setAspectRatio(AspectRatioEnum newRatio) {
        set(ASPECT_RATIO_TAG, newRatio);
    }

    @StarBeanProperty( display = "Orientation",
        hint = "Orientation of the aspect ratio (landscape/portrait)",
        expert = true,
        index = 1001)
    public final AspectRatioOrientationEnum getAspectRatioOrientation() {
        return getEnum(ASPECT_RATIO_ORIENTATION_TAG, AspectRatioOrientationEnum.class);
    }

    public final void setAspectRatioOrientation(AspectRatioOrientationEnum orientationEnum) {
        set(ASPECT_RATIO_ORIENTATION_TAG, orientationEnum);
    }

    public final NeoObservable getOpenObservable() {
        return openObservable;
    }

    @Internal
    public Interactor getDrawableInteractor() {
        return getViewObjectRenderer().getInteractor();
    }

    @Internal
    protected String generateHardcopyFilename(String name, String extName, WindowUpdate up) {
        // Spaces left by sanitizeName become underscores. For example, "My Plot" with "png" gives
        // "My_Plot.png" under the hardcopy directory, if sanitizeName leaves the name unchanged.
        String safeName = NeoFileUtils.sanitizeName(name).replace(' ', '_') + "." + extName;
        return up.getHardcopyFilePath().getAbsolutePath() + File.separator + safeName;
    }

    @Internal
    protected String generateHardcopyFilename(int iter, double time, String extName, WindowUpdate up) {
        String timeIndicator;
        // A negative iter selects the time in exponent form, e.g. 0.25 gives "2.500000e-01".
        // Otherwise the iteration is zero-padded to at least five digits, e.g. 42 gives "00042"
        // and 123456 stays "123456". The name becomes presentation name, animation base and this
        // indicator, joined by underscores.
        if (iter < 0) {
            timeIndicator = String.format("%5e", time);
        } else {
            timeIndicator = String.format("%05d", iter);
        }

        String name = getPresentationName() + "_" + up.getAnimationFilenameBase() + "_" + timeIndicator;
        return generateHardcopyFilename(name, extName, up);
    }

    protected final void kill() {
        // An open object is not killed; the call does nothing unless the state is Closed.
        if (_state == State.Closed) {
            _state = State.Killed;
        }
    }

    protected final void triggerUpdateAndWait() {
        NeoProperty args = new NeoProperty();
        args.put("ViewObject", this);
        executeAndWait("ViewObject.updateView", args);
    }

    /**
     * The journal records the headless method name when no display is present and the interactive
     * name otherwise.
     */
    private void journalConditional(String headlessMethod, String interactiveMethod) {
        if (RootObject.isHeadless()) {
            methodToJournal(headlessMethod);
        } else {
            methodToJournal(interactiveMethod);
        }
    }

    private void openViewObject(boolean journal) {
        isOpenViewObjectInProgress = true;
        try {
        boolean opening;
        // Reading and setting the state together under the lock means two concurrent calls cannot
        // both see Closed and run openSpecific twice.
        synchronized (this) {
            opening = (_state == State.Closed);
            _state = State.Open;
        }
        // A second open finds the state already Open and skips the hook, the command and the
        // journal.
        if (opening) {
            openSpecific();
            NeoProperty args = new NeoProperty();
            args.put("ViewObject", this);
            execute("ViewObject.openView", args);
            if (journal) {
                journalConditional("open", "openInteractive");
            }
        }
        } finally {
            // Cleared even when openSpecific or the server command throws.
            isOpenViewObjectInProgress = false;
        }
    }

    private void closeViewObject(boolean journal) {
        // Make sure the internal data structures reflect we are actually closed.
        // Even in the case of an error during closeSpecific()
        boolean closing;
        synchronized (this) {
            closing = (_state == State.Open);
            _state = State.Closed;
        }
        if (closing) {
            closeSpecific();
            NeoProperty args = new NeoProperty();
            args.put("ViewObject", this);
            execute("ViewObject.closeView", args);
            if (journal) {
                journalConditional("close", "closeInteractive");
            }
            // Runs after the state is Closed, so isOpen is false and resources are freed when the
            // subclass does not cache them.
            updateRenderingCache();
        }
    }

    @Internal
    public void setVisible(boolean show, ViewObjectView srcLayout) {
        ViewObjectView viewOV = getViewObjectView();
        // Nothing happens until a view exists.
        if (viewOV != null) {
            // Showing opens the object without journaling, then tells the view it was opened and
            // is showing. Hiding acts only when the layout container holding this object is the
            // caller's srcLayout, so a hide from another layout leaves the object open.
            if (show) {
                notifyOpen(null);
                viewOV.componentOpened();
                viewOV.componentShowing();
            } else {
                ViewObjectView srcContainer = LayoutUtil.getLayoutViewContainer(this);
                if (srcContainer == srcLayout) {
                    notifyClose(null);
                    viewOV.componentHidden();
                    viewOV.componentClosed();
                }
            }

        }
    }
}
