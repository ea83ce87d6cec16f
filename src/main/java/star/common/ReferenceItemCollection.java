/*
 * Builds a dependency tree for one object. getReferencesForObject asks the root object for
 * dependency data, the constructor turns each data string into a ReferenceItem, and buildTree
 * links the items by parent key plus any alternate parents. Every item starts hidden; a repeated
 * depth-first pass then shows the items whose object has a node in the root object view. Each
 * remaining item is replaced by its nearest such ancestor, expanded with that ancestor's
 * references. The alternate-branch map is shared between tree building and replacement, so extra
 * parents follow each substitution.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.RootObjectView;

/** Class representing a collection of ReferenceItems.
 */
public class ReferenceItemCollection extends AbstractInfoCollection<ReferenceItem> {

  /**
   * Set by buildTree; it stays null when the collection is empty.
   */
  private ReferenceItem _root;
  private RootObjectView _view;
  /**
   * Maps an item key to the keys of its extra parents, taken from the AlternateBranches entry;
   * replaceReferenceItem reads it to rewire those parents.
   */
  private Map<String, Vector<String>> _alternateBranches = new HashMap<>();
  
  public ReferenceItemCollection(RootObject rootObject, String name, 
          Collection<String> data, NeoProperty extendedData) {
    
    super(rootObject, name, data, new ContextNameResolver(rootObject));
    
    // The view is fetched before buildTree, which uses it for node lookups.
    _view = RootProcessNodeManager.getSingleton().getRootProcessNode(rootObject)
            .getRootObjectView();
    
    if (!isEmpty()) {
      buildTree(extendedData);
    }
  }

  @Override
  protected ReferenceItem create(String data) {
    ReferenceItem item = new ReferenceItem(data, _nameResolver);    
    return item;
  }

  public ReferenceItem getRoot() {
    return _root;
  }

  public RootProcessObject getRootProcessObject() {
    return _view == null ? null : _view.getRootProcessObject();
  }

  private void buildTree(NeoProperty extendedData) {
    NeoProperty alternateBranches = extendedData.getNeoProperty("AlternateBranches");

    for (Map.Entry<String,ReferenceItem> infoEntry : getObjectMap().entrySet()) {
      ReferenceItem info = infoEntry.getValue();
      String infoKey = infoEntry.getKey();
      String parentKey = info.getParentObjectKey();

      // An item with no parent key becomes the root; if several have none, the last one iterated
      // wins.
      if (parentKey != null) {
        getObjectMap().get(parentKey).addChild(info);
      }
      else {
        _root = info;
      }

      // Items start hidden, and validateVisibility decides which ones are shown.
      info.setVisible(false);

      // Add alternate branches
      if (alternateBranches.containsKey(infoKey)) {
        Vector<String> parentKeys = alternateBranches.getVector(infoKey);
        _alternateBranches.put(infoKey, parentKeys);

        // Extra parents receive the item without becoming its getParent, so later removal from
        // them goes through the recorded keys.
        for (String key : parentKeys) {
          getObjectMap().get(key).addChildNoParent(info);
        }
      }
    }

    // Validate that all of the references have a corresponding object
    // in the database. Change the tree if no matching object is found.
    while (validateVisibility(_root)) {}
  }

