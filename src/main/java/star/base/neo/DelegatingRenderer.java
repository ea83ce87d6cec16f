/*
 * Renders list cells by first passing each value through a converter. A non-null result goes to
 * the delegate renderer, with the original value's text as tooltip. A null result sends the
 * original value to the fallback renderer held in this AtomicReference.
 */
package star.base.neo;

import java.awt.Component;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The fallback renderer is the referenced value, read with get(), so it must be set before any
 * value that converts to null is rendered.
 */
class DelegatingRenderer extends AtomicReference<ListCellRenderer<Object>> implements ListCellRenderer<Object> {
  private final transient ListCellRenderer<Object> delegate;
  private final transient UnaryOperator<Object>    valueConverter;

  /**
   * @param delegate
   *          Sets the {@link ListCellRenderer} used for rendering supported
   *          subtypes of values.
   * @param valueConverter
   *          Converts a value to a value supported by the {@code delegate}
   */
  public DelegatingRenderer(final ListCellRenderer<Object> delegate, final UnaryOperator<Object> valueConverter) {
    this.delegate = Objects.requireNonNull(delegate);
    this.valueConverter = Objects.requireNonNull(valueConverter);
  }

  @Override
  public Component getListCellRendererComponent(final JList<? extends Object> list, final Object value, final int index, final boolean selected,
      final boolean hasFocus) {
    final Object convertedValue = valueConverter.apply(value);
    if (convertedValue == null) {
      return get().getListCellRendererComponent(list, value, index, selected, hasFocus);
    }
    final Component c = delegate.getListCellRendererComponent(list, convertedValue, index, selected, hasFocus);
    // The tooltip shows the unconverted value's toString(). A null value or a non-JComponent
    // result gets no tooltip.
    if (c instanceof JComponent && value != null) {
      final JComponent jc = (JComponent)c;
      jc.setToolTipText(value.toString());
    }
    return c;
  }

}
