package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ObjectRegistry;

/**
 * Implementation of NameResolver that knows about the context, using it to retrieve the name of provided components.
 */
@Internal
public class ContextNameResolver implements NameResolver {
  protected final RootObject _context;

  public ContextNameResolver(RootObject context) {
    _context = context;
  }

  @Override
  public String getNameFor(ObjectInfo info) {
    // Only children of a ComponentNameProvider parent are looked up for their own presentation
    // name; all others get a name derived from their class.
    if (isComponentNameProvider(info.getParentObjectKey())) {
      ObjectRegistry objReg = _context.getObjectRegistry();
      ClientServerObject child = objReg.getObject(objReg.generateObjectKey(info.getObjectKeyAsString()));
      return child.getPresentationName();
    }
    else {
      // Default behavior is to generate the object presentation name from the object qualified class name
      return ObjectNameFactory.getInstance().getPresentationNameForClass(info.getObjectClassName());
    }
  }

  private boolean isComponentNameProvider(String parentObjectKey) {
    if ((parentObjectKey != null) && !parentObjectKey.isEmpty()) {
      // The text before the first underscore is taken as the class name: "a.B_12" gives "a.B". A
      // key without an underscore is used whole.
      String className = parentObjectKey.split("_")[0];
      try {
        Class<?> parentClass = Class.forName(className);
        if (ComponentNameProvider.class.isAssignableFrom(parentClass)) {
          return true;
        }
      }
      catch (ClassNotFoundException e) {
        // An unknown class counts as not a name provider rather than an error.
        return false;
      }
    }
    return false;
  }
}
