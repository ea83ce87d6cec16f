package star.coremodule.actions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A <code>HelpPropertiesProvider</code> that loads properties from
 * "<code>help.properties</code>" in the specified container folder.
 * 
 * 
 */
class HelpPropertiesFileLoader implements HelpPropertiesProvider {

	private static final Logger logger = 
			Logger.getLogger(HelpPropertiesFileLoader.class.getName());
	
	@StarField("Could not read the properties file '%1$s'.\n"
			+ "Verify that this file exists and is correctly formatted.")
	private static final String HELP_PROPERTIES_INVALID = Localizer.getField("HELP_PROPERTIES_INVALID");
	
	static final String PROP_FILE = "help.properties";
	
	private final Path propFilePath;

	/**
	 * Construct a <code>HelpPropertiesFileLoader</code>, and specify the folder
	 * containing the properties file.
	 * 
	 * @param container
	 *            the folder containing the properties file
	 */
	public HelpPropertiesFileLoader(Path container) {
		// The path is fixed here. Whether the file exists is checked again on every call.
		this.propFilePath = container.resolve(HelpPropertiesFileLoader.PROP_FILE);
	}

	/**
	 * Generates the properties loaded from the file. This uses the
	 * {@link Path} supplied at construction time.
	 * 
	 * @return the file properties
	 */
	@Override
	public Properties getHelpProperties() {
		// A new Properties object is built on every call. A missing file gives an empty set, not
		// an error.
		Properties properties = new Properties();
		if (Files.exists(this.propFilePath)) {
			try (InputStream input = Files.newInputStream(this.propFilePath)) {
				properties.load(input);
			} catch (IOException | IllegalArgumentException e) {
				String msg = String.format(
						HelpPropertiesFileLoader.HELP_PROPERTIES_INVALID, 
						this.propFilePath.toString());
				HelpPropertiesFileLoader.logger.log(Level.WARNING, msg, e);
			}
		}
		return properties;
	}
	
}
