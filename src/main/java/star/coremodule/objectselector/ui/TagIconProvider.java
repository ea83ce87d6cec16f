/*
 * Supplies the icon for a selector item, adding tag badges when tags are registered under the
 * item's object key.
 */
package star.coremodule.objectselector.ui;

import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import star.annotation.Internal;
import star.common.Tag;
import star.coremodule.objectselector.SelectorItem;

@Internal
public class TagIconProvider implements Function<SelectorItem, Icon> {
  private Map<String, Vector<Tag>> tags;

  public void setTags(Map<String, Vector<Tag>> tags) {
    this.tags = Objects.requireNonNull(tags);
  }

  @Override
  public Icon apply(SelectorItem item) {
    ImageIcon icon = (ImageIcon) item.getIcon();
    // Without setTags, or for a key that is not in the map, the item's own icon is returned
    // unbadged.
    if (tags != null && tags.containsKey(item.getObjectKeyAsString())) {
      Vector<Tag> result = tags.get(item.getObjectKeyAsString());
      icon = Tag.createBadgedIcon(icon, result);
    }
    return icon;
  }
}
