/*
 * Keeps the validation messages for one RootObject in one list per NotificationType other than
 * ALL, re-sorting a list by its entries' natural order after each add. Entries enter through
 * addTyped; the overload that takes a source object also registers a PresentationName listener so
 * an open ValidationTab repaints on renames, and removeTyped and removeAll unregister it. Grouping
 * names are remembered in first-seen order for sortByGroupingName, and grouping icons are kept by
 * name. Changes to the lists, and copies of them, lock on typedModel, while notify and show drive
 * the notification bubble and the ValidationTab window.
 */
package star.common.validation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.openide.awt.TypedNotificationDisplayer.Notification;
import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.WindowManager;

import star.base.neo.ClientServerObject;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.Query;
import star.base.query.QueryPredicate;
import star.base.query.TypeOperator;
import star.base.query.TypePredicate;
import star.common.RootObject;
import star.common.ui.NamedIcon;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.RootObjectView;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ValidationDataBase {

  @StarField(" (source:")
  private static final String SOURCE = Localizer.getField("SOURCE");

  private static final Logger LOGGER = Logger.getLogger(ValidationDataBase.class.getName());

  // model
  private final EnumMap<NotificationType, List<ValidationNotificationData>> typedModel =
      new EnumMap<>(NotificationType.class);
  /**
   * Handed to every new entry, printed to by print, and named in the notification text.
   */
  private RootObject root;
  /**
   * Filled by addTyped only when the new entry has an icon; a later entry with the same grouping
   * name replaces the earlier icon.
   */
  private final Map<String, ImageIcon> iconMap = new HashMap<>();
  // Maintains grouping name order as messages are added.
  private final List<String> groupingOrder = new ArrayList<>();

  // ui items
  private Notification notification = null;
  // Ensure the validation tab is repainted if the source instance's
  // PresentationName is modified.
  private PropertyChangeListener nameChangedListener = this::updateOnModification;

  /**
   * Creates an empty list for each type except ALL, so getTypeModelList returns a list for those
   * types and null for ALL.
   */
  ValidationDataBase(RootObject root) {
    this.root = root;
    for (NotificationType nt : NotificationType.values()) {
      if (nt == NotificationType.ALL) {
        continue;
      }
      typedModel.put(nt, new ArrayList<>());
    }
  }

  public boolean hasData() {
    return dataCount() > 0;
  }

  /**
   * Sums the sizes of all per-type lists; with 2 errors and 3 warnings it returns 5.
   */
  public int dataCount() {
    int count = 0;
    for (NotificationType type : typedModel.keySet()) {
      count += typedModel.get(type).size();
    }
    return count;
  }

  /**
   * Logs one warning per entry in the given grouping, across all types, as "(type:grouping)
   * details" plus the source suffix and the source instance's presentation name, so each matching
   * entry needs a source instance.
   */
  public void log(String groupingName) {
    for (NotificationType nt : typedModel.keySet()) {
      List<ValidationNotificationData> list = typedModel.get(nt);
      for (ValidationNotificationData vd : list) {
        if (!groupingName.equals(vd.getGroupingName())) {
          continue;
        }
        LOGGER.warning("(" + nt + ":" + groupingName + ") " + vd.getDetailsText()
            + SOURCE + vd.getSourceInstance().getPresentationName() + ")");
      }
    }
  }

  /**
   * Same selection and format as log, but the lines go to the root's output through println.
   */
  public void print(String groupingName) {
    for (NotificationType nt : typedModel.keySet()) {
      List<ValidationNotificationData> list = typedModel.get(nt);
      for (ValidationNotificationData vd : list) {
        if (!groupingName.equals(vd.getGroupingName())) {
          continue;
        }
        root.println("(" + nt + ":" + groupingName + ") " + vd.getDetailsText()
            + SOURCE + vd.getSourceInstance().getPresentationName() + ")");
      }
    }
  }

  private List<ValidationNotificationData> getTypeModelList(NotificationType type) {
    return typedModel.get(type);
  }

  /**
   * Unhooks the rename listener from each entry's source before replacing every list with an empty
   * one; grouping order and icon map are kept.
   */
  public void removeAll() {
    synchronized (typedModel) {
      for (NotificationType nt : NotificationType.values()) {
        if (nt == NotificationType.ALL) {
          continue;
        }
        for (ValidationNotificationData data : typedModel.get(nt)) {
          data.getSourceInstance().removePropertyChangeListener("PresentationName", nameChangedListener);
        }
        typedModel.put(nt, new ArrayList<>());
      }
    }
  }

  public void clearNotification() {
    if (notification != null) {
      notification.clear();
      notification = null;
    }
  }

  public boolean hasNotification() {
    return notification != null;
  }

  public void show() {
    show(false);
  }

  /**
   * Without force, nothing happens once notify has stored a notification; otherwise the tab is
   * filled from this root and, if closed, docked into the "staroutput" mode when that mode exists,
   * then opened.
   */
  public void show(boolean force) {
    if (notification == null || force) {
      ValidationTab tab = ValidationTab.getInstance();
      tab.populate(root);
      if (!tab.isOpened()) {
        Mode m = WindowManager.getDefault().findMode("staroutput");
        if (null != m) {
          m.dockInto(tab);
        }
        tab.open();
      }
    }
  }

  private void recordGroupingOrder(ValidationNotificationData vd) {
    String groupingName = vd.getGroupingName();
    if (!groupingOrder.contains(groupingName)) {
      groupingOrder.add(groupingName);
    }
  }

  /**
   * The returned notification is not stored, so hasNotification and clearNotification are
   * unaffected.
   */
  public void postNotificationBubble(String title, String message, ActionListener messageListener) {
    notify(title, message, messageListener, TypedNotificationDisplayer.Priority.HIGH);
  }

  private Notification notify(String title, String message, ActionListener messageListener,
      TypedNotificationDisplayer.Priority priority) {
    return TypedNotificationDisplayer.getDefault().notify(title,
        NotificationType.WARNING.getIcon(), message, messageListener, priority, false, false);
  }

  /**
   * Stores the posted summary as the current notification; with showBubble false it is posted
   * silently.
   */
  public void notify(boolean showBubble, ActionListener listener) {
    TypedNotificationDisplayer.Priority priority = (showBubble)
        ? TypedNotificationDisplayer.Priority.HIGH : TypedNotificationDisplayer.Priority.SILENT;
    // With a root named "Sim" and 4 stored entries the text reads "Sim" has 4 warnings...,
    // counting entries of every type.
    String message = "\"" + root.getPresentationName() + "\" has " + dataCount() + " warnings..."; // NON-NLS
    notification = notify("Validation Warnings", message, listener, priority);
  }

  /**
   * Unlike the other overloads, this neither sets a source instance nor registers the rename
   * listener.
   */
  public void addTyped(ValidationNotificationData n, NotificationType type) {
    synchronized (typedModel) {
      recordGroupingOrder(n);
      List<ValidationNotificationData> list = getTypeModelList(type);
      list.add(n);
      Collections.sort(list);
    }
  }

  /**
   * Builds the entry with normal priority and the source's class, then attaches the source
   * instance and its rename listener, which removeTyped or removeAll later detach.
   */
  public ValidationNotificationData addTyped(NotificationType type, NamedIcon grouping,
      String detailsText, ActionListener detailsAction, ClientServerObject source) {
    ValidationNotificationData bd = addTyped(type, grouping, detailsText, detailsAction,
        TypedNotificationDisplayer.Priority.NORMAL, source.getClass());
    bd.setSourceInstance(source);
    source.addPropertyChangeListener("PresentationName", nameChangedListener);
    return bd;
  }

  public ImageIcon findGroupingIcon(String groupingName) {
    return iconMap.get(groupingName);
  }

  private ValidationNotificationData addTyped(NotificationType type, NamedIcon grouping,
      String detailsText, ActionListener detailsAction,
      TypedNotificationDisplayer.Priority priority,
      Class<? extends ClientServerObject> source) {
    ValidationNotificationData vd;

    synchronized (typedModel) {
      List<ValidationNotificationData> list = getTypeModelList(type);
      list.add(vd = new ValidationNotificationData(root, type, grouping, detailsText, detailsAction,
          priority, source));
      recordGroupingOrder(vd);
      if (vd.getIcon() != null) {
        iconMap.put(vd.getGroupingName(), vd.getGroupingIcon());
      }
      // Selects, in the root's object view, every object of the source class found by a type query
      // over the root; objects with no node in the view are skipped.
      ActionListener sourceAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          QueryPredicate predicate = new TypePredicate(TypeOperator.Is, source);
          // Query without any sorting criteria.
          Query query = new Query(predicate, Collections.emptySet());
          ModelDescriptor descriptor = new FromQuerySelectorDescriptor.Builder(root, query).build();
          SelectorItemCollection results = FilterModelSupport.getAvailableForModel(descriptor);
          List<Node> nodeList = new ArrayList<>();
          RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(root).
              getRootObjectView();
          for (ClientServerObject obj : SelectorUtils.createObjects(root, results.getAvailable())) {
            Node n = view.lookupNode(obj);
            if (n != null) {
              nodeList.add(n);
            }
          }
          view.selectNodes(nodeList.toArray(new Node[nodeList.size()]));
        }
      };
      vd.setSourceActionListener(sourceAction);
      Collections.sort(list);
    }

    return vd;
  }

  /**
   * Does nothing if the entry is absent; otherwise detaches the rename listener from its source
   * before removing it.
   */
  public void removeTyped(ValidationNotificationData n, NotificationType type) {
    synchronized (typedModel) {
      List<ValidationNotificationData> list = getTypeModelList(type);
      if (!list.contains(n)) {
        return;
      }
      n.getSourceInstance().removePropertyChangeListener("PresentationName", nameChangedListener);
      list.remove(n);
    }
  }

  int sizeTyped(NotificationType type) {
    int size;
    synchronized (typedModel) {
      List<ValidationNotificationData> list = getTypeModelList(type);
      size = list.size();
    }
    return size;
  }

  /**
   * Orders by grouping first-seen order, keeping input order within a grouping; with order [Mesh,
   * Physics] and input [P1, M1, P2] the result is [M1, P1, P2]. An entry whose grouping was never
   * recorded is not copied.
   */
  List<ValidationNotificationData> sortByGroupingName(List<ValidationNotificationData> inList) {
    List<ValidationNotificationData> outList = new ArrayList<>();
    for (String groupingName : groupingOrder) {
      for (ValidationNotificationData vd : inList) {
        if (vd.getGroupingName().equals(groupingName)) {
          outList.add(vd);
        }
      }
    }
    return outList;
  }

  /**
   * Returns a copy taken under the lock, so callers can iterate while entries are added or
   * removed.
   */
  List<ValidationNotificationData> getTypedValidationData(NotificationType type) {
    List<ValidationNotificationData> res = null;
    synchronized (typedModel) {
      List<ValidationNotificationData> list = getTypeModelList(type);
      res = new ArrayList<>(list);
    }
    return res;
  }

  ValidationNotificationData getTopTypedBubbleData(NotificationType type) {
    ValidationNotificationData res = null;
    synchronized (typedModel) {
      List<ValidationNotificationData> list = getTypeModelList(type);
      if (!list.isEmpty()) {
        res = list.get(0);
      }
    }
    return res;
  }

  public RootObject getRoot() {
    return root;
  }

  /**
   * Returns the latest timestamp over all types, or null when there are no entries.
   */
  public Date getNewestTimestamp() {
    List<ValidationNotificationData> data = new ArrayList<>();
    for (NotificationType type : NotificationType.values()) {
      if (type != NotificationType.ALL) {
        data.addAll(getTypedValidationData(type));
      }
    }
    Date newest = null;
    for (ValidationNotificationData bd : data) {
      if (bd == null) {
        continue;
      }
      // The first entry seeds the result even if its timestamp is null; a seeded null is replaced
      // by the next entry, while later null timestamps are skipped.
      if (newest == null) {
        newest = bd.getTimeStamp();
      } else {
        Date ts = bd.getTimeStamp();
        if (ts != null && ts.after(newest)) {
          newest = ts;
        }
      }
    }
    return newest;
  }

  /**
   * Repaints only when the tab is open, so shown presentation names stay current.
   */
  private void updateOnModification(PropertyChangeEvent evt) {
    ValidationTab tab = ValidationTab.getInstance();
    if (tab.isOpened()) {
      tab.repaint();
    }
  }
}
