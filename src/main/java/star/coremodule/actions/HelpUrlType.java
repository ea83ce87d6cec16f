package star.coremodule.actions;

import java.util.Locale;

/**
 * Enum designating each type of help supported by star-product. Any type can
 * specify parameterized URLs. The types are:
 * 
 * <ul>
 * <li>Support - Used for providing customer support</li>
 * <li>Feedback - Used for providing feedback</li>
 * <li>Topic - Used for providing topic specific help</li>
 * <li>Search - Used for providing a search URL</li>
 * <li>ReleaseNotes - Used for specifying the release notes document</li>
 * </ul>
 * <br>
 * <br>
 * 
 * 
 */
enum HelpUrlType {

	/** Used for providing customer support */
	Support,
	/** Used for providing feedback */
	Feedback,
	/** Used for providing topic specific help */
	Topic {
		@Override
		public Locale getFallbackLocale(Locale locale) {
			// Topic help falls back to US English when the current language is not listed in
			// SupportedLocales. Other types keep the input locale.
			return Locale.US;
		}
	},
	/** Used for providing a search URL */
	Search,
	/** Used for specifying the release notes document */
	ReleaseNotes;

	/**
	 * Determines the stable key for a specific type that is read from the
	 * help properties. The current implementation is to use the name. This
	 * method is used as a convenience for grouping the key logic in one place.
	 * 
	 * @return the key for this type
	 */
	public String getKey() {
		// The property key is the constant's name, so renaming a constant changes the key read
		// from help.properties.
		return name();
	}

	/**
	 * Determines the default locale for a given type based on the input locale
	 * provided. The default implementation returns the input locale. Each type
	 * should add any necessary overrides.
	 * 
	 * @param locale
	 *            The locale to use for determining the appropriate fallback
	 *            locale
	 * @return the appropriate fallback locale for the given type and input locale
	 */
	public Locale getFallbackLocale(Locale locale) {
		return locale;
	}
	
}
