/*
 * An update event tied to a solution view. The evaluated status, the evaluated iteration and the
 * view are stored as named properties of the underlying client-server object and read back through
 * typed getters. When journaling, the view child gets its own accessor path.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ui.AnimationSolutionViewEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Solution View Event", hint="An update event of a solution view.", visualId="SolutionViewEventIcon")
public class SolutionViewUpdateEvent extends UpdateEvent
{
  /**
   * Property names under which the view, status and iteration are stored; the accessors below use
   * the same strings.
   */
  private static final String SOLUTION_VIEW_TAG = "SolutionView";
  private static final String EVALUATED_STATUS = "EvaluatedStatus";
  private static final String EVALUATED_ITERATION = "EvaluatedIteration";

  public SolutionViewUpdateEvent(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public UpdateEventStatusOption getEvaluatedStatus() {
    return getEnum("EvaluatedStatus", UpdateEventStatusOption.class);
  }

  @Override
  public int getEvaluatedIteration() {
    return getInt("EvaluatedIteration");
  }

  @StarBeanProperty(editor=AnimationSolutionViewEditor.class, display="Solution View", hint="Solution View associated with event")
  public SolutionView getSolutionView() { return (SolutionView)getClientServerObject("SolutionView"); }

  public void setSolutionView(SolutionView solutionView) {
    set("SolutionView", solutionView);
  }

  /**
   * Journals the solution-view child as this event's symbol followed by ".getSolutionView()". Any
   * other child gets the superclass path, which replaces the prefix built first.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the exact object currently stored under "SolutionView" takes this
    // branch.
    if (child == getSolutionView())
      j = j + "getSolutionView()";
    else {
      j = super.journalChild(child);
    }
    return j;
  }
}
