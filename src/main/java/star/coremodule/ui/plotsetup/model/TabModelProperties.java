package star.coremodule.ui.plotsetup.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.Pair;
import star.common.RootObject;

/**
 * Represents all the selections made in a PlotSetup Dialog panel.
 * 
 * <p>
 * The contents of any selections made are most often references to previously
 * generated NEO objects (parts, regions, groups, etc) in lieu of
 * Strings. This means that when reading from the TabModelProperties object and
 * using the results for post processing (generating plots, etc), you may
 * potentially need to cast the object to a particular class before using it.
 * </p>
 * 
 * @see star.coremodule.ui.plotsetup.model.TabModel
 * 
 *
 */
public class TabModelProperties {

  /**
   * Supplies the object registry that turns stored keys back into objects when selections are
   * read.
   */
  RootObject root;

  /**
   * Holds one property set per element type. getProps creates a set on first write.
   */
  Map<PlotElementType, NeoProperty> map = new HashMap<>();

  /**
   * Stored selections are keyed by element type plus the caller's storage key, and each lookup
   * builds a fresh Pair.
   */
  Map<Pair<PlotElementType, Object>, NeoProperty> storedProps = new HashMap<>();

  public TabModelProperties(final RootObject root) {

    this.root = Objects.requireNonNull(root, "root must not be null");
  }

  /// FILL PROPS

  public void setSelected(PlotElementType type, ClientServerObject prop) {

    // None of these setters fire change events, so callers fire them separately. A null selection
    // stores an empty vector, so hasPropsFor still returns true.
    getProps(type).put(PlotElementModel.SELECTED_KEY,
        prop == null ? new Vector<>() : NeoCommandHelper.getObjectListAsKeys(List.of(prop)));

  }

  public void setSelected(PlotElementType type, List<? extends ClientServerObject> prop) {
    // Java picks this overload over the Collection one whenever the argument's static type is a
    // List.
    getProps(type).put(PlotElementModel.SELECTED_KEY, NeoCommandHelper.getObjectListAsKeys(prop));
  }

  public void setSelected(PlotElementType type, Collection<? extends ClientServerObject> prop) {
    getProps(type).put(PlotElementModel.SELECTED_KEY, NeoCommandHelper.getObjectsAsKeys(prop));

  }

  public void setProperty(PlotElementType type, String key, List<? extends ClientServerObject> value) {
    getProps(type).put(key, NeoCommandHelper.getObjectsAsKeys(value));

  }

  public void setProperty(PlotElementType type, String key, int value) {
    getProps(type).put(key, value);

  }

  public void setProperty(PlotElementType type, String key, boolean value) {
    getProps(type).put(key, value);

  }

  /**
   * Replaces the whole property set for this type with the given object, which is not copied.
   */
  public void add(PlotElementType type, NeoProperty props) {
    map.put(type, props);
  }

  /**
   * Creating the set here makes hasPropsFor true even before any key is written.
   */
  private NeoProperty getProps(PlotElementType type) {
    NeoProperty props = map.get(type);

    if (props == null) {
      props = new NeoProperty();
      map.put(type, props);
    }

    return props;
  }

  /// RETRIEVE PROPS

  public boolean hasPropsFor(PlotElementType type) {
    return map.containsKey(type);
  }

  public Optional<NeoProperty> get(PlotElementType type) {
    return Optional.ofNullable(map.get(type));
  }

  public Optional<ClientServerObject> getFirstSelected(PlotElementType type) {
    return getSelectedList(type).stream().findFirst();
  }
  
  public List<ClientServerObject> getSelectedList(PlotElementType type) {

    return getObjectVector(type, PlotElementModel.SELECTED_KEY);
  }

  public List<ClientServerObject> getList(PlotElementType type, String key) {
    return getObjectVector(type, key);
  }

  private Vector<ClientServerObject> getObjectVector(PlotElementType type, String key) {
    // A missing type or key gives a new empty Vector instead of null.
    return get(type).filter(p -> p.containsKey(key)).map(p -> p.getObjectVector(key, root.getObjectRegistry()))
        .orElseGet(Vector::new);

  }

