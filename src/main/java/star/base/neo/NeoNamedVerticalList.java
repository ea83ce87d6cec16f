package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A named panel holding a JList backed by a NeoListModel.
 *
 */
public class NeoNamedVerticalList extends NeoSelectorPanel
{
  /**
   * The model always backs _list, so every item change goes through it and the list redraws from
   * it.
   */
  private NeoListModel _listModel = null;
  private JList _list = null;
  private ListSelectionListener _itemSelectedListener = null;

  protected NeoNamedVerticalList()
  {
  }

  /**
   * Constructors that take no listener never install SelectionChangedListener, so triggerUpdate is
   * only reached through the listener-taking constructor.
   */
  public NeoNamedVerticalList(String name, int mnemonic)
  {
    this(name, mnemonic, false);
  }

  public NeoNamedVerticalList(String name, int mnemonic, ListSelectionListener itemSelectedAction)
  {
    this(name, mnemonic, itemSelectedAction, false);
  }
  
  public NeoNamedVerticalList(String name, int mnemonic, boolean sort) {
    if (sort) {
      // With sort set the list uses NeoSortedListModel, otherwise NeoDefaultListModel.
      commonConstructor(name, mnemonic, new NeoSortedListModel());
    } else {
      commonConstructor(name, mnemonic, new NeoDefaultListModel());
    }
  }

  public NeoNamedVerticalList(String name, int mnemonic, ListSelectionListener itemSelectedAction, boolean sort)
  {
    if (sort) {
      commonConstructor(name, mnemonic, new NeoSortedListModel());
    } 
    else {
      commonConstructor(name, mnemonic, new NeoDefaultListModel());
    }
    // Must follow commonConstructor, because _list only exists after it has run.
    _itemSelectedListener = itemSelectedAction;
    // Wraps the listener so it only sees selection events that are no longer adjusting.
    _list.addListSelectionListener(new SelectionChangedListener());
  }
  
  public void addSelectionListener(ListSelectionListener listener) {
    _list.addListSelectionListener(listener);
  }
  
  public void removeSelectionListener(ListSelectionListener listener) {
    _list.removeListSelectionListener(listener);
  }

  /**
   * Preferred, maximum and minimum size are all width x height, so this panel keeps a fixed size.
   */
  public NeoNamedVerticalList(String name, int mnemonic, boolean sort, int width, int height)
  {
    if (sort) {
      _listModel = new NeoSortedListModel();
    } else {
      _listModel = new NeoDefaultListModel();
    }
    _list = new JList(_listModel);
    _list.addKeyListener(new NeoListSearcher(_list));
    Dimension dim = new Dimension(width, height);
    setPreferredSize(dim);
    setMaximumSize(dim);
    setMinimumSize(dim);
    JScrollPane scrollPane = new JScrollPane(_list);
    setLayout(new BorderLayout());
    if (name != null)
    {
      JLabel label = NeoGui.createLabeledComponent(name, mnemonic, _list);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      add(label, BorderLayout.NORTH);
    }
    add(scrollPane, BorderLayout.CENTER);
  }

  protected void commonConstructor(String name, int mnemonic, NeoListModel listModel)
  {
    _listModel = listModel;
    _list = new JList(_listModel);
    _list.addKeyListener(new NeoListSearcher(_list));
    // Default 150 x 150 as preferred and minimum size. No maximum is set, so the panel can grow.
    Dimension dim = new Dimension(150, 150);
    setPreferredSize(dim);
    setMinimumSize(dim);
    JScrollPane scrollPane = new JScrollPane(_list);
    setLayout(new BorderLayout());
    if (name != null)
    {
      JLabel label = NeoGui.createLabeledComponent(name, mnemonic, _list);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      add(label, BorderLayout.NORTH);
    }
    add(scrollPane, BorderLayout.CENTER);
  }

  public void addObserver(ListSelectionListener anObserver)
  {
    _list.addListSelectionListener(anObserver);
  }

  public void removeObserver(ListSelectionListener anObserver)
  {
    _list.removeListSelectionListener(anObserver);
  }

