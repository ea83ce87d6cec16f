package star.coremodule.ui.dragdroplist;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The editor class used to create the content of the drag drop list dialog.
 */
public class DragDropList
    extends JPanel
{

  /**
   * Key under which the flat list card is registered and shown; buildUI and showListView must use
   * the same value.
   */
  @StarField("Flat")
  private static final String MODE_FLAT = Localizer.getField("MODE_FLAT");

  /**
   * The underlying list that shows the objects.
   */
  private StarList _list;

  /**
   * The container panel being used.
   */
  private JPanel _viewPanel;

  /**
   * The underlying list model describing the list.
   */
  private DragDropListModel _model;

  /**
   * The order of the items.
   */
  private Vector _ordered = new Vector();

  /**
   * The card layout used to switch between views.
   */
  private CardLayout _views;

  /**
   * Constructs an instance for the given model.
   *
   * @param model
   */
  public DragDropList(DragDropListModel model)
  {
    super(new BorderLayout(3, 3));
    _model = model;
    commonConstructor();
  }

  /**
   * Complete this editor instance. The editor can optionally clean up any
   * lingering threads in overridden implementations of this method.
   */
  public void finish()
  {
  }

  /**
   * Returns the list of objects over which this object works.  Useful to
   * access the drag list objects.
   */
  public Vector getListObjects()
  {
    // Returns the backing vector itself, not a copy, so callers see later reorders, and changes
    // they make alter this list's order.
    return _ordered;
  }

  /**
   * Allows the collector to set the list off objects it is manipulating.
   *
   * @param objects the objects being manipulated
   */
  public void setListObjects(Collection objects)
  {
    // Clears before copying, so the order becomes exactly that of the given collection; an empty
    // collection leaves the list empty.
    _ordered.clear();
    _ordered.addAll(objects);
  }

  /**
   * Returns the JList that holds the set objects.
   */
  public JList getList()
  {
    return _list;
  }

  /**
   * Set the system to display the particular object in a new location.
   */
  public void set(Object data,
                  int index)
  {
    // get an hash map of object->Integer
    HashMap objectMap = new HashMap();
    // Maps each object to its current position; with duplicate objects the later position wins,
    // since put replaces the earlier entry.
    int i = 0;
    for (Iterator it = _ordered.iterator();
         it.hasNext();) {
      Integer ind = new Integer(i++);
      objectMap.put(it.next(), ind);
    }
    // An object that is not in the list is ignored.
    if (!objectMap.containsKey(data)) {
      return;
    }
    // what is the index of the object
    Integer oldIndex = (Integer) objectMap.get(data);
    Integer newIndex = new Integer(index);
    if (oldIndex == newIndex) {
      return;
    }
    // change appropriately the object in the object map
    int oldind = oldIndex.intValue();
    // Only the objects between the old and new positions shift, by one towards the gap. Moving
    // from 1 to 3 shifts positions 2 and 3 down to 1 and 2. Moving from 3 to 1 shifts positions 1
    // and 2 up to 2 and 3.
    int minind = Math.min(oldind, index);
    int maxind = Math.max(oldind, index);

    int offset;
    if (oldind < index) {
      offset = -1;
    }
    else {
      offset = 1;
    }

    for (Iterator it = objectMap.keySet().iterator();
         it.hasNext();) {
      Object matl = it.next();
      Integer orderInt = (Integer) objectMap.get(matl);
      int order = orderInt.intValue();
      if (order <= maxind &&
          order >= minind &&
          order != oldind) {
        order += offset;
        objectMap.put(matl, new Integer(order));
      }
    }
    objectMap.put(data, newIndex);
    // now that it has been done, rebuild the vector
    int size = _ordered.size();
    // setSize refills the vector with nulls to its former length so that each object can be set at
    // its new index in any key order. The index must lie in 0..size-1.
    _ordered.clear();
    _ordered.setSize(size);
    for (Iterator it = objectMap.keySet().iterator();
         it.hasNext();) {
      Object matl = it.next();
      Integer order = (Integer) objectMap.get(matl);
      _ordered.set(order.intValue(), matl);
    }
  }

  /**
   * Common constructor for all.
   *
   */
  private void commonConstructor()
  {
    Dimension size = new Dimension(350, 280);
    setPreferredSize(size);
    setMinimumSize(size);
    
    // The list is built on _model, so the model must be assigned before this line.
    _list = new StarList(this, _model);

    buildUI();
  }

  /**
   * Switch to the flat list view of the attached list.
   */
  public void showListView()
  {
    _views.show(_viewPanel, MODE_FLAT);
    _list.requestFocus();
  }

  /**
   * Build out the UI for the editor.
   */
  private void buildUI()
  {
    // create card layout
    _views = new CardLayout();
    _viewPanel = new JPanel(_views);
    _viewPanel.setFocusable(false);
    // list panel
    JPanel listPanel = new JPanel(new BorderLayout());
    // The viewport background matches the list so the empty space below the last item looks the
    // same.
    JScrollPane listScrollPane = new JScrollPane(_list);
    listScrollPane.getViewport().setBackground(_list.getBackground());
    listPanel.add(listScrollPane, BorderLayout.CENTER);
    _viewPanel.add(listPanel, MODE_FLAT);
    _views.show(_viewPanel, MODE_FLAT);
    add(_viewPanel, BorderLayout.CENTER);
    showListView();
  }

  /**
   * Get the drag drop list model
   */
  public DragDropListModel getModel()
  {
    return _model;
  }
  
  /***
   * Insert an object before this location.
   */
  public void add( int index, Object obj )
  {
    set(index, obj);
  }

  public void set( int index, Object obj ) {
  }

  /**
   * Returns the model that handles the given object.
   *
   * @param obj the object for handling.
   *
   * @return the model for the object, or null for a string.
   */
  protected DragDropListModel getModel( Object obj )
  {
    // Strings get null instead of an exception. Any other object the model does not handle throws,
    // with the model's description appended.
    if ( _model.handlesObject( obj ) )
      return _model;
    if ( obj instanceof String )
      return null;
    String msgStr = "\nMODELS: ";
    msgStr += "\n\t" + _model.toString();
    throw new IllegalArgumentException( "No model found for object " + obj +
                                        " of type " +
                                        (obj != null ? obj.getClass().getName() : "NULL") + msgStr );
  }

  /**
   * Register the model to the DragDropList.
   *
   * @param model the model - must implement {@link DragDropListModel}.
   */
  public void registerModel( DragDropListModel model )
  {
    // Replaces the model used by getModel(Object); the list built in the constructor keeps the
    // model it was given.
    _model = model;
  }

}
