package star.coremodule.comparetool;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoSubject;
import star.base.neo.Renameable;
import star.coremodule.comparetool.ui.DiffEmptyBean;

/** A collection of the nodes that are being compared. */
@Internal
public class ComparisonResults implements NeoObjectManager, Renameable {

  /**
   * Each side returns the other as its opposite, so One.getOpposite().getOpposite() is One.
   */
  public static enum Side {
    One {
      @Override
      public Side getOpposite() {
        return Two;
      }
    },
    Two {
      @Override
      public Side getOpposite() {
        return One;
      }
    };

    public abstract Side getOpposite();
  }

  public static enum DifferenceType {
    None, // Objects match to the extend that they can be.
    Added, // One of the objects is empty.
    Removed, // One of the objects is empty.
    Child, // A child has a difference, returned by the root object
    Value // A property does not match
  }

  private static final String ERR_NULL_OBJECTS = "Both objects may not be null";

  /** The two objects that are being compared. */
  private Map<Side, Object> beans = new EnumMap<Side, Object>(Side.class);

  /**
   * The pseudo properties of the bean. This should not be necessary, but is now present because
   * the properties of empty beans do not work if the property is defined by the instance rather
   * than its class, of which there is only one empty bean.
   */
  private Map<Side, List<Node.Property<?>>> pseudoProperties = new EnumMap<Side, List<Node.Property<?>>>(Side.class);

  /**
   * A collection of all the properties that have the same name, but are not the same. Values in the
   * map are the reason why they are different.
   */

  private HashMap<String, DifferenceType> diffProperties = new HashMap<String, DifferenceType>();

  /** The children of this pair. */
  private Collection<Object> diffChildren;

  // The parent of this DiffPair
  private ComparisonResults parentPair = null;

  /**
   * Created lazily by getChangedObservable.
   */
  private NeoSubject _changedObservable;

  /**
   * Starts at None. addDiffProperty can raise it to Value, and setChildDiff can raise it to Child
   * only from None. setDifferenceType overrides it freely.
   */
  private DifferenceType diffType = DifferenceType.None;

  /** Creates a new DiffPair. At least one of the parameters must be non-null. */
  public ComparisonResults(final Object one, final Object two) {
    // At most one side may be null. A null side becomes a DiffEmptyBean, so getOne and getTwo
    // never return null.
    if (one == null && two == null) {
      throw new NeoException(ERR_NULL_OBJECTS);
    }

    setBeans(one, two);
    diffProperties = new HashMap<String, DifferenceType>();
    diffChildren = new ArrayList<Object>();
  }

  /** Sets the two objects on which beans the pair is based. */
  private void setBeans(final Object one, final Object two) {
    setBean(Side.One, one);
    setBean(Side.Two, two);
  }

  /**
   * Returns the map of the two objects that are compared.
   *
   * @return A map with all the two objects
   */
  private Map<Side, Object> getBeans() {
    return beans;
  }

  /**
   * Sets a single bean property at the one of the sides specified. If the found bean is null, an
   * empty bean is used. This makes sure that properties return an empty string when there is
   * nothing to compare with, and refreshing the properties is not needed.
   *
   * @param pos The side whichs bean is set.
   * @param bean The bean that will be set to that side.
   */
  private void setBean(final Side pos, Object bean) {
    if (bean == null) {
      bean = new DiffEmptyBean();
    }
    getBeans().put(pos, bean);
  }

  /**
   * Returns the object on the given position of the map.
   *
   * @param pos The side of which the Bean needs to be returned
   * @return An object belonging to the side
   */
  public Object getBean(final Side pos) {
    return getBeans().get(pos);
  }

  public Object getOne() {
    return getBean(Side.One);
  }

  public Object getTwo() {
    return getBean(Side.Two);
  }

  /**
   * Returns the differences between the two objects.
   *
   * @return A set of strings that contain all the differences between the two objects.
   */
  public Set<String> getDiffProperties() {
    // This is a live key view. refreshProperties replaces the map, so a view obtained earlier
    // stops tracking new differences.
    return diffProperties.keySet();
  }

  public DifferenceType getKindOfDifferenceProperty(final String propertyName) {
    if (diffProperties.containsKey(propertyName)) {
      return diffProperties.get(propertyName);
    } else {
      return DifferenceType.None;
    }
  }

  /**
   * Adds a difference to this pair. Used to indicate that these two objects are different.
   *
   * @param propertyName The name of the property that differs.
   * @param kindOfDifference The kind of difference that needs to be added.
   * @return true if the difference is added.
   */
  public boolean addDiffProperty(final String propertyName, final DifferenceType kindOfDifference) {
    // None is never stored, so the key set lists only real differences and the return value says
    // whether anything was recorded. A later entry with the same name replaces the earlier one.
    // Only Value changes the pair's own type.
    if (kindOfDifference == DifferenceType.None) {
      return false;
    }
    diffProperties.put(propertyName, kindOfDifference);
    if (kindOfDifference == DifferenceType.Value) {
      diffType = DifferenceType.Value;
    }
    return true;
  }

  public void addPseudoProperty(
      final Node.Property<?> propertyOne,
      final Node.Property<?> propertyTwo,
      final DifferenceType kindOfDifference) {
    // Pseudo properties are kept only when a difference is recorded. Both side lists therefore
    // grow together, and entry i on side One pairs with entry i on side Two. The difference is
    // keyed by propertyOne's name.
    if (addDiffProperty(propertyOne.getName(), kindOfDifference)) {
      addPseudoProperty(Side.One, propertyOne);
      addPseudoProperty(Side.Two, propertyTwo);
    }
  }

