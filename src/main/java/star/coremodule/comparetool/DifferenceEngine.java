/*
 * Builds a tree of ComparisonResults that records how two NeoObjectManager hierarchies differ. The
 * public compare(one, two) creates the root pair and registers it with DiffTreeUtils. It then
 * resets the recursion guard and the interrupt flag and recurses. Each pair is first classified by
 * existence and class, then its visible bean properties are compared by name, and for two managers
 * the children are paired through a CandidateMatcher and compared in turn. Progress events are
 * fired only while the root's direct children are processed, and interruptComparison makes every
 * later pair comparison return at once.
 */
package star.coremodule.comparetool;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.event.EventListenerList;

import org.openide.nodes.Node.Property;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.Localizable;
import star.base.neo.NeoObjectManager;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.Comment;
import star.common.CommentManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.BaseBeanNode;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.ProgressEvent;
import star.coremodule.ProgressListener;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarIntrospector;
import star.coremodule.beaninfo.StarBeanInfo;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;
import star.coremodule.comparetool.ui.DiffEmptyBean;

@Internal
public class DifferenceEngine 
{
  /**
   * Side-one objects whose comparison is still running on the current recursion path. An object
   * met again further down is not compared a second time, which keeps self-referencing hierarchies
   * from recursing without end.
   */
  private Set<Object> objectsBeingCompared;
  /**
   * Kept so that checkChildren can tell when it is working on the top level and should report
   * progress.
   */
  private ComparisonResults rootPair;
  /**
   * Set by interruptComparison and cleared by each top-level compare; checked on entry to every
   * pair comparison.
   */
  private boolean interrupted;
  EventListenerList listeners = new EventListenerList();
  /**
   * Shared by every property comparison for ClientServerObject values, CrossAppEquatable values
   * and collections of ClientServerObjects.
   */
  private CrossAppComparator comparator;

  public DifferenceEngine()
  {
    objectsBeingCompared = new HashSet<>();
    comparator = new CrossAppComparator();
  }
  
  /**
   * Protected, so a subclass can return another DiffTreeUtils instance.
   */
  protected DiffTreeUtils getDiffTreeUtils()
  {
    return DiffTreeUtils.getInstance();
  }
    
  /**
   * State is reset here, so calling this again starts a fresh comparison; the returned root is
   * only partly filled if interruptComparison was called meanwhile.
   */
  public ComparisonResults compare(NeoObjectManager one, NeoObjectManager two)
  {
    rootPair = new ComparisonResults(one, two);
    getDiffTreeUtils().addDiffPair(rootPair);
    objectsBeingCompared.clear();
    interrupted = false;
    compare(rootPair, false);
    return rootPair;
  }
  
  /**
   * With fastCheck true, property results are not stored per property: the pair is only marked
   * Value on the first differing property. Children are always compared in full mode.
   */
  public void compare(final ComparisonResults pair, boolean fastCheck)
  {
    if(interrupted)
      return;
    
    // Determine if the pairs are different, or simply that one is missing (means add or dropped)
    pair.setDifferenceType(checkPairForExistenceAndClassDifference(pair));
    
    // if either one of the pair is missing or they are different classes then we can stop.
    if(pair.hasDifferentPropertiesOrChildren())
      return;
    
    // Only side one is tracked. A re-entered pair keeps just its existence/class classification
    // and gets no property or child results.
    if(!inDiffOperation(pair.getOne()))
    {
      recordDiffOperation(pair.getOne());

      // Check the properties to make sure there is nothing technically different.
      if(pair.getDifferenceType() == DifferenceType.None)
        checkProperties(pair, fastCheck);

      // If both objects are a NeoObjectManager then
      // treat them as a group of ClientServerObjects and compare children.
      if(pair.getOne() instanceof NeoObjectManager && pair.getTwo() instanceof NeoObjectManager)
        checkChildren(pair);
      
      // Removed on the way out, so the same object can still be compared in a sibling branch; the
      // guard covers only the active path.
      removeDiffOperation(pair.getOne());
    }
  }
  
  /**
   * Order matters: if both sides are DiffEmptyBean placeholders the result is Added. Differing
   * runtime classes count as a Value difference even if the properties would match.
   */
  private DifferenceType checkPairForExistenceAndClassDifference(final ComparisonResults pair)
  {
    if(pair.getOne() instanceof DiffEmptyBean)
      return DifferenceType.Added;
    
    if(pair.getTwo() instanceof DiffEmptyBean)
      return DifferenceType.Removed;
    
    if(pair.getOne().getClass() != pair.getTwo().getClass())
      return DifferenceType.Value;
    
    return DifferenceType.None;
  }
  
