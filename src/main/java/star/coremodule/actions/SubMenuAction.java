/*
 * Builds a menu and popup entry whose submenu items come from the subclass's getActions(). The
 * entry is enabled only while the root process object reached through a RootObjectCookie in the
 * lookup is active. init() runs lazily on the AWT thread the first time the enabled state or a
 * presenter is requested; it registers a registry listener, queries the lookup and calls
 * resultChanged, which sets the enabled state and starts watching the current root process object.
 * Every setEnabled pushes the actions and the flag into the shared SubMenuModel, which rebuilds
 * context-bound delegates or just re-enables them and then notifies its listeners.
 * createContextAwareInstance swaps the context, discards the lookup result so the next init()
 * queries again, and returns one reused DelegateAction that forwards to this action.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.ContextAwareAction;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.vis.VisRegistry;

@StarAction(display = "SubMenuAction not set")
public abstract class SubMenuAction extends LocalizedCallableSystemAction implements Presenter.Menu, Presenter.Popup,
		LookupListener, ContextAwareAction {

	/**
	 * One model shared by every presenter that getMenu builds; setEnabled writes into it and the
	 * menus read item count, labels and delegates from it.
	 */
	private SubMenuAction.SubMenuModel _model = new SubMenuAction.SubMenuModel();

	/**
	 * Replaced by createContextAwareInstance; the model compares its own saved context against
	 * this reference to detect a context switch.
	 */
	private Lookup context;

	/** Result for RootObjectCookie lookup */
	private Lookup.Result<RootObjectCookie> lkpInfo;

	/** Listener instance for RootObjectCookie lookup */
	private LookupListener lkpInfoListener;

	/**
	 * Held weakly so the action does not keep the cookie alive; an empty lookup is still judged
	 * from this last seen cookie while it has not been collected.
	 */
	private WeakReference<RootObjectCookie> lastRootCookie;

	/**
	 * Created by the first createContextAwareInstance call; later calls only change its context.
	 */
	private SubMenuAction.DelegateAction _delegate = null;

	/**
	 * Registry listener created once by init and kept across context switches.
	 */
	private SubMenuAction.CL chl;

    //constructor that allows to pass context in case the clients need
    //something else than Utilities.actionsGlobalContext() around
	public SubMenuAction() {
        this(Utilities.actionsGlobalContext());
    }

	protected SubMenuAction(Lookup context) {
        this.context = context;
    }
	
	/**
	 * Empty because the submenu items carry the behaviour; invoking the parent entry itself does
	 * nothing.
	 */
	@Override
    public void actionPerformed(ActionEvent ev) {
    }

	@Override
    public boolean isEnabled() {
		// Initialising first makes even the very first query reflect the lookup rather than the
		// default enabled state.
		init();
		return super.isEnabled();
	}

	private void init() {
		// Precondition: lookup and enable handling are done only on the AWT event thread.
		assert SwingUtilities.isEventDispatchThread() : "this shall be called just from AWT thread"; //NOI18N

		// A non-null result means init already ran for the current context;
		// createContextAwareInstance sets it back to null to force a new query.
		if (lkpInfo != null) {
			return;
		}

		// Checked separately from lkpInfo so the registry listener is added only once, even after
		// context switches.
		if (chl == null) {
			chl = new SubMenuAction.CL();
			VisRegistry.getDefault().addPropertyChangeListener(chl);
		}

		Lookup.Template<RootObjectCookie> tpl = new Lookup.Template<RootObjectCookie>(RootObjectCookie.class);
		lkpInfo = context.lookup(tpl);

		if (lkpInfoListener == null) {
			// Weak wrapper so the lookup result does not keep this action alive; it is created
			// once and re-added to each new result.
			lkpInfoListener = WeakListeners.create(LookupListener.class, this, lkpInfo);
		}
		lkpInfo.addLookupListener(lkpInfoListener);
		// Computes the initial state now instead of waiting for the first change event.
		resultChanged(null);
	}

	@Override
    public void resultChanged(LookupEvent ev) {
		// Events that arrive after createContextAwareInstance cleared the result are ignored until
		// init queries again.
		if (lkpInfo == null) {
			return;
		}
        
        // Detaches from the previously watched process object first, so chl2 is registered on at
        // most one of them at a time.
        lastRootProcessObj.map(Reference::get).ifPresent(po -> po.removePropertyChangeListener(chl2));
        lastRootProcessObj = Optional.empty();
        
		Collection<? extends RootObjectCookie> c = lkpInfo.allInstances();
		// Only the first cookie counts; with two cookies, the first one's isActive alone decides
		// the state.
		if (!(c.isEmpty())) {
			RootObjectCookie o = c.iterator().next();
			setEnabled(o.isActive());
            lastRootCookie = new WeakReference<>(o);
		} else {
			// Empty lookup: enabled only if the remembered cookie is still reachable, its process
			// object has a root object, and that process object is active.
			RootObjectCookie sc = lastRootCookie != null ? lastRootCookie.get() : null;
			setEnabled(sc != null && sc.getRootProcessObject().getRootObject() != null
					&& sc.getRootProcessObject().isActive());
		}
        
        // Whether the cookie came from this event or an earlier one, its process object is watched
        // so that RootObjectActive changes reach chl2.
        if (lastRootCookie != null) {
            RootObjectCookie rc = lastRootCookie.get();
            if (rc != null) {
                RootProcessObject rpo = rc.getRootProcessObject();
                if (rpo != null) {
                    if(chl2 == null)
                        chl2 = new CL2();
                    rpo.addPropertyChangeListener(chl2);
                    lastRootProcessObj = Optional.of(new WeakReference<>(rpo));
                }
            }
        }    
    }
    
	/**
	 * A null result stays null; a root process object that is not a SimulationProcessObject makes
	 * the cast throw ClassCastException.
	 */
	public SimulationProcessObject getSimulationProcessObject() {
        return SimulationProcessObject.class.cast(getRootProcessObject());
	}

	public RootProcessObject getRootProcessObject() {
		// An object placed directly in the context wins; the remembered cookie is only the
		// fallback.
		RootProcessObject obj = context.lookup(RootProcessObject.class);
		if ((obj == null) && (lastRootCookie != null)) {
			RootObjectCookie cookie = lastRootCookie.get();
			if (cookie != null) {
				obj = cookie.getRootProcessObject();
			}
		}
		return obj;
	}

	@Override
	public Action createContextAwareInstance(Lookup c) {
		// Detaches from the old result; setting lkpInfo to null below makes the next init query
		// the new context.
		if (lkpInfo != null && lkpInfoListener != null) {
			lkpInfo.removeLookupListener(lkpInfoListener);
		}
		lkpInfo = null;
		context = c;
		if (_delegate == null) {
			_delegate = new SubMenuAction.DelegateAction(this, context);
		} else {
			_delegate.setContext(context);
		}
		return _delegate;
	}

	/**
	 * Unchecked cast of all instances of cls in the current context; the collection may be empty.
	 */
	public <T> Collection<T> lookupObjects(Class<T> cls) {
		Lookup.Template<T> tpl = new Lookup.Template<T>(cls);
		Lookup.Result<T> res = context.lookup(tpl);
		return (Collection<T>) res.allInstances();
	}

    public Object lookupObject(Class<?> cls) {
        return context.lookup(cls);
    }
    
	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(SubMenuAction.class.getSimpleName());
	}

	/**
	 * Returning false makes performAction run synchronously on the calling thread.
	 */
	@Override
    protected boolean asynchronous() {
        return false;
    }

	/**
	 * Called on every setEnabled; the model compares successive arrays element by element, so
	 * returning the same instances avoids rebuilding delegates.
	 */
	public abstract SystemAction[] getActions();

	/**
	 * When overridden to return true, each item's SMALL_ICON is copied onto its popup presenter.
	 */
	public boolean useIcon() {
		return false;
	}

	@Override
	public void setEnabled(boolean v) {
		// Mirrors every enable change into the model so that open menus refresh.
		super.setEnabled(v);
		_model.setActions(getActions(), v);
	}

	@Override
    public void performAction() {

    }

	@Override
	public JMenuItem getMenuPresenter() {
		return getMenu();
	}

	@Override
	public JMenuItem getPopupPresenter() {
		return getMenu();
	}

	private JMenuItem getMenu() {
		init();
		// Drops change listeners left by presenters built earlier, so only the newest menu is
		// notified.
		_model.clear();
		UpdatingMenu m = new UpdatingMenu(this, _model, useIcon());
		Mnemonics.setLocalizedText(m, getName());
		return m;
	}

	private final class SubMenuModel implements Actions.SubMenuModel, StarSubMenuModel {

		private boolean _enabled = true;

		private SystemAction[] _actions = null;

		/**
		 * Parallel to _actions: index i holds the context-bound or original form of _actions[i].
		 */
		private List<Action> _delegateActions = new ArrayList<Action>();

		/**
		 * Context the delegates were built for.
		 */
		private Lookup _context;

		private Set<ChangeListener> listeners = new HashSet<ChangeListener>();

		/**
		 * Same array and same context reference only re-enables the existing delegates; a new
		 * array or a context set by createContextAwareInstance rebuilds them.
		 */
		public void setActions(SystemAction[] actions, boolean enabled) {
			boolean sameActions = Arrays.equals(_actions, actions);
			_actions = actions;
			_enabled = enabled;
			if (sameActions && (_context == context)) {
				enableDelegateActions();
			} else {
				setDelegateActions(actions, enabled);
			}
			fireStateChanged();
		}

		private void enableDelegateActions() {
			_delegateActions.forEach((a) -> {
				a.setEnabled(_enabled);
			});
		}

		private void setDelegateActions(SystemAction[] actions, boolean enabled) {
			_delegateActions.clear();
			_context = context;
			for (Action action : actions) {
				if (action instanceof ContextAwareAction) {
					// A context-aware action is replaced by an instance bound to the current
					// context; if that instance is null, the original action is kept.
					Action contextAwareAction = ((ContextAwareAction) action).createContextAwareInstance(context);
					if (contextAwareAction != null) {
						action = contextAwareAction;
					}
				}
				try {
					action.setEnabled(enabled);
				} catch (NullPointerException npe) {
					// ignored: some delegate actions cannot be enabled yet
				}
				_delegateActions.add(action);
			}
		}

		public void clear() {
			listeners.clear();
		}

        @Override
		public int getCount() {
			if (_actions != null) {
				// A disabled submenu reports no items, so two actions with the flag false give a
				// count of 0.
				return _enabled ? _actions.length : 0;
			} else {
				return 0;
			}
		}

        @Override
		public JMenuItem getPresenter(int index) {
			// The index is not checked here; the delegate list has one entry per element of
			// _actions after setActions.
			Action action = _delegateActions.get(index);
			if (action instanceof Presenter.Popup) {
				JMenuItem item = ((Presenter.Popup) action).getPopupPresenter();
				if (useIcon()) {
					item.setIcon((Icon) action.getValue(Action.SMALL_ICON));
				}
				return item;
			} else {
				return new Actions.MenuItem(action, true);
			}
		}

        @Override
		public String getLabel(int index) {
			return (_actions[index] == null) ? "" : _actions[index].getName();
		}

		/**
		 * Unlike the other accessors, this one checks the bounds and gives false for an index past
		 * the end.
		 */
		public boolean isEnabled(int index) {
			return ((_delegateActions.size() > index) && (_delegateActions.get(index) != null))
					? _delegateActions.get(index).isEnabled() : false;
		}

        @Override
		public HelpCtx getHelpCtx(int index) {
			SystemAction creator = _actions[index];
			if (creator != null) {
				return creator.getHelpCtx();
			}
			return HelpCtx.DEFAULT_HELP;
		}

        @Override
		public void performActionAt(int index) {
			Action action = _delegateActions.get(index);
			if (action == null) {
				return;
			}
			// The event source is the model, with an empty command string.
			action.actionPerformed(new ActionEvent(SubMenuModel.this, ActionEvent.ACTION_PERFORMED, ""));
		}

        @Override
		public int getFirstThresholdingIndex() {
			return -1;
		}

        @Override
		public int getLastThresholdingIndex() {
			return -1;
		}

        @Override
		public synchronized void addChangeListener(ChangeListener l) {
			listeners.add(l);
		}

        @Override
		public synchronized void removeChangeListener(ChangeListener l) {
			listeners.remove(l);
		}

		/**
		 * Synchronized like add and remove, so those calls from another thread wait until
		 * notification ends.
		 */
		private synchronized void fireStateChanged() {
			if (listeners.size() == 0) {
				return;
			}

			ChangeEvent ev = new ChangeEvent(this);
			Iterator<ChangeListener> it = listeners.iterator();
			while (it.hasNext()) {
				it.next().stateChanged(ev);
			}
		}
	}

	/**
	 * Only ever disables: when no root process object is active anymore, the entry is switched
	 * off. Mutex.EVENT moves the work onto the AWT thread that init and setEnabled expect.
	 */
	final class CL implements PropertyChangeListener {

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			Mutex.EVENT.writeAccess(new Runnable() {
				@Override
				public void run() {
					if (ApplicationManager.getSingleton().getActiveRootProcessObjects().isEmpty()) {
						setEnabled(false);
					}
				}
			});
		}

	}
    
    /**
     * Process object currently watched by chl2, held weakly; empty when none is watched.
     */
    private Optional<WeakReference<RootProcessObject>> lastRootProcessObj = Optional.empty();
    
    private CL2 chl2;
    
    /**
     * Re-reads the active state from the remembered cookie, but only for RootObjectActive events;
     * all other property changes are ignored.
     */
    final class CL2 implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    if (evt.getPropertyName().equals("RootObjectActive")) {
                        if((lastRootCookie != null)){
                            RootObjectCookie cookie = lastRootCookie.get();
                            if (cookie != null) {
                                RootProcessObject ro = cookie.getRootProcessObject();
                            	if (ro != null) {
                            		try {
	                                    setEnabled(ro.isActive());
                            		} catch(NullPointerException npe) {
                            			
                            		}
                            	}
                            }
                    	}
                    }
                }
            });
        }

    }    

	/**
	 * Context-bound face of the outer action: it tracks cookies in its own context and writes the
	 * enabled state into the owning SubMenuAction, so all state lives there.
	 */
	private static class DelegateAction implements Action, LookupListener, Presenter.Menu, Presenter.Popup,
			Presenter.Toolbar {
		private SubMenuAction delegate;

		private Lookup.Result<RootObjectCookie> result;

		private LookupListener listener;

		/**
		 * Fires "enabled" with null old and new values; PropertyChangeSupport delivers such events
		 * even though the values are equal.
		 */
		private PropertyChangeSupport support = new PropertyChangeSupport(this);

		public DelegateAction(SubMenuAction a, Lookup actionContext) {
			delegate = a;
			setContext(actionContext);
		}

		public void setContext(Lookup actionContext) {
			// Removes the listener from the previous result before replacing it.
			if (result != null && listener != null) {
				result.removeLookupListener(listener);
			}
			Lookup.Template<RootObjectCookie> tpl = new Lookup.Template<RootObjectCookie>(RootObjectCookie.class);
			result = actionContext.lookup(tpl);
			listener = WeakListeners.create(LookupListener.class, this, result);
			result.addLookupListener(listener);
			resultChanged(null);
		}

		@Override
		public String toString() {
			return super.toString() + "[delegate=" + delegate + "]";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			support.addPropertyChangeListener(listener);
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			support.removePropertyChangeListener(listener);
		}

		/**
		 * Ignored; values are read from the owning action instead.
		 */
		@Override
		public void putValue(String key, Object o) {
		}

		@Override
		public Object getValue(String key) {
			return delegate.getValue(key);
		}

		@Override
		public boolean isEnabled() {
			return delegate.isEnabled();
		}

		@Override
		public void setEnabled(boolean b) {
			delegate.setEnabled(b);
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			Collection<? extends RootObjectCookie> c = result.allInstances();
			if (!(c.isEmpty())) {
				RootObjectCookie o = c.iterator().next();
				// Unlike the outer resultChanged, there is no fallback to a remembered cookie: an
				// empty result always disables.
				delegate.setEnabled(o.getRootProcessObject().isActive());
			} else {
				delegate.setEnabled(false);
			}
			support.firePropertyChange("enabled", null, null); //NOI18N
		}

		@Override
		public JMenuItem getMenuPresenter() {
			return delegate.getMenuPresenter();
		}

		@Override
		public JMenuItem getPopupPresenter() {
			return delegate.getPopupPresenter();
		}

		@Override
		public Component getToolbarPresenter() {
			return delegate.getToolbarPresenter();
		}
	}

}