  private void addPseudoProperty(final Side pos, final Node.Property<?> property) {
    pseudoProperties.computeIfAbsent(pos, k -> new ArrayList<>()).add(property);
  }

  /**
   * Returns the pseudo properties that belong to this pair.
   * @param pos Side
   * @return a list of pseudoproperties
   * */
  public List<Node.Property<?>> getPseudoProperties(Side pos) {
    // A side without pseudo properties yields an immutable empty list.
    return pseudoProperties.getOrDefault(pos, Collections.emptyList());
  }

  public DifferenceType getDifferenceType() {
    return diffType;
  }

  public void setDifferenceType(final DifferenceType diffType) {
    this.diffType = diffType;
  }

  /**
   * Returns true if the two objects are different, or if one of the children is different.
   *
   * @return True if there are differences.
   */
  public boolean hasDifferentPropertiesOrChildren() {
    // Added and Removed are not counted here. hasCounterPart reports them.
    return (diffType == DifferenceType.Value || diffType == DifferenceType.Child);
  }

  public boolean hasCounterPart() {
    return diffType != DifferenceType.Added && diffType != DifferenceType.Removed;
  }

  /** Indicates that a child has differences. */
  public void setChildDiff() {
    // Child only replaces None, so a Value, Added or Removed type is never downgraded.
    if (diffType == DifferenceType.None) {
      this.diffType = DifferenceType.Child;
    }
  }

  /**
   * Returns all the children of this pair.
   *
   * @return A collection with the children of this pair.
   */
  @Override
  public Collection<Object> getChildren() {
    return diffChildren;
  }

  /**
   * Returns all the children of this pair casted to the right type.
   *
   * @return collection of children
   */
  public Collection<ComparisonResults> getDiffPairChildren() {
    final Collection<ComparisonResults> pairs = new ArrayList<ComparisonResults>();
    for (final Object obj : diffChildren) {
      // Children enter only through addChild, which takes ComparisonResults. The result is a new
      // list, not a view.
      pairs.add((ComparisonResults) obj);
    }
    return pairs;
  }

  /**
   * Adds a child to this pair.
   *
   * @param pair The child that needs to be added.
   */
  public void addChild(final ComparisonResults pair) {
    // Unlike addChild(Object, Object), this sets no parent, does no duplicate check and does not
    // register the pair with DiffTreeUtils.
    diffChildren.add(pair);
  }

  /**
   * Adds a new child to this pair based on 2 objects. A child is only allowed to be added once. If
   * there is already a child, it is returned.
   *
   * @param child1 The first child (left side).
   * @param child2 The second child (right side).
   */
  public ComparisonResults addChild(final Object child1, final Object child2) {
    // Lookup is by identity, and either side matching is enough. A null side is stored as a fresh
    // DiffEmptyBean, so it can only be found through the other side.
    ComparisonResults pair = getChild(child1, child2);
    if (pair == null) {
      pair = new ComparisonResults(child1, child2);
      pair.setParent(this);
      diffChildren.add(pair);
      getDiffTreeUtils().addDiffPair(pair);
    }
    return pair;
  }

  protected DiffTreeUtils getDiffTreeUtils() {
    return DiffTreeUtils.getInstance();
  }

  /**
   * Set the parent of this DiffPair.
   *
   * @param diffPair The parent of this DiffPair
   */
  private void setParent(final ComparisonResults diffPair) {
    this.parentPair = diffPair;
  }

  /**
   * Get the parent of this ComparisonResults.
   * @return the parent (or null if this is the root)
   */
  public ComparisonResults getParent() {
    return this.parentPair;
  }

  /**
   * Returns the child consisting of the two objects given.
   *
   * @param child1 The first child (left side).
   * @param child2 The second child (right side).
   * @return The requested child, if present. Otherwise null.
   */
  private ComparisonResults getChild(final Object child1, final Object child2) {

    for (final ComparisonResults pair : getDiffPairChildren()) {
      if (pair.getOne() == child1 || pair.getTwo() == child2) {
        return pair;
      }
    }
    return null;
  }

  /**
   * Returns a string representation of this DiffPair. Prints the differences between the two
   * objects.
   */
  @Override
  public String toString() {
    // EnumMap iterates in ordinal order, so side One is always printed first.
    return getBeans().values().toString();
  }

  /**
   * Clears all the children from this pair, so that it can recalculate itself.
   */
  public void refreshProperties() {
    // The maps are replaced rather than cleared, so collections handed out earlier keep their old
    // contents. diffType and the pseudo properties are left as they are.
    diffProperties = new HashMap<String, DifferenceType>();
    diffChildren = new ArrayList<Object>();
  }

  @Override
  public NeoSubject getChangedObservable() {
    if (_changedObservable == null) {
      _changedObservable = new NeoSubject();
    }
    return _changedObservable;
  }

  @Override
  public boolean isEmpty() {
    if (getChildren().size() > 0) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public Comparator<Object> getChildrenComparator() { return null; }

  @Override
  public boolean canRename() {
    // The pair can be renamed when at least one side is a ClientServerObject.
    return getBeans().values().stream()
        .anyMatch(ClientServerObject.class::isInstance);
  }

  @Override
  public String getQualifiedName() {
    // By default return the toString()
    return toString();
  }

  @Override
  public String getPresentationName() {
    return null;
  }

  @Override
  public void setPresentationName(String newPresentationName) {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

}
