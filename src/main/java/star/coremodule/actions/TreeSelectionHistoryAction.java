/*
 * Base for the tree selection history actions: it holds a history set from outside, resolves its
 * icon from the class's simple name, and enables only once a history is set.
 */
package star.coremodule.actions;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import star.annotation.Internal;
import star.coremodule.RootProcessObject;
import star.coremodule.TreeSelectionHistory;

@Internal
public abstract class TreeSelectionHistoryAction extends RootAction
{
  /**
   * Stays null until setHistory is called, which keeps shouldEnable false.
   */
  private TreeSelectionHistory history = null;

  public void setHistory(TreeSelectionHistory history)
  {
    this.history = history;
  }

  public TreeSelectionHistory getHistory()
  {
    return history;
  }

  /**
   * Example: TreeSelectionHistoryBackAction resolves to
   * star/coremodule/actions/icons/TreeSelectionHistoryBackAction.png.
   */
  protected String iconResource()
  {
    // Always load history-actions' icons from the same directory
    return String.format("star/coremodule/actions/icons/%s.png", getClass().getSimpleName());
  }

  public KeyStroke getKeyStroke()
  {
    return (KeyStroke) getProperty(AbstractAction.ACCELERATOR_KEY);
  }

  @Override
  protected boolean shouldEnable(RootProcessObject obj)
  {
    return super.shouldEnable(obj) && getHistory() != null;
  }

}
