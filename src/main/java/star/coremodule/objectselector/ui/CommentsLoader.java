/*
 * Loads the comment text for a collection of selector items in a background SwingWorker and
 * publishes it to listeners of the "comment" property. loadComments starts a worker whose
 * doInBackground runs the "CommentManager.GetCommentText" command on the root object, passing the
 * valid objects as keys, and returns the "Text" sub-property of the reply. The worker's done()
 * stores that result and fires the change, but only if the worker is still the most recently
 * started one. Listeners register by property name through a PropertyChangeSupport that is created
 * on first use.
 */
package star.coremodule.objectselector.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import star.annotation.Internal;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.coremodule.objectselector.SelectorItemCollection;

public class CommentsLoader {

  public static final String COMMENT = "comment";
  private PropertyChangeSupport changeSupport;
  private NeoProperty property;
  /**
   * The only worker allowed to publish a result; each loadComments call replaces it.
   */
  private GetCommentsWorker currentWorker;

  @Internal
  private class GetCommentsWorker extends SwingWorker<NeoProperty, Void> {

    private SelectorItemCollection collection;
    private RootObject rootObject;


    public GetCommentsWorker(
            SelectorItemCollection collection,
            RootObject rootObject)
    {
      this.collection = collection;
      this.rootObject = rootObject;
    }


    @Override
    protected NeoProperty doInBackground() throws Exception {
      return getComments(collection, rootObject);
    }

    @Override
    protected void done() {
      // Identity check: a worker that a later loadComments call has replaced drops its result, so
      // a slow earlier load cannot overwrite a newer one.
      if (this != currentWorker) {
        return;
      }
      // get() rethrows any failure from the command. Interrupted or failed loads leave the
      // property unchanged and fire no event.
      try {
        property = get();
        firePropertyChanged();
      } catch (InterruptedException | ExecutionException ignored) {
      }
    }

    private NeoProperty getComments(SelectorItemCollection collection, RootObject rootObject) {
      NeoProperty args = new NeoProperty();
      // The objects in the collection become the command's "Objects" argument in key form.
      args.put("Objects", NeoCommandHelper.getValidObjectsAsKeys(collection.get()));
      NeoProperty results = rootObject.execute("CommentManager.GetCommentText", args);
      return results.getNeoProperty("Text");
    }
  }

  /**
   * Each call starts its own worker. When loads overlap, only the most recently started one sets
   * the property.
   */
  public void loadComments(SelectorItemCollection collection, RootObject rootObject) {
    currentWorker = new GetCommentsWorker(collection, rootObject);
    currentWorker.execute();
  }

  private void firePropertyChanged() {
    // The old value passed is always a new empty NeoProperty, not the previous result.
    getChangeSupport().firePropertyChange(COMMENT, new NeoProperty(), property);
  }

  public NeoProperty getCommentProperty() {
    return property;
  }

  private PropertyChangeSupport getChangeSupport() {
    // Created on the first add, remove or fire, so a loader nobody listens to never allocates one.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    return changeSupport;
  }

  public synchronized void removePropertyChangeListener(
          String propertyName,
          PropertyChangeListener listener)
  {
    getChangeSupport().removePropertyChangeListener(propertyName, listener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    getChangeSupport().addPropertyChangeListener(propertyName, listener);
  }

}
