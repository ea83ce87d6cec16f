package star.base.query;

import javax.swing.JComponent;

import star.common.ui.ComponentNameUtils;

/**
 * Defines names for components in the query editor.
 * Some components will have locatable names for testing in all builds
 * Components that are critical to testing are given public names.
 * Components that are not needed for testing are internal and 
 * are testable but not so conveniently.
 */
class ComponentNames {
  
  // Components with public names
  public static final String QUERY_EDITOR_NAME = "QueryEditor";
  /**
   * Changing any of these string values changes the name tests use to locate the component.
   */
  public static final String TOOLBAR_NAME = "Toolbar";
  public static final String EDITOR_TREE_TOOLBAR_NAME = "EditorTreeToolbar";
  public static final String PREDICATE_EDITOR_NAME = "PredicateEditor";
  public static final String PREDICATE_TREE_NAME = "Predicates";
  public static final String EDIT_BUTTON_NAME = "Edit";
  public static final String ADD_BUTTON_NAME = "Add";
  public static final String DELETE_BUTTON_NAME = "Delete";

  // Preview pane components
  public static final String PREVIEW_LIST_NAME = "PreviewList";
  /**
   * These names identify the preview pane's list and tree views and the buttons that switch
   * between them.
   */
  public static final String PREVIEW_TREE_NAME = "PreviewTree";
  public static final String PREVIEW_LISTVIEW_BUTTON_NAME = "PreviewListView";
  public static final String PREVIEW_TREEVIEW_BUTTON_NAME = "PreviewTreeView";
  public static final String PREVIEW_TOOLBAR_NAME = "PreviewToolbar";

  // Components with internal names
  public static final String PATH_FIELD_NAME = "PathField";
  /**
   * These names are still set on components and can be located, just less directly.
   */
  public static final String HELP_FIELD_NAME = "HelpField";
  public static final String COMMENT_TOGGLE_BUTTON_NAME = "ShowhideComments";

  // Naming context
  private static final String NAME_PREFIX = "QueryEditor";

  /**
   * Sets the name and help context for a component.
   * @param component The component to name
   * @param name The name to set for the component
   */
  public static void setNameAndHelpContext(JComponent component, String name) {
    // Every name is passed with the same "QueryEditor" prefix, which scopes it to the query
    // editor.
    ComponentNameUtils.setNameAndHelpContext(component, NAME_PREFIX, name);
  }
}
