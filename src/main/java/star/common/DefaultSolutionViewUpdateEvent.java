/*
 * Exposes the solution view tied to an update event as a read-only bean property, fetched from the
 * client-server child stored under the "SolutionView" tag.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.common.ui.AnimationSolutionViewEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Default Solution View Event", hint = "The default update event of a solution view.")
public class DefaultSolutionViewUpdateEvent extends SolutionViewUpdateEvent {
  private static final String SOLUTION_VIEW_TAG = "SolutionView";

  public DefaultSolutionViewUpdateEvent(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  @StarBeanProperty(display = "Solution View",
    hint = "Solution View associated with event",
    editor = AnimationSolutionViewEditor.class,
    readOnly = true)
  public SolutionView getSolutionView() {
    // The cast requires the child under this tag to be a SolutionView; any other type raises
    // ClassCastException.
    return (SolutionView) getClientServerObject(SOLUTION_VIEW_TAG);
  }
}
