/*
 * Singleton modeless view that searches root objects by name, turning each search string into a
 * name-contains query for the search editor set up by the base class.
 */
package star.coremodule.ui;

import org.openide.windows.RetainLocation;

import star.annotation.Internal;
import star.base.query.NameOperator;
import star.base.query.NamePredicate;
import star.base.query.Query;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
@RetainLocation("properties.editor")
public class SearchNamesContainer extends SearchByStringContainer {

	private static final String ID = "SearchNamesView";
	private static final String MODE_ID_KEY = "SearchNamesContainer_modeId_ModelessView";
	@StarField("Search")
	private static final String TITLE = Localizer.getField("TITLE");
	private static SearchNamesContainer searchContainer;

	private SearchNamesContainer() {
		super(ID);
	}

	/**
	 * Creates the single instance lazily and sets its localized title only on that first creation.
	 */
	public static SearchNamesContainer getInstance() {
		if (searchContainer == null) {
			searchContainer = new SearchNamesContainer();
			searchContainer.setDisplayName(TITLE);
		}
		return searchContainer;
	}

	@Override
	public void installComponents() {
		getInstance().add(getQueryEditor(this::createQueryForSearchString));
	}

	private Query createQueryForSearchString(String s) {
		// Null or empty text yields Query.EMPTY instead of a predicate. For example, clearing the
		// field gives the empty query, while "abc" gives a name-contains "abc" query.
		if (s == null || s.equals("")) {
			return Query.EMPTY;
		}
		return new Query(new NamePredicate(NameOperator.Contains, s), Query.STANDARD_MODIFIERS);
	}

	@Override
	protected String getModeIdKey() {
		return MODE_ID_KEY;
	}
}