  /**
   * Returns true as soon as one substitution changes the tree. That ends this walk, so the
   * caller's loop restarts from the root instead of continuing over child lists that were just
   * edited. Visible items and failed substitutions let the walk go on.
   */
  private boolean validateVisibility(ReferenceItem item) {
    if (!item.isVisible() && substituteVisibility(item)) {
      return true;
    }

    for (ReferenceItem child : item.getChildren()) {
      if (validateVisibility(child)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true only when the item was replaced. An object whose node is a ClientServerObjectNode
   * is marked visible; otherwise its ancestors are tried up to the root object. For example, a
   * hidden item whose parent has a node is replaced by a proxy item for that parent.
   */
  private boolean substituteVisibility(ReferenceItem item) {
    ObjectRegistry registry = getRootObject().getObjectRegistry();
    ClientServerObjectKey key = registry.generateObjectKey(item.getObjectKeyAsString());
    ClientServerObject obj = registry.getObject(key);
    Node n = _view.lookupNode(obj);

    // If object found, set the visibility to true and return
    if (n != null) {
      if (n instanceof ClientServerObjectNode) {
        item.setVisible(true);
        return false;
      }
      else {
        n = null;
      }
    }

    // If object not found, make an attempt to find a parent object
    ClientServerObject parent = obj.getParent();
    // A node of another type counts as not found, so the climb continues to the next parent.
    while (parent != null && n == null && parent != getRootObject()) {
      n = _view.lookupNode(parent);

      if (n == null || !(n instanceof ClientServerObjectNode)) {
        n = null;
        parent = parent.getParent();
      }
    }

    String parentKey = parent.getObjectKeyAsString();
    String itemKey = item.getObjectKeyAsString();

    if (n != null && !parentKey.equals(itemKey)) {
      ReferenceItem proxy = addChildReferences(parent);

      if (proxy != null) {
        proxy.setVisible(true);
      }
      
      // The replaced item's children move to the proxy, or to the existing item for that parent
      // when it was already in the map and no proxy was made.
      for (ReferenceItem child : item.getChildren()) {
        ReferenceItem newItem = proxy != null ? proxy
                : getObjectMap().get(parentKey);

        // Test is necessary in case the child has already been inserted
        // before and connected to this combination of parent-child.
        if (!newItem.getChildren().contains(child)) {
          newItem.addChild(child);
        }
      }

      replaceReferenceItem(item, proxy);
      return true;
    }

    return false;
  }

  /**
   * Adds a hidden item for source and, when source is in use, items for each object it references,
   * recursively. A key already in the map yields null, which ends cycles and keeps an item from
   * being attached twice.
   */
  private ReferenceItem addChildReferences(ClientServerObject source) {
    String key = source.getObjectKeyAsString();
    
    if (getObjectMap().containsKey(key)) {
      return null;
    }

    ReferenceItem item = new ReferenceItem(source.getPresentationName(), key);
    item.setVisible(false);
    getObjectMap().put(item.getObjectKeyAsString(), item);

    if (source.inUse()) {
      Set<ClientServerObject> references = new HashSet<>();
      // Copying into a set drops repeated references.
      references.addAll(source.getReferences());

      for (ClientServerObject ref : references) {
        ReferenceItem child = addChildReferences(ref);
      
        if (child != null) {
          item.addChild(child);
        }
      }
    }

    return item;
  }

  /**
   * With no new item, source is only detached from its parent and from its alternate parents.
   */
  private void replaceReferenceItem(ReferenceItem source, ReferenceItem newItem) {
    String sourceKey = source.getObjectKeyAsString();

    if (newItem != null) {
      // Insert this object into the alternate branches
      if (_alternateBranches.containsKey(sourceKey)) {
        for (String parentKey : _alternateBranches.get(sourceKey)) {
          getObjectMap().get(parentKey).addChildNoParent(newItem);
        }
      }

      source.getParent().addChild(newItem);
    }

    // Remove the reference item from the tree
    source.getParent().getChildren().remove(source);

    // Remove this object from the alternate branches
    if (_alternateBranches.containsKey(sourceKey)) {
      for (String parentKey : _alternateBranches.get(sourceKey)) {
        getObjectMap().get(parentKey).getChildren().remove(source);
      }
    }
  }
  
  /**
   * Asks the root object to run GetAvailableForModel with the dependencies filter model and this
   * object's key as context. Data supplies the item strings and ExtendedData the alternate
   * branches.
   */
  public static ReferenceItemCollection getReferencesForObject(ClientServerObject obj) {
        
    RootObject root = ApplicationManager.getSingleton().getRootObject(obj);

    NeoProperty args = new NeoProperty();
    args.put("RootObject", root);
    args.put("FilterModel", "DependenciesFilterModel");

    Vector<String> context = new Vector<>();
    context.add(obj.getObjectKeyAsString());
    args.put("Context", context);

    NeoProperty response = root.execute("GetAvailableForModel", args);
    List<String> data = new ArrayList<>(response.getVector("Data"));
    NeoProperty extendedData = response.getNeoProperty("ExtendedData");

    return new ReferenceItemCollection(
            root, 
            "", 
            data, 
            extendedData);
  }
}
