/*
 * Manages the scene's pick/select widget through its property map, where the pick list, the
 * current selection and the multi-select flag are stored under fixed keys. Objects are passed as
 * their object key strings, and selected keys are resolved back through the scene's select tool.
 * Each widget change is compared against the last seen selection, and selection observers are told
 * only when that selection differs.
 */
package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Methods relating to the scene Pick/Select widget
 */
public class SelectWidget extends Widget
{
  private final String _pickListTag = "PickList";
  private final String _selectedTag = "Selected";
  private final String _multiSelectTag = "MultiSelect";
  private Observable _selectionObservable = new NeoObservable();
  /**
   * Last selection seen by the change observer; starts empty, so a change with no selection stored
   * does not notify.
   */
  private List<String> _selected = new ArrayList<String>();

  RootObject _rootObject;

  public SelectWidget(DrawableScene scene)
  {
    super(scene);
    _rootObject = scene.getRootObject();
    getChangedObservable().addObserver(new Observer()
    {
      @Override
      public void update(Observable o, Object arg)
      {
        List<String> selected = getSelectedStrings();
        // List equality is ordered and element-wise, so the same keys in another order count as a
        // change.
        if (!Objects.equals(selected, _selected))
        {
          _selected = selected;
          // Observers get no argument and must read getSelectedStrings() for the new selection.
          _selectionObservable.notifyObservers();
        }
      }
    });
  }

  public Observable getSelectionChangedObservable()
  {
    return _selectionObservable;
  }

  public void setStringPickList(List<String> pickList)
  {
    NeoProperty props = getProperties();
    props.put(_pickListTag, pickList);
    setProperties(props);
  }

  public void setClientServerObjectPickList(List<? extends ClientServerObject> pickList)
  {
    List<String> list = new ArrayList<String>();

    for (ClientServerObject cso : pickList)
      list.add(cso.getObjectKey().toString());

    setStringPickList(list);
  }

  public void clearPickList()
  {
    NeoProperty props = getProperties();
    // Removing the key rather than storing an empty list leaves the widget with no pick list at
    // all.
    props.remove(_pickListTag);
    setProperties(props);
  }

  public List<String> getSelectedStrings()
  {
    NeoProperty props = getProperties();
    if (props.containsKey(_selectedTag))
      return props.getVector(_selectedTag);
    // A missing key yields a fresh empty list, never null, which then compares equal to the
    // initial empty selection.
    return new ArrayList<String>();
  }

  public String getSelectedString()
  {
    NeoProperty props = getProperties();
    if (props.containsKey(_selectedTag))
    {
      List<String> list = props.getVector(_selectedTag);
      // Only a single selection yields a key; two or more selected keys (multi-select) return
      // null, just as no selection does.
      if (list.size() == 1)
        return list.get(0);
    }
    return null;
  }

  /**
   * Returns a list of all the parts selected in the pick list that are ClientServerObjects
   * @return List of all selected ClientServerObjects
   */
  public <T extends ClientServerObject> List<T> getSelectedClientServerObjects()
  {
    List<T> list = new ArrayList<>();
    for (String key : getSelectedStrings())
    {
      // Keys the select tool cannot resolve are dropped, so the result can be shorter than
      // getSelectedStrings().
      T cso = getScene().getSelectTool().getClientServerObjectFromNodeName(key);
      if (cso != null)
        list.add(cso);
    }
    return list;
  }

  public void clearSelection()
  {
    NeoProperty props = getProperties();

    // Properties are only written back when a selection exists, so clearing an empty selection
    // sets nothing.
    if (props.containsKey(_selectedTag))
    {
      props.remove(_selectedTag);
      setProperties(props);
    }
  }

  public void setSelectedString(String key)
  {
    NeoProperty props = getProperties();
    List<String> selected = new ArrayList<String>();
    selected.add(key);
    props.put(_selectedTag, selected);
    setProperties(props);
  }

  public <T extends ClientServerObject> void setSelectedClientServerObject(T cso)
  {
    // A null object clears the selection instead of storing a key.
    if (cso != null)
      setSelectedString(cso.getObjectKey().toString());
    else
      clearSelection();
  }

  public <T extends ClientServerObject> T getSelectedClientServerObject()
  {
    String key = getSelectedString();
    if (key != null)
      return getScene().getSelectTool().getClientServerObjectFromNodeName(key);
    else
      return null;
  }

  /**
   * Enable or disable multi-selection.  When enabled, multiple parts can be selected, and the list of
   * selected parts is gotten with getSelectedStrings().
   * @param enable
   */
  public void enableMultiSelect(boolean enable)
  {
    NeoProperty props = getProperties();
    props.put(_multiSelectTag, enable);
    setProperties(props);
  }

  @Override
  public void finish()
  {
    // The widget is finished first, then selection observers are detached.
    super.finish();
    _selectionObservable.deleteObservers();
  }
}
