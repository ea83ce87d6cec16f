package star.base.neo;

import java.awt.Component;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that delegates to a peer implementation and inserts an
 * icon using the specified icon provider. If the delegate class is not a
 * JLabel subclass and does not support setIcon, then this class should not be
 * used.
 */
class IconRendererSupport extends
    AtomicReference<ListCellRenderer<String>> implements
    ListCellRenderer<String> {

  /**
   * Called once per rendered cell with that cell's value; the result replaces any icon the peer
   * set.
   */
  private final Function<String,Icon> iconProvider;

  public IconRendererSupport(Function<String,Icon> iconProvider) {
    // A null provider fails here at construction, not later during painting.
    this.iconProvider = Objects.requireNonNull(iconProvider);
  }

  @Override
  public Component getListCellRendererComponent(
      JList<? extends String> list,
      String value,
      int index,
      boolean selected,
      boolean hasFocus) {
    // The peer must be set before the first render; a null reference throws NullPointerException
    // on the next line.
    ListCellRenderer<String> peer = get();
    Component comp =
        peer.getListCellRendererComponent(list, value, index, selected,
            hasFocus);
    // Components that are not JLabels are returned as the peer made them, without an icon.
    if (comp instanceof JLabel) {
      JLabel label = (JLabel) comp;
      label.setIcon(iconProvider.apply(value));
    }
    return comp;
  }

}
