package star.assistant.ui;

import java.util.HashMap;
import java.util.Map;

import star.assistant.Content;
import star.assistant.HTMLFileContent;
import star.assistant.HTMLFragmentContent;
import star.assistant.TaskContentListener;
import star.assistant.TaskContentLoader;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The TaskContentViewFactory class provides a centralized location for
 * registration of {@link Content} class types to their compatible
 * {@link TaskContentView} classes. For each new view type, register the mapping
 * using the
 * {@link TaskContentViewFactory#installContentView(Class, Class)} method. The
 * factory also provides a convenience method {@link
 * TaskContentViewFactory#createView(Content, TaskContentLoader,
 * TaskContentListener)} which creates a new view for a Content instance.
 * 
 */
public abstract class TaskContentViewFactory {

	/** (@string) Used when no view is registered for Content. */
	@StarField("No view registered for Content class: %s")
	private static final String ERROR_NO_VIEW_REGISTERED = Localizer
			.getField("ERROR_NO_VIEW_REGISTERED");

	/**
	 * Map of content which links the Content class with its associated View.
	 */
	// Kept private so mappings can only be installed using the
	// installContentView() method.
	private static Map<Class<? extends Content<?>>, Class<? extends TaskContentView<? extends Content<?>>>> contentPaneMap = new HashMap<Class<? extends Content<?>>, Class<? extends TaskContentView<? extends Content<?>>>>();

	static {
		// Registers our default, supplied HTML views
		contentPaneMap.put(HTMLFileContent.class, HTMLFileContentView.class);
		// These defaults are registered at class load and can be replaced through
		// installContentView.
		contentPaneMap.put(HTMLFragmentContent.class, HTMLFragmentContentView.class);
	}

	/**
	 * Associates a TaskContentView with a {@link Content} class by registering
	 * the Content class with the view class.
	 * 
	 * @param T A {@link Content} subclass.
	 * @param contentClass The Content class.
	 * @param viewClass The view class, which present and handle the given Content
	 *            type.
	 */
	public static <T extends Content<?>> void installContentView(Class<? extends T> contentClass,
									Class<? extends TaskContentView<? extends T>> viewClass) {
		// If contentClass already has a view registered, it is replaced.
		contentPaneMap.put(contentClass, viewClass);
	}

	/**
	 * Creates a new view for the given {@link Content}, and initializes the
	 * view using {@code loader} and {@code listener}.
	 * 
	 * @param T A {@link Content} subclass.
	 * @param content The Content for which this view is created.
	 * @param loader The {@link TaskContentLoader} which collected
	 *            the {@link Content}.
	 * @param listener The {@link TaskContentListener} which handles all view
	 *            events.
	 * @return The new {@link TaskContentView} for the {@link Content}
	 * @throws Exception Thrown if the view cannot be created, perhaps a view was
	 *             not found in the {@link #contentPaneMap} or reflection reported
	 *             an error.
	 */
	@SuppressWarnings("unchecked")
	// each content class is registered together with a view for that class
	public static <T extends Content<?>> TaskContentView<T> createView(T content,
							TaskContentLoader loader,
					TaskContentListener listener)
					throws Exception {

		// Looked up by the content's exact runtime class, so a subclass of a registered Content
		// class gets no view unless registered itself. The unchecked cast relies on
		// installContentView pairing each content class with a matching view.
		Class<? extends TaskContentView<T>> contentViewClass = (Class<? extends TaskContentView<T>>) contentPaneMap
						.get(content.getClass());
		// No registration is reported as a checked Exception naming the content class.
		if (contentViewClass == null) {
			throw new Exception(String.format(ERROR_NO_VIEW_REGISTERED, content
							.getClass()));
		}
		// Requires an accessible no-argument constructor. Reflection failures and exceptions
		// thrown by the constructor propagate to the caller.
		TaskContentView<T> contentView = contentViewClass.newInstance();
		// The loader is set before the content so the view has it when the content arrives. The
		// listener is added last, so events posted during setContent reach no listener.
		contentView.setContentLoader(loader);
		contentView.setContent(content);
		contentView.addTaskContentListener(listener);

		return contentView;
	}
}
