package star.common;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoSystemOut;
import star.coremodule.BatchEventQueue;

/**
 * A version of the standard StarCore StartupAndFinish class that
 * intercepts all exceptions and dispatches them verbatim.
 */
public class BatchStartupAndFinish extends StartupAndFinish
{

	private BatchEventQueue _myEventQueue = new BatchEventQueue();

	/**
	 * Starts the StarCore framework and sets the default
	 * error manager to push all exceptions through to the harness.
	 */
	@Override
	public void start(String clientType)
	{
		super.start(clientType);
		// Pushed only after super.start, so the framework is running before later AWT events pass
		// through the batch queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(_myEventQueue);
		new BatchErrorManager();
	}

	/**
	 * Finishes the StarCore framework by killing the batch event queue
	 * and shutting the system down.
	 */
	@Override
	public void finish()
	{
		_myEventQueue.kill();
		super.finish();
	}

	/**
	 * A simple error manager implementation that intercepts exceptions
	 * and rethrows them so they can be caught by the harness.
	 */
	public class BatchErrorManager extends NeoErrorManager
	{
		@Override
		public void notify(Throwable e)
		{
			// Generate a stack trace
			StringWriter strout = new StringWriter();
			PrintWriter prnout = new PrintWriter(strout);
			// The trace is printed before the rethrow, so the details reach output even if the
			// wrapper is caught and dropped higher up.
			e.printStackTrace(prnout);
			prnout.flush();
			NeoSystemOut.println(strout.toString());

			// Rethrow in a NeoException wrapper
			throw new NeoException(new Exception(e));

		}

		@Override
		public void notify(Throwable e, int severity)
		{
			// Severity is ignored: every notification prints and throws.
			notify(e);
		}

		@Override
		public void notify(Throwable e, Level severity)
		{
			notify(e);
		}
	}
}
