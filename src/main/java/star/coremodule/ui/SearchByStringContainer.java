/*
 * Base for modeless search views that are bound to one root process object at a time.
 * resetToNewRootObjects clears the view and moves the exit listener and the lookup to the new
 * root. It then lets the subclass install its components, and opens and activates the view.
 * Subclasses call getQueryEditor from installComponents, and that call creates the search editor
 * which componentOpened later reads, so installComponents must run before the view opens. Dialog
 * settings are built and installed on each open and uninstalled on close.
 */
package star.coremodule.ui;

import java.beans.PropertyChangeListener;
import java.util.function.Function;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

import star.annotation.Internal;
import star.base.query.PreviewType;
import star.base.query.Query;
import star.base.query.QueryEditor;
import star.base.query.QueryEditorContext;
import star.base.query.SearchEditor;
import star.common.DynamicComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.RootProcessObject;

@Internal
public abstract class SearchByStringContainer extends ModelessViewContainer {

	private RootProcessObject rootObj;
	/**
	 * Closes the view when the bound root fires its RootObjectExit property change. The same
	 * listener instance is removed from the old root and added to the new one, so only the current
	 * root can close the view.
	 */
	private final PropertyChangeListener exitRootListener = e -> close();

	private SearchEditor searchEditor;
	private DynamicComponentSettings dialogSettings;
	private RootObjectNameDecorator rootObjectNameDecorator;
	/**
	 * Associated once in the constructor; its contents are replaced in resetToNewRootObjects, so
	 * after each rebind the lookup exposes the currently bound root.
	 */
	private ProxyLookup lookup = new ProxyLookup();
	
	protected SearchByStringContainer(String id) {
		super(id);
		associateLookup(lookup);
	}

	/**
	 * Builds a dynamic-preview editor over the bound root that does not allow null queries, so
	 * rootObj must already be set. The post-layout action reads dialogSettings when it runs, not
	 * now, so it uses the settings created later by componentOpened.
	 */
	protected QueryEditor getQueryEditor(Function<String, Query> queryFactory) {
		QueryEditorContext context = new QueryEditorContext.Builder(rootObj.getRootObject())
			.previewType(PreviewType.Dynamic).nullQueryAllowed(false).build();
			searchEditor = new SearchEditor(queryFactory, context);
			searchEditor.setPostLayoutAction(() -> dialogSettings.install());
		return searchEditor;
	}

	public void resetToNewRootObjects(RootProcessObject rootProcessObject) {
		// Removes the previous editor so that installComponents can add a fresh one.
		removeAll();

		// Null only on the first binding.
		if (rootObj != null) {
			rootObj.removePropertyChangeListener("RootObjectExit", exitRootListener);
		}

		rootObj = rootProcessObject;
		if (rootObjectNameDecorator == null) {
			rootObjectNameDecorator = new RootObjectNameDecorator(this, rootObj);
		} else {
			rootObjectNameDecorator.setRootProcessObject(rootObj);
		}
		rootObj.addPropertyChangeListener("RootObjectExit", exitRootListener);

		lookup.setLookups(Lookups.singleton(rootObj));

		installComponents();

		open();
		requestActive();
	}

	abstract public void installComponents();

	@Override
	protected void componentOpened() {
		super.componentOpened();
		dialogSettings = new DynamicComponentSettings(this, searchEditor);
		dialogSettings.setPrefix(searchEditor.getSettingSerializationPrefix() + preferredID());
		dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
		dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
		dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
    dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));
		dialogSettings.install();
	}

	@Override
	protected void componentClosed() {
		super.componentClosed();
		if (dialogSettings != null) {
			dialogSettings.uninstall();
		}
	}

}
