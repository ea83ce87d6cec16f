/*
 * Hosts a ViewObject inside a layout top-component view and keeps the window title, the
 * aspect-ratio panel and the object tree in step with it. The constructor registers listeners for
 * name and aspect-ratio property changes, for save/restore completion and for changes to the set
 * of active root process objects. finish() removes these again, then detaches the view from its
 * parent LayoutTopComponent and closes that component. Resize events feed the AspectRatioPanel,
 * and the window lifecycle callbacks open, close and re-wire drag-and-drop on the view object only
 * while it is connected. The tree is refreshed through updateScenePlotTree, which resolves the
 * object's node and hands it to updateViewObjectTree; when this view closes, another showing view
 * of the same root object refreshes the tree instead.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupListener;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoOperationNotifier;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.ViewObject;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SingleMultiviewDesc;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Extension to {@link LayoutTCView} for views that show a
 * {@link ViewObject}.
 *
 */
public abstract class ViewObjectView extends LayoutTCView {
    
    /**
     * The text is resolved through Localizer by key when the class loads.
     */
    @StarField("Window cannot be closed while an edit operation is in progress")
    public static final String CANT_CLOSE_MSG = 
            Localizer.getField("CANT_CLOSE_MSG");
    
    /**
     * Tree description for the node most recently shown; it is replaced in updateViewObjectTree
     * and released and nulled by finish().
     */
    private SingleMultiviewDesc _desc;
    private final AspectRatioPanel _aspectRatioPanel;
    private final RootObject _rootObject;
    /**
     * Not final because finish() sets it to null, which is why each lifecycle callback checks it
     * for null before use.
     */
    private ViewObject _viewObject;
    /**
     * Listener and observer instances are kept in fields so that finish() can remove the same
     * references it registered.
     */
    private final SaveCompleteObserver _saveObserver =
            new SaveCompleteObserver();
    private final NeoObserver _activeRootObjectObserver =
            new ActiveRootObjectObserver();
    private final PropertyChangeListener _nameListener = this::onNameChange;
    /**
     * One listener serves both the AspectRatio and the AspectRatioOrientation property.
     */
    private final PropertyChangeListener _aspectRatioListener = this::onAspectRatioChange;
    
    /**
     * Minimum size. Can be used by all the views for minimum size.
     */
    @Internal
    public static final int MINIMUM_SIZE = 25;
    
