package star.coremodule.objectselector;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Column showing the comment stored for each selector item, keyed by the item's object key.
 */
@Internal
public class CommentColumn implements Column<SelectorItem, String> {
  @StarField("Comment")
  public static final String COLUMN_NAME = Localizer.getField("COLUMN_NAME");

  /** The change event type generated whenever setComments is called.
   * The oldValue and newValue properties are NeoProperty objects. */
  public static final String COMMENT = "comment";
  private PropertyChangeSupport changeSupport;
  private NeoProperty comments = new NeoProperty();

  /**
   * @return the name for the column
   */
  @Override
  public String getName() {
    return COLUMN_NAME;
  }

  /**
   * @return the class definition for the return type of the implementation of {@link #getValue(Object)}
   */
  @Override
  public Class<String> getType() {
    return String.class;
  }

  /**
   * @param key the key for the item to get the column data from
   * @return the comment for the SelectorItem, or an empty string if there is none
   */
  @Override
  public String getValue(SelectorItem key) {
    // Looked up by object key string; a missing key gives "" rather than null.
    if (comments.containsKey(key.getObjectKeyAsString())) {
      return comments.getString(key.getObjectKeyAsString());
    }
    return "";
  }

  /**
   * Set the comments property. This method fires a change event of type {@link #COMMENT}.
   * The old and new values are NeoProperty objects.
   * @param comments the comments being set.
   */
  public void setComments(NeoProperty comments) {
    NeoProperty oldValue = this.comments;
    // A null argument throws before the field is replaced, so the old comments stay.
    this.comments = Objects.requireNonNull(comments);
    // PropertyChangeSupport sends no event when old and new values are non-null and equal, so
    // setting the same instance notifies no one.
    getPropertyChangeSupport().firePropertyChange(COMMENT, oldValue, comments);
  }

  /**
   * Add a PropertyChangeListener for a specific property. The listener will be
   * invoked only when a call on firePropertyChange names that specific property.
   * The same listener object may be added more than once. For each property,
   * the listener will be invoked the number of times it was added for that property.
   * If propertyName or listener is null, no exception is thrown and no action is taken.
   *
   * @param propertyName The name of the property to listen on.
   * @param listener The PropertyChangeListener to be added
   *
   * @see java.beans.PropertyChangeSupport
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    // Also creates the change support on first use.
    getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Remove a PropertyChangeListener for a specific property.
   *
   * If propertyName or listener is null, no exception is thrown and no action is taken.
   *
   * @param propertyName The name of the property to listen on.
   * @param listener The PropertyChangeListener to be removed
   *
   * @see java.beans.PropertyChangeSupport
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
  }

  /**
   * Change support is created lazily on first use.
   */
  private PropertyChangeSupport getPropertyChangeSupport() {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    return changeSupport;
  }
}
