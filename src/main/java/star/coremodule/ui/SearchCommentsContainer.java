/*
 * Singleton modeless view that searches root object comments. Each search string becomes a query
 * with a comment predicate matching comments that contain that text, and the query is fed to the
 * search editor set up by the base class.
 */
package star.coremodule.ui;

import org.openide.windows.RetainLocation;

import star.annotation.Internal;
import star.base.query.CommentOperator;
import star.base.query.CommentPredicate;
import star.base.query.Query;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A modeless view that searches the comments of the RootObject for viewing and locating.
 *
 */
@Internal
@RetainLocation("properties.editor")
public class SearchCommentsContainer extends SearchByStringContainer {

  private static final String ID = "SearchCommentsView";
  private static final String MODE_ID_KEY = "SearchCommentsContainer_modeId_ModelessView";
  @StarField("Search Comments")
  private static final String TITLE = Localizer.getField("TITLE");
  /**
   * Created lazily by getInstance; the constructor is private, so this field holds the only
   * instance.
   */
  private static SearchCommentsContainer searchContainer;
  
  private SearchCommentsContainer() {
    super(ID);
  }

  public static SearchCommentsContainer getInstance() {
    if (searchContainer == null) {
      searchContainer = new SearchCommentsContainer();
      searchContainer.setDisplayName(TITLE);
    }
    return searchContainer;
  }

  public void installComponents() {
    // Unlike the names view, an empty string goes straight into the comment predicate instead of
    // being mapped to an empty query.
    getInstance().add(getQueryEditor(s -> new Query(new CommentPredicate(CommentOperator.Contains, s), Query.STANDARD_MODIFIERS)));
  }

	@Override
	protected String getModeIdKey() {
		return MODE_ID_KEY;
	}
}