  public boolean getBoolean(PlotElementType type, String key) {
    // Returns false when the type has no property set.
    return get(type).map(p -> p.getBoolean(key)).orElse(false);
  }

  public Optional<ClientServerObject> getDataSource() {

    // DATA_SOURCE wins whenever it has props, even with an empty selection. In that case STUDY is
    // not consulted.
    if (this.hasPropsFor(PlotElementType.DATA_SOURCE)) {
      return this.getFirstSelected(PlotElementType.DATA_SOURCE);
    }
    if (this.hasPropsFor(PlotElementType.STUDY)) {
      return this.getFirstSelected(PlotElementType.STUDY);
    }

    return Optional.empty();
  }

  public TabModelProperties copy() {
    // The copy shares root and deep-copies each property set, but carries no listeners.
    TabModelProperties tabPanelProps = new TabModelProperties(root);

    map.entrySet().stream()
        .forEach(e -> tabPanelProps.add(e.getKey(), e.getValue().copy()));

    // Goes through storeSelectionProperties so the keys are rebuilt. Storage key objects are
    // shared, not copied.
    storedProps.entrySet()
        .forEach(e -> tabPanelProps.storeSelectionProperties(e.getKey().getLeft(), e.getKey().getRight(),
            e.getValue().copy()));
    return tabPanelProps;

  }

  // / STORED SELECTIONS

  public void storeSelectionProperties(PlotElementType elementType, Object storageKey, NeoProperty props) {
    storedProps.put(new Pair<PlotElementType, Object>(elementType, storageKey), props);
  }

  public boolean hasStoredSelection(PlotElementType elementType, Object storageKey) {
    return storedProps.containsKey(new Pair<PlotElementType, Object>(elementType, storageKey));
  }

  public List<ClientServerObject> retrieveList(PlotElementType elementType, Object storageKey, String propKey) {

    NeoProperty props = storedProps.get(new Pair<PlotElementType, Object>(elementType, storageKey));

    if (props == null || !props.containsKey(propKey)) {
      // A missing entry or key gives a new, detached empty list.
      return new ArrayList<>();
    }

    return props.getObjectVector(propKey, root.getObjectRegistry());
  }

  public List<ClientServerObject> retrieveSelectedList(PlotElementType elementType, Object storageKey) {

    return retrieveList(elementType, storageKey, PlotElementModel.SELECTED_KEY);

  }

  // / PROPERTIES LISTENERS

  /**
   * Listens for changes in the the PlotSetup dialog.
   */
  public final EventListenerList listenerList = new EventListenerList();

  /**
   * Adds a ModelpropertiesListener.
   * 
   * @param listener The TabModelPropertiesListener to be added.
   */
  public void addModelPropertiesListener(ModelPropertiesListener listener) {
    listenerList.add(ModelPropertiesListener.class, listener);
  }

  /**
   * Removes a ModelPropertiesListener.
   * 
   * @param listener The ModelPropertiesListener to be removed.
   */
  public void removeModelPropertiesListener(ModelPropertiesListener listener) {
    listenerList.remove(ModelPropertiesListener.class, listener);
  }

  /**
   * Triggers ModelPropertiesEvents which provide a copy of the modified
   * TabModelProperties before the change.
   * 
   * 
   * @param type                  The ElementType that has been modified.
   * @param previousTabModelProps A copy of the TabModelProperties
   */
  public void firePropertiesChanged(PlotElementType type, TabModelProperties previousTabModelProps) {
    // This only notifies listeners. Callers take the snapshot, for example with copy(), before
    // changing any values.
    ModelPropertiesEvent e = new ModelPropertiesEvent(this, type, previousTabModelProps);
    for (ModelPropertiesListener listener : listenerList.getListeners(ModelPropertiesListener.class)) {
      listener.propertiesChanged(e);
    }
  }

}
