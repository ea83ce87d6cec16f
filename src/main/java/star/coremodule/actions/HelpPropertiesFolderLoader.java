package star.coremodule.actions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A <code>HelpPropertiesProvider</code> that points the topic URL at a local
 * help folder in the installation area under the specified container.
 * 
 * 
 */
class HelpPropertiesFolderLoader implements HelpPropertiesProvider {

	static final String INSTALL_FOLDER = "online";
	static final String LOCAL_TOPIC_KEY = "LocalTopic";
	
	private final Path localHelpPath;
	private final HelpPropertiesProvider defaultsProvider;

	/**
	 * Construct a <code>HelpPropertiesFolderLoader</code> and specify the folder
	 * containing the local help folder.
	 * 
	 * @param container
	 *            the folder containing the local help folder
	 * @param defaultsProvider
	 *            the source of the default parameters
	 */
	public HelpPropertiesFolderLoader(Path container, HelpPropertiesProvider defaultsProvider) {
		this.localHelpPath = container.resolve( HelpPropertiesFolderLoader.INSTALL_FOLDER);
		this.defaultsProvider = defaultsProvider;
	}

	/**
	 * Generates the default properties, with the topic URL pointing into the
	 * local help folder when that folder exists.
	 * 
	 * @return the help properties
	 */
	@Override
	public Properties getHelpProperties() {
		// Keys not set here fall back to the defaults provider's values. Only the Topic key is set
		// directly.
		Properties properties = new Properties(this.defaultsProvider.getHelpProperties());
		if (Files.exists(this.localHelpPath)) {
			String url = this.localHelpPath.toUri().toString();
			// Path.toUri adds a trailing slash only for an existing directory. This check
			// guarantees the separator before the topic name is appended.
			if (!url.endsWith("/")) {
				url = url + "/";
			}
			url = url + defaultsProvider.getHelpProperties().getProperty(LOCAL_TOPIC_KEY);
			properties.setProperty( HelpUrlType.Topic.getKey(), url);
		}
		
		return properties;
	}
	
}
