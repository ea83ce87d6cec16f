package star.coremodule.objectselector;

import javax.swing.JComponent;

import star.common.ui.ComponentNameUtils;

/**
 * A collection of constants to be used with {@link javax.swing.JComponent#setName(String)}.
 */
public class ComponentNames {
  /**
   * These values are names reported by getName; code that finds components by name depends on the
   * exact strings.
   */
  public static final String OBJECT_SELECTOR_NAME = "ObjectSelector"; //$NON-NLS-1$
  public static final String SINGLE_SELECT_OBJECT_SELECTOR_NAME = "SingleSelectObjectSelector"; //$NON-NLS-1$
  public static final String OBJECT_SELECTOR_FIELD_NAME = "ObjectSelectorField"; //$NON-NLS-1$
  public static final String FIELD_FUNCTION_SELECTOR_FIELD_NAME = "FieldFunctionSelectorField"; //$NON-NLS-1$
  public static final String READ_ONLY_OBJECT_SELECTOR_NAME = "ReadOnlyObjectSelector"; //$NON-NLS-1$
  
  public static final String TOOLBAR_NAME = "Toolbar"; //$NON-NLS-1$
  
  public static final String FILTERS_BUTTON_NAME = "FiltersButton"; //$NON-NLS-1$
  public static final String FILTERS_VIEW_NAME = "FiltersView"; //$NON-NLS-1$

  public static final String LIST_VIEW_BUTTON_NAME = "ListViewButton"; //$NON-NLS-1$
  public static final String LIST_VIEW_NAME = "ListView"; //$NON-NLS-1$

  public static final String TREE_VIEW_BUTTON_NAME = "TreeViewButton"; //$NON-NLS-1$
  public static final String TREE_VIEW_NAME = "TreeView"; //$NON-NLS-1$

  public static final String SELECTION_RECENTFUNCTION_FILTER_NAME = "SelectionRecentFunctionFilter"; //$NON-NLS-1$

  public static final String SEARCH_FIELD_NAME = "SearchField"; //$NON-NLS-1$
  public static final String REGEX_BUTTON_NAME = "UseRegexButton"; //$NON-NLS-1$

  public static final String SELECT_ALL_BUTTON_NAME = "SelectAllButton"; //$NON-NLS-1$
  public static final String SELECTED_BUTTON_NAME = "SelectedButton"; //$NON-NLS-1$
  public static final String UNSELECTED_BUTTON_NAME = "UnselectedButton"; //$NON-NLS-1$

  public static final String SELECTION_COLUMN_NAME = "SelectionColumn"; //$NON-NLS-1$
  public static final String PATH_FIELD_NAME = "PathField"; //$NON-NLS-1$

  public static final String SELECT_FROM_CLIPBOARD_BUTTON_NAME = "SelectFromClipboardButton"; //$NON-NLS-1$
  public static final String SELECT_TO_CLIPBOARD_BUTTON_NAME = "SelectToClipboardButton"; //$NON-NLS-1$

  /**
   * The value does not follow the constant's name; lookups must use the value shown.
   */
  public static final String COMMENT_TOGGLE_BUTTON_NAME = "ShowhideComments"; //$NON-NLS-1$

  /**
   * The prefix is OBJECT_SELECTOR_NAME, so changing that constant changes every name set through
   * setNameAndHelpContext.
   */
  private static final String NAME_PREFIX = OBJECT_SELECTOR_NAME;

  /**
   * Utility to set the name and a help context to a component.
   * 
   * @param component
   *          a component
   * @param name
   *          the name to set, prefixed with the object selector name
   */
  public static void setNameAndHelpContext(JComponent component, String name) {
    // Sets both the component name and its help context from the same prefix and name.
    ComponentNameUtils.setNameAndHelpContext(component, NAME_PREFIX, name);
  }

}
