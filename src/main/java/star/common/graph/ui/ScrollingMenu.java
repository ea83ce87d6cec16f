package star.common.graph.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a long popup menu scroll: while the popup is shown, only scrollCount of its items are
 * visible between the fixed items at its top and bottom, with an arrow item above and below that
 * scrolls while the pointer rests on it, and the mouse wheel scrolls too.
 */
public class ScrollingMenu
{
  public static final int DEFAULT_SCROLL_ITEMS_COUNT = 15;
  public static final int DEFAULT_INTERVAL_MS = 125;

  private final JPopupMenu menu;
  private final int scrollCount;
  private final int topFixedCount;
  private final int bottomFixedCount;
  private final JMenuItem upItem = new JMenuItem(new ArrowIcon(true));
  private final JMenuItem downItem = new JMenuItem(new ArrowIcon(false));
  private final Timer timer;
  private List<Component> items = null;
  private int first = 0;
  private int step = 0;

  /**
   * @param scrollCount      number of scrolling items shown at once
   * @param interval         milliseconds between two scroll steps of an arrow item
   * @param topFixedCount    number of items at the top that do not scroll
   * @param bottomFixedCount number of items at the bottom that do not scroll
   */
  public static ScrollingMenu setScrollerFor(JPopupMenu menu, int scrollCount, int interval,
                                             int topFixedCount, int bottomFixedCount)
  {
    return new ScrollingMenu(menu, scrollCount, interval, topFixedCount, bottomFixedCount);
  }

  private ScrollingMenu(JPopupMenu menu, int scrollCount, int interval, int topFixedCount, int bottomFixedCount)
  {
    this.menu = menu;
    this.scrollCount = Math.max(1, scrollCount);
    this.topFixedCount = topFixedCount;
    this.bottomFixedCount = bottomFixedCount;
    timer = new Timer(interval, e -> scroll(step));
    upItem.addChangeListener(e -> arm(upItem, -1));
    downItem.addChangeListener(e -> arm(downItem, 1));
    menu.addMouseWheelListener((MouseWheelEvent e) -> scroll(e.getWheelRotation()));
    menu.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        items = new ArrayList<>(Arrays.asList(ScrollingMenu.this.menu.getComponents()));
        items.remove(upItem);
        items.remove(downItem);
        first = 0;
        layoutItems();
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        restore();
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
        restore();
      }
    });
  }

  private int scrollable()
  {
    return items == null ? 0 : items.size() - topFixedCount - bottomFixedCount;
  }

  private void arm(JMenuItem item, int direction)
  {
    if (item.isArmed()) {
      step = direction;
      timer.start();
    } else if (step == direction) {
      timer.stop();
    }
  }

  private void scroll(int delta)
  {
    if (scrollable() <= scrollCount) {
      return;
    }
    first = Math.max(0, Math.min(scrollable() - scrollCount, first + delta));
    layoutItems();
  }

  /** Puts the fixed items and the visible window of scrolling items into the menu. */
  private void layoutItems()
  {
    if (scrollable() <= scrollCount) {
      return;
    }
    menu.removeAll();
    for (int i = 0; i < topFixedCount; i++) {
      menu.add(items.get(i));
    }
    upItem.setEnabled(first > 0);
    menu.add(upItem);
    for (int i = 0; i < scrollCount; i++) {
      menu.add(items.get(topFixedCount + first + i));
    }
    downItem.setEnabled(first + scrollCount < scrollable());
    menu.add(downItem);
    for (int i = items.size() - bottomFixedCount; i < items.size(); i++) {
      menu.add(items.get(i));
    }
    menu.revalidate();
    menu.repaint();
    menu.pack();
  }

  /** Gives the menu back all its items once it is hidden. */
  private void restore()
  {
    timer.stop();
    if (items != null && scrollable() > scrollCount) {
      menu.removeAll();
      items.forEach(menu::add);
    }
    items = null;
  }

  private static class ArrowIcon implements Icon
  {
    private final boolean up;

    ArrowIcon(boolean up)
    {
      this.up = up;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
      int[] xs = {x, x + 8, x + 4};
      int[] ys = up ? new int[] {y + 6, y + 6, y + 2} : new int[] {y + 2, y + 2, y + 6};
      g.fillPolygon(xs, ys, 3);
    }

    @Override
    public int getIconWidth()
    {
      return 9;
    }

    @Override
    public int getIconHeight()
    {
      return 9;
    }
  }
}