  /**
   * Only properties found on side one are visited, so a property that exists only on side two
   * produces no entry.
   */
  private void checkProperties(final ComparisonResults pair, boolean fastCheck)
  {
    Map<String,Property<?>> properties1 = createPropertyMap(pair.getOne());
    Map<String,Property<?>> properties2 = createPropertyMap(pair.getTwo());
    
    for(Property<?> property1 : properties1.values())
    {
      String name1 = property1.getName();
      Property<?> property2 = properties2.get(name1);
      DifferenceType type = compareProperty(property1, property2);
      // Full mode records every result, including None. Pseudo properties such as the comment are
      // stored with both Property objects, and the others only by name.
      if(!fastCheck)
      {
        if(property1 instanceof PseudoProperty)
          pair.addPseudoProperty(property1, property2, type);
        else
          pair.addDiffProperty(name1, type);
      }
      else
      {
        // Fast mode ignores None results and stops at the first Value. Properties after it are
        // never read.
        if(type == DifferenceType.Value)
        {
          pair.setDifferenceType(type);          
          break; // we only care about value differences in this case
        }
      }
    }
  }
  
  /**
   * Checks run in a fixed order: nulls, runtime class, ClientServerObject, CrossAppEquatable,
   * composite StarBeanInfo bean, collection, plain equals. Both values null gives None; exactly
   * one null gives Value.
   */
  private DifferenceType compareProperty(Property<?> property1, Property<?> property2)
  {
    Object propValue1 = getPropertyValue(property1);
    Object propValue2 = getPropertyValue(property2);
    
    if(propValue1 == null || propValue2 == null)
    {
      if(propValue1 == null && propValue2 == null)
        return DifferenceType.None;
      else
        return DifferenceType.Value;
    }
    
    if(propValue1.getClass() != propValue2.getClass())
      return DifferenceType.Value;

    // A single object is wrapped in one-element lists, so it goes through the same unordered
    // matcher path as collections.
    if(propValue1 instanceof ClientServerObject)
    {
      Collection<ClientServerObject> p1 = new ArrayList<>();
      p1.add((ClientServerObject) propValue1);
      Collection<ClientServerObject> p2 = new ArrayList<>();
      p2.add((ClientServerObject) propValue2);
      if(comparator.equals(p1, p2))
        return DifferenceType.None;
      else
        return DifferenceType.Value;
    }
    else if(propValue1 instanceof CrossAppEquatable)
    {
      if(((CrossAppEquatable)propValue1).equals(propValue2, comparator))
        return DifferenceType.None;
      else
        return DifferenceType.Value;
    }
    else
    {
      // check for composite bean
      BeanInfo beanInfo1 = null;
      try 
      {
        // If introspection fails, beanInfo1 stays null and the value falls through to the
        // collection or equals comparison.
        beanInfo1 = StarIntrospector.getBeanInfo(propValue1.getClass());
      }
      catch(IntrospectionException ex)
      {
      }

      // Composite beans are compared recursively by their visible properties, keyed by name from
      // side one. The first Value found decides the result.
      if(beanInfo1 instanceof StarBeanInfo)
      {
        Map<String,Property<?>> properties1 = createPropertyMap(propValue1);
        Map<String,Property<?>> properties2 = createPropertyMap(propValue2);

        for(Property<?> p1 : properties1.values())
        {
          String name1 = p1.getName();
          Property<?> p2 = properties2.get(name1);
          DifferenceType diffType = compareProperty(p1, p2);
          if(diffType == DifferenceType.Value)
            return diffType;
        }
        return DifferenceType.None;
      }

      // compare the collection contents directly
      if(propValue1 instanceof Collection && propValue2 instanceof Collection)
      {
        Collection<Object> listOfObjects1 = (Collection<Object>)propValue1;
        Collection<Object> listOfObjects2 = (Collection<Object>)propValue2;
        // Two empty collections skip this block and end at the final None.
        if(!listOfObjects1.isEmpty() || !listOfObjects2.isEmpty())
        {
          Object obj = null;
          // The element type is sampled from the first element of side one. If that is null or
          // side one is empty, the first element of side two is used.
          if(!listOfObjects1.isEmpty())
            obj = listOfObjects1.iterator().next();
          if(obj == null && !listOfObjects2.isEmpty())
            obj = listOfObjects2.iterator().next();
          
          if(obj instanceof ClientServerObject)
          {
            // The declared value type of the property decides order sensitivity. A List-typed
            // property compares element by element in order, and any other collection is compared
            // without regard to order.
            boolean compareLists = List.class.isAssignableFrom(property1.getValueType());
            if(!comparator.equals((Collection<ClientServerObject>)propValue1, (Collection<ClientServerObject>)propValue2, compareLists))
              return DifferenceType.Value;
          }
          else
          {
            // Non-ClientServerObject elements rely on the collections' own equals.
            if(!Objects.equals(listOfObjects1, listOfObjects2))
              return DifferenceType.Value;
          }
        }
      }
      else
      {
        if(propValue1.equals(propValue2))
          return DifferenceType.None;
        else
          return DifferenceType.Value;
      }
    }
    // Reached only for collections that were found equal or were both empty.
    return DifferenceType.None;
  }
    
