/*
 * Combo box whose renderer shows Localizable items by presentation name, and whose reported width
 * is never below its preferred width outside of layout.
 */
package star.base.neo;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A combo box that shows localizable items by their presentation name.
 */
public class NeoComboBox<E> extends JComboBox<E> {
  /**
   * True only while doLayout runs, so getSize returns the real size to the layout code.
   */
  private boolean _layingOut = false;

  public NeoComboBox() {
    this(new Vector<>());
  }

  @SafeVarargs
  public NeoComboBox( E... items ) {
    this(Arrays.asList(items));
  }

  public NeoComboBox( Collection<E> items ) {
    super(new Vector<>(items));
    setRenderer(new DefaultRenderer());
  }

  @Override
  public void doLayout() {
    try {
      _layingOut = true;
      super.doLayout();
    }
    finally {
      _layingOut = false;
    }
  }

  /**
   * Outside layout the width is raised to the preferred width, e.g. an actual 80 and a preferred
   * 120 yields 120. During layout the size is returned unchanged.
   */
  @Override
  public Dimension getSize() {
    Dimension dim = super.getSize();
    if (!_layingOut) {
      dim.width = Math.max(dim.width, getPreferredSize().width);
    }
    return dim;
  }

  /**
   * Replaces the whole model. The items are copied into a new Vector, so later changes to the
   * passed collection do not show.
   */
  public void setItems( Collection<E> items ) {
    setModel(new DefaultComboBoxModel<>(new Vector<>(items)));
  }

  @SafeVarargs
  public final void setItems( E... items ) {
    setItems(Arrays.asList(items));
  }

  /**
   * Compares with Objects.equals, so a null argument matches a null item.
   */
  public boolean hasItem( Object o ) {
    int n = getItemCount();
    for (int i = 0; i < n; i++) {
      if (Objects.equals(o, getItemAt(i))) {
        return true;
      }
    }
    return false;
  }

  @Deprecated
  public void recalculatePreferredSize( String longestText ) {
  }

  private static class DefaultRenderer extends BasicComboBoxRenderer {
    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus ) {
      if (value instanceof Localizable) {
        value = ((Localizable) value).getPresentationName();
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
