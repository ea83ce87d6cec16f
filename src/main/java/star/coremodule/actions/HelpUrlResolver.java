package star.coremodule.actions;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Determines the appropriate URL for any <code>HelpUrlType</code> specified. This
 * uses the default locale and installation area for resolution. For
 * parameterized URLs, the parameter values are substituted in.<br>
 * <br>
 * A provider of properties is an object that specifies property values
 * associated with keys. The following <code>HelpPropertiesProvider</code>s are
 * used in order of descending precedence (i.e. the first of the following that
 * specifies a property value for a key supplies the value that is used):<br>
 * <br>
 * ${doc}/${language}/help.properties<br>
 * ${doc}/${default language}/help.properties<br>
 * ${doc}/help.properties<br>
 * ${doc}/${language}/online<br>
 * ${doc}/${default language}/online<br>
 * ${starHome}/config/help.properties<br>
 * <br>
 * The ${starHome} value is the value of the "star.home" system property. The
 * ${doc} value is the "doc" path that is directly under "${starHome}/..". The
 * ${language} value is the language of the current locale. The
 * ${default language} is English.
 * 
 * 
 */
class HelpUrlResolver {

	private static final String DOC = "doc";
	private static final String CONFIG = "config";
	private static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();
	private static final String SUPPORTED_LOCALES_KEY = "SupportedLocales";
	private static final String LOCALE_SEPARATOR = ",";

	private final Path starHome;
	private final Locale locale;
	private final Function<Path, HelpPropertiesProvider> fileLoaderCreator;
	private final BiFunction<Path, HelpPropertiesProvider, HelpPropertiesProvider> folderLoaderCreator;
	private final BiFunction<String, Charset, String> urlEncoder;
	private List<HelpPropertiesProvider> providers;

	public HelpUrlResolver() {
		// The "star.home" system property must be set; Path.of throws NullPointerException on
		// null.
		this(Path.of(System.getProperty("star.home")), Locale.getDefault(),
				HelpPropertiesFileLoader::new, HelpPropertiesFolderLoader::new, URLEncoder::encode);
	}

	/**
	 * Lets the loaders and the encoder be replaced, for example with in-memory providers.
	 */
	HelpUrlResolver(Path starHome, Locale locale,
			Function<Path, HelpPropertiesProvider> fileLoaderCreator,
			BiFunction<Path, HelpPropertiesProvider, HelpPropertiesProvider> folderLoaderCreator,
			BiFunction<String, Charset, String> urlEncoder) {
		this.starHome = starHome;
		this.locale = locale;
		this.fileLoaderCreator = fileLoaderCreator;
		this.folderLoaderCreator = folderLoaderCreator;
		this.urlEncoder = urlEncoder;
	}

	/**
	 * Returns the url for the specified type and current locale for a
	 * non-parameterized type
	 * 
	 * @param type
	 *            the type URL to return
	 * @return the value declared for that type
	 */
	public String getUrl(HelpUrlType type) {
		return getUrl(type, "");
	}

	/**
	 * Returns the url for the specified type with the specified parameter and
	 * current locale for a parameterized type
	 * 
	 * @param type
	 *            the type URL to return
	 * @param topicId
	 *            the parameter value for the parameterized type URL
	 * @return the value declared for that type with any parameter values
	 *         substituted in
	 */
	public String getUrl(HelpUrlType type, String topicId) {
		return getUrl(type, topicId, "");
	}

	/**
	 * Returns the url for the specified type with the specified parameters and
	 * current locale for a parameterized type. The {0} parameter is the
	 * language tag.
	 * 
	 * @param type
	 *            the type URL to return
	 * @param topicId
	 *            the {1} parameter value for the parameterized type URL
	 * @param searchText
	 *            the {2} parameter value for the parameterized type URL
	 * @return the value declared for that type with any parameters values
	 *         substituted in
	 */
	public String getUrl(HelpUrlType type, String topicId, String searchText) {
		Objects.requireNonNull(type, "target may not be null");

		// Providers are rebuilt on every call, and each getProperty rereads them, so edits are
		// seen immediately.
		loadProviders();

		String formatString = getProperty(type.getKey());
		// The arguments are {0} the language tag, {1} the topic and {2} the search text.
		// MessageFormat treats single quotes as escapes, so a literal quote in a property value
		// must be doubled.
		return MessageFormat.format(formatString, getLanguageTag(type), encodeTopic(topicId),
				encodeSearchText(searchText));
	}

	private String getProperty(String key) {
		// The first provider that holds the key wins; a missing key gives "". containsKey ignores
		// Properties defaults, so a folder loader only takes part for the Topic key it sets
		// itself.
		return providers.stream().map(HelpPropertiesProvider::getHelpProperties)
				.filter(p -> p.containsKey(key)).map(p -> p.getProperty(key)).findFirst()
				.orElse("");
	}

	private String getLanguageTag(HelpUrlType type) {
		String language = locale.getLanguage();
		// Example: SupportedLocales "en-US,de-DE" with locale de_AT gives "de-DE". With no match,
		// Topic gives "en-US" and other types give the current locale's tag.
		String[] locales = getProperty( SUPPORTED_LOCALES_KEY).split( LOCALE_SEPARATOR );

		return Arrays.stream(locales).map(Locale::forLanguageTag)
				.filter(candidate -> language.equals(candidate.getLanguage())).findFirst()
				.orElse(type.getFallbackLocale(locale)).toLanguageTag();
	}

	private void loadProviders() {
		providers = new ArrayList<>();
		// The config file is both the last provider and the defaults for the folder loaders.
		HelpPropertiesProvider defaultProvider = this.fileLoaderCreator.apply(starHome.resolve(CONFIG));

		Path doc = findDocPath();
		if (doc != null) {
			// The order added here is the precedence listed in the class comment. For an English
			// locale, the language and default-language entries coincide.
			providers.add(this.fileLoaderCreator.apply(doc.resolve(locale.getLanguage())));
			providers.add(this.fileLoaderCreator.apply(doc.resolve(DEFAULT_LANGUAGE)));
			providers.add(this.fileLoaderCreator.apply(doc));
			providers.add(this.folderLoaderCreator.apply(doc.resolve(locale.getLanguage()), defaultProvider));
			providers.add(this.folderLoaderCreator.apply(doc.resolve(DEFAULT_LANGUAGE), defaultProvider));
		}
		providers.add(defaultProvider);
	}

	private Path findDocPath() {
		// starHome must have a parent; "doc" is its sibling.
		Path doc = starHome.getParent().resolve(DOC);
		if (Files.exists(doc)) {
			return doc;
		} else
			return null;
	}

	private String encodeTopic(String topicId) {
		// Example: "a$b c" becomes "a.bc" before encoding.
		return urlEncode(topicId.replace('$', '.').replace(" ", ""));
	}

	private String encodeSearchText(String text) {
		// URLEncoder turns a space into "+". A literal plus is already "%2B", so only spaces
		// become "%20". Example: "a b+c" gives "a%20b%2Bc".
		return urlEncode(text).replace("+", "%20");

	}

	private String urlEncode(String value) {
		return this.urlEncoder.apply(value, StandardCharsets.UTF_8);
	}
	
}