  @Override
  public void addObserver(MouseAdapter anObserver)
  {
    _list.addMouseListener(anObserver);
  }

  @Override
  public void removeObserver(MouseAdapter anObserver)
  {
    _list.removeMouseListener(anObserver);
  }

  @Override
  public void addObserver(ListDataListener anObserver)
  {
    _listModel.addListDataListener(anObserver);
  }

  @Override
  public void removeObserver(ListDataListener anObserver)
  {
    _listModel.removeListDataListener(anObserver);
  }

  public void setSingleSelection(boolean singleSelection)
  {
    // False allows multiple intervals, not just a single range.
    _list.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  @Override
  public Vector getAllItems()
  {
    Vector itemsAsVector = new Vector();
    Object[] objs = _listModel.toArray();
    for (int i = 0; i < objs.length; i++) {
      itemsAsVector.add(objs[i]);
    }
    return itemsAsVector;
  }

  @Override
  public void removeItems(Collection oldItems)
  {
    // Events raised during the batch are marked adjusting, so SelectionChangedListener ignores
    // them. The finally block ends the batch even if an item throws.
    _list.setValueIsAdjusting(true);
    try {
      for (Iterator it = oldItems.iterator(); it.hasNext();) {
        removeItem(it.next());
      }
    } 
    finally {
      _list.setValueIsAdjusting(false);
    }
  }

  @Override
  public void addItems(Collection newItems)
  {
    _list.setValueIsAdjusting(true);
    try {
      for (Iterator it = newItems.iterator(); it.hasNext();) {
        addItem(it.next());
      }
    } 
    finally {
      _list.setValueIsAdjusting(false);
    }
  }

  @Override
  public void addItem(Object newItem)
  {
    // Null items are skipped, and every add clears the selection.
    if (newItem == null)
      return;
    _listModel.addElement(newItem);
    clearSelection();
  }

  @Override
  public void removeItem(Object oldItem)
  {
    _listModel.removeElement(oldItem);
    _list.ensureIndexIsVisible(_list.getSelectedIndex());
  }

  public static Vector getAsVector(Object[] arrayItems)
  {
    // Capacity is preset to the array length. A null array throws.
    Vector asVector = new Vector(arrayItems.length);
    for (int i = 0; arrayItems.length > i; i++) {
      asVector.add(arrayItems[i]);
    }
    return asVector;
  }

  /**
   * Replace existing items with the ones specified and select one of them.
   * 
   * @param newItems the items to set; should contain at least one item.
   * @see #replaceItemsWithSelectFirst(Collection)
   * @see #replaceItemsWithoutSelection(Object[])
   */
  public void replaceItemsWith(Object[] newItems)
  {
    Vector asVector = getAsVector(newItems);
    replaceItemsWith(asVector);
  }

  /**
   * Replace existing items with the ones specified, and leave selection blank.
   * @param newItems the new items.
   * 
   * @see #replaceItemsWithoutSelection(Collection)
   * @see #replaceItemsWithSelectFirst(Collection)
   */
  public void replaceItemsWithoutSelection(Object[] newItems)
  {
    Vector asVector = getAsVector(newItems);
    replaceItemsWithoutSelection(asVector);
  }

  /**
   * Replace existing items with the ones specified and select the item only if exactly one exists.
   * 
   * @param newItems the items to set; should contain at least one item.
   * @see #replaceItemsWithSelectFirst(Collection)
   * @see #replaceItemsWithoutSelection(Collection)
   */
  public void replaceItemsWith(Collection newItems)
  {
    replaceItemsWithoutSelection(newItems);
    // One item selects index 0. More than one leaves the selection blank.
    _list.setSelectedIndex(newItems.size() > 1 ? -1 : 0);
  }

  /**
   * Replace existing items with the ones specified and select the first.
   * 
   * @param newItems the items to set; must not be null but may be empty.
   * @see #replaceItemsWith(Collection)
   */
  public void replaceItemsWithSelectFirst(Collection newItems)
  {
    replaceItemsWithoutSelection(newItems);
    // Selects the first item when there is at least one, otherwise clears.
    _list.setSelectedIndex(newItems.size() > 0 ? 0 : -1);
  }

  /**
   * Replace existing items with the ones specified. Selection is left blank.
   * @param newItems the items to set; must not be null.
   * 
   * @see #replaceItemsWith(Collection)
   */
  public void replaceItemsWithoutSelection(Collection newItems)
  {
    _list.setValueIsAdjusting(true);
    try {
      // Elements go to the model unfiltered, unlike addItem, which drops null.
      _listModel.removeAllElements();
      for (Iterator it = newItems.iterator(); it.hasNext();) {
        _listModel.addElement(it.next());
      }
    } 
    finally {
      // Cleared while still adjusting, so the replace never reaches triggerUpdate. Callers that
      // then select do so after adjusting ends, so that event is delivered.
      _list.clearSelection();
      _list.setValueIsAdjusting(false);
    }
  }

  @Override
  public Vector getMultipleSelected()
  {
    // An empty model or an empty selection both give a new empty Vector, never null.
    if (_list.getModel().getSize() == 0) {
      return new Vector();
    }
    else if (_list.isSelectionEmpty()) {
      return new Vector();
    }
    else {
      Object[] selectedValuesArray = _list.getSelectedValues();
      return getAsVector(selectedValuesArray);
    }
  }

  public JList getList()
  {
    return _list;
  }

  @Override
  public void clear()
  {
    _listModel.removeAllElements();
    clearSelection();
  }

  @Override
  public void update()
  {
  }

  @Override
  public void refresh()
  {
  }

  @Override
  public Object getSelected()
  {
    // Null when the model is empty. Otherwise the selected value, which is null when nothing is
    // selected.
    return isEmpty() ? null : _list.getSelectedValue();
  }

  public Object[] getSelectedValues()
  {
    return _list.getSelectedValues();
  }

  @Override
  public void setSelected(Object selectedObject)
  {
    if (selectedObject == null) {
      // A null string should not be a problem, just this is a handy way of
      // setting no items selected.
      _list.setSelectedIndex(-1);
      return;
    }
    if (!_listModel.isEmpty()) {
      _list.setSelectedValue(selectedObject, true);
      _list.ensureIndexIsVisible(_list.getSelectedIndex());
    }
  }

  public void setSelected(Object[] selectedObjects)
  {
    // Indices follow the model's indexOf for each object, in array order. The array must not be
    // null.
    int[] indices = new int[selectedObjects.length];
    for (int i = 0; i < selectedObjects.length; i++) {
      indices[i] = _listModel.indexOf(selectedObjects[i]);
    }
    _list.setSelectedIndices(indices);
  }
  
  /**
   * Set the list to be selected to whichever object has a string representation equals to selectedName, 
   *    if no matching object is found, or if list is empty, no item will be selected.
   * @param selectedName the name of the object to select.
   */
  public void setSelectedByString(String selectedName) {
    // The first object whose toString equals selectedName is selected. If none matches, the
    // current selection is left as it is. A null selectedName throws.
    Object[] objs = _listModel.toArray();
    for (int i = 0; i < objs.length; i++) {
      Object obj = objs[i];
      if (selectedName.equals(obj.toString())) {
        setSelected(obj);
        break;
      }
    }
  }

  public boolean isEmpty()
  {
    return _listModel.isEmpty();
  }

  @Override
  public void setEnabled(boolean isEnabled)
  {
    // Only the list is enabled or disabled. The label and scroll pane are unaffected.
    _list.setEnabled(isEnabled);
  }

  public void triggerUpdate(ListSelectionEvent e)
  {
    // The stored listener fires only when one is set, the list has items and something is
    // selected, so deselection never reaches it.
    if (null != _itemSelectedListener && !isEmpty() && null != getSelected()) {
      _itemSelectedListener.valueChanged(e);
    }
  }

  public void clearSelection()
  {
    _list.clearSelection();
  }

  public void setCellRenderer(ListCellRenderer renderer)
  {
    _list.setCellRenderer(renderer);
  }

  private class SelectionChangedListener implements ListSelectionListener
  {
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      if (!e.getValueIsAdjusting()) {
        triggerUpdate(e);
      }
    }
  }
}
