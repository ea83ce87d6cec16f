/*
 * Builds the tree node for a creator manager and offers one creatable type for each type name the
 * manager lists as available but not hidden. Each CreatableType resolves its display name lazily
 * from bean info. Creating through it calls back into this node's create, which asks the manager
 * to create that type. canCreate reports whether a type produces an instance of a given class.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.base.neo.Instantiator;
import star.base.neo.NeoStringComparator;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.CreatorManager;
import star.coremodule.StarIntrospector;

public class CreatorManagerNode extends GroupableObjectManagerNode {

    public CreatorManagerNode(CreatorManager manager) throws IntrospectionException {
      super(manager);
    }
  
    public CreatorManager getCreatorManager() {
      return (CreatorManager)getBean();
    }
  
    @Override
    public NewType[] getNewTypes() {
      Vector<String> types = getCreatorManager().getAvailableTypes();
      Vector<String> hidden = getCreatorManager().getHiddenTypes();
  
      // Uses two passes, first counting and then filling, so the array is sized exactly; for
      // example, available [A, B, C] with hidden [B] gives a length of 2 holding the types for A
      // and C.
      int count = 0;
      
      for (String t: types) {
        if (!hidden.contains(t)) {
          count++;
        }
      }
      
      NewType[] newTypes = new NewType[count];
      
      count = 0; 
      for (String t: types) {
        if (!hidden.contains(t)) {
          newTypes[count++] = new CreatableType(t);
        }
      }
  
      // Sort the types
      Arrays.sort(newTypes, new NeoStringComparator());
  
      return  newTypes;
    }
    
    protected class CreatableType extends NewType implements PartCreateQuery {
      
      String _type;
      String _name;
      
      public CreatableType(String type) {
        _type = type;
      }
      
      public CreatableType(String type, String name) {
        _type = type;
        _name = name;
      }
      
      public String getName() {
        if (_name == null) {
          try {
            // The resolved name is cached in _name, so introspection runs at most once per
            // successful lookup.
            _name = 
              StarIntrospector.getBeanInfo(Instantiator.createClass(_type)).
              getBeanDescriptor().getDisplayName();
          } catch (IntrospectionException e) {
            // When introspection fails, the raw type string is cached as the name.
            _name = _type;
          }
        }
        return _name;
      }
      
      public HelpCtx getHelpCtx() {
        return new HelpCtx("New " + getName());
      }
      
      public String toString() {
        return getName();
      }
      
      public void create() throws IOException {
        CreatorManagerNode.this.create(_type);
      }
      
      public boolean canCreate(Class clz) {
        boolean isCreatable = false;
        
        try {
          // Returns true when clz is the created class or a supertype of it; any exception, such
          // as an unknown type, leaves the result false.
          isCreatable = clz.isAssignableFrom(Instantiator.createClass(_type));
        } catch (Exception e) {
        }
        
        return isCreatable;
      }     
      
      public String getType() {
        return _type;
      }
    }
    
    protected void create(String type) {
      // Asks the manager to create the type by name and keeps no reference to the result.
      getCreatorManager().createNoResult(type);
    }
  }
