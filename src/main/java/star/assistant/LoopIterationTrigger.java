package star.assistant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import star.assistant.watcher.CSOWatcher;
import star.assistant.watcher.ObjectChangeEvent;
import star.assistant.watcher.ObjectChangeListener;
import star.base.neo.ClientServerObject;
import star.vis.EdtUtils;

/**
 * Concrete {@link ConditionTrigger} implementation designed to trigger from a
 * loop iteration. The user specifies whether the loop is bounded (a max number
 * of objects is used) or unbounded (the number of objects is not counted).
 */
public class LoopIterationTrigger<T extends ClientServerObject> extends ConditionTrigger<List<T>> implements  
                                                                                                   ObjectChangeListener<T> {

	/** Integer signifying an unbounded loop condition */
	public static final int UNBOUNDED = -1;
	 
	/**
	 * Marked transient, so it is not serialized with the trigger; only loopMax is kept. The list
	 * is never null after construction.
	 */
	private transient List<T> loopObjects;
	/** name of property associated with trigger loop objects */
	public static final String PROPERTY_LOOPOBJECTS = "loopObjects";

	/**
	 * Also transient. It tracks the number of loop objects rather than a position, and it starts
	 * at 0.
	 */
	private transient int loopIdx = 0;
	/** name of property associated with trigger loop index */
	public static final String PROPERTY_LOOPINDEX = "loopIndex";

	private int loopMax = 0;
	/** name of property associated with condition loopMax */
    public static final String PROPERTY_LOOPMAX = "loopMax"; 
	
    /**
     * Holds one watcher per distinct object. An object added twice shares one watcher, so removing
     * either copy stops watching it.
     */
    private Map<T, CSOWatcher<T>> csoWatchers;
    
	/**
	 * Constructor for an unbounded loop.
	 */
	public LoopIterationTrigger() {
		// UNBOUNDED is -1, so any loopMax below 0 is outside the bounded range.
		this(UNBOUNDED);
	}
	
	/**
	 * Constructor
	 * @param loopMax specifies how many iterations in the loop. 
	 * Use UNBOUNDED for unbounded (unlimited number of objects).
	 */
	public LoopIterationTrigger(int loopMax) {
		this.csoWatchers = new HashMap<T, CSOWatcher<T>>();
		this.loopObjects = new ArrayList<T>();
		this.loopMax = loopMax;
	}
	
	/**
	 * Get the max number of objects in this loop iteration.
	 * If loop is unbounded (infinite), this value is ignored.
     * @return loopMax
     */
    public synchronized int getLoopMax() {
        return this.loopMax;
    }
    
    
    /**
     * Set the max number of objects in this loop iteration.
     * If loop is unbounded (infinite), this value is ignored.
     * @param loopMax the number of objects that will be looped over.
     */
    public synchronized void setLoopMax(int loopMax) {
        int oldValue = getLoopMax();
        this.loopMax = loopMax;
        firePropertyChange(PROPERTY_LOOPMAX, oldValue, getLoopMax());

    }
    
    /**
     * Get the current index in the loop iteration.
     * @return loopIdx
     */
    public synchronized int getLoopIndex() {
        return this.loopIdx;
    }
       
    
    /**
     * Private setter for loop index
     * @param loopIdx
     */
    private synchronized void setLoopIndex(int loopIdx) {
        int oldValue = getLoopIndex();
        this.loopIdx = loopIdx;
        firePropertyChange(PROPERTY_LOOPINDEX, oldValue, getLoopIndex());

    }
    
    /**
     * Get the specific objects in this loop iteration
     * @return list of loop objects
     */
    public synchronized List<T> getLoopObjects() {
        return Collections.unmodifiableList(this.loopObjects);
    }

    /**
     * Set specific objects in this loop iteration by property
     * @param newObjects
     */
    public synchronized void setLoopObjects(List<T> newObjects) {
        // unwatch all existing objects 
    	Iterator<T> iter = loopObjects.iterator();
    	// Each old entry is removed from the list before its watcher is detached. The list is
    	// emptied even when newObjects is null.
    	while(iter.hasNext()) {
    		T object = iter.next();
    		iter.remove();
    		unwatchObject(object);
    	}
    	
    	if (newObjects!=null) {
    		for (T object : newObjects) {
    			loopObjects.add(object);
    			watchObject(object);
    		}
    	}
    	
    	// Both old and new values are null so the event is always delivered. The list is changed
    	// in place, so there is no distinct old value to pass.
    	firePropertyChange(PROPERTY_LOOPOBJECTS, null, null);
        // The index is set to the new list size, e.g. 3 objects gives index 3. loopObjects is
        // never null here, so the ternary always takes the size.
        setLoopIndex(loopObjects!=null ? loopObjects.size() : 0);
          
        if (loopObjects!=null)
            executeConditionTrigger(loopObjects, true);
    }
    
    /**
     * Add an object to the list of objects in this loop
     * @param object the next object in the loop.
     */
    public synchronized void addNextObject(T object) {
        loopObjects.add(object);
        watchObject(object);
        // The index follows the list size. For example, adding a fourth object sets it to 4.
        setLoopIndex(loopObjects.size());
        executeConditionTrigger(loopObjects, true);   
        
    }
    
	protected synchronized void watchObject(T object) { 
        // watch the specified object
        if (this.csoWatchers.get(object)==null) {
            CSOWatcher<T> csoWatcher = new CSOWatcher<T>();
            // A new watcher takes the trigger's current enabled state, so watching an object on a
            // disabled trigger does not make it active.
            csoWatcher.setEnabled(isEnabled());
            csoWatcher.addObjectChangeListener(this);
            csoWatchers.put(object, csoWatcher);
            csoWatcher.attach(object);
        }
    }
    
    /**
     * Remove an object of the list of objects in this loop
     * decrements the loop index. Re-evaluate and propagate condition.
     * @param object the object to be removed
     * @return the object if removed, null if not in loop
     */
    public synchronized T removeObject(T object) {
        if (loopObjects.remove(object)) {

            unwatchObject(object);

            // The index is decremented rather than recomputed from the list size.
            setLoopIndex(getLoopIndex()-1);
            
            executeConditionTrigger(loopObjects, true); 
            
            return object;
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
	protected synchronized void unwatchObject(T object) { 
        // unwatch the specified object
    	CSOWatcher<T> csoWatcher = csoWatchers.remove(object);
        if (csoWatcher!=null) {
            csoWatcher.detach();
            csoWatcher.removeObjectChangeListener(this);
        }
    }
    
    
    @Override
    public synchronized void reevaluateConditionTrigger() {
        // Unlike the mutators, this calls the single-argument form without the true flag.
        executeConditionTrigger(loopObjects); 
    }
    
    @Override
    public synchronized void objectChanged(final ObjectChangeEvent<T> evt_final) {
        
        // The event carries no object when the watched object is gone. In that case the watcher
        // that raised it is matched, and the event's old value is removed. A disconnected object
        // is dropped; a connected one re-runs the condition.
        final Runnable r = new Runnable() {
            
            @SuppressWarnings("unchecked")
			public void run() {
              synchronized (LoopIterationTrigger.this) {
                T o = evt_final.getObject();
                if(o == null) {
                	for(CSOWatcher<T> watcher : csoWatchers.values()) {
                		if(watcher == evt_final.getSource()) {
                			removeObject((T) evt_final.getOldValue());
                			break;
                		}
                	}
                }
                else {
                    if (o.isConnected()) {
                        executeConditionTrigger(loopObjects, true);
                    } else {
                        removeObject(o);
                    }
                }
              }
            }
        };

        // Off the EDT the work is queued, so it runs later and outside this method's lock. On the
        // EDT it runs at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            EdtUtils.invokeLater(r);
        } else {
            r.run();
        }
    }
    
	@Override
	public synchronized void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(CSOWatcher<T> watcher : csoWatchers.values()) {
			
			// Reads isEnabled() after the super call, so the watchers follow the state the
			// superclass settled on.
			watcher.setEnabled(isEnabled());
		}
	}

}
