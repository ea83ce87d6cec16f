package star.coremodule.ui;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoSubject;

/**
 * A box panel containing checkboxes for a set of clientserverobjects.  These checkboxes are
 * arranged in columns (two by default) and enclosed within a scroll pane.  The labels for the
 * checkboxes are obtained via the method getPresentationName() belonging to each object passed
 * to this box's constructor.
 */
public class ObjectManagerCheckBoxPanel<T extends ClientServerObject> extends JPanel
{
  private ClientServerObjectManager<? extends T> _objManager;
  private JPanel _contentPane;
  private JCheckBox _choicesEnabled;
  private String _title;
  private String _enableDisableLbl;
  private boolean _enableDisableToggle;
  private NeoSubject _selectionChangedObservable;
  protected Vector<T> _selectedObjects;
  private int _numCols;

  /**
   * Constructor which takes the object manager and a title.
   *
   * @param objMan - the manger of the server objects to be chosen into the panel.
   * @param title  - the title of this panel.
   */
  public ObjectManagerCheckBoxPanel(ClientServerObjectManager<? extends T> objMan, String title)
  {
    this(objMan, title, null, 2);
  }

  /**
   * Constructor which adds a checkbox that enables or disables all choices.
   *
   * @param objMan           - the manger of the server objects to be chosen into the panel.
   * @param title            - the title of this panel.
   * @param enableDisableLbl - The label shown in the enable/disable checkbox.
   */
  public ObjectManagerCheckBoxPanel(ClientServerObjectManager<? extends T> objMan,
      String title, String enableDisableLbl)
  {
    this(objMan, title, enableDisableLbl, 2);
  }

  /**
   * Constructor which says specifies the number of columns the list
   * of options should contain
   *
   * @param objMan  - the manger of the server objects to be chosen into the panel.
   * @param title   - the title of this panel.
   * @param numCols - the number of columns to display the strings in
   */
  public ObjectManagerCheckBoxPanel(ClientServerObjectManager<? extends T> objMan,
      String title, int numCols)
  {
    this(objMan, title, null, numCols);
  }

  /**
   * Full constructor called by other constructors
   *
   * @param manager          - the manger of the server objects to be chosen into the panel.
   * @param title            - the title of this panel.
   * @param enableDisableLbl - If this label has a string in it, the panel will try to enable/disable
   *                         the options. Otherwise this feature is not enabled.
   * @param numCols          the number of columns to display the strings in
   */
  public ObjectManagerCheckBoxPanel(ClientServerObjectManager<? extends T> manager,
      String title, String enableDisableLbl, int numCols)
  {
    _selectionChangedObservable = new NeoSubject();
    _numCols = numCols;
    _objManager = manager;
    _title = title;
    _enableDisableLbl = enableDisableLbl;
    // The enable/disable checkbox exists only when a non-null label is given.
    _enableDisableToggle = (enableDisableLbl != null);

    _selectedObjects = new Vector<>();

    createAndBuildGUI();
    setMaximumSize(new Dimension(400, 250));
    setMinimumSize(new Dimension(20, 80));
  }

  /**
   * Method to set the state of "obj" as selected or un-selected based on "select".
   * Only update this panel if param "obj" belongs to the object manager this panel
   * is associated with.
   *
   * @param obj    - an object to set the selection state of.
   * @param select - tells whether the object should be selected.
   */
  public void setSelected(T obj, boolean select)
  {
    // Objects not held by this panel's manager are ignored. Observers are notified only when the
    // selection actually changes, so repeating the same state sends nothing.
    if (_objManager.has(obj.getObjectKey()))
    {
      if (!_selectedObjects.contains(obj) && select)
      {
        _selectedObjects.add(obj);
        _selectionChangedObservable.notifyObservers(obj);
      }
      else if (_selectedObjects.contains(obj) && !select)
      {
        _selectedObjects.remove(obj);
        _selectionChangedObservable.notifyObservers(obj);
      }
    }
  }

  /**
   * Method to get the observable that alerts of changes to which object strings
   * are selected.
   *
   * @return the Observable.
   */
  public NeoSubject getSelectionChangedObservable()
  {
    return _selectionChangedObservable;
  }

