package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Represents a simple path through a hierarchy of {@link SelectorItem}s
 */
public class SelectorItemPath extends ArrayList<SelectorItem> {

  @StarField(" > ")
  private static final String PATH_SEPARATOR = Localizer.getField("PATH_SEPARATOR");

  SelectorItemPath() {
    // Package private constructor
  }

  private SelectorItemPath(Collection<SelectorItem> items) {
    super(items);
  }

  @Override
  public String toString() {
    // Needs a non-empty path. Starting at the first item yields the whole path joined by the
    // separator.
    return toString(get(0), true);
  }

  /**
   * Print the whole path starting at its first item
   * @param includeRoot whether to include the first item of the path, if false it is skipped
   * @return the generated string
   */
  public String toString(boolean includeRoot) {
    return toString(get(0), includeRoot);
  }

  /**
   * Print path with an optional "root" item to build the string up from, all items
   * before this item will not be included in the string
   * @param root the optional item to start the string at
   * @param includeRoot whether to include the root itself as well
   * @return the generated string
   */
  public String toString(SelectorItem root, boolean includeRoot) {
    // If root is not in the path, the scan ends at size and the result is empty. A null root
    // starts at the first item whatever includeRoot says. Example: path R, A, B with root A and
    // includeRoot false gives "B".
    int i = 0;
    if (root != null) {
      for (; i < size() && !get(i).equals(root); i++);
      if (!includeRoot) {
        i++;
      }
    }

    if (i >= size()) {
      return "";
    }
    StringBuilder sb = new StringBuilder(get(i).getName());
    i++;
    for (; i < size(); i++) {
      SelectorItem item = get(i);
      sb.append(PATH_SEPARATOR);
      sb.append(item.getName());
    }
    return sb.toString();
  }

  /**
   * Build a path string
   * @param root the first element of the path
   * @param components the rest of the path
   * @return the separator separated path
   */
  public static String buildPath(String root, String... components) {
    // Example with the default separator: buildPath("R", "A", "B") gives "R > A > B".
    StringBuilder sb = new StringBuilder(root);
    for (String component : components) {
      sb.append(PATH_SEPARATOR);
      sb.append(component);
    }
    return sb.toString();
  }

  /**
   * Get the common path shared between the paths of the given items
   * @param items the items to find the common path for
   * @return the common path shared between all of the given
   * items
   */
  public static SelectorItemPath getCommonPathForItems(Collection<SelectorItem> items) {
    List<SelectorItemPath> paths = new ArrayList<>(items.size());
    for (SelectorItem item : items) {
      // Null items are skipped. If all of them are null, the result is null.
      if (item != null) {
        paths.add(item.getPath());
      }
    }
    return getCommonPath(paths);
  }

  /**
   * Get the common path shared between all of the given paths
   * @param paths the paths to find the common path for
   * @return the common path shared between all of the given
   * paths
   */
  public static SelectorItemPath getCommonPath(Collection<SelectorItemPath> paths) {
    if (paths == null || paths.isEmpty()) {
      return null;
    }

    // Items are compared by identity, and index 0 is never compared, so all paths must share the
    // same root. Example: R, A, B and R, A, C give R, A.
    Iterator<SelectorItemPath> i = paths.iterator();
    SelectorItemPath commonPath = i.next();
    int commonAncestorIndex = commonPath.size() - 1;
    while (i.hasNext()) {
      SelectorItemPath path = i.next();
      int itemsToCompare = Math.min(commonAncestorIndex + 1, path.size());
      // A shorter path limits the common part to its own length
      commonAncestorIndex = itemsToCompare - 1;
      for (int j = 1; j < itemsToCompare; j++) { // Start at 1, the paths will always share a root
        SelectorItem commonAncestor = commonPath.get(j);
        SelectorItem itemAncestor = path.get(j);
        if (commonAncestor != itemAncestor) {
          commonAncestorIndex = j - 1;
          break;
        }
      }
      if (commonAncestorIndex == 0) {
        break; // Only the root is common
      }
    }
    // Keeps items 0 through commonAncestorIndex.
    return commonPath.subPath(commonAncestorIndex + 1);
  }

  /**
   * Get a path representing a sub-path of this path from its
   * beginning up to the item at the given index, not including
   * the item at the given index
   * @param index the index before which to get the sub-path
   * @return the sub-path of this path before the given index
   */
  public SelectorItemPath subPath(int index) {
    // The index is exclusive. The result is a new list, so later changes to this path do not
    // affect it.
    return new SelectorItemPath(subList(0, index));
  }

  /**
   * Get the root item of this path, or null if it is empty
   * @return this path's root item
   */
  public SelectorItem getRoot() {
    if (isEmpty()) {
      return null;
    }
    return get(0);
  }
}
