package star.base.neo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Used to provide support for providing a collection of object as an argument to RPC methods.
 *
 * @param <T> The type of items in the collection
 */
public abstract class NeoCollectionArg<T> implements NeoJournableArgument, NeoPackageProviderArg {
	// *************************************************************************
	// Private Static Data
	// *************************************************************************

	private static final String OPEN_PAREN = "(";
	private static final String ARGUMENT_DELIMITER = ", ";
	private static final String CLOSE_PAREN = ")";

// *************************************************************************
	// Private Members
	// *************************************************************************

	private Collection<? extends T> items;
	private Class<? super T> itemType;

	// *************************************************************************
	// Constructor
	// *************************************************************************

	/**
	 * Constructor
	 *
	 * @param itemType The type of the items (the class)
	 * @param items The items to be encapsulated in the collection
	 */
	public NeoCollectionArg(
			Class<? super T> itemType,
			Collection<? extends T> items) {
		this.items = Objects.requireNonNull(items, "items may not be null");
		this.itemType = Objects.requireNonNull(itemType, "itemType may not be null");
	}

	// *************************************************************************
	// Protected Methods
	// *************************************************************************

	/**
	 * Get the collection of items being encapsulated.
	 *
	 * @return The collection of items.
	 */
	protected Collection<? extends T> getItems() {
		return items;
	}

	/**
	 * Get the item type (the class) of items in the collection.
	 *
	 * @return The class of the items.
	 */
	protected final Class<? super T> getItemType() {
		return itemType;
	}

	/**
	 * Get the creation string.
	 *
	 * @param journal The journal to use to generate the string.
	 * @return The creation string. This needs to be formatted based on the journal using the
	 * following pattern: Collection<ConstituentType>(List, Of, Proxies)
	 */
	protected String getCreationString(NeoJournal journal) {
		// The prefix is a format string with one %s for the item type's journal form. For example,
		// "Collection<%s>" with a type journaling as "Foo" gives "Collection<Foo>".
		String prefix;

		if (getItems().isEmpty()) {
			prefix = getEmptyPrefix();
		} else {
			prefix = getCreationPrefix();
		}

		NeoTypeArgument typeArg = new NeoTypeArgument(getItemType());

		return String.format(prefix, typeArg.asJournal(journal));
	}

	/**
	 * Get the invocation prefix of the collection to use when generating an empty collection.
	 * @return A string of the form:
	 * Collection&lt;%s&gt;
	 *
	 */
	protected String getEmptyPrefix() {
		return getCreationPrefix();
	}

	/**
	 * Get the invocation prefix for the collection to use when generating a non-empty collection.
	 * @return A string of the form:
	 * Collection&lt;%s&gt;
	 */
	protected abstract String getCreationPrefix();

	/**
	 * Determine whether or not to include the item type in required packages.
	 * @return {@code true} if the item type should be included in required packages,
	 *                      {@code false} otherwise.
	 * <p><b>Note:</b> Some collection construction methods do not require item type packages
	 * (e.g., SimpleList).</p>
	 */
	protected boolean includeItemTypePackages() {
		// By default only an empty collection contributes its item type's packages. A non-empty
		// one contributes only the packages of its items.
		return getItems().isEmpty();
	}

	// *************************************************************************
	// public Methods
	// *************************************************************************

	@Override
	public Set<Package> getRequiredPackages() {
		// The set removes packages shared between the item type and the items.
		Set<Package> result = new HashSet<>();
		if (includeItemTypePackages()) {
			result.addAll(Utils.getRequiredPackages(getItemType()));
		}
		result.addAll(Utils.getRequiredPackages(getItems()));

		return result;
	}

	/**
	 * Get the representing of the specified item in the journal string representation of the
	 * collection.
	 *
	 * @param item The item to represent.
	 * @param journal The journal to use to generate the representation
	 * @return The representation string for the specified item. This is typically the string
	 * representation of an item in the collection. For instance, a SimpleList(100km, 200km, 300km)
	 * would provide the representations string strings "100km", "200km", "300km".
	 * <p>
	 * Some special types of collections need to have item representations that are distinctly
	 * different than "typcial" items, so they can override this method to provide the specialized
	 * format.  For example, a HashMap representation is in the form:
	 * <pre>
	 *     getEntrySet().asJournal() + ".put(" + entry.first.asJournal(journal) + ", " + entry.second.asJournal(journal) + ")";
	 * </pre>
	 */
	protected String asJournalItem(T item, NeoJournal journal) {
		// Default uses toString(), so a null item throws.
		return item.toString();
	}

	@Override
	public String asJournal() {
		// Passes a null journal, so overrides of asJournalItem() must accept null.
		return asJournal(null);
	}

	@Override
	public String asJournal(NeoJournal journal) {
		// For example, "Collection<Foo>" with items a and b gives "Collection<Foo>(a, b)". An
		// empty collection gives "Collection<Foo>()".
		String prefix = getCreationString(journal) + OPEN_PAREN;

		return getItems().stream()
				.map((i) -> asJournalItem(i, journal))
				.collect(Collectors.joining(ARGUMENT_DELIMITER, prefix, CLOSE_PAREN));
	}

}
