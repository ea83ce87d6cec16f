/*
 * Holds one validation message with a grouping name and icon taken from a NamedIcon, stamped with
 * the current date at construction. clear() removes the entry from its own type list in its root's
 * database, which the factory creates if none exists yet.
 */
package star.common.validation;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;

import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;

import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.common.ui.AbstractNotificationData;
import star.common.ui.NamedIcon;

class ValidationNotificationData extends AbstractNotificationData {

  private String groupingName;
  // Custom icon (if any) for the grouping name
  private ImageIcon groupingIcon;

  /**
   * grouping must be non-null, as its name and icon are read here.
   */
  ValidationNotificationData(RootObject root,
      NotificationType type,
      NamedIcon grouping,
      String detailsText,
      ActionListener detailsAction,
      TypedNotificationDisplayer.Priority priority,
      Class<? extends ClientServerObject> source) {
    super(root, type, detailsText, detailsAction, priority, source, new Date());

    groupingName = grouping.getName();
    groupingIcon = grouping.getIcon();
  }

  @Override
  public void clear() {
    ValidationDataBaseFactory.getInstance(getRoot()).removeTyped(this, getType());
  }

  public String getGroupingName() {
    return groupingName;
  }

  public ImageIcon getGroupingIcon() {
    return groupingIcon;
  }
}
