package star.assistant.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

import star.assistant.LoopIterationTrigger;
import star.assistant.LoopTask;
import star.assistant.Task;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A specialization of {@link TaskView} that handles {@link LoopTask} tasks.
 * <p>
 * This view updates the title of the view to reflect the loop's current
 * iteration. The view also provides a specific icon to represent looped steps.
 * 
 */
public class LoopTaskView extends TaskView {

	/** (@string) String to use when the loop's max is known. */
	@StarField("%1$s (%2$d of %3$d)")
	private static final String LOOP_TITLE = Localizer.getField("LOOP_TITLE");

	/** (@string) String used when the task is not a LoopTask. */
	@StarField("LoopTaskView requires LoopTasks")
	private static final String ERROR_LTV_NEEDS_LOOPTASK = Localizer
			.getField("ERROR_LTV_NEEDS_LOOPTASK");

	/** (@string) String to use when the loop's max is unknown. */
	@StarField("%1$s (%2$d of ?)")
	private static final String LOOP_TITLE_NO_COUNT = Localizer
			.getField("LOOP_TITLE_NO_COUNT");

	/** The image used in the icon during the loop. */
	private JLabel loopIcon = null;

	/**
	 * {@link PropertyChangeListener} that listens for index changes in the
	 * {@link LoopTask}'s loop condition trigger. These events trigger an
	 * update to the title of the view to reflect which iteration the
	 * {@link LoopTask} is currently on.
	 */
	private PropertyChangeListener loopPropertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			// Only iteration changes retitle the view; any other trigger property is ignored.
			if ("loopIndex".equals(propertyName) || "loopMax".equals(propertyName)) {
				// Rebuilds from the task's display name rather than the current title, so the "(n
				// of m)" suffix is replaced instead of appended a second time.
				setTitle(getTask().getDisplayName());
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	public void setTask(Task t, Lookup previousLookup, SimulationProcessObject simObj) {
		// Checked first because this view casts its task to LoopTask throughout, including in
		// setTitle.
		if (!(t instanceof LoopTask))
			throw new IllegalArgumentException(ERROR_LTV_NEEDS_LOOPTASK);
		// Detach from the outgoing task's trigger before the base class replaces it; otherwise
		// that trigger would keep retitling this view.
		if (getTask() != null) {
			((LoopTask) getTask()).getLoopCondition().getLoopTrigger()
					.removePropertyChangeListener(loopPropertyListener);
		}
		// The listener is attached only after this call, so getTask() returns the new task.
		super.setTask(t, previousLookup, simObj);
		if (getTask() != null) {
			((LoopTask) getTask()).getLoopCondition().getLoopTrigger()
					.addPropertyChangeListener(loopPropertyListener);
		}
	}

	/**
	 * Sets the title of this component to indicate the current iteration number
	 * and the maximum number of iterations, if possible.
	 * 
	 * @param title The new {@link Task} title for this view.
	 */
	public void setTitle(String title) {
		LoopIterationTrigger<?> loopTrigger = ((LoopTask) getTask()).getLoopCondition()
				.getLoopTrigger();
		// A max of -1 means the iteration count is unknown. With the default patterns, title
		// "Mesh", index 2, max 5 gives "Mesh (2 of 5)", and max -1 gives "Mesh (2 of ?)".
		if (loopTrigger.getLoopMax() != -1) {
			super.setTitle(String.format(LOOP_TITLE, title, loopTrigger.getLoopIndex(),
					loopTrigger.getLoopMax()));
		} else {
			super.setTitle(String.format(LOOP_TITLE_NO_COUNT, title, loopTrigger
					.getLoopIndex()));
		}
	}

	/**
	 * Returns a component that can be used to represent the status of this view.
	 * The status should indicate whether this view's {@link Task} is complete.
	 * Instead of returning the same icon regardless of the {@link Task} status,
	 * this implementation provides an alternate icon if the task is not
	 * complete.
	 * 
	 * Subclasses may still override this method if needed.
	 * 
	 * @param status The status of the {@link Task}.
	 */
	protected JLabel getIcon(boolean status) {
		// Checkmark icon for completed
		if (status) {
			// Completed tasks show the base class icon.
			return super.getIcon(status);
		}

		// Created on first use, then the same JLabel instance is returned on every later call.
		if (loopIcon == null) {
			// load the loop icon once
			ImageIcon loopImg = ImageUtilities.loadImageIcon(
					"/star/assistant/ui/resources/loop.png", true);
			loopIcon = new JLabel(loopImg);
		}
		return loopIcon;
	}
}
