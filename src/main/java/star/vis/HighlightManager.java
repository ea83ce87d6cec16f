package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.services.VisSettings;

/**
 * The HighlightManager coordinates the interaction between Design and 
 * Visualization tree node selection and a client/server object in reponse to
 * this selection. The roles of the HighlightManager are to keep track of
 * the currently selected nodes, track the visible views of the server object
 * that will respond to highlighting requests, and to send highlight and
 * focus requests for those views.
 */
public abstract class HighlightManager<T extends ClientServerObject & Highlightable> extends ClientServerObject {

	/**
	 * Each highlight manager includes a vector of NodeHighlightItemHandlers 
	 * which are responsible for creating highlight displayer items.
	 */
	private Vector<NodeHighlightItemHandler> _nodeHandlers;

	/**
	 * Runs highlight request workers one at a time in submission order.
	 */
	private static final ExecutorService _highlightExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "HighlightManager");
		t.setDaemon(true);
		return t;
	});

	 /**
	 * The current highlighting state. Highlight and focus requests are
	 * delegated to this state: ActiveState, ViewSelectionState,
	 * PostViewSelectionState or DisabledState.
	 *
	 * By default, the ActiveState is the first state.
	 */
	private HighlightState _state;

	/**
	 * Constructor of the HighlightManager, inits the node handlers and state
	 */
	public HighlightManager(ClientServerObjectKey key) {
		// The manager starts in ActiveState with no previous state and no handlers, so no
		// highlight items can be produced until a handler is registered.
		super(key);
		// Create the state transition framework.
		_state = new ActiveState(null);
		_nodeHandlers = new Vector<NodeHighlightItemHandler>();
	}



	/**
	 * Returns the views that are currently visible.
	 */
	abstract protected Collection<T> getVisibleViews();

	
    /**
     * Get the view type name as a string
     * 
     * @return the view type name
     */
	abstract protected String getViewTypeName();


    /**
     * Get the plural view type name as a string
     * 
     * @return the plural view type name
     */
	abstract protected String getViewTypesName();


    /**
     * Disconnect the client server object.
     */
    @Override
    public void disconnect() {
        super.disconnect();
    } // disconnect()

	/**
	 * Disable highlighting.
	 */
	public void disable() {
		// DisabledState ignores only highlightNodes. focusNodes is inherited from HighlightState,
		// so focus requests still reach the server while disabled.
		_state = new DisabledState(_state);
	} // disable()

	/**
	 * Enable highlighting.
	 */
	public void enable() {
		// This replaces any state, including a pending view selection, so the next highlightNodes
		// goes to all visible views.
		_state = new ActiveState(_state);
	} // enable()



	/**
	 * Used to set a selection view. This does not remove the visibility
	 * of the view through calling notify open/close
	 *
	 * @param view the explicit selection view
	 */
	public void setSelectionView(T view) {
		// Only the next highlightNodes call targets this view. After it the state moves to
		// PostViewSelectionState and then back to ActiveState. Calling this while disabled also
		// leaves DisabledState.
		_state = new ViewSelectionState(_state, view);
	} // setSelectionView(...)


	/**
	 * Highlights the given nodes in the server process.
	 */
    public void highlightNodes(Node[] nodes) {
        // The current state may replace itself during this call, so _state can differ once it
        // returns.
        _state.highlightNodes(nodes);
    } //highlightNodes(...)


	/**
	 * Focuses the given nodes in the server process.
	 */
    public void focusNodes(Collection<ClientServerObject> nodes) {
        _state.focusNodes(nodes);
    } //focusNodes()


    /**
     * Return a list of currently highlighted objects in the Design and
     * Visualization trees.
     *
     * @return A vector of currently highlighted objects
     */
    public Vector<ClientServerObject> getCurrentHighlights() {
        // false is passed to every handler as overrideHighlightSetting.
        return getCurrentHighlights(false);
    } //getCurrentHighlights()


	/**
	 * Return a list of currently highlighted objects in the Design and
	 * Visualization trees.
	 *
	 * @return A vector of currently highlighted objects
	 */
	public Vector<ClientServerObject> getCurrentHighlights(boolean overrideHighlightSetting) {
        // Items come from the current tree selection, not from the server. The displayer half of
        // each tuple is dropped before returning.
        Vector<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers = new Vector<NodeHighlightItemHandler.ObjectDisplayerTuple>();
        appendCurrentHighlights(objectsAndDisplayers, overrideHighlightSetting);
		return NodeHighlightUtils.getObjects(objectsAndDisplayers);
	} //getCurrentHighlights(boolean)

	
	/**
	 * Returns true if the given part is currently highlighted in the given
	 * view.
	 *
	 * @param part the part to check for highlighting state
	 * @param view the view to check for highlighting state.
	 */
	public <P extends ClientServerObject> boolean isPartHighlightedInView(P part, T view) {
		// This is a blocking server round trip. The view goes under the singular type name, which
		// also forms the command name, so a subclass's name must match both.
		NeoProperty highlightedRequest = new NeoProperty();
		highlightedRequest.put("HighlightManager", this);
		highlightedRequest.put("Object", part);
		highlightedRequest.put(getViewTypeName(), view.getObjectKey().toString());
		// Submit the HighlightObject request:
		NeoProperty response = execute(
				"HighlightManager.Has" + getViewTypeName() + "ObjectHighlighted",
				highlightedRequest);
		// A response without the "Highlighted" key counts as not highlighted.
		if (response.containsKey("Highlighted")) {
			boolean highlighted = response.getBoolean("Highlighted");
			if (highlighted) {
				return true;
			}
		}
		return false;
	} //isPartHighlightedInView(ClientServerObject, T)


	/**
	 * Returns true if the given part is currently highlighted in any visible
	 * window.
	 *
	 * @param part the part to check for highlighting state
	 */
	public <P extends ClientServerObject> boolean isPartHighlighted(P part) {
		// Sends one blocking request per visible view and stops at the first hit. With no visible
		// views the answer is false.
		Collection<T> views = getVisibleViews();
		for (T view : views) {
			if (isPartHighlightedInView(part, view)) {
				return true;
			}
		}
		return false;
	} //isPartHighlighted(ClientServerObject)


	/**
	 * Lets the server know that the given view has been opened so that the
	 * transference of highlight display items to the server process can be
	 * kicked off.
	 */
	public void notifyViewOpened(T view) {
		// With highlighting switched off in the settings, a newly opened view stays empty. A null
		// view is ignored.
		if (view != null && shouldHighlight()) {
			Vector<T> views = new Vector<T>(1);
			views.add(view);
			restoreHighlights(views);
		}
	} //notifyViewOpened(T)


	/**
	 * Lets the server know that the given view has been closed so that the
	 * highlights in that view are cleared.
	 */
	public void notifyViewClosed(T view) {
		// Unlike opening, closing clears the view whatever the highlight setting is.
		if (view == null) {
			return;
		}
		Vector<T> views = new Vector<T>(1);
		views.add(view);
		clearHighlights(views);
	} //notifyViewClosed(T)


	/**
	 * Return the current set of selected tree nodes.
	 */
	public Node[] getSelectedNodes() {
		RootObject rootObject = RootObject.getInstance(this);
		RootProcessNode rootNode = RootProcessNodeManager.getSingleton().
		getRootProcessNode(rootObject);
		// Without a root process node there is no selection, so handlers get an empty array and
		// produce no items.
		if (rootNode == null) {
			return new Node[0];
		}
		return rootNode.getRootObjectView().getSelectedNodes();
	} //getSelectedNodes()


	/**
	 * Register a highlight item handler that will create highlight displayer
	 * items for this particular highlight manager
	 * 
	 * @param handler A NodeHighlightItemHandler for creating highlight items
	 */
	public void registerNodeHighlightItemHandler(NodeHighlightItemHandler handler) {
		// Handlers run in registration order and all append to the same collection. A handler
		// registered twice runs twice.
		_nodeHandlers.add(handler);
	} //registerNodeHighlightItemHandler(NodeHighlightItemHandler)


	/**
	 * Clear all currently registered highlight item handlers. 
	 */
	public void clearHighlightItemHandlers() {
		_nodeHandlers.clear();
	} //clearHighlightItemHandlers()



	/**
	 * Restores the highlights of the currently selected nodes in the given
	 * views.
	 */
	private void restoreHighlights(Collection<T> views) {
		// Bale if the group is empty.
		if (views.isEmpty()) {
			return;
		}
        ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers = new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>();
        appendCurrentHighlights(objectsAndDisplayers, false);
		// Bail if nothing is selected.
		if (objectsAndDisplayers.isEmpty()) {
			return;
		}
		// Now restore the highlight actions to the vector of object displayers.
        highlightInViews(views, objectsAndDisplayers);
	} //restoreHighlights(Collection<T>)


	/**
	 * Clears the highlights in the given views.
	 *
	 * @param views the views to clear highlights from
	 */
	private void clearHighlights(Collection<T> views) {
		// Bale if the group is empty.
		if (views.isEmpty()) {
			return;
		}
        // Clearing is a highlight request with empty parts and displayer lists.
        highlightInViews(views, new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>());
	} //clearHighlights(Collection<T>)


	/**
	 * Restores the highlights in all visible views.
	 */
	private void restoreAllHighlights() {
		Collection<T> views = getVisibleViews();
		restoreHighlights(views);
	} //restoreAllHighlights()

	/**
	 * Clears the highlights in all visible views.
	 */
	private void clearAllHighlights() {
		Collection<T> views = getVisibleViews();
		clearHighlights(views);
	} //clearAllHighlights()

	/**
	 * Clears the highlights in all visible views.
	 */
	private void clearAllHighlightsAndReset() {
		Collection<T> views = getVisibleViews();

		clearHighlights(views);
	} //clearAllHighlightsAndReset()

	/**
	 * Restores the highlights in the given newly opened view.
	 *
	 * @param view the new view opened
	 */
	private void restoreAllHighlights(T view) {
		notifyViewOpened(view);
	} //restoreAllHighlights(T)

	/**
	 * Clears the highlights in the given closed view.
	 *
	 * @param view the view closed
	 */
	private void clearAllHighlights(T view) {
		notifyViewClosed(view);
	} //clearAllHighlights(T)

    /**
     * Highlights the given items in the given views without clearing any
     * other views.
     *
     * @param views the views to highlight in
     * @param objectsAndDisplayers the items to highlight
     */
	private void highlightInViews(Collection<T> views, Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers) {
		// An empty clear list leaves every view outside views untouched.
		highlightInViews(views, objectsAndDisplayers, new ArrayList<T>());
	} //highlightInViews(...)

	/**
	 * The heart of highlighting within the server process.
	 */
	protected void highlightInViews(Collection<T> views,
            Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers,
            Collection<T> clearViews) {
		// The whole request, including the current highlight setting, is built on the calling
		// thread before the worker starts. It therefore reflects the state at call time.
		NeoProperty highlightRequest = new NeoProperty();
        ArrayList<String> objectKeys = new ArrayList<String>();
        ArrayList<String> displayerKeys = new ArrayList<String>();
        NodeHighlightUtils.getObjectAndDisplayerKeys(objectsAndDisplayers, objectKeys, displayerKeys);
		highlightRequest.put("HighlightManager", this);
        highlightRequest.put(getViewTypesName(), NeoCommandHelper.getObjectsAsKeys(views));
		highlightRequest.put("Parts", objectKeys);
		highlightRequest.put("Displayers", displayerKeys);
        highlightRequest.put("Clear" + getViewTypesName(), NeoCommandHelper.getObjectsAsKeys(clearViews));
		highlightRequest.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());

		// Actually fires off the command we have built.
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() {
				// Submit the Highlight request:
				HighlightManager.this.execute(
						"HighlightManager." + HighlightManager.this.getViewTypeName() +
						"HighlightRequest",
						highlightRequest);
				return null;
			}

			@Override
			public void done() {
				try {
					get();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					Logger.getLogger(HighlightManager.class.getName()).log(Level.WARNING, null, e.getCause());
				}
			}
		};
		// The server call runs on a background thread and this method returns without waiting.
		// Each call gets its own worker; workers run one at a time in submission order.
		_highlightExecutor.execute(worker);
	} //highlightInViews(...)


	/**
	 * Places the appropriate element into the focus request.
	 *
	 * @param views the views to send the request to.
	 * @param addedFocus the changes to the current focus.
	 */
	private void focusInViews(Collection<T> views,
			Collection<ClientServerObject> addedFocus) {
		// Unlike highlightInViews, this sends on the calling thread and blocks until the server
		// answers.
		NeoProperty focusRequest = new NeoProperty();
		focusRequest.put("HighlightManager", this);
		focusRequest.put(
				getViewTypesName(),
                NeoCommandHelper.getObjectsAsKeys(views));
		focusRequest.put("FocusParts",
                NeoCommandHelper.getObjectsAsKeys(addedFocus));

		focusRequest.put("CaptionsEnabled",
				VisSettings.getDefault().getHighlightCaptions());
		focusRequest.put("MaximumCaptions",
				VisSettings.getDefault().getMaximumHighlightCaptions());
		focusRequest.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());

		// Submit the focus request:
		execute(
				"HighlightManager." + getViewTypeName() +
				"FocusRequest",
				focusRequest);
	} //focusInViews(Collection<T>, Collection<ClientServerObject>)

    
    /**
     * Gets a list of highlighted objects for the given visualization view.
     * 
     * @param view The visualization view for which to get highlighted objects.
     * @return A collection of highlighted objects.
     */
	Collection<ClientServerObject>  getHighlightedObjects(T view) {
		// This request blocks. The result is empty when the response has no "HighlightedObjects"
		// key.
		Vector<ClientServerObject> highlightedObjects = new Vector<ClientServerObject>();
		NeoProperty highlightRequest = new NeoProperty();
		highlightRequest.put("HighlightManager", this);
		highlightRequest.put(getViewTypeName(), view.getObjectKey().toString());
		// Submit the Highlight request:
		NeoProperty response = execute(
                "HighlightManager.Get" + getViewTypeName() +
                "HighlightedObjectsRequest",
                highlightRequest);
		if (response.containsKey("HighlightedObjects")) {
			// convert the keys to objects
			Vector<String> keys = response.getVector("HighlightedObjects");
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				ClientServerObjectKey curKey = getObjectRegistry().generateObjectKey(it.next());
				ClientServerObject obj = getObjectRegistry().getObject(curKey);
				// Keys the registry cannot resolve to a client object are skipped.
				if (obj != null) {
					highlightedObjects.add(obj);
				}
			}
		}

		return highlightedObjects;
	} //getHighlightedObjects(T)

	/**
	 * Generate the highlight items for the given nodes by sending them to
	 * each node highlight item handler which is then responsible for creating the
	 * items.
	 */
	private void generateHighlightItems(Node[] nodes,
            Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers,
            boolean overrideHighlightSetting) {
		for (NodeHighlightItemHandler handler: _nodeHandlers) {
			handler.createHighlightItems(nodes, objectsAndDisplayers, overrideHighlightSetting);
		}
	}


	/**
	 * Helper method for generating the currently selected highlight items
	 */
	private void appendCurrentHighlights(
			Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers,
			boolean overrideHighlightSetting) {
		// Always uses the current tree selection, not the nodes last passed to highlightNodes.
		generateHighlightItems(getSelectedNodes(), objectsAndDisplayers, overrideHighlightSetting);
	} //appendCurrentHighlights()


	/**
	 * Returns whether highlighting is enabled in the settings.
	 *
	 * @return true if occurrence of selection should trigger highlighting.
	 */
	private boolean shouldHighlight() {
		return VisSettings.getDefault().isHighlight();
	} //shouldHighlight()


	/**
	 * Returns true if any visible views are highlighting, otherwise returns
	 * false.
	 *
	 * @return true if any visible views are highlighting.
	 */
	private boolean areVisibleViewsHighlighting() {
		// Costs one blocking request per visible view until one of them reports highlighted
		// objects.
		Collection<T> views = getVisibleViews();
		for (T view : views) {
			if (getHighlightedObjects(view).size() > 0) {
				return true;
			}
		}
		return false;
	} //areVisibleViewsHighlighting()

	/**
	 * Sets the state of the manager.
	 *
	 * @param state the state to set.
	 * @see HighlightManager.HighlightState
	 */
	private void setState(HighlightState state) {
		// States call this to replace themselves. The new state handles the next call.
		_state = state;
	} //setState(HighlightState)


	/**
	 * Each state keeps the one it replaced in _previousState. Only highlightNodes differs between
	 * states; focus handling is shared by all of them.
	 */
	private abstract class HighlightState {

		/**
		 * The previous state.
		 */
		protected HighlightState _previousState;

		/**
		 * Constructs a new state with the given previous state.
		 *
		 * @param state the previous state.
		 */
		public HighlightState(HighlightState state) {
			_previousState = state;
		} //HighlightState(HighlightState)

		/**
		 * Highlights the given nodes according to this state.
		 *
		 * @param nodes the nodes that have been selected.
		 */
		public abstract void highlightNodes(Node[] nodes);

		/**
		 * Changes the focus in the server process to the passed nodes in all
		 * visible views.
		 *
		 * @see #highlightNodes(Node[]).
		 */
		public void focusNodes(Collection<ClientServerObject> nodes) {
			// Only proceed if some views are visible.
			boolean hasHighlightDisplayerParts = areVisibleViewsHighlighting();
			Collection<T> visibleViews = getVisibleViews();
			if (visibleViews.size() == 0 && !hasHighlightDisplayerParts) {
				return;
			}
			focusInViews(visibleViews, nodes);
		} //focusNodes()
	} //HighlightState


	/**
	 * The Active state highlights the selected nodes in all visible views.
	 */
	private class ActiveState extends HighlightState {

		/**
		 * Constructs an Active State with the given previous state.
		 *
		 * @param state the previous state.
		 * @see #HighlightState(HighlightState).
		 */
		public ActiveState(HighlightState state) {
			super(state);
		} //ActiveState(HighlightState)


		/**
		 * Clears the visible views if highlighting is disabled, then
		 * highlights the given nodes in the visible views.
		 */
		@Override
		public void highlightNodes(Node[] nodes) {
			// Read before anything is sent, so it reflects what the views showed before this
			// selection.
			boolean hasHighlightDisplayerParts = areVisibleViewsHighlighting();
			if (!shouldHighlight() && hasHighlightDisplayerParts) {
                // With highlighting off, whatever is still shown is cleared from every visible
                // view.
                highlightInViews(getVisibleViews(), new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>());
			}
            ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers = new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>();
			generateHighlightItems(nodes, objectsAndDisplayers, false);
			// Send a request if views are visible and there is something to
			// highlight or clear.
			Collection<T> visibleViews = getVisibleViews();
			// An empty selection with nothing shown sends nothing. With highlights shown, an empty
			// list is sent and clears them. With highlighting off, this can be a second request
			// after the clear above.
			if (!visibleViews.isEmpty() && (hasHighlightDisplayerParts || !objectsAndDisplayers.isEmpty())) {
                highlightInViews(visibleViews, objectsAndDisplayers);
			}
		} //highlightNodes(Node[])
	} //ActiveState


	/**
	 * This state is entered whenever the user specifies a particular view to
	 * select on.
	 */
	private class ViewSelectionState extends HighlightState {

		/**
		 * Stores the view for this state
		 */
		private T _view;

		/**
		 * Stores whether the views should be cleared on the next selection
		 */
		private boolean _needClear = true;

		/**
		 * Create a new view selection state with the given previous state
		 * and view for selection
		 *
		 * @param prevState the previous state
		 * @param view the view on which to select
		 */
		public ViewSelectionState(HighlightState prevState, T view) {
			super(prevState);
			_view = view;
			// This is a reference comparison. Clearing is skipped only when this same view object
			// was the selection view immediately before.
			if (prevState instanceof PostViewSelectionState &&
					((PostViewSelectionState)prevState).getView() == view) {
				_needClear = false;
			}
		}


		/***
		 * Create the highlight items for the given nodes and highlight them
		 * in the selection view, clearing the visible views if needed.
		 */
		@Override
		public void highlightNodes(Node[] nodes) {
            ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers = new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>();
			// The override is true, so items are requested even when highlighting is off in the
			// settings.
			generateHighlightItems(nodes, objectsAndDisplayers, true);
			// Draw these even on an inactive view.
			Collection<T> views = new ArrayList<T>(1);
			// The target view is used whether or not it is among the visible views.
			views.add(_view);

			Collection<T> clearViews = new ArrayList<T>();
			if (_needClear) {
				// The clear list can include _view itself. It goes out in the same request as the
				// new items.
				clearViews = getVisibleViews();
			}

            highlightInViews(views, objectsAndDisplayers, clearViews);
			// A view selection lasts for exactly one highlightNodes call.
			setState(new PostViewSelectionState(this));
		} //highlightNodes(Node[])


		/**
		 * Return the view associted with this state.
		 *
		 * @return the selection view
		 */
		public T getView() {
			return _view;
		}

	} //ViewSelectionState


	/**
	 * This state is entered after a view selection is made.
	 */
	private class PostViewSelectionState extends HighlightState {

		/**
		 * Used for tracking the view for this state
		 */
		private T _view;

		/**
		 * Create a new post view selection state with the given previous state
		 *
		 * @param prevState the view selection state that holds the view
		 */
		public PostViewSelectionState(ViewSelectionState prevState) {
			super(prevState);
			// The view is kept so that a following setSelectionView on the same view skips
			// clearing.
			_view = prevState.getView();
		}


		/**
		 * Set appropriate settings and highlight based on the currently selected
		 * nodes.
		 *
		 * @param nodes the nodes that have been selected.
		 */
		@Override
		public void highlightNodes(Node[] nodes) {
			// Bookkeeping for highlight items.
			if (!shouldHighlight()) {
				// When highlighting is off, this removes the items drawn in the selection view
				// through the override.
				resetHighlightItemHandlers();
			}
			// The state must change before re-dispatching. Otherwise the call below would re-enter
			// this state and recurse without end.
			setState(new ActiveState(this));
			HighlightManager.this.highlightNodes(nodes);
		} //highlightNodes(Node[])


		/**
		 * Reset the highlight items so that they no longer are on.
		 */
		public void resetHighlightItemHandlers() {
            // The empty list clears only the selection view, not the other visible views.
            ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers = new ArrayList<NodeHighlightItemHandler.ObjectDisplayerTuple>();
			ArrayList<T> views = new ArrayList<T>(1);
			views.add(_view);
			// Send an empty list of displayers to clear the items.
            highlightInViews(views, objectsAndDisplayers);
		}


		/**
		 * Return the view for this state
		 *
		 * @return the selection view
		 */
		public T getView() {
			return _view;
		}
	} //class PostViewSelectionState


	/**
	 * The Disabled state creates a no-op on highlight requests.
	 */
	private class DisabledState extends HighlightState {

		/**
		 * Constructs a DisabledState with the given previous state.
		 *
		 * @param state the previous state.
		 * @see #HighlightState(HighlightState).
		 */
		public DisabledState(HighlightState state) {
			// enable() and setSelectionView are the shown ways out of this state.
			super(state);
		} //DisabledState(HighlightState)


		/**
		 * Do nothing
		 */
		@Override
		public void highlightNodes(Node[] nodes) {
		} //highlightNodes(Node[])
	} //DisabledState

}
