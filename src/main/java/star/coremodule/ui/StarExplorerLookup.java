package star.coremodule.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;

import org.openide.explorer.DefaultEMLookup;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveRootCookie;

/**
 * This is a customized proxy lookup for explorers. It is attached to
 * an explorer manager and serves as the default global context
 * lookup for its associated toplevel component for both explorer
 * and nonexplorer windows.
 * 
 */
public class StarExplorerLookup extends DefaultEMLookup{

	private static final Logger logger = Logger.getLogger(StarExplorerLookup.class.getName());

	/**
	 * Array of lookup objects for non-explorer windows
	 */ 
	private Object[] cookies;

	/**
	 * Array of lookups that change depending on the root object context
	 */
	private Object[] sim;
	
	/**
	 * Whether any sim objects should be active
	 */
	private boolean active = true;
	
	/**
	 * Specific cookie for the active root
	 */
	private ActiveRootCookie _activeRoot = null;
	
	/**
	 * Initializes the object
	 *  
	 * @param tc the explorer manager to which this object is attached
	 * @param map the map of the actions to be associated with the explorer
	 */
	public StarExplorerLookup( ExplorerManager tc, ActionMap map, Object[] cookieObjects, Object[] simObjects) {
		super( tc, map);
		cookies = cookieObjects;
		sim = simObjects;

		// The first sim object is the active root
		if (simObjects.length > 0) {
			// simObjects must be non-null, and its first element must be a RootProcessObject, or
			// the cast throws.
			_activeRoot = new ActiveRootCookie((RootProcessObject)(simObjects[0]));
		}
		
		updateLookups(tc.getSelectedNodes());
	}

	/**
	 * Set lookup objects
	 * 
	 * @param cookieObjects List of objects to insert
	 */
	public void setSimLookupObjects(Object[] cookieObjects, Object[] simObjects) {
		cookies = cookieObjects;
		sim = simObjects;

		// The first sim object is the active root
		if (simObjects.length > 0) {
			// An empty simObjects leaves the previous _activeRoot in place.
			_activeRoot = new ActiveRootCookie((RootProcessObject)(simObjects[0]));
		}

		// This relies on resultChanged rebuilding through updateLookups, which reads cookies, sim
		// and active.
		resultChanged( null);
	}

	/**
	 * Forces the lookup to set the active flag in the property then notify the listeners of the change
	 * which cause the new lookups to be added. Note, that because nothing else will have changed whether the
	 * listeners listen to the active field or not will be ignored. This should only be used in cases where the
	 * active field is explicitly known to have changed.
	 * 
	 * @param isActive: the newer active setting that will be assigned
	 */
	@SuppressWarnings("unchecked")
	public void kickLookups(boolean isActive){

		// When the flag really changes, one rebuild is enough.
		if (active != isActive) {
			active = isActive;
			resultChanged(null);
		}
		else{
			//In order to force the lookup listeners to know something has changed we toggle the lookup
			//so the only real effect is that we call the change methods. We do this twice because even
			//if the state might be the same as the real state, we need it to be changed.
			active = !active;
			resultChanged(null);
			active = !active;
			resultChanged(null);
		}
	}


	/**
	 * Forces the lookup to set the active flag in the property then notify the listeners of the change
	 * which cause the new lookups to be added. Note, that because nothing else will have changed whether the
	 * listeners listen to the active field or not will be ignored. This should only be used in cases where the
	 * active field is explicitly known to have changed.
	 *
	 */
	public void kickLookups(){
		// Net effect: active is unchanged, and two rebuilds are fired.
		active = !active;
		resultChanged(null);
		active = !active;
		resultChanged(null);
	}


	/**
	 * Update lookups with current nodes.  Current lookups will be thrown out and new lookups 
	 * based on the incoming nodes will be inserted.
	 * 
	 * @param arr the list of nodes
	 */
	@SuppressWarnings("unchecked")
	public void updateLookups(Node[] arr) {

		// Diagnostic message:
		if(logger.isLoggable(Level.FINE)){

			if(arr != null){
				StringBuilder sb = new StringBuilder("arr[");
				for(int i=0; i<arr.length; ++i){
					// Every element of arr must be non-null here and in the lookups loop below.
					sb.append(arr[i].getName());
					if(i<arr.length-1){ sb.append(","); }
				}
				sb.append("]");

				logger.log(Level.FINE, "StarExplorerLookup.updateLookups() called with {0}.", sb.toString());
			} 
			else{
				logger.log(Level.FINE, "StarExplorerLookup.updateLookups() called with null array.");
			}
			
		}


		// A null selection is treated as an empty one.
		if (arr == null) {
			arr = new Node[0];
		}

		Lookup[] lookups = new Lookup[arr.length];

		for (int i = 0; i < arr.length; i++) {
			lookups[i] = arr[i].getLookup();
		}


		synchronized (this) {
			if (attachedTo != null) {
				Map<Lookup,Lookup.Result> copy = new HashMap<Lookup,Lookup.Result> (attachedTo);

				for (Lookup lu : lookups) {
					// Results for lookups still in the selection are dropped from the copy.
					// Listeners are removed only from the stale ones, then the attached map is
					// reset.
					copy.remove(lu);
				}

				for (Lookup.Result res : copy.values ()) {
					res.removeLookupListener (listener);
				}
				attachedTo = null;
			}
		}


		LinkedList<Lookup> lkps = new LinkedList<Lookup>();
		// Order matters for single-instance lookup(). ProxyLookup answers from the first delegate
		// with a match, so node contents take precedence over the action map, the active root
		// cookie, cookies and sim objects.
		lkps.add (new NoNodeLookup (new ProxyLookup (lookups), arr));   

		// lookup of arr, for convenience
		lkps.add (Lookups.fixed ((Object[]) arr));

		// the action map
		lkps.add (actionMap);

		// add the active root cookie to specify the object
		if (_activeRoot != null) {
			// While inactive, an excluding wrapper hides the ActiveRootCookie instead of dropping
			// the delegate.
			lkps.add(active ? Lookups.singleton(_activeRoot) : Lookups.exclude(Lookups.singleton(_activeRoot), ActiveRootCookie.class));
		}

		// Add the cookies to the lookup proxy when they exist
		if (cookies != null) {
			lkps.add(Lookups.fixed(cookies));
		}

		if (sim != null) {
			lkps.add(Lookups.fixed(sim));
		}	

		Lookup[] result = new Lookup[lkps.size ()];
		result = lkps.toArray (result);
		setLookups(result);

		// Diagnostic message:
		if(logger.isLoggable(Level.FINER)){
			// At FINER, every object in all proxied lookups is listed, which runs a full lookupAll
			// on each update.
			StringBuilder sb = new StringBuilder("StarExplorerLookup.updateLookups(): proxied lookups contain:\n");
			Collection<? extends Object> objects = lookupAll(Object.class);
			for(Object object : objects){
				sb.append(object.getClass().getName() + " : " + object.toString() + "\n");
			}
			sb.append(objects.size() + " objects in all proxied lookups.");	
			logger.log(Level.FINER, sb.toString());
		}
	}
}
