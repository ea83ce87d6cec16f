package star.coremodule.comparetool;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import org.openide.nodes.PropertySupport;

import star.annotation.Internal;
import star.common.Comment;
import star.common.ObjectNameFactory;

/**
 * A Property to show the value of the Comment in the compare view.
 */
@Internal
public class CommentProperty extends PropertySupport.ReadOnly<String> implements PseudoProperty {
  private final String value;

  public CommentProperty(final Comment comment) {
    // The property is keyed by the Comment class name, so every CommentProperty has the same name.
    super(Comment.class.getName(),           // property name
            String.class,                      // type of property
            ObjectNameFactory.getInstance().getPresentationName(Comment.class),          // display name
            ObjectNameFactory.getInstance().getHint(Comment.class));        // hint

    // A null comment shows as an empty string. The text is captured once here, so later edits to
    // the comment are not reflected.
    this.value = Objects.toString(comment, "");
  }

  @Override
  public String getValue() throws IllegalAccessException, InvocationTargetException {
    return value;
  }

}
