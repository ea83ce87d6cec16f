/*
 * Stores one text note as an association on the server, under the Text key. Its string form is the
 * text itself, so a list shows the note directly.
 */
package star.common;

import star.base.neo.AssociationBase;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Comment", hint = "A comment for later reviewing")
public class Comment extends AssociationBase {

  public static final String TEXT_TAG = "Text";

  public Comment(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Text", hint = "A comment string")
  public String getText() {
    return getString(TEXT_TAG);
  }

  public void setText(String text) {
    set(TEXT_TAG, text);
  }

  @Override
  public String toString() {
    return getText();
  }
}