  /**
   * Any exception, including one caused by a null property, is turned into its toString text. The
   * failure then becomes a value that is compared like any other.
   */
  private Object getPropertyValue(Property<?> property)
  {
    try
    {
      return property.getValue();
    }
    catch(Exception e)
    {
      return e.toString();
    }
  }
  
  /**
   * Keyed by property name so the two sides pair up by name. If introspection fails, the map is
   * empty and nothing is compared for this bean. Later puts replace earlier entries of the same
   * name.
   */
  private Map<String,Property<?>> createPropertyMap(Object bean)
  {
    Property<?> props[] = new Property[0];
    
    try
    {
      props = BaseBeanNode.getVisibleProperties(bean, StarIntrospector.getBeanInfo(bean.getClass()));
    }
    catch(IntrospectionException ex)
    {
      return new HashMap<>();
    }
    
    Map<String,Property<?>> properties = new HashMap<>();
    for(Property<?> p : props)
    {
      properties.put(p.getName(), p);
    }      
    
    if(bean instanceof ClientServerObject)
    {
      ClientServerObject cso = (ClientServerObject)bean;
      // add comment property
      Comment comment = findCommentManagerFor(cso).getCommentFor(cso);
      Property<?> p = new CommentProperty(comment);
      properties.put(p.getName(), p);
    }
    
    if( bean instanceof ClientServerObjectGroup )
    {
      // Every step may yield nothing (no application manager, no node, or a node that is not
      // groupable), and then no extra properties are added. The node's properties overwrite bean
      // properties of the same name.
      Optional.ofNullable(ApplicationManager.getSingleton())
              .map(manager -> manager.getRootObject((ClientServerObject) bean))
              .map(RootObject::getRootProcessObject)
              .map(RootProcessObject::getRootProcessNode)
              .map(rootNode -> StarBeanNode.getNode(rootNode, (ClientServerObject) bean))
              .filter(GroupableObjectManagerNode.class::isInstance)
              .map(GroupableObjectManagerNode.class::cast)
              .ifPresent(n -> n.getVisibleProperties().forEach(prop -> properties.put(prop.getName(), prop)));
    }
    
    return properties;
  }
  
  /**
   * Protected, so a subclass can supply another CommentManager lookup.
   */
  protected CommentManager findCommentManagerFor(ClientServerObject cso)
  {
    return CommentManager.findFor(cso);
  }
    
  /**
   * Equality of ClientServerObjects between two applications, where identity cannot be used.
   * Single objects, collections and map keys are all paired through CandidateMatcher.create(...,
   * true).
   */
  static class CrossAppComparator implements CsoEqualityComparator
  {
    @Override
    public boolean equals(ClientServerObject cso1, ClientServerObject cso2)
    {
      // A single null and a non-null object become lists of size 0 and 1, so the size check
      // reports them unequal.
      if(cso1 == null && cso2 == null)
        return true;
      return equals(getList(cso1), getList(cso2));
    }
    
    private Collection<? extends ClientServerObject> getList(ClientServerObject cso)
    {
      return cso == null ? Collections.<ClientServerObject>emptyList() : Collections.singletonList(cso);
    }

    @Override
    public boolean equals(Collection<? extends ClientServerObject> objects1, Collection<? extends ClientServerObject> objects2)
    {
      return equals(objects1, objects2, false);
    }
    
