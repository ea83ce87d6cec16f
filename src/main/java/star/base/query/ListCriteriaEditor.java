/*
 * A combo-box editor that lets the user pick one value from a list criteria descriptor, showing
 * each value through a wrapper's presentation name. The constructor copies the descriptor's
 * values, turns null entries into group breaks, may append a trailing custom entry, and then
 * selects a starting value through setValue. Selection changes reach ValueChangedListeners as
 * unwrapped values, and item hints go to the context's hint provider while the popup is open. The
 * renderer draws a separator above each item that starts a group.
 */
package star.base.query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.ComboPopup;

import star.locale.Localizer;
import star.locale.annotation.StarField;

class ListCriteriaEditor<T> extends JComboBox<ListValueWrapper<T>> implements CriteriaEditor<T> {

  private ListCriteriaDescriptor<T> descriptor;
  /**
   * Items drawn with a separator above them: the item after each null in the descriptor's list,
   * and the custom entry.
   */
  private Collection<ListValueWrapper<T>> leadGroupItems;
  private HintProvider hintProvider;
  /**
   * Cached list inside the UI's popup, fetched lazily by getPopupList.
   */
  private JList<?> popupList;

  private Function<QueryEditorContextBase, T> otherItemProvider;

  @StarField("<Select>")
  public static final String SELECTION_PROMPT = Localizer.getField("SELECTION_PROMPT");

  public ListCriteriaEditor(CriteriaDescriptor<T> descriptor) {
    this(descriptor, null);
  }

  public ListCriteriaEditor(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context) {
    super();
    setCriteriaDescriptor(descriptor);

    if (context instanceof QueryEditorContext) {
      HintProvider hintProvider = ((QueryEditorContext) context).getHintProvider();
      setHintProvider(hintProvider);
    }
    otherItemProvider = getCriteriaDescriptor().getOtherItemProvider();
    // Copied so that getWrappedValues can remove nulls without touching the descriptor's own list.
    List<T> values = new LinkedList<>(getCriteriaDescriptor().getValues());
    // Must exist before setModel, because getWrappedValues fills it.
    leadGroupItems = new HashSet<>();
    setModel(values, context);

    ListCellRenderer<Object> renderer = new LocalizedComboBoxRenderer();
    setRenderer(renderer);
    putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

    FontMetrics metrics = getFontMetrics(getFont());
    Dimension dim = getPreferredSize();
    // The width is at least the prompt plus four spaces plus one scrollbar width; min, max and
    // preferred are set equal so layouts neither shrink nor stretch the box.
    dim.width = Math.max(dim.width, metrics.stringWidth(SELECTION_PROMPT + "    ") + (Integer) UIManager.get("ScrollBar.width"));
    setPreferredSize(dim);
    setMaximumSize(dim);
    setMinimumSize(dim);
    setMaximumRowCount(25);

    addEventListeners();
  }

  /**
   * Each null marks a group break: it is removed from both lists at the same index, and the item
   * that then sits there joins leadGroupItems. For values [A, null, B, C] the model holds A, B, C
   * with B starting a group; a trailing null marks nothing. The custom entry, if any, goes last
   * and also starts a group.
   */
  private DefaultComboBoxModel<ListValueWrapper<T>> getWrappedValues(List<T> values, QueryEditorContextBase context) {
    Vector<ListValueWrapper<T>> wrappedValues = values.stream().map(v -> createWrappedValue(v)).collect(Collectors.toCollection(Vector::new));
    int nullIndex;
    while ((nullIndex = values.indexOf(null)) >= 0) {
      values.remove(nullIndex);
      wrappedValues.remove(nullIndex);
      if (nullIndex < wrappedValues.size()) {
        leadGroupItems.add(wrappedValues.get(nullIndex));
      }
    }

    if (otherItemProvider != null) {
      ListValueWrapper<T> other = new CustomValueWrapper<>(otherItemProvider, context, descriptor);
      wrappedValues.add(other);
      leadGroupItems.add(other);
    }
    return new DefaultComboBoxModel<>(new Vector<>(wrappedValues));
  }