    protected ViewObjectView(final ViewObject viewObject) {
        // The superclass receives the root process object of the root that owns the view object,
        // looked up through the singleton node manager.
        super(RootProcessNodeManager.getSingleton().getRootProcessNode(
                ApplicationManager.getSingleton().getRootObject(viewObject)).getRootProcessObject());
        _viewObject = viewObject;
        _rootObject = RootObject.getInstance(_viewObject);
        setDisplayName();

        // Both the minimum and the initial size are MINIMUM_SIZE by MINIMUM_SIZE, that is 25 by
        // 25.
        setMinimumSize(new Dimension(MINIMUM_SIZE, MINIMUM_SIZE));
        setSize(MINIMUM_SIZE, MINIMUM_SIZE);
        setFocusable(true);
        
        // Created before the aspect-ratio listeners are registered, so onAspectRatioChange can
        // rely on it.
        _aspectRatioPanel = new AspectRatioPanel(viewObject);
        
        viewObject.addPropertyChangeListener(
                "PresentationName",
                _nameListener);
        viewObject.addPropertyChangeListener("AspectRatio",
                _aspectRatioListener);
        viewObject.addPropertyChangeListener(
                "AspectRatioOrientation",
                _aspectRatioListener);
        // Each registration here is undone in finish(); the active-root observer is released there
        // through its own finish() call.
        _rootObject.getSaveRestoreObservable().addObserver(_saveObserver);
        ApplicationManager.getSingleton()
                .addActiveRootProcessObjectsChangedObservable(_activeRootObjectObserver);
        // Any resize of this view stretches the panel to the view's full size and then lets the
        // panel apply the aspect ratio.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                resizeAspectRatioPanel();
            }
        });
        // When an ancestor is resized, the panel is matched to this view's size only if the two
        // differ, and the render canvas is repainted. Nothing happens once the view object has
        // been cleared or has no render canvas.
        addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent hierarchyEvent) {
                if (_viewObject == null
                        || _viewObject.getRenderCanvas() == null) {
                    return;
                }

                if (_aspectRatioPanel != null
                        && !_aspectRatioPanel.getSize().equals(getSize())) {
                    _aspectRatioPanel.setSize(getSize());
                    _aspectRatioPanel.revalidate();
                }

                _viewObject.getRenderCanvas().repaint();
            }
        });
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The panel is fitted to the current size as soon as this view joins a displayable
        // hierarchy.
        resizeAspectRatioPanel();
    }

    /**
     * Sets the panel to this view's full width and height, then applyAspectRatio adjusts it; with
     * no panel nothing happens.
     */
    private void resizeAspectRatioPanel() {
        if (_aspectRatioPanel != null) {
            _aspectRatioPanel.setSize(getWidth(), getHeight());
            _aspectRatioPanel.applyAspectRatio();
        }
    }
    
    @Deprecated
    public void setShouldRefresh(boolean shouldRefresh) {
    }

    public void closeNoFreeze() {
        finish();
    }

    @Override
    public ClientServerObject getClientServerObject() {
        return _viewObject;
    }

    @Internal
    public void updateViewObjectTree(StarBeanNode node, boolean onOpen) {
        if (node != null && (_desc == null
                || node != _desc.getSingleView().getRootContext())) {
            if (_rootObject != null) {
                final RootProcessNode rootNode =
                    RootProcessNodeManager.getSingleton().
                    getRootProcessNode(_rootObject);
                _desc = new SingleMultiviewDesc(node, rootNode);
                // Expansion and selection are queued on the event thread and re-check _desc,
                // because finish() may clear it before the task runs.
                EdtUtils.invokeLater(()-> {
                    if (_desc != null && _desc.getSingleView() != null) {
                        _desc.getSingleView().expandDirectChildrenExceptDisplayers(node);
                        _desc.getSingleView().setSelected(node);
                    }
                });
            } else {
                _desc = null;
            }
        }
        // notifyOpen and the repaint run whether or not the description was just rebuilt.
        if (onOpen && _desc != null) {
            _desc.notifyOpen();
            _desc.getSingleView().repaint();
        }
    }
    
    /**
     * Method that returns the display name for the given view object.
     *
     * @param c
     *            the view object whose display name is to be returned.
     * @return
     *            the display name for the given view object.
     */
    protected String getDisplayNameFor(ViewObject c) {
        return c.getPresentationName();
    }

    /**
     * When more than one root process object is active, the name is qualified with the
     * presentation name of the object's own root object, so windows from different roots can be
     * told apart. With one or none, the plain name is used. The title is applied through
     * EdtUtils.invoke.
     */
    protected void setDisplayName(ViewObject child) {
        if (child != null) {
            String name = getDisplayNameFor(child);
            if (ApplicationManager.getSingleton()
                    .getActiveRootProcessObjects().size() > 1) {
                name = NeoGui.getQualifiedDisplayName
                        (RootObject.getInstance(child).getPresentationName(),
                        name);
            }
            // Copied into an effectively final local so the lambda can capture it.
            final String finalName = name;
            EdtUtils.invoke(() -> setDisplayName(finalName));
        }
    }

    public void setDisplayName() {
        setDisplayName(_viewObject);
    }

    /**
     * Another showing view of the same root refreshes the tree first. Then the listeners and
     * observers are removed and _viewObject is cleared, so later lifecycle callbacks skip their
     * work.
     */
    public void finish() {
        activateOtherViewObject();

        if (_rootObject != null) {
            _rootObject.getSaveRestoreObservable().deleteObserver(_saveObserver);
        }

        if (_viewObject != null) {
            _viewObject.removePropertyChangeListener(
                    "PresentationName",
                    _nameListener);
            _viewObject.removePropertyChangeListener(
                    "AspectRatio",
                    _aspectRatioListener);
            _viewObject.removePropertyChangeListener(
                    "AspectRatioOrientation",
                    _aspectRatioListener);
            _viewObject = null;
        }

        removeAll();
        final Container parent = getParent();
        if (parent instanceof LayoutTopComponent) {
            final LayoutTopComponent tc = (LayoutTopComponent)parent;
            // Detach the top component's default node lookup listener via reflection
            Object[] defaultLookupRef = null;
            try {
                // Reads the private defaultLookupRef field of TopComponent; element 0 is used as
                // the Lookup, and element 1 as the listener removed from its Node result.
                Field defaultLookupRefField = TopComponent.class.getDeclaredField("defaultLookupRef");
                defaultLookupRefField.setAccessible(true);
                final TopComponent topComponent = tc;
                defaultLookupRef = (Object[])defaultLookupRefField.get(topComponent);
            } catch (NoSuchFieldException | SecurityException |
                        IllegalArgumentException | IllegalAccessException e) {
            }
            final Lookup lookup = (Lookup)defaultLookupRef[0];
            final Lookup.Result<Node> res = lookup.lookup(new Lookup.Template<>(Node.class));
            res.removeLookupListener((LookupListener)defaultLookupRef[1]);
            tc.setView(null);
            tc.close();
        }
        if (_desc != null) {
            _desc.finish();
            _desc = null;
        }
        
        _activeRootObjectObserver.finish();
    }
    
    @Override
    public void componentActivated() {
        super.componentActivated();
        // The tree refresh and the subclass hook run only for a connected view object. Any
        // exception from either is swallowed, so activation itself does not fail.
        if (_viewObject != null && _viewObject.isConnected()) {
            try{
                updateScenePlotTree(true);
                componentActivatedSpecific();
            } catch(Exception e) {
                //Do nothing
            }
        }
    }
    
    /**
     * Performs any extra steps needed when the component is activated.
     *
     * <p> Extending classes overwrite to handle their special case.</p>
     */
    protected void componentActivatedSpecific() {
    }
    
    /**
     * Final, so subclasses extend opening through componentOpenedSpecific, which runs after the
     * view object is opened and only while it is connected.
     */
    @Override
    final public void componentOpened() {
        super.componentOpened();
        if (_viewObject != null && _viewObject.isConnected()) {
            _viewObject.open();
            componentOpenedSpecific();
        }
    }

    protected void componentOpenedSpecific() {
    }

    @Override
    final public void componentClosed() {
        super.componentClosed();
        if (_viewObject != null && _viewObject.isConnected()) {
            _viewObject.close();
            componentClosedSpecific();
        }
        // Runs even when the view object is gone or disconnected, so another view can take over
        // the tree.
        activateOtherViewObject();
    }

    final public void activateOtherViewObject() {
        // Among opened top components, any showing ViewObjectView other than this one whose
        // client-server object belongs to the same root object refreshes the tree. If none
        // matches, nothing happens; when several qualify, which one is used is not defined.
        TopComponent.getRegistry().getOpened().stream().
            filter(tc -> tc instanceof LayoutTopComponent).
            map(tc -> (LayoutTopComponent)tc).
            map(ltc -> ltc.getView()).
            filter(v -> v instanceof ViewObjectView).
            map(v -> (ViewObjectView)v).
            filter(Component::isShowing).
            filter(vov -> vov != this).
            filter(vov -> _rootObject == RootObject.getInstance(vov.getClientServerObject())).
            findAny().
            ifPresent(vov -> vov.updateScenePlotTree(true));
    }

    protected void componentClosedSpecific() {
    }
    
    @Override
    final public void componentShowing() {
        super.componentShowing();
        if (_viewObject != null && _viewObject.isConnected()) {
            _viewObject.reinstallDnD();
            final TopComponent activeTC = TopComponent.getRegistry().getActivated();
            // On showing, the tree is refreshed only when the activated top component does not
            // hold a ViewObjectView.
            if (!(activeTC instanceof LayoutTopComponent) ||
                    !(((LayoutTopComponent)activeTC).getView() instanceof ViewObjectView)) {
                updateScenePlotTree(true);
            }
        }
    }

    @Override
    public void componentHidden() {
        super.componentHidden();
        if (_viewObject != null && _viewObject.isConnected()) {
            _viewObject.uninstallDnD();
        }
    }
    
    @Internal
    public ViewObject getViewObject() {
        return _viewObject;
    }
    
    protected AspectRatioPanel getAspectRatioPanel() {
        return _aspectRatioPanel;
    }

    protected void updateScenePlotTree(boolean onOpen) {
        updateScenePlotTree(onOpen, _viewObject);
    }

    /**
     * Resolves the view object's tree node under its root's process node and passes it on; a null
     * node leaves the description unchanged.
     */
    protected void updateScenePlotTree(boolean onOpen, ViewObject viewObject) {
        final RootObject root = RootObject.getInstance(viewObject);
        final RootProcessNode rootNode = RootProcessNodeManager.getSingleton().
                getRootProcessNode(root);
        final StarBeanNode viewObjectNode = StarBeanNode.getNode(rootNode,
                viewObject);
        updateViewObjectTree(viewObjectNode, onOpen);
    }

    /**
     * Refreshes the title each time a save or restore operation completes.
     */
    private class SaveCompleteObserver extends NeoOperationNotifier.Receiver {

        @Override
        public void operationComplete() {
            setDisplayName();
        }
    }

    /**
     * Refreshes the title when the set of active root process objects changes, which can switch it
     * between the qualified and the plain name.
     */
    private class ActiveRootObjectObserver extends NeoObserver {

        @Override
        public void update(final NeoSubject subject, final Object arg) {
            setDisplayName();
        }
    }

    private void onNameChange(PropertyChangeEvent evt) {
        setDisplayName();
    }

    private void onAspectRatioChange(PropertyChangeEvent evt) {
        // The new ratio is applied through EdtUtils.invoke; the panel keeps its current size.
        EdtUtils.invoke(() -> _aspectRatioPanel.applyAspectRatio());
    }
}