    /**
     * The size check runs before iteration, so in ordered mode iter2 cannot run out before iter1.
     */
    public boolean equals(Collection<? extends ClientServerObject> objects1, Collection<? extends ClientServerObject> objects2, boolean compareLists)
    {
      if(objects1 == objects2)
        return true;
      if(objects1 == null || objects2 == null)
        return false;
      if(objects1.size() != objects2.size())
        return false;
      if(!compareLists)
      {
        CandidateMatcher matcher2 = CandidateMatcher.create(objects2, true);
        for(ClientServerObject obj1 : objects1)
        {
          ClientServerObject obj2 = (ClientServerObject) matcher2.findMatch(obj1);
          if(obj2 == null)
            return false;
        }
      }
      else
      {
        // rely on iteration order for comparison
        Iterator<? extends ClientServerObject> iter1 = objects1.iterator();
        Iterator<? extends ClientServerObject> iter2 = objects2.iterator();
        // Each position goes through the single-object equals, which wraps both objects in
        // one-element lists and uses the unordered matcher. This does not recurse back into
        // ordered mode.
        while(iter1.hasNext())
        {
          if(!equals(iter1.next(), iter2.next()))
            return false;
        }
      }
      return true;
    }

    /**
     * Keys are paired through the matcher. The values of a matched key pair must then match as
     * single objects.
     */
    @Override
    public boolean equals(Map<? extends ClientServerObject, ? extends ClientServerObject> map1,
      Map<? extends ClientServerObject, ? extends ClientServerObject> map2)
    {
      if(map1 == map2)
        return true;
      if(map1 == null || map2 == null)
        return false;
      if(map1.size() != map2.size())
        return false;
      CandidateMatcher matcher2 = CandidateMatcher.create(map2.keySet(), true);
      for(ClientServerObject obj1 : map1.keySet())
      {
        ClientServerObject obj2 = (ClientServerObject) matcher2.findMatch(obj1);
        if(obj2 == null || !equals(map1.get(obj1), map2.get(obj2)))
          return false;
      }
      return true;
    }
  }
  
  /**
   * Nulls are removed from side one before matching. Side-two children left unclaimed by the
   * matcher afterwards are treated as added objects.
   */
  private void checkChildren(final ComparisonResults pair)
  {
    NeoObjectManager one = (NeoObjectManager)pair.getOne();
    NeoObjectManager two = (NeoObjectManager)pair.getTwo();
    if(one.isEmpty() && two.isEmpty())
      return;
    
    Collection<? extends Object> children1 = one.getChildren();
    // remove null values
    children1 = children1.stream()
                                      .filter(Objects::nonNull)
                                      .collect(Collectors.toList());
    CandidateMatcher matcher2 = CandidateMatcher.create(two);
    
    int index = 0;
    for(Object child1 : children1)
    {
      Object child2 = matcher2.findMatch(child1);
      ComparisonResults childPair = pair.addChild(child1, child2);
      compare(childPair, false);
      // A child that differs, or has no counterpart, marks the parent as having a child
      // difference, so differences propagate upward.
      if(childPair.hasDifferentPropertiesOrChildren() || !childPair.hasCounterPart())
        pair.setChildDiff(); 
      // index counts children after null removal, and the result is truncated. Example: with 3
      // children the reports are 33, 66 and 100.
      if(pair == rootPair)
        fireProgressUpdate((int)((++index / (double)children1.size()) * 100.0), getChildName(child1));
    }
    
    // unmatched objects only exist in the second manager
    for(Object child2 : matcher2.getUnmatched())
    {
      ComparisonResults childPair = pair.addChild(null, child2);
      compare(childPair, false);
      // always mark as difference
      pair.setChildDiff();
    }
  }

  private void recordDiffOperation(Object object)
  {
    objectsBeingCompared.add(object);
  }
  
  private void removeDiffOperation(Object object)
  {
    objectsBeingCompared.remove(object);
  }
  
  private boolean inDiffOperation(Object object)
  {
    return objectsBeingCompared.contains(object);
  }
  
  /**
   * Falls back from the presentation name to the bean display name, and then to toString if
   * introspection throws.
   */
  private String getChildName(Object child)
  {
    if(child instanceof Localizable)
      return ((Localizable)child).getPresentationName();
    
    try
    {
      return StarIntrospector.getBeanInfo(child.getClass()).getBeanDescriptor().getDisplayName();
    }
    catch(Exception e)
    {
      return child.toString();
    }
  }
  
  public void addProgressListener(ProgressListener l)
  {
    listeners.add(ProgressListener.class, l);
  }
  
  /**
   * Runs on the caller's thread, once per listener registered at the time of the call.
   */
  public void fireProgressUpdate(int percentComplete, String message)
  {
    ProgressEvent e = new ProgressEvent(this, percentComplete, message);
    for(ProgressListener listener : listeners.getListeners(ProgressListener.class))
    {
      listener.progressUpdate(e);
    }
  }

  /**
   * Only sets the flag. A pair already in progress finishes its current step, and the remaining
   * children in checkChildren are still added as pairs but are not classified, since compare
   * returns at once.
   */
  public void interruptComparison()
  {
    interrupted = true;
  }
}
