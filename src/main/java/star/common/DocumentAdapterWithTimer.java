package star.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;

/**
 * The DocumentAdapterWithTimer makes the fireUpdate event timer based.
 * @see DocumentAdapter
 */
public abstract class DocumentAdapterWithTimer extends DocumentAdapter
{	
	/**
	 * When the document is updated the timer is restarted.
	 */
	public void onUpdate(DocumentEvent e)
	{
		// Stopping first restarts the countdown on every edit, so a burst of typing fires one
		// update 750 ms after the last change.
		getUpdateTimer().stop();

		// A delay of zero or less leaves the timer stopped, so fireUpdate is never called.
		if (getUpdateDelay() > 0)
		{
			getUpdateTimer().setInitialDelay(getUpdateDelay());
			getUpdateTimer().start();
		}
	}

	/**
	 * Called when the timer fires. Empty by default; subclasses
	 * override it.
	 */
	public void fireUpdate() {}

	/**
	 * @return the number of msecs which should be waited before 
	 * firing the update event.
	 */
	public int getUpdateDelay() { return _updateDelay; }

	/**
	 * @return the update timer
	 */
	public Timer getUpdateTimer()
	{
		if (_updateTimer == null)
		{
			// Created lazily with a zero delay; onUpdate sets the real delay before every start.
			// Swing timers fire on the event dispatch thread.
			_updateTimer = new Timer(0, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fireUpdate();
				}
			});

			// Single-shot: one fireUpdate per quiet period, not one per interval.
			_updateTimer.setRepeats(false);
		}

		return _updateTimer;
	}

	/**
	 * The default value for the update delay (ms)
	 */
	private static final int DEFAULT_UPDATE_DELAY = 750;

	/**
	 * the timer for future work
	 */
	private Timer _updateTimer;

	/**
	 * the number of msecs which are waited before event
	 * firing
	 */
	private int _updateDelay = DEFAULT_UPDATE_DELAY;
}
