package star.coremodule.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.openide.awt.Actions;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.SessionLocatorView;
import star.vis.EdtUtils;

/**
 * Base for actions that follow the current RootProcessObject of a lookup context and enable
 * themselves only while that process object exists, is not exiting, and its connected root
 * object's application mode allows the action.
 */
public abstract class RootAction extends LocalizedCallableSystemAction  implements LookupListener, ContextAwareAction {

    private static final Logger logger = Logger.getLogger(RootAction.class.getName());

    private Lookup context;
    private Lookup.Result<RootProcessObject> lkpInfo;
    private Lookup.Result<Node> lkpNodes;
    /**
     * Held weakly so a closed process object can still be collected while this action lives on. It
     * lets the action keep its last process object when the context no longer holds one.
     */
    private WeakReference<RootProcessObject> lastRootProcessObj;

    /**
     * Creates a new instance of RootAction.
     */
    public RootAction() {
        this(Utilities.actionsGlobalContext());
    }

    protected RootAction(Lookup context) {
        this.context = context;
    }

    /**
     * Looks up single object of type {@code cls} from the context of this
     * action. If this action has no root process object or if the root process
     * object is currently exiting, {@code null} is returned.
     * <p>
     * The returned object is connected and belongs to the root object of this
     * action's root process object.
     * </p>
     *
     * @return Object of type {@code cls} from the context of this action, or
     * {@code null}, if this action does not have a root process object or if
     * the requested object is not valid.
     */
    public <X> X lookupObject(Class<X> cls) {
        return lookupObject(cls, true);
    }

    public <X> X lookupObject(Class<X> cls, boolean filter) {
        return lookupObject(cls, filter, context);
    }

    /**
     * Returns null when there is no process object or it is exiting, before the lookup is queried.
     * With filter set, a disconnected object or one from another root object also gives null.
     */
    protected <X> X lookupObject(Class<X> cls, boolean filter, Lookup lookup) {
        RootProcessObject rpo = getRootProcessObject();
        if (rpo == null || rpo.isExiting()) {
            return null;
        }
        X obj = lookup.lookup(cls);
        if (filter && !isValidObject(rpo, obj)) {
            return null;
        } else {
            return obj;
        }
    }

    /**
     * Looks up objects of type {@code cls} from the context of this action. If
     * this action has no root process object or if the root process object is
     * currently exiting, an empty collection is returned.
     * <p>
     * Duplicates are removed and only objects that are connected and belong to
     * the root object of this action's root process object are returned.
     * </p>
     *
     * @return all valid objects of type {@code cls} from the context of this
     * action, or an empty collection, if this action does not have a root
     * process object.
     */
    public <X> Collection<X> lookupObjects(Class<X> cls) {
        return lookupObjects(cls, true, true);
    }

    public <X> Collection<X> lookupObjects(Class<X> cls, boolean filterDupes, boolean filterZombie) {
        return lookupObjects(cls, filterDupes, filterZombie, context);
    }

    /**
     * With neither flag set, the lookup's own collection is returned unchanged.
     */
    protected <X> Collection<X> lookupObjects(Class<X> cls, boolean filterDupes, boolean filterZombie, Lookup lookup) {
        RootProcessObject rpo = getRootProcessObject();
        if (rpo == null || rpo.isExiting()) {
            return Collections.emptyList();
        }
        Lookup.Template<X> tpl = new Lookup.Template<>(cls);
        Lookup.Result<X> res = lookup.lookup(tpl);
        Collection<X> results = (Collection<X>) res.allInstances();
        // Copying into a set gives a mutable collection, so filterObjects can remove through its
        // iterator. A LinkedHashSet keeps first-seen order. The HashSet used for filterZombie
        // alone also drops duplicates and does not keep order.
        if (filterDupes) {
            results = new LinkedHashSet<>(results);
        } else if (filterZombie) {
            results = new HashSet<>(results);
        }
        if (filterZombie) {
            results = filterObjects(rpo, results);
        }
        return results;
    }

    private <X> Collection<X> filterObjects(RootProcessObject rpo, Collection<X> objects) {
        Iterator<X> iter = objects.iterator();
        while (iter.hasNext()) {
            X obj = iter.next();
            if (!isValidObject(rpo, obj)) {
                iter.remove();
            }
        }
        return objects;
    }

