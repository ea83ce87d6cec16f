/*
 * Loads the tags of a selection of objects on a background SwingWorker and publishes the result as
 * a bound property. loadTags starts a worker whose doInBackground runs the "TagManager.GetTags"
 * command and builds a map from each returned key to its vector of tags. Its done method runs on
 * the event thread, stores that map and fires a change event under TAG. Only the most recently
 * started worker may store its result, and getTags returns null until one load has finished.
 */
package star.coremodule.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import star.annotation.Internal;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.Tag;
import star.common.TagManager;
import star.coremodule.objectselector.SelectorItemCollection;

public class TagsLoader {
	/**
	 * Listeners must register under this property name to be told of new tag maps.
	 */
	public static final String TAG = "tag";
    private PropertyChangeSupport changeSupport;
	/**
	 * Replaced as a whole on each successful load and never changed in place.
	 */
	private Map<String, Vector<Tag>> tagsForObject;
	/**
	 * Set by every loadTags call; done compares against it so that results from superseded loads
	 * are dropped.
	 */
	private GetTagsWorker currentWorker;
	
	@Internal
	private class GetTagsWorker extends SwingWorker<Map<String, Vector<Tag>>, Void> {
		private SelectorItemCollection collection; 
		private RootObject rootObject;
		
		public GetTagsWorker(SelectorItemCollection collection, RootObject rootObject) {
			this.collection = collection;
			this.rootObject = rootObject;
		}

		@Override
		protected Map<String, Vector<Tag>> doInBackground() throws Exception {
			TagManager tagManager = rootObject.getTagManager();
			
			NeoProperty args = new NeoProperty();
			args.put("TagManager", tagManager);
			args.put("Objects", NeoCommandHelper.getValidObjectsAsKeys(collection.get()));
			
			NeoProperty neoResult = rootObject.execute("TagManager.GetTags", args);
			NeoProperty tagMapNeoProperty = neoResult.getNeoProperty("Tags");
			
			Map<String, Vector<Tag>> resultMap = new HashMap<>();
			
			for (String key : tagMapNeoProperty.getKeys()) {
				Vector<Tag> tags = tagMapNeoProperty.getObjectVector(key, rootObject.getObjectRegistry());
				resultMap.put(key, tags);
			}					
			
			return resultMap;
		}
		
		@Override
		protected void done() {
			// If loads A and B are started in that order and A finishes last, A finds B here and
			// returns without touching the stored tags.
			if (this != currentWorker) {
				return;
			}
			try {
				// If doInBackground threw, get wraps the failure in an ExecutionException, so the
				// old tags stay and no event is fired.
				setTags(get());
			} catch (InterruptedException | ExecutionException e) {
				Logger.getLogger(TagsLoader.class.getName()).log(Level.WARNING, "Could not load tags", e);
			}
		}
	}
	
	public void loadTags(SelectorItemCollection collection, RootObject rootObject) {
		currentWorker = new GetTagsWorker(collection, rootObject);
		currentWorker.execute();
	}
	
	public Map<String, Vector<Tag>> getTags() {
		return tagsForObject;
	}
	
	private void setTags(Map<String, Vector<Tag>> tags) {
		Map<String, Vector<Tag>> oldValue = tagsForObject;
		tagsForObject = tags;
		// PropertyChangeSupport skips the event when old and new are equal and non-null, and maps
		// compare by content, so reloading identical tags notifies no one.
		getChangeSupport().firePropertyChange(TAG, oldValue, tagsForObject);
	}
	
	private PropertyChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }
	
	public synchronized void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(propertyName, listener);
    }	

	public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(propertyName, listener);
    }
}
