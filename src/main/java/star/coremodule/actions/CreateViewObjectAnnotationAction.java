/*
 * Creates one annotation per selected view object through the subclass's createAnnotation, then
 * selects and expands the new annotation nodes in the root object view. The annotation manager is
 * taken from the root object of the first selected item, so every selected item is handled with
 * that one manager. When the current root object has no annotation manager the action is disabled
 * and its popup item is marked to be hidden.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.common.ViewObject;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;
import star.vis.AnnotationManager;
import star.vis.ViewObjectAnnotation;

@StarAction(display = "Create Plot Image Annotation")
public abstract class CreateViewObjectAnnotationAction<T extends ViewObject> extends ActiveSimulationAction
{
  protected abstract ViewObjectAnnotation<T> createAnnotation(AnnotationManager manager, T viewObj);

  protected abstract Collection<T> getSelected();

  @Override
  public void performAction()
  {
    final Collection<T> viewObjCollection = getSelected();
    // An empty selection does nothing.
    if (!viewObjCollection.isEmpty())
    {
      final RootObject root = RootObject.getInstance((ClientServerObject) viewObjCollection.iterator().next());
      final AnnotationManager manager = root.get(AnnotationManager.class);

      // Without a manager no worker is started.
      if (manager != null)
      {
        SwingWorker<Collection<ViewObjectAnnotation<T>>, Void> worker = new SwingWorker<Collection<ViewObjectAnnotation<T>>, Void>()
        {
          // Runs off the event thread; annotations are collected in the selection's iteration
          // order.
          public Collection<ViewObjectAnnotation<T>> doInBackground()
          {
            // Instantiate new annotations
            Collection<ViewObjectAnnotation<T>> annotationCollection = new ArrayList<ViewObjectAnnotation<T>>();
            for (T viewObj : viewObjCollection)
            {
              annotationCollection.add(createAnnotation(manager, viewObj));
            }
            return annotationCollection;
          }

          public void done()
          {
            // Any failure, including one from doInBackground that get() rethrows, is passed on
            // to the event thread's exception handler, and then no nodes are selected.
            try
            {
              RootProcessNode rootProcessNode = getRootProcessObject().getRootProcessNode();
              Collection<ViewObjectAnnotation<T>> annotations = get();
              List<StarBeanNode> nodes = RootProcessNode.getNodes(rootProcessNode, annotations.toArray(new ClientServerObject[annotations.size()]));
              rootProcessNode.getRootObjectView().selectAndExpandNodes(nodes.toArray(new StarBeanNode[nodes.size()]));
            }
            catch (Exception e)
            {
              throw new RuntimeException(e);
            }
          }
        };
        worker.execute();
      }
    }
  }

  @Override
  public boolean isEnabled()
  {
    // Disabled whenever shouldHide() is true, whatever the superclass state.
    return super.isEnabled() && !shouldHide();
  }

  @Override
  protected JMenuItem getPopupPresenter(Action a)
  {
    JMenuItem jmi = super.getPopupPresenter(a);
    if (jmi != null && shouldHide())
    {
      // Marks the item with the hideWhenDisabled client property, which goes with the disabled
      // state from isEnabled().
      jmi.putClientProperty("hideWhenDisabled", true);
    }

    return jmi;
  }

  private boolean shouldHide()
  {
    // Hide when
    // > no annotation manager
    return getRootProcessObject().getRootObject().has(AnnotationManager.class) == null;
  }
}
