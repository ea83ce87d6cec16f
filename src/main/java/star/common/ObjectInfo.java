package star.common;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.ui.ObjectIconFactory;

/**
 * A data class which holds the information required to implement a {@link GenericObjectTree} or similar view of
 * a collection of objects.
 * <p>
 * The data can be loaded from a string using the {@link #ObjectInfo(String, NameResolver)} constructor.
 */
public class ObjectInfo implements Comparable<ObjectInfo>, CsoKeyProvider, Localizable
{
  static final String NAME_KEY = "Name";
  static final String SERVER_NAME_KEY = "ServerName";
  static final String OBJECT_KEY_KEY = "ObjectKey";
  static final String PARENT_KEY = "Parent";
  static final String SELECTABLE_KEY = "Selectable";
  static final String IMPLICIT_SELECT_CHILDREN_KEY = "ImplicitSelectChildren";
  static final String SELECTED_KEY = "Selected";
  static final String SORT_KEY_KEY = "SortKey";
  static final String VISIBLE_KEY = "Visible";
  static final String VISUAL_ID_KEY = "VisualId";

  /**
   * Sorts by sort key ascending, then by NumericNameComparator on ties. For example, keys -1 and 0
   * put the -1 entry first whatever the names.
   */
  private static final Comparator<? super ObjectInfo> COMPARATOR =
      Comparator.comparingInt(ObjectInfo::getSortKey).thenComparing(new NumericNameComparator());

  private boolean _selectable = true;
  private boolean _selectionImpliesChildSelection = false;
  private boolean _selected;
  private boolean _serverVisible = true;
  private boolean _visible = true;
  private String _objectKey;
  private String _name;
  private Optional<String> _serverName = Optional.empty();
  private String _parentObjectKey;
  private String _visualId = ""; // visual id (may be empty for no visual id)
  private Icon _icon = null; // cache of the icon for this object
  private int _sortKey = 0;
  private NameResolver _nameResolver;
  private Class<?> objectClass;

  /**
   * Creates a new instance loading the data from the given string
   * @param data The properties in string format (see NeoProperty.toString() for format)
   * @deprecated Specify a name resolver with {@link #ObjectInfo(String, NameResolver)}
   */
  @Deprecated
  public ObjectInfo(String data)
  {
    // Must be set before unmarshal, because unmarshal asks the resolver for a name when the data
    // has no Name entry.
    _nameResolver = new DefaultNameResolver();
    unmarshal(data);
  }

  /**
   * Creates a new instance loading the data from the given string
   * @param data The properties in string format (see NeoProperty.toString() for format)
   * @param resolver The name resolver to use if needed
   */
  public ObjectInfo(String data, NameResolver resolver)
  {
    // The resolver is checked and stored before unmarshal for the same reason: a missing Name
    // entry is resolved through it.
    _nameResolver = Objects.requireNonNull(resolver, "resolver may not be null");
    unmarshal(data);
  }

  /**
   * Creates a new instance with the given name and object key
   * @param name The name for this object
   * @param objectKey The object key for the object represented by this instance
   */
  public ObjectInfo(String name, String objectKey)
  {
    // No resolver is set here, which is fine because this path never unmarshals.
    _name = name;
    _objectKey = objectKey;
  }

  /**
   * Produces an equivalent instance to the given object based on the presentation name and object key
   * @param obj The object to be represented
   */
  public ObjectInfo(ClientServerObject obj)
  {
    _objectKey = obj.getObjectKeyAsString();
    _name = obj.getPresentationName();
  }

  @Override
  public String getObjectKeyAsString()
  {
    return _objectKey;
  }

  /**
   * Returns the visual id for the object.  By default this is an empty string.
   * @return A non-null string representing the visual id
   */
  public String getVisualId()
  {
    return _visualId;
  }

  /**
   * Sets the visual id for this object
   * @param visualId A non-null visual id
   */
  public void setVisualId(String visualId)
  {
    _visualId = visualId;
  }

  /**
   * Returns the icon for this object node.  May be null if no icon is specified
   * @return An icon
   */
  public Icon getIcon()
  {
    // The icon is looked up once and cached. A null result is not cached, so the factory is asked
    // again on each call.
    if (_icon == null) {
      _icon = ObjectIconFactory.getInstance().getObjectIcon(this);
    }
    return _icon;
  }

  /**
   * Allow access to a {@link ObjectNameFactory} for use in derived objects.
   * @return An instance of an {@link ObjectNameFactory}
   */
  protected ObjectNameFactory getNameFactory()
  {
    return ObjectNameFactory.getInstance();
  }

  /**
   * returns whether or not this object has child object nodes
   * @return If this tree node has children
   */
  public boolean hasChildren()
  {
    return false;
  }

