/*
 * Test startup that turns off explicit journaling, creates a test error manager and installs one
 * shared BatchEventQueue. finish kills that queue before the base shutdown runs.
 */
package star.common;

import java.awt.Toolkit;

import star.base.neo.NeoTestErrorManager;
import star.coremodule.BatchEventQueue;

public class TestStartupAndFinish extends StartupAndFinish
{
  private static final BatchEventQueue batchEventQueue = new BatchEventQueue();

  @Override
  public void start(String clientType)
  {
    super.start(clientType);
    StarScript.JournalExplicitly = false;
    new NeoTestErrorManager();

    // The equality check stops the same queue being pushed twice when start runs again.
    if (!Toolkit.getDefaultToolkit().getSystemEventQueue().equals(batchEventQueue))
      Toolkit.getDefaultToolkit().getSystemEventQueue().push(batchEventQueue);
  }

  @Override
  public void finish()
  {
    batchEventQueue.kill();
    super.finish();
  }
}
