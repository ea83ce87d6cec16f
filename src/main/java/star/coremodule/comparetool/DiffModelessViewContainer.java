/*
 * Hosts one comparison window that shows two ClientServerObjects side by side and keeps both
 * result trees current while the models change. addPanel closes any earlier comparison, stores the
 * two objects and their result views, and opens the window. Opening registers transaction
 * listeners and removal observers, and closing removes them again. A state-changing transaction
 * restarts a short single-shot timer, and the timer starts a RefreshWorker. REFRESH_LOCK,
 * needsRefresh and refreshInProgress keep at most one worker running and fold later requests into
 * it. Each worker records the expanded paths, the selection and the scroll position before
 * comparing, then rebuilds both trees and restores that state.
 */
package star.coremodule.comparetool;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JSplitPane;
import javax.swing.Timer;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.ComponentSettings;
import star.common.JSplitPaneSerializer;
import star.common.RootObject;
import star.common.TransactionEvent;
import star.common.TransactionListener;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.comparetool.ui.ComparisonResultsPanel;
import star.coremodule.comparetool.ui.ComparisonResultsTreeView;
import star.coremodule.comparetool.ui.ComparisonResultsView;
import star.coremodule.comparetool.ui.DiffEmptyBean;
import star.coremodule.comparetool.ui.DiffTreeProxyNode;
import star.coremodule.ui.ModelessViewContainer;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 *	<p>A singleton modeless window which contains a comparison view</p>
 */
@Internal
@RetainLocation(DiffModelessViewContainer.DEFAULT_MODE_NAME)
public class DiffModelessViewContainer extends ModelessViewContainer {

	/**
	 * A stored selection that this predicate accepts is not restored after a refresh; see
	 * expandNodeAndCheckSelection.
	 */
	private static final Predicate<ComparisonResults> RESULTS_PREDICATE = new ComparisonResultsPredicate();
	/**
	 * Quiet period for the refresh timer. Each state-changing transaction within 100 ms of the
	 * previous one pushes the refresh back, so a burst of transactions yields a single refresh.
	 */
	private static final Integer REFRESH_DELAY_MS = 100;
	static final String DEFAULT_MODE_NAME = "properties.editor";
	private static final String MODE_ID_KEY = "DiffModelessViewContainer_modeId_ModelessView";
	private static final String ID = "CompareView";
	/**
	 * Created lazily by getInstance and then reused for every comparison.
	 */
	private static DiffModelessViewContainer editorContainer;
	/**
	 * Index 0 holds the original object and index 1 the object compared with it.
	 * updateComparisonView may leave a null where an object was removed, and updateDisplayName
	 * treats that as an incomplete comparison.
	 */
	private ArrayList<ClientServerObject> csoList = new ArrayList<ClientServerObject>();
	/**
	 * Created once in setClientServerObjects and kept, so the instance that componentOpened adds
	 * is the same one that componentClosed removes.
	 */
	private TransactionListener listener = null;
	/**
	 * Index 0 is the original view and index 1 the compared view; expansion and selection are
	 * restored in index 0 only.
	 */
	private ComparisonResultsView[] resultViews;
	/**
	 * Index 0 holds the pair of the node that was selected before a refresh and index 1 the pair
	 * of its parent node; both are null when nothing was selected.
	 */
	private ComparisonResults[] selectedObj = new ComparisonResults[2];
	/**
	 * One list per expanded leaf path, each running from the root pair down to the deepest
	 * expanded pair.
	 */
	private Collection<LinkedList<ComparisonResults>> expandedObjs = new ArrayList<LinkedList<ComparisonResults>>();
	private DifferenceEngine diffEngine;
	private ComparisonResultsPanel resultsPanel;
	/**
	 * Keeps each observer added in componentOpened so componentClosed can remove it from the same
	 * object's observable.
	 */
	private HashMap<ClientServerObject, NeoObserver> csoObserver=new HashMap<ClientServerObject, NeoObserver>();
	private CreateComparisonView createComparisonView;
	private Timer refreshTimer;
    @StarField("Comparison of %1$s with %2$s")
    private static final String TITLE = Localizer.getField("TITLE");
    @StarField("Comparison")
    private static final String INIT_TITLE = Localizer.getField("INIT_TITLE");
    @StarField("%1$s (%2$s)")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");
    /**
     * Guards the check-and-start in refresh() and the hand-over in RefreshWorker.done(). Because
     * both run under it, a request cannot slip in between a worker finishing and the in-progress
     * flag being cleared.
     */
    private static final Object REFRESH_LOCK=new Object();
    /**
     * Set when a refresh is requested and cleared when a worker takes the request. A request that
     * arrives during a comparison makes the worker compare again or start a follow-up worker.
     */
    private AtomicBoolean needsRefresh=new AtomicBoolean(false);
    private volatile boolean refreshInProgress;
    private ComponentSettings dialogSettings;
    private ProxyLookup pLook;