  public int getSortKey()
  {
    return _sortKey;
  }

  public void setSortKey(int sortKey)
  {
    _sortKey = sortKey;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * @return the name of this object as given by the server, or {@link #getName()} if the server gave none
   */
  public String getServerName()
  {
    // Falls back to the current name, so a later name change shows through when the server gave no
    // name.
    return _serverName.orElse(getName());
  }

  public String getParentObjectKey()
  {
    return _parentObjectKey;
  }

  public boolean isSelectable()
  {
    return _selectable;
  }

  /**
   * @return Whether this node, when selected, should implicitly select all children
   */
  @Internal
  public boolean isChildSelectionImpliedBySelection()
  {
    return _selectionImpliesChildSelection;
  }

  public boolean isSelected()
  {
    return _selected;
  }

  public void setSelected(boolean selected)
  {
    _selected = selected;
  }

  public boolean isServerVisible()
  {
    return _serverVisible;
  }

  public boolean isVisible()
  {
    // An unselectable object is never visible, even after setVisible(true).
    return _visible && isSelectable();
  }

  public void setVisible(boolean visible)
  {
    _visible = visible;
  }

  /**
   * @return The class name that this object represents, without having to instantiate the object
   */
  public String getObjectClassName()
  {
    // The class name is the object key up to the first underscore: "A_7_2" gives "A", and a key
    // with no underscore is returned whole. A null key throws.
    String[] tokens = getObjectKeyAsString().split("_");
    return tokens[0];
  }

  public Class<?> getObjectClass()
  {
    // Only a successful lookup is cached. An unknown class name returns null and is retried on
    // every call.
    if (objectClass != null) {
      return objectClass;
    }
    try {
      objectClass = Class.forName(getObjectClassName());
    } catch (ClassNotFoundException ignored) {
    }
    return objectClass;
  }

  private void unmarshal(String data)
  {
    NeoProperty props = NeoProperty.fromString(data);
    // The object key and parent are read before the name, so a resolver called below can already
    // use getObjectKeyAsString on this object.
    _objectKey = props.getString(OBJECT_KEY_KEY);

    if (props.containsKey(PARENT_KEY)) {
      _parentObjectKey = props.getString(PARENT_KEY);
    } else {
      _parentObjectKey = null;
    }

    if (props.containsKey(NAME_KEY)) {
      _name = props.getString(NAME_KEY);
    } else {
      _name = _nameResolver.getNameFor(this);
    }

    // Entries that are absent leave the field defaults untouched: selectable true, visible true,
    // sort key 0, empty visual id.
    if (props.containsKey(SERVER_NAME_KEY)) {
      _serverName = Optional.of(props.getString(SERVER_NAME_KEY));
    }

    if (props.containsKey(SELECTABLE_KEY)) {
      _selectable = props.getBoolean(SELECTABLE_KEY);
    }

    if (props.containsKey(IMPLICIT_SELECT_CHILDREN_KEY)) {
      _selectionImpliesChildSelection = props.getBoolean(IMPLICIT_SELECT_CHILDREN_KEY);
    }

    if (props.containsKey(SELECTED_KEY)) {
      _selected = props.getBoolean(SELECTED_KEY);
    }

    if (props.containsKey(SORT_KEY_KEY)) {
      _sortKey = props.getInt(SORT_KEY_KEY);
    }

    if (props.containsKey(VISIBLE_KEY)) {
      // Visible sets both flags. setVisible later changes only the local flag, so isServerVisible
      // keeps the server value.
      _serverVisible = props.getBoolean(VISIBLE_KEY);
      _visible = _serverVisible;
    }

    if (props.containsKey(VISUAL_ID_KEY)) {
      _visualId = props.getString(VISUAL_ID_KEY);
    }
  }

  @Override
  public String toString()
  {
    return getName();
  }

  @Override
  public final boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }
    // Equality is by object key against any CsoKeyProvider, not only ObjectInfo. Both methods are
    // final so subclasses keep equals and hashCode on the same key.
    if (!(obj instanceof CsoKeyProvider)) {
      return false;
    }
    return getObjectKeyAsString().equals(((CsoKeyProvider) obj).getObjectKeyAsString());
  }

  @Override
  public final int hashCode()
  {
    return getObjectKeyAsString().hashCode();
  }

  /**
   * Subclasses may override this to change the order used by compareTo.
   */
  protected Comparator<? super ObjectInfo> getComparator()
  {
    return COMPARATOR;
  }

  @Override
  public int compareTo(ObjectInfo other)
  {
    // A null argument throws NullPointerException, as Comparable expects.
    Objects.requireNonNull(other);
    return getComparator().compare(this, other);
  }

  @Override
  public String getPresentationName()
  {
    return getName();
  }
}
