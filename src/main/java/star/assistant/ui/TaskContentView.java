package star.assistant.ui;

import javax.swing.JComponent;

import star.assistant.Content;
import star.assistant.TaskContentListener;
import star.assistant.TaskContentLoader;

/**
 * The TaskContentView interface should be implemented by any GUI provider
 * capable of creating a view for a {@link Content} instance. The view will be
 * used by the {@link TaskView} associated with the task which produced the
 * content. This interface combines several methods necessary to load and view
 * {@link Content}.
 * <p>
 * This view should handle all user interaction with its content.
 * <p>
 * A TaskContentView must have an empty (0-argument) constructor.
 * <p>
 * The type parameter names the {@link Content} subclass supported by the view.
 * Views are associated with Content classes through
 * {@link TaskContentViewFactory}.
 * 
 */
public interface TaskContentView<T extends Content<?>> {

	/* Doc Note: This sets the Content loader. */
	public void setContentLoader(TaskContentLoader loader);

	/* Doc Note: Setter for the Content associated with this view. */
	public void setContent(T content);

	/**
	 * Returns the GUI for this view.
	 * 
	 * @return The display component of this view.
	 */
	public JComponent getComponent();

	/**
	 * Adds a {@link TaskContentListener} to which this view may post events.
	 * <p>
	 * Note: Views which do not support events simply need to implement this
	 * method as a no-op.
	 * 
	 * @param listener The listener to notify of events.
	 */
	public void addTaskContentListener(TaskContentListener listener);

	/**
	 * Removes a {@link TaskContentListener} to which this view may post events.
	 * <p>
	 * Note: Views which do not support events simply need to implement this
	 * method as a no-op.
	 * 
	 * @param listener The listener to no longer notify of events.
	 */
	public void removeTaskContentListener(TaskContentListener listener);

	/**
	 * Sets the information mode of this view.
	 * 
	 * @param on Whether extra information should be shown to the user.
	 */
	public void setExtraInformationMode(boolean on);

	/**
	 * Returns whether this view is currently showing extra information.
	 * 
	 * @return Whether extra information is being revealed to the user.
	 */
	public boolean getExtraInformationMode();
}
