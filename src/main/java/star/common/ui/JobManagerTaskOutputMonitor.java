/*
 * Polls a task's output on a SwingWorker background thread and publishes each unread chunk.
 * process joins the chunks that were batched together and passes them to the consumer. index
 * counts the characters already read, so each poll asks only for output after that point.
 */
package star.common.ui;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

import star.resourceclient.Task;
import star.resourceclient.UnifiedStatus;

/**
 * A SwingWorker that continuously fetches and publishes output for a Task.
 *
 */
class JobManagerTaskOutputMonitor extends SwingWorker<Void, String> {

  private static final int TIME_BETWEEN_UPDATES_MS = 30_000;

  private Task task;
  private Consumer<String> consumer;
  private int index;

  public JobManagerTaskOutputMonitor(final Task task, final Consumer<String> consumer) {
    this.task = Objects.requireNonNull(task, "task may not be null");
    this.consumer = Objects.requireNonNull(consumer, "consumer may not be null");
  }

  public void setStartIndex(final int value) {
    index = value;
  }

  String getUnreadOutput() {
    // First try the task output
    String output = task.getOutput(index);

    // Job output is read from the same index, but only when the task output is empty.
    if (output.isEmpty())
      // Next try the job output
      output = task.getJob().getOutput(index);

    // For example, index 100 and a 40-character chunk make the next read start at 140. An empty
    // chunk leaves the index unchanged.
    index += output.length();
    return output;
  }

  void doImpl(final int delay, final Consumer<String> callback) throws InterruptedException {
    while (!isCancelled()) {
      callback.accept(getUnreadOutput());

      // Once the task is no longer executing, the loop ends after one final read. Otherwise it
      // sleeps for the given delay, which doInBackground sets to 30 seconds.
      if (task.getUnifiedStatus() != UnifiedStatus.Executing)
        break;
      Thread.sleep(delay);
    }
  }

  @Override
  protected Void doInBackground() throws Exception {
    doImpl(TIME_BETWEEN_UPDATES_MS, chunk -> publish(chunk));
    return null;
  }

  @Override
  public void process(final List<String> chunks) {
    consumer.accept(chunks.stream().collect(Collectors.joining()));
  }
}