    /**
     * Objects that are not ClientServerObjects always pass. A connected object passes when its
     * root object is unknown or the process object has no root object; otherwise the two root
     * objects must be equal.
     */
    private <X> boolean isValidObject(RootProcessObject rpo, X obj) {
        if (obj instanceof ClientServerObject) {
            ClientServerObject cso = (ClientServerObject) obj;
            if (!cso.isConnected()) {
                return false;
            }
            RootObject objRo = ApplicationManager.getSingleton().getRootObject(cso);
            if (objRo != null) {
                RootObject ro = rpo.getRootObject();
                if (ro != null && !ro.equals(objRo)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Attaches the lookup listener on first use, so the state reflects the context before it
        // is read.
        init();
        return super.isEnabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        init();
        // Only enabling is re-checked against the process object and application mode. Disabling
        // always passes straight through.
        if (enable) {
            RootProcessObject rpo = getRootProcessObject();
            enable = shouldEnableInternal(rpo);
        }
        super.setEnabled(enable);
    }

    @Override
    public final JMenuItem getMenuPresenter() {
        return getMenuPresenter(this);
    }

    protected JMenuItem getMenuPresenter(Action action) {
        init();
        // The menu item is bound to the given action, so a DelegateAction passes itself to keep
        // its own context.
        return new Actions.MenuItem(action, true);
    }

    @Override
    public final JMenuItem getPopupPresenter() {
        return getPopupPresenter(this);
    }

    protected JMenuItem getPopupPresenter(Action action) {
        init();
        return new Actions.MenuItem(action, false);
    }

    @Override
    public final Component getToolbarPresenter() {
        return getToolbarPresenter(this);
    }

    protected Component getToolbarPresenter(Action action) {
        init();
        return new Actions.ToolbarButton(action);
    }

    @Override
    public abstract void performAction();

    void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            return;
        }
        // The listener is attached once per action. lkpInfo being set is the guard.
        if (lkpInfo != null) {
            return;
        }

        Lookup.Template<RootProcessObject> tpl = new Lookup.Template<RootProcessObject>(RootProcessObject.class);
        lkpInfo = context.lookup(tpl);
        // A weak listener, so the lookup result does not keep this action alive.
        lkpInfo.addLookupListener(WeakListeners.create(LookupListener.class, this, lkpInfo));
        // The selected nodes too, so the rule is re-run when the selection changes: selecting
        // another node of the same process object leaves the result above unchanged.
        lkpNodes = context.lookupResult(Node.class);
        lkpNodes.addLookupListener(WeakListeners.create(LookupListener.class, this, lkpNodes));
        // Computes the initial enabled state without waiting for a first lookup change.
        resultChanged(null);
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        if (lkpInfo != null) {
            Collection<? extends RootProcessObject> instances = lkpInfo.allInstances();
            RootProcessObject rpo = null;
            if (!instances.isEmpty()) {
                rpo = instances.iterator().next();
            }

            // An empty context falls back to the last known process object, so focus moving to a
            // component without one does not reset the action.
            if (rpo == null) {
                rpo = getRootProcessObject();
            }

            // Read before lastRootProcessObj is overwritten below, so the callee sees the real
            // previous value.
            RootProcessObject previous = lastRootProcessObj == null ? null : lastRootProcessObj.get();

            rootProcessObjectChanged(previous, rpo);

            lastRootProcessObj = new WeakReference<>(rpo);
        }
    }

    /**
     * Notifies this action that the RootProcessObject has changed and updates
     * the enabled state of the action.
     *
     * @param previous Previous RootProcessObject.
     * @param current New RootProcessObject.
     */
    void rootProcessObjectChanged(RootProcessObject previous, RootProcessObject current) {
        try {
            TopComponent tc = TopComponent.getRegistry().getActivated();
            // Disabled whenever the session locator view is the activated component, whatever the
            // process object.
            if (tc instanceof SessionLocatorView) {
                this.setEnabled(false);
            } else {
                this.setEnabled(shouldEnable(current)
                        && (current.getRootObject() == null || current.getRootObject().isConnected()));
            }
        } catch (Throwable throwable) {
            // Any failure is logged rather than thrown, so it does not propagate into lookup event
            // delivery.
            logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Exception executing setEnabled().", throwable);
        }
    }

    private boolean shouldEnableInternal(RootProcessObject rpo) {
        // With no root object, or a disconnected one, the application mode is not consulted. Being
        // present and not exiting is then enough.
        boolean enable = rpo != null && !rpo.isExiting();
        // Force action off if the application mode of the connected root object does not allow it
        if (enable) {
            RootObject root = rpo.getRootObject();
            if (root != null && root.isConnected()) {
                enable = root.getApplicationMode().shouldEnable(this);
            }
        }
        return enable;
    }

    /**
     * Returns whether this action should be enabled for the given
     * RootProcessObject.
     * <p>
     * This default implementation returns {@code false}, if the given
     * RootProcessObject is {@code null} or if it is
     * {@link RootProcessObject#isExiting() exiting}. Can be overridden by
     * subclasses.
     * </p>
     *
     * @param rpo RootProcessObject.
     * @return {@code true} if this action should be enabled for the given
     * RootProcessObject, {@code false} otherwise.
     */
    protected boolean shouldEnable(RootProcessObject rpo) {
        return shouldEnableInternal(rpo);
    }

    /**
     * Returns the RootProcessObject of this action's context, or the last known
     * one if the context has none.
     *
     * @return RootProcessObject.
     */
    public RootProcessObject getRootProcessObject() {
        // Reads the current context, which a DelegateAction may have swapped in for the duration
        // of a call.
        RootProcessObject obj = context.lookup(RootProcessObject.class);
        if (obj == null && lastRootProcessObj != null) {
            obj = lastRootProcessObj.get();
        }
        return obj;
    }

    public boolean isStudentVersion() {
        // False when there is no process object or no root object.
        return Optional.ofNullable(getRootProcessObject())
                .map(RootProcessObject::getRootObject)
                .map(RootObject::isStudentVersion)
                .orElse(false);
    }

    protected void selectFirstNode() {
        Node node = lookupObject(Node.class);
        if (node != null) {
            RootProcessObject rpo = getRootProcessObject();
            rpo.getRootProcessNode().getRootObjectView().selectNode(node);
        }
    }

    @Override
    public Action createContextAwareInstance(Lookup c) {
        // The wrapper shares this instance and swaps in context c around each call.
        return new DelegateAction(this, c);
    }

    @Override
    public HelpCtx getHelpCtx() {
        // The help ID comes from the concrete subclass, not from RootAction.
        return new HelpCtx(getClass());
    }

    protected Lookup getContext() {
        return context;
    }

    private void setContext(Lookup context) {
        this.context = context;
    }

    @Override
    protected boolean asynchronous() {
        // performAction runs synchronously on the calling thread, not on a background thread.
        return false;
    }

    private static class DelegateAction extends AbstractAction implements LookupListener, Presenter.Menu, Presenter.Popup, Presenter.Toolbar {

        private final RootAction delegate;
        private Lookup context;
        private Lookup.Result<RootProcessObject> result;

        public DelegateAction(RootAction a, Lookup actionContext) {
            this.delegate = a;
            // The shared action's own listeners go on its own context now, not on this one, which a
            // presenter call swaps in: bound to it, they would re-run the rule on this context's changes.
            a.init();
            setContext(actionContext);
        }

        public void setContext(Lookup actionContext) {
            this.context = actionContext;
            Lookup.Template<RootProcessObject> tpl = new Lookup.Template<RootProcessObject>(RootProcessObject.class);
            result = actionContext.lookup(tpl);
            result.addLookupListener(WeakListeners.create(LookupListener.class, this, result));
            resultChanged(null);
        }

        /**
         * The shared delegate's context is replaced only for the call and restored in finally, so
         * a throwing call still leaves it unchanged.
         */
        private void runWithContext(final Runnable runnable) {
            Lookup originalContext = delegate.getContext();
            delegate.setContext(context);
            try {
                runnable.run();
            } finally {
                delegate.setContext(originalContext);
            }
        }

        private <V> V callWithContext(final Callable<V> callable) {
            Lookup originalContext = delegate.getContext();
            delegate.setContext(context);
            try {
                // Every Exception, checked or not, is rethrown wrapped in a NeoException.
                return callable.call();
            } catch (Exception ex) {
                throw new NeoException(ex);
            } finally {
                delegate.setContext(originalContext);
            }
        }

        @Override
        public String toString() {
            return super.toString() + "[delegate=" + delegate + "]";
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            runWithContext(new Runnable() {
                @Override
                public void run() {
                    delegate.actionPerformed(event);
                }
            });
        }

        @Override
        public Object getValue(final String key) {
            // Values stored on this wrapper take precedence. The delegate is asked only for keys
            // that are null here.
            return Optional.ofNullable(super.getValue(key))
                .orElseGet(() -> callWithContext(() -> delegate.getValue(key)));
        }

        @Override
        public boolean isEnabled() {
            return callWithContext(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return delegate.isEnabled();
                }
            });
        }