  protected void setModel(List<T> values, QueryEditorContextBase context) {
    setModel(getWrappedValues(values, context));
    // With null, this selects the descriptor's default unless the descriptor's list contains null
    // or allows non-model values, in which case the selection is cleared and the prompt shows.
    setValue(null);
  }

  private void addEventListeners() {
    // Hints follow the item under the mouse or highlighted in the popup list; leaving the list or
    // closing the popup clears the hint by passing null.
    getPopupList().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseEntered(MouseEvent e) {
        showHint(getHint());
      }

      @Override
      public void mouseExited(MouseEvent e) {
        showHint(null);
      }

    });

    getPopupList().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        showHint(getHint());
      }

    });

    addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        showHint(null);
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  /**
   * Reads the popup list's highlighted entry, not the combo's selection; non-selectable entries
   * get the other-item hint, and nothing highlighted gives an empty string.
   */
  private String getHint() {
    ListValueWrapper<T> popupListSelectedValue = getPopupValue();
    if (popupListSelectedValue == null) {
      return "";
    }
    return popupListSelectedValue.isSelectable() ?
      getCriteriaDescriptor().getHint(popupListSelectedValue.getValue()) :
      getCriteriaDescriptor().getOtherItemHint();
  }

  protected ListValueWrapper<T> getPopupValue() {
    return (ListValueWrapper<T>) getPopupList().getSelectedValue();
  }

  private void showHint(String hint) {
    if (hintProvider != null) {
      hintProvider.showHint(null, hint);
    }
  }

  private void setHintProvider(HintProvider hintProvider) {
    this.hintProvider = hintProvider;
  }

  @Override
  public ListCriteriaDescriptor<T> getCriteriaDescriptor() {
    return descriptor;
  }

  @SuppressWarnings("unchecked")
  private void setCriteriaDescriptor(CriteriaDescriptor<T> descriptor) {
    if (descriptor == null) {
      throw new NullPointerException("descriptor may not be null");
    }

    // Values, hints and the other-item provider all come from ListCriteriaDescriptor, so any other
    // descriptor type is refused.
    if (!(descriptor instanceof ListCriteriaDescriptor<?>)) {
      String errorMsg = String.format("descriptor must be of type %1$s", ListCriteriaDescriptor.class.getName());
      throw new IllegalArgumentException(errorMsg);
    }

    this.descriptor = ((ListCriteriaDescriptor<T>) descriptor);
  }

  @SuppressWarnings("unchecked")
  private void fireValueChanged(T newValue) {
    ValueChangedEvent vce = new ValueChangedEvent(this, newValue);
    for (ValueChangedListener listener : listenerList.getListeners(ValueChangedListener.class)) {
      listener.valueChanged(vce);
    }
  }

  /**
   * Taken from the UI's first accessible child when that child is a ComboPopup; the result is
   * cached, and stays null if the UI exposes no such popup.
   */
  protected JList getPopupList() {
    if (popupList == null) {
      Accessible a = getUI().getAccessibleChild(this, 0);
      if (a instanceof ComboPopup) {
        popupList = ((ComboPopup) a).getList();
      }
    }

    return popupList;
  }

  @Override
  protected void fireItemStateChanged(ItemEvent e) {
    super.fireItemStateChanged(e);

    // Only SELECTED events are forwarded, so changing from A to B fires one ValueChangedEvent
    // carrying B's unwrapped value and none for A's deselection.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      fireValueChanged(getValue());
    }
  }

  /**
   * Selects a new raw wrapper for the value the custom entry yields; a null value leaves the
   * selection as it was.
   */
  private void setCustomValue(ListValueWrapper<T> e) {
    T value = e.getValue();
    if (value != null) {
      setSelectedItem(getWrapperForValue(value));
    }
  }

  @Override
  public boolean hasValue() {
    return getSelectedItem() != null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T getValue() {
    if (getSelectedItem() == null) {
      return null;
    } else {
      return ((ListValueWrapper<T>) getSelectedItem()).getValue();
    }
  }

  /**
   * Sets the criteria's value.
   *
   * @param value The selected value to set.
   */
  @Override
  public void setValue(Object value) {
    ListCriteriaDescriptor<T> descriptor = getCriteriaDescriptor();
    // A value outside the descriptor's list falls back to the default, the first listed value or
    // null for an empty list, unless the descriptor allows non-model values.
    if (!descriptor.getValues().contains(value) && !descriptor.allowNonModelValue()) {
      setSelectedItem(descriptor.getDefaultValue());
    } else {
      setSelectedItem(value);
    }
  }

  private ListValueWrapper<T> getWrapperForValue(T value) {
    if (value != null) {
      return createWrappedValue(value);
    } else {
      return null;
    }
  }

  protected ListValueWrapper<T> createWrappedValue(T value) {
    return new RawValueWrapper<>(value, descriptor);
  }

  @Override
  public void addValueChangedListener(ValueChangedListener listener) {
    listenerList.add(ValueChangedListener.class, listener);
  }

  @Override
  public void removeValueChangedListener(ValueChangedListener listener) {
    listenerList.remove(ValueChangedListener.class, listener);
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Skips null and anything already in the model; when an other-item provider exists, the new item
   * goes before the last entry so the custom entry stays at the end.
   */
  @Override
  public void addItem(ListValueWrapper<T> value) {
    if (value != null) {
      if (((DefaultComboBoxModel<?>) getModel()).getIndexOf(value) == -1) {
        if (descriptor.getOtherItemProvider() != null) {
          super.insertItemAt(value, getItemCount() - 1);
        } else {
          super.addItem(value);
        }
      }
    }
  }

  /**
   * A non-selectable wrapper closes the popup and is replaced by the value it yields through
   * setCustomValue; a raw value, such as a default, is wrapped; a selectable wrapper is used as
   * is. Wrappers not yet in the model are added first, and null clears the selection.
   */
  @Override
  public void setSelectedItem(Object value) {
    @SuppressWarnings("unchecked")
    ListValueWrapper<T> wrapped = null;
    if (value instanceof ListValueWrapper<?>) {
      wrapped = (ListValueWrapper<T>) value;
      if (!wrapped.isSelectable()) {
        if (isPopupVisible()) {
          setPopupVisible(false);
        }
        setCustomValue(wrapped);
        return;
      }
    } else if (value != null) {
      // this is from getDefaultValue() ... which doesn't return ListValueWrappers
      @SuppressWarnings("unchecked")
      T t = (T) value;
      wrapped = getWrapperForValue(t);

    }
    addItem(wrapped);
    super.setSelectedItem(wrapped);
  }

  private static final Border SEPARATOR_BORDER = new EmptyBorder(1, 0, 0, 0);

  private class LocalizedComboBoxRenderer extends BasicComboBoxRenderer {

    private final JPanel separatorPanel;
    private final JSeparator separator;

    public LocalizedComboBoxRenderer() {
      super();
      separatorPanel = new JPanel(new BorderLayout());
      separator = new JSeparator();
      separatorPanel.setBorder(SEPARATOR_BORDER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String localizedValue;
      // A null item is the empty selection, drawn as the selection prompt.
      if (value == null) {
        localizedValue = SELECTION_PROMPT;
      } else {
        localizedValue = ((ListValueWrapper<?>) value).getPresentationName();
      }

      Component component = super.getListCellRendererComponent(list, localizedValue, index, isSelected, cellHasFocus);
      // Index -1 is the closed combo's own display, so separators appear only in the popup list;
      // the one shared panel is emptied and refilled on each call.
      if (
        (index != -1) && leadGroupItems.contains(value)) {
        separatorPanel.removeAll();
        separatorPanel.add(separator, BorderLayout.NORTH);
        separatorPanel.add(component, BorderLayout.CENTER);
        component = separatorPanel;
      }
      return component;
    }
  }
}