    /**
	 * Default constructor, should only be called from getInstance()
	 */
	protected DiffModelessViewContainer() {
		super(ID);
	}

	/**
	 *	@see org.openide.windows.TopComponent#getPersistenceType()
	 */
	public int getPersistenceType() {
		// The window system does not store this window between sessions.
		return TopComponent.PERSISTENCE_NEVER;
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getModeIdKey() {
		return MODE_ID_KEY;
	}

	/**
	 * Listener method so that the OpenEmptyComparisonAction is enabled while this top component is closed.
	 *
	 *	@see org.openide.windows.TopComponent#componentClosed()
	 */
	protected void componentClosed() {
		super.componentClosed();
		// Re-enables the action that opening disabled, so an empty comparison can be opened again
		// once this window is closed.
		SystemAction.get(OpenEmptyComparisonAction.class).setEnabled(true);
		for(ClientServerObject cso: csoList){
			if(cso!=null){
				RootObject rootObject = ApplicationManager.getSingleton().getRootObject(cso);
				// A transaction listener is removed only when one was created, while the observer
				// is removed for every non-null object because componentOpened added one for each.
				if(rootObject!=null && listener!=null){
					rootObject.removeTransactionListener(listener);
				}
				cso.getChangedObservable().deleteObserver(csoObserver.get(cso));
			}
		}
		if(dialogSettings!=null){
		    // Persists the layout that componentOpened restored, including the split pane
		    // positions handled by JSplitPaneSerializer.
		    dialogSettings.save();
		}
        resultsPanel.resetSelections();
	}

	/**
	 * Listener method so that the OpenEmptyComparisonAction is disabled while this top component is open.
	 *
	 *	@see org.openide.windows.TopComponent#componentOpened()
	 */
	protected void componentOpened() {
		super.componentOpened();
		SystemAction.get(OpenEmptyComparisonAction.class).setEnabled(false);
		for(ClientServerObject cso:csoList){
			if(cso!=null && listener!=null){
				// Each non-null object's root gets the shared transaction listener, so any state
				// change there schedules a refresh through onTransactionCompleted.
				ApplicationManager.getSingleton().getRootObject(cso).addTransactionListener(listener);
			}
			final ClientServerObject c=cso;
			NeoObserver obs=null;
			if(cso!=null){
			    // Only the removal of the observed subject matters here. update is empty, and
			    // removeSubject rebuilds the comparison without the removed object through
			    // updateComparisonView.
			    obs=new NeoObserver() {
                    @Override
                    protected synchronized void removeSubject(NeoSubject subject) {
                        super.removeSubject(subject);
                        updateComparisonView(c);
                    }
                    
                    @Override
                    public void update(NeoSubject subject, Object arg) {
                        
                    }
                };
                cso.getChangedObservable().addObserver(obs);
                csoObserver.put(cso, obs);
			}
		}
		updateDisplayName();
		// The settings are bound to the current resultsPanel, so they are rebuilt on every open;
		// addPanel sets the panel before opening.
		dialogSettings=new ComponentSettings(this, resultsPanel);
		dialogSettings.registerSettingSerializerObjects(new JSplitPaneSerializer(JSplitPane.class));
		EdtUtils.invokeLater(() -> dialogSettings.restore());
	}
	
	/**
     * Update the DisplayName based on <code>csoList</code>'s view and name.
	 */
	protected void updateDisplayName() {
	    // A null entry is left by updateComparisonView when one side was removed, so the generic
	    // title stays until both sides are known.
	    if(csoList==null || csoList.isEmpty() || csoList.contains(null)){
	        setDisplayName(String.format(INIT_TITLE));
	    }
	    else{
            // Reads the first two entries set by setClientServerObjects, giving for example
            // "Comparison of A with B".
            Iterator<ClientServerObject> csoIterator=csoList.iterator();
            ClientServerObject cso0=csoIterator.next();
            ClientServerObject cso1=csoIterator.next();
            setDisplayName(String.format(TITLE, getDisplayNameFor(cso0), getDisplayNameFor(cso1)));
	    }
	}
	
	private String getDisplayNameFor(ClientServerObject cso){
		String name = cso.getPresentationName();
        // An object below a root is qualified with its root's name, so a part named Wing in a root
        // named Case1 becomes "Wing (Case1)".
        if(!(cso instanceof RootObject)){
            name = String.format(DISPLAY_NAME, name, RootObject.getInstance(cso).getPresentationName());
        }
        return name;
	}
	
    /**
     * Get the singleton instance
     * 
     * @return instance of the DiffModelessViewContainer
     */
	public static DiffModelessViewContainer getInstance() {
		if (editorContainer == null) {
			editorContainer = new DiffModelessViewContainer();
		}
		return editorContainer;
	}
	
	/**
	 *	<p>This method should only be called from the CreateComparisonView to set the <code>ClientServerObject</code>'s</p>
	 *
	 *	@param orgCSO - ClientServerObject of the original CSO
	 *	@param diffCSO - ClientServerObject of the comparison CSO to compare the original with
	 */
    public void setClientServerObjects(ClientServerObject orgCSO, ClientServerObject diffCSO) {
        //clear the currently stored CSO's
        csoList.clear();
        //store the new originalCSO
        csoList.add(orgCSO);

        csoList.add(diffCSO);
		
		// The listener is made once and reused for every later pair of objects.
		if (listener == null) {
			listener = evt -> onTransactionCompleted(evt);
		}
		
		// close the view when the root object of a compared CSO exits
		for (RootProcessObject c : ApplicationManager.getSingleton().getActiveRootProcessObjects()) {
			for(ClientServerObject cso:csoList){
				// Matches, by identity, each active root process object whose root is the root of
				// a compared object. A new exit listener is added on every call.
				if (c.getRootObject() == ApplicationManager.getSingleton().getRootObject(cso)) {
					c.addPropertyChangeListener("RootObjectExit", new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							// The contains check makes listeners left over from an earlier pair do
							// nothing once csoList holds other objects.
							if(csoList.contains(cso)){
							    close();
							    csoList.clear();
							}
						}
					});
				}
			}
		}
    }

    /**
     * @return ArrayList<ClientServerObject> list of all <code>ClientServerObject</code>'s that are being compared in the comparison view
     */
    protected ArrayList<ClientServerObject> getObjectsInComparisonView(){
        // Returns the live list rather than a copy, so callers see later changes and any change
        // they make affects this window.
        return csoList;
    }
    
    private Timer getRefreshTimer(){
        if(refreshTimer==null){
            // Single-shot, so each burst leads to exactly one refresh; the Swing timer runs its
            // action on the event dispatch thread.
            refreshTimer=new Timer(REFRESH_DELAY_MS, e -> refresh());
            refreshTimer.setRepeats(false);
        }
        return refreshTimer;
    }

	private void onTransactionCompleted(TransactionEvent evt) {
		if (evt.stateChanged()) {
		    // restart, rather than start, pushes the delay back on every state change, so the
		    // comparison runs 100 ms after the last change.
		    getRefreshTimer().restart();
		}
    }

    private void refresh(){
        synchronized(REFRESH_LOCK){
            // If a request is already pending, the running or next worker will serve it, so
            // nothing more is needed here.
            if(!needsRefresh.compareAndSet(false, true)){
                return;
            }
            // A running worker picks up the pending request, either by repeating its comparison or
            // by starting a follow-up worker in done().
            if(refreshInProgress){
                return;
            }
            refreshInProgress=true;
            new RefreshWorker().execute();
        }
    }
        
    /**
     * Compares the two objects and rebuilds both trees; a request raised while it runs is served
     * by this worker or by a successor.
     */
    private class RefreshWorker extends CompareToolWorker<Collection<ComparisonResults>>{

        private ComparisonResults rootPair;
        
        public RefreshWorker(){
            super(diffEngine, false);
            // Captures the view state now, before comparing, because buildTree in done() replaces
            // the nodes that hold it.
            expandedObjs.clear();
            resultsPanel.recordScrollValue();
            selectedObj[0] = null;
            selectedObj[1] = null;
            // Expanded paths are stored view by view until a view with a selection is reached.
            // That view's selection is stored and any later views are skipped.
            for (ComparisonResultsView resultView : resultViews) {
                DiffTreeProxyNode selectedNode = resultView.getSelectedNode();
                storeExpandedObjects(resultView);
                if (selectedNode != null) {
                    storeSelectedObject(selectedNode);
                    break;
                }
            }
        }
        
        @Override
        protected Collection<ComparisonResults> doInBackground() throws Exception {
            // Takes the pending request. If another worker already took it, this returns an empty
            // list so done() leaves the trees unchanged.
            if(!needsRefresh.compareAndSet(true, false)){
                return Collections.emptyList();
            }
            // Starts a fresh pair list; done() rebuilds the trees only if this list is no longer
            // empty.
            DiffTreeUtils.getInstance().resetForRebuilding();
            Iterator<ClientServerObject> neoObjectManagerIterator = csoList.iterator();
            // The two objects are passed to the engine as NeoObjectManager instances, in csoList
            // order.
            NeoObjectManager orgCSO = neoObjectManagerIterator.next();
            NeoObjectManager diffCSO = neoObjectManagerIterator.next();
            needsRefresh.set(false);
            ComparisonResults results;
            // Compares again whenever a new request came in during the previous comparison, so
            // only the latest state is shown; rootPair keeps the last result.
            do{
                results=diffEngine.compare(orgCSO, diffCSO);
            }while(needsRefresh.compareAndSet(true, false));
            rootPair=results;
            return DiffTreeUtils.getInstance().getDiffPairList();
        }
        
        @Override
        protected void done() {
            try{
                // Scrolling on expansion is turned off so that re-expanding paths does not move
                // the view before restoreScrollValue runs.
                resultsPanel.setScrollsOnExpand(false);
                Collection<ComparisonResults> returnList = null;
                try {
                    // If the comparison failed, get() throws and the method returns with the trees
                    // unchanged; the finally block still hands over or clears the in-progress
                    // flag.
                    returnList = get();
                } catch (InterruptedException|ExecutionException e) {
                    // a failed refresh leaves the current trees unchanged
                    return;
                }
                if(returnList!=null && !returnList.isEmpty()){
                    for (ComparisonResultsView resultView : resultViews) {
                        resultView.buildTree(rootPair);
                    }
                    // Each root node is linked to the other tree's root, so nodes can be paired
                    // across the two trees.
                    resultViews[0].getRootNode().setDiffPairNode(resultViews[1].getRootNode());
                    resultViews[1].getRootNode().setDiffPairNode(resultViews[0].getRootNode());      
                    expandedObjs.forEach(list -> expandObjects(list));
                    // With no saved paths, the root is still expanded and the saved selection is
                    // checked against it.
                    if(expandedObjs.isEmpty()){
                        expandNodeAndCheckSelection(resultViews[0].getRootNode());
                    }
                    resultsPanel.restoreScrollValue();
                    updateDisplayName();
                }
            }
            finally{
                synchronized(REFRESH_LOCK){
                    // A request that arrived after the comparison starts a new worker. Otherwise
                    // the in-progress flag is cleared so the next timer firing can start one.
                    if(needsRefresh.get()){
                        new RefreshWorker().execute();
                    }
                    else{
                        refreshInProgress=false;
                    }
                }
            }
        }
        
        @Override
        protected Collection<ClientServerObject> getComparisonObjects() {
            Collection<ClientServerObject> objects = new ArrayList<>();
            for (int i = 0; i < resultViews.length; i++) {
                // Collects the root objects of both views, the original first.
                objects.add(resultViews[i].getRootProcessObject().getRootObject());
            }
            return objects;
        }
        
    }

    private void storeSelectedObject(DiffTreeProxyNode node) {
		// Index 1 becomes null when the node has no parent, since getObject maps null to null.
		selectedObj[0] = getObject(getNode(node));
		selectedObj[1] = getObject((DiffTreeProxyNode) getNode(node).getParentNode());
	}

	private DiffTreeProxyNode getNode(DiffTreeProxyNode node) {
		/* identify the selected node */
		if(node.getParentNode()!=null && ((DiffTreeProxyNode)node.getParentNode()).getComparisonResultsObject() instanceof DiffEmptyBean){
            return node.getDiffPairNode();
		}
		return node;
	}

    private ComparisonResults getObject(DiffTreeProxyNode node) {
        if(node == null){
            return null;
        }
        return node.getDiffPair();
	}

	private void storeExpandedObjects(ComparisonResultsView resultView) {
		Set<Node> expandedNodes = ((ComparisonResultsTreeView) resultView.getTreeView()).getExpandedNodes();
		Collection<LinkedList<Node>> sortedExpandedSet = getSortedExpandedSet(expandedNodes);
		for (LinkedList<Node> list : sortedExpandedSet) {
			// Nodes that are not DiffTreeProxyNode are dropped, so each list holds only pairs,
			// with the root first.
			LinkedList<ComparisonResults> expandedObjects = list.stream().filter(n -> (n instanceof DiffTreeProxyNode)) 
					.map(n -> ((DiffTreeProxyNode) n)).map(n -> n.getDiffPair()).collect(Collectors.toCollection(LinkedList::new));
			expandedObjs.add(expandedObjects);
		}
	}

	/**
	 * Keeps only expanded nodes with no expanded child and gives each its full path. For example,
	 * the expanded set {Root, A, A/B, C} yields [Root, A, A/B] and [Root, C]; Root and A are
	 * covered by those paths.
	 */
	private Collection<LinkedList<Node>> getSortedExpandedSet(Set<Node> expandedNodes) {
		Collection<LinkedList<Node>> map = new ArrayList<LinkedList<Node>>();
		boolean foundChild = false;
		for (Node n : expandedNodes) {
			foundChild = false;
			for (Node child : n.getChildren().getNodes()) {
				if (expandedNodes.contains(child)) {
					foundChild = true;
					break;
				}
			}
			if (!foundChild) {
				LinkedList<Node> childList = new LinkedList<Node>();
				childList.add(n);
				Node node = n;
				// The path is completed by walking up the parents, including ancestors that are
				// not themselves in the expanded set.
				while (node.getParentNode() != null) {
					childList.addFirst(node.getParentNode());
					node = node.getParentNode();
				}
				map.add(childList);
			}
		}
		return map;
	}

	private void expandObjects(LinkedList<ComparisonResults> listOfBeans) {
		// An empty path is skipped. Otherwise its first pair, the root's, is removed, because the
		// walk starts at the root node of view 0; this changes the stored list itself.
		if (listOfBeans.isEmpty()) return;
		/* remove the root so that the list is only the children */
		listOfBeans.removeFirst();
		/* get the root node */
		DiffTreeProxyNode node = resultViews[0].getRootNode();
		expandNodeAndCheckSelection(node);
		// Each remaining pair is looked up among the children of the current node. When no child
		// is related, the walk stays where it is and tries the next pair there. For example, for
		// the path [Root, A, B] with A gone, Root is expanded and B is then searched among Root's
		// children.
		for (ComparisonResults pair : listOfBeans) {
		    Optional<DiffTreeProxyNode> childNode = getChildNode(node, pair);
			if (childNode.isPresent()) {
				node = childNode.get();
				expandNodeAndCheckSelection(node);
			}
		}
	}
	
	private Optional<DiffTreeProxyNode> getChildNode(DiffTreeProxyNode node, ComparisonResults pair) {
		// Only the first pair is matched against a child's pair, with identity on either side, so
		// several children may qualify and findAny returns one of them.
		return Stream.of(node.getChildren().getNodes())
				.filter(child -> (child instanceof DiffTreeProxyNode))
				.map(child -> (DiffTreeProxyNode) child)
				.filter(proxyNode -> areRelated(pair, proxyNode.getDiffPair()))
				.findAny();
	}

    private Optional<DiffTreeProxyNode> getChildNodeByComparing(DiffTreeProxyNode node, ComparisonResults tempPair) {
        // Runs the engine on a pair built from objects of two different pairs; only if it reports
        // no difference are they treated as the same object and looked up as a child.
        diffEngine.compare(tempPair, true);
        if(tempPair.getDifferenceType()==ComparisonResults.DifferenceType.None){
            return getChildNode(node, tempPair);
        }
        return Optional.empty();
    }
    
    private Optional<DiffTreeProxyNode> getSelectedNode(DiffTreeProxyNode node, ComparisonResults pair, ComparisonResults selectedPair) {
        // Tries the first sides of both pairs, then the second sides.
        Optional<DiffTreeProxyNode> selectedNode = getChildNodeByComparing(node, new ComparisonResults(pair.getOne(), selectedPair.getOne()));
        if(!selectedNode.isPresent()){
        	selectedNode = getChildNodeByComparing(node, new ComparisonResults(pair.getTwo(), selectedPair.getTwo()));
        }
        return selectedNode;
    }

    private void expandNodeAndCheckSelection(final DiffTreeProxyNode node) {
		resultViews[0].getTreeView().expandNode(node);
		final ComparisonResults pair0=selectedObj[0];
		// There is nothing to select when no selection was stored or the predicate accepts it.
		if(pair0==null || RESULTS_PREDICATE.test(pair0)){
		    return;
		}
		final ComparisonResults object = node.getDiffPair();
		// If this node's pair matches the stored parent pair, the selection is searched among its
		// children. The search goes first by shared objects, then by comparing each child pair's
		// objects with the selected pair's.
		if (areRelated(object, selectedObj[1])) {
            Optional<DiffTreeProxyNode> selectedNode = getChildNode(node, selectedObj[0]);
            if(!selectedNode.isPresent()){
            	selectedNode = object.getDiffPairChildren().stream()
            			.map(pair -> getSelectedNode(node, pair, selectedObj[0]))
            			.filter(n -> n.isPresent()).map(n -> n.get()).findAny();
            }
			selectedNode.ifPresent(n -> resultViews[0].selectNode(n));
		} else if(selectedObj[1]==null && areRelated(object, selectedObj[0])){
			resultViews[0].selectNode(node);
		}
	}

	private boolean areRelated(ComparisonResults pair1, ComparisonResults pair2) {
	    if(pair1==null || pair2==null){
	        return false;
	    }
		// Compares by identity on either side: pairs (a, b) and (a, c) are related, (a, b) and (c,
		// d) are not, and a null pair is never related.
		return pair1.getOne() == pair2.getOne() || pair1.getTwo() == pair2.getTwo();
	}

	/**
	 * Store the original and the comparison result views
	 * 
	 * @param originalComparisonResultsView
	 *            is the view of the original object
	 * @param comparisonResultsView
	 *            is the view of the object compared with the original
	 */
	public void setComparisonResultsViews(ComparisonResultsView originalComparisonResultsView, ComparisonResultsView comparisonResultsView) {
		resultViews = new ComparisonResultsView[] { originalComparisonResultsView, comparisonResultsView };
	}

	/**
	 * Get the ComparisonResultsView that differs from the comparisonResultsView passed
	 *
	 * @param comparisonResultsView to compare to the other that is already stored
	 * @return the ComparisonResultsView to use as the other in the comparison
	 */
	protected ComparisonResultsView getOtherComparisonResultsView(ComparisonResultsView comparisonResultsView) {
	    // Returns the first view that is not the given one by identity; if the argument is neither
	    // view, view 0 is returned.
	    for(ComparisonResultsView resultView: resultViews){
	        if(resultView!=comparisonResultsView){
	            return resultView;
	        }
	    }
		return null;
	}
	
	/**
	 * Add the ComparisonResultsPanel to this container
	 * 
	 * @param panel
	 *            is the ComparisonResultsPanel to be added to the container
	 * @param cso0 first CSO to compare
	 * @param cso1 second CSO to compare
	 */
	public void addPanel(ComparisonResultsPanel panel, ClientServerObject cso0, ClientServerObject cso1) {
	    // Closing before the new objects are set lets componentClosed unregister the listeners of
	    // the previous objects. open() in addComponent then registers listeners for the new ones.
	    removeAll(); //remove all previous panels from the GUI
        close();
        setClientServerObjects(cso0, cso1);
        setComparisonResultsViews(panel.getOriginalComparisonResultsView(), panel.getComparisonResultsView());
        // The lookup is associated with this window only once; later panels swap the delegates of
        // the same proxy.
        if(pLook==null){
            pLook=new ProxyLookup(new Lookup[]{panel.getLookup()});
            associateLookup(pLook);
        }
        else{
            pLook.setLookups(new Lookup[]{panel.getLookup()});
        }
        // Set before addComponent opens the window, because componentOpened builds its settings
        // from resultsPanel.
        resultsPanel=panel;
		addComponent(panel);
	}
	
	private void addComponent(Component comp) {
		add(comp);
		// Opening triggers componentOpened; the window is then activated and focus goes to the
		// tree of view 0.
		open();
		requestActive();
		requestFocus();
	}

	/**
	 * Sets the difference engine to be used by the view
	 *
	 * @see DifferenceEngine
	 *
	 * @param diffEngine
	 */
	public void setDifferenceEngine(DifferenceEngine diffEngine) {
		this.diffEngine = diffEngine;
	}
	
	/**
	 * Sets the createComparisonView to be used by the view
	 *
	 * @see CreateComparisonView
	 *
	 * @param createComparisonView
	 */
	public void setCreateComparisonView(CreateComparisonView createComparisonView) {
		this.createComparisonView = createComparisonView;
	}
	
	private void updateComparisonView(ClientServerObject removedCSO){
		LinkedHashSet<ClientServerObject> newCSOs = new LinkedHashSet<ClientServerObject>();
		// With a single object left there is nothing to compare, so the list is cleared and the
		// window closes.
		if (csoList.size() == 1) {
			csoList.clear();
			close();
		} else {
			// The removed object becomes a null in the same position so the remaining object keeps
			// its side; removing the original gives [null, compared].
			for (ClientServerObject cso : csoList) {
				if(cso == removedCSO) {
					newCSOs.add(null);
				} else {
					newCSOs.add(cso);
				}
			}
			createComparisonView.createDiffPanel(newCSOs);
		}
	}
	
	/**
	* Override requestFocus to focus the content component.
	* @see java.awt.Component#requestFocus()
	*/
	@Override
	public void requestFocus() {
		// Without a tree view, the request is dropped rather than passed to the superclass.
		if (resultViews[0].getTreeView() != null) {
			resultViews[0].getTreeView().requestFocus();
		}
	}
	
	/**
	* Override requestFocusInWindow to focus the content component.
	* @see java.awt.Component#requestFocusInWindow()
	*/
	@Override
	public boolean requestFocusInWindow() {
		if (resultViews[0].getTreeView() != null) {
			// Focus goes to the tree of view 0 when it exists; otherwise the default behaviour
			// applies.
			return resultViews[0].getTreeView().requestFocusInWindow();
		}
		return super.requestFocusInWindow();
	}

}