  /**
   * Method to get the objects associated with the selected check boxes.
   *
   * @return a vector of currently selected object.
   */
  public Vector<T> getSelectedObjects()
  {
    // While the enable box is unchecked this returns a new empty vector, but _selectedObjects
    // keeps its contents, so re-checking restores the earlier selection. Otherwise the same vector
    // the panel updates is returned.
    if ((_choicesEnabled != null) && (!_choicesEnabled.isSelected()))
    {
      return new Vector<>();
    }
    else
    {
      return _selectedObjects;
    }
  }

  private void createAndBuildGUI()
  {
    setBorder(NeoGui.createTitledBorder(_title));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Add a checkbox that enables / disables all of these settings if "_enableDisableToggle" = true.
    if (_enableDisableToggle)
    {
      _choicesEnabled = new JCheckBox(_enableDisableLbl);
      JPanel chooserEnablePanel = new JPanel();
      chooserEnablePanel.setLayout(new BoxLayout(chooserEnablePanel, BoxLayout.X_AXIS));
      chooserEnablePanel.add(_choicesEnabled);
      chooserEnablePanel.add(Box.createHorizontalGlue());
      add(chooserEnablePanel);
      add(NeoGui.relatedVerticalStrut());
      // Checked before any listener is attached, so setting the initial state fires no events.
      _choicesEnabled.setSelected(true);
    }

    _contentPane = NeoGui.createGridPanel(0, _numCols);

    for (T obj : _objManager.getObjects())
    {
      // Every box starts unchecked, which matches the empty _selectedObjects.
      JCheckBox thisCheck = new JCheckBox(obj.getPresentationName());

      if (_enableDisableToggle)
      {
        // One listener per item is attached to the enable box, so each toggle notifies observers
        // once per object.
        _choicesEnabled.addItemListener(new EnableDisableListener(_choicesEnabled, thisCheck, this));
      }
      thisCheck.addItemListener(new ItemSelectedListener(obj, this));
      _contentPane.add(thisCheck);
    }
    add(new JScrollPane(_contentPane));
    add(NeoGui.relatedVerticalStrut());
  }

  /**
   * Class taking two objects from a click of a checkbox.  It is supposed to  be used to add and remove
   * objects to and from the vector of selected objects.
   */
  protected class ItemSelectedListener implements ItemListener
  {
    private T _obj;
    private ObjectManagerCheckBoxPanel _panel;

    public ItemSelectedListener(T obj, ObjectManagerCheckBoxPanel panel)
    {
      _obj = obj;
      _panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
      if (e.getItem() instanceof JCheckBox)
      {
        // The box's new checked state is forwarded to setSelected(), which keeps _selectedObjects
        // in step and notifies observers.
        _panel.setSelected(_obj, ((JCheckBox) e.getItem()).isSelected());
      }
    }
  }

  /**
   * This class listens for changes to the enable disable checkbox
   */
  protected class EnableDisableListener implements ItemListener
  {
    private JCheckBox _enableDisableCheck;
    private JCheckBox _itemCheck;
    private ObjectManagerCheckBoxPanel _panel;

    /**
     * Constructor for Enable Disable listener that listens for changes to the enable
     * disable checkbox
     *
     * @param enableDisableCheck - the checkbox that indicates whether to enable or disable all features
     * @param itemCheck          - the item checkbox to enable or disable
     * @param panel              - the panel whose observers are notified
     */
    public EnableDisableListener(JCheckBox enableDisableCheck, JCheckBox itemCheck, 
                                 ObjectManagerCheckBoxPanel panel)
    {
      _enableDisableCheck = enableDisableCheck;
      _itemCheck = itemCheck;
      _panel = panel;
    }
    @Override
    public void itemStateChanged(ItemEvent e)
    {
      if (e.getSource().equals(_enableDisableCheck))
      {
        _itemCheck.setEnabled(_enableDisableCheck.isSelected());
        // Observers receive no object argument here, unlike the notification from setSelected().
        _panel.getSelectionChangedObservable().notifyObservers();
      }
    }
  }
}
