/*
 * Runs a comparison on a background SwingWorker while showing its progress. When the worker's
 * state turns to STARTED, the state listener builds a ComparisonProgressPresenter for the
 * subclass's getComparisonObjects. It then hooks each non-null task manager's interrupt signal to
 * InterruptObserver and routes the DifferenceEngine's progress events into publish. process shows
 * the newest event, and the DONE state closes the progress bar.
 */
package star.coremodule.comparetool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.TaskManager;
import star.coremodule.ProgressEvent;
import star.coremodule.ProgressListener;
import star.coremodule.comparetool.ui.ComparisonProgressPresenter;

/**
 * Comparison Worker class displays the progress bar when generating the tree itself.
 *
 * @param <T>
 */
abstract class CompareToolWorker<T> extends SwingWorker<T, ProgressEvent> {

  private final DifferenceEngine diffEngine;
  /**
   * Stays null until the STARTED state arrives, which is why the DONE branch checks for null
   * before ending the bar.
   */
  private ComparisonProgressPresenter comparingPresenter;
  /**
   * Instantiates a new thread manager.
   *
   * @param diffEngine
   */
  public CompareToolWorker(final DifferenceEngine diffEngine, boolean lockOnCreate) {
    this.diffEngine = Objects.requireNonNull(diffEngine, "diffEngine may not be null");
    // SwingWorker delivers these state changes on the event dispatch thread, so the presenter is
    // built and closed there.
    this.getPropertyChangeSupport().addPropertyChangeListener("state", new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
          switch (getState()) {
            case STARTED:
              comparingPresenter = new ComparisonProgressPresenter();
              comparingPresenter.createProgressbar(getComparisonObjects(), lockOnCreate);
              for (TaskManager manager : comparingPresenter.getTaskManagers()) {
                if (manager != null) {
                  manager.getProgressPresenter().getInterruptedObservable().addObserver(new InterruptObserver());
                  // One listener is added per non-null task manager; each forwards every engine
                  // event into publish, which later hands batches to process.
                  diffEngine.addProgressListener(new ProgressListener() {
                    @Override
                    public void progressUpdate(final ProgressEvent pe) {
                      publish(pe);
                    }
                  });
                }
              }
              break;
            case DONE:
              if (comparingPresenter != null) {
                comparingPresenter.endProgressbar();
              }
              break;
            default:
              break;
          }
        }
    });
  }

  /**
   * An interrupt from the progress UI cancels this worker, interrupting its thread, and also tells
   * the engine to stop comparing.
   */
  private class InterruptObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      cancel(true);
      diffEngine.interruptComparison();
    }

  }

  @Override
  protected void process(final List<ProgressEvent> progressEvents) {
     if (!isDone()) {
      // publish may merge several events into one batch and only the newest matters to the bar;
      // with three queued events, only the third is shown.
      final ProgressEvent lastResult = progressEvents.get(progressEvents.size() - 1);
      comparingPresenter.updateProgressbar(lastResult);
    }
  }

  protected abstract Collection<ClientServerObject> getComparisonObjects();

  /**
   * Get the engine this uses to create a difftree
   * @return the diff engine
   */
  protected DifferenceEngine getDiffEngine() {
    return this.diffEngine;
  }
}
