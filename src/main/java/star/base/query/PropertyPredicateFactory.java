package star.base.query;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;

/**
 * Factory for creating property predicates from properties.
 */
class PropertyPredicateFactory {

  /**
   * Order matters here: the first creator that accepts a property is the one used.
   */
  private List<PropertyPredicateCreator> creators;

  /**
   * Creates a new PropertyPredicateFactory.
   */
  public PropertyPredicateFactory() {
    // Reordering this list changes which predicate type a property gets when more than one creator
    // accepts it.
    List<PropertyPredicateCreator> creators = Arrays.asList(new DoublePropertyPredicateCreator(),
        new ScalarPhysicalQuantityPropertyPredicateCreator(),
        new EnumeratedOptionPropertyPredicateCreator(), new BooleanPropertyPredicateCreator(),
        new IntegerPropertyPredicateCreator(), new StringPropertyPredicateCreator(),
        new EnumerationPropertyPredicateCreator<>(),
        new ObjectSelectorCsoPropertyPredicateCreator(),
        new DynamicQueryCsoPropertyPredicateCreator(),
        new DirectReferenceCsoPropertyPredicateCreator(),
        new CollectionCsoPropertyPredicateCreator(),
        new LongPropertyPredicateCreator());

    setCreators(creators);
  }

  /**
   * Creates property predicates using the specified list of property predicate creators.
   * 
   * @param creators
   *            the PropertyPredicateCreators to use
   */
  PropertyPredicateFactory(List<PropertyPredicateCreator> creators) {
    // The list is stored as given, not copied, and its order sets the precedence.
    setCreators(creators);
  }

  private List<PropertyPredicateCreator> getCreators() {
    return creators;
  }

  private void setCreators(List<PropertyPredicateCreator> creators) {
    this.creators = creators;
  }

  /**
   * Determines whether a property predicate can be created for the specified property.
   * 
   * @param property
   *            the property to test
   * 
   * @return true if this factory can produce a PropertyPredicate; false otherwise
   */
  public boolean canCreateFor(Node.Property<?> property) {
    return getCreatorFor(property) != null;
  }

  private PropertyPredicateCreator getCreatorFor(Node.Property<?> property) {
    // A null property is treated as unsupported.
    if (property == null) {
      return null;
    }

    // Each creator's canCreateFor reads the property value, so a single lookup may read it several
    // times.
    for (PropertyPredicateCreator creator : getCreators()) {
      if (creator.canCreateFor(property)) {
        return creator;
      }
    }

    return null;
  }

  /**
   * Creates a new property predicate for the specified type and property.
   * 
   * @param type
   *            the StarLogic type to which the property belongs
   * @param property
   *            the property
   * 
   * @return the new property predicate, or null if the property's value cannot be read
   * 
   * @exception PropertyPredicateCreator.UnsupportedPropertyException
   *                if no creator supports the property
   */
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type,
      Node.Property<?> property) throws PropertyPredicateCreator.UnsupportedPropertyException {
    PropertyPredicateCreator creator = getCreatorFor(property);

    if (creator == null) {
      throw new PropertyPredicateCreator.UnsupportedPropertyException(property);
    }

    Objects.requireNonNull(type, "type may not be null");
    Objects.requireNonNull(property, "property may not be null");

    String key = property.getName();

    try {
      // The value is read again at creation time, so it may differ from the value seen during
      // canCreateFor.
      return creator.create(type, key, property.getValue());
    } catch (IllegalAccessException | InvocationTargetException e) {
      // A getter that fails at this point yields null instead of an exception.
      return null;
    }
  }
}