        @Override
        public void setEnabled(final boolean enable) {
            // Set on the wrapper first, so its own listeners see the change. A failure in the
            // delegate is only logged.
            super.setEnabled(enable);
            runWithContext(new Runnable() {
                @Override
                public void run() {
                    try {
                        delegate.setEnabled(enable);
                    } catch (Throwable throwable) {
                        RootAction.logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Exception calling setEnabled().", throwable);
                    }
                }
            });
        }

        @Override
        public void resultChanged(LookupEvent ev) {
            runWithContext(new Runnable() {
                @Override
                public void run() {
                    RootProcessObject rpo = null;
                    if (!result.allInstances().isEmpty()) {
                        rpo = result.allInstances().iterator().next();
                    }
                    setEnabled(delegate.shouldEnable(rpo));
                    // With null old and new values the event is always delivered, so presenters
                    // refresh even when the value did not change.
                    firePropertyChange("enabled", null, null);
                }
            });
        }

        @Override
        public JMenuItem getMenuPresenter() {
            return callWithContext(new Callable<JMenuItem>() {
                @Override
                public JMenuItem call() throws Exception {
                    return delegate.getMenuPresenter(DelegateAction.this);
                }
            });
        }

        @Override
        public JMenuItem getPopupPresenter() {
            return callWithContext(new Callable<JMenuItem>() {
                @Override
                public JMenuItem call() throws Exception {
                    return delegate.getPopupPresenter(DelegateAction.this);
                }
            });
        }

        @Override
        public Component getToolbarPresenter() {
            return callWithContext(new Callable<Component>() {
                @Override
                public Component call() throws Exception {
                    return delegate.getToolbarPresenter(DelegateAction.this);
                }
            });
        }
    }

}
