/*
 * Uses reflection on generic signatures to find which class a concrete class binds to the first
 * type parameter of a generic supertype; Condition uses it to learn the class a Predicate accepts.
 * getGenericType searches interfaces and superclasses for the target's parameterized form.
 * getClass turns a Type into a Class, resolving type variables through a map that getMap and
 * addToMap build from the concrete class's hierarchy, and falling back to a variable's first
 * bound. UnknownClass is returned whenever no concrete class can be found.
 */
package star.assistant;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

class ClassResolver {
  /**
   * Sentinel result for unresolvable types; the private constructor means it is used only as a
   * Class value.
   */
  static public final class UnknownClass {
    private UnknownClass() { }
  }
  
  /**
   * Example: P extends Base<Integer>, where Base<X> implements Predicate<X>. The search returns
   * Predicate<X>, its first argument is X, and the map built from P sends X to Integer, so
   * Integer.class is returned.
   */
  public static <T, I extends T> Class<?> getRawClass(Class<I> initial, Class<T> target) {
    Type generic = getGenericType(initial, target);
    if (generic instanceof ParameterizedType) {
      ParameterizedType paramType = (ParameterizedType)generic;
      
      // Take the first type param
      return getClass(paramType.getActualTypeArguments()[0], initial);
    } else if (generic instanceof TypeVariable) {
      return getClass(generic, initial);
    } else {
      // Reached when the target is implemented without type arguments or is not in the hierarchy
      // at all (null).
      return UnknownClass.class;
    }
  }
  
  /**
   * Depth-first search where the first match wins: interfaces are tried before the superclass, and
   * the result is a Class, a ParameterizedType, or null if the target is never reached.
   */
  private static Type getGenericType(Type initial, Class<?> target) {
    Class<?> raw;
    if (initial instanceof ParameterizedType) {
      raw = (Class<?>)((ParameterizedType)initial).getRawType();
    } else {
      raw = (Class<?>)initial;
    }
    
    if (target.equals(raw)) {
      return initial;
    }

    // A class target is found only through the superclass chain.
    if (target.isInterface()) {
      for (Type genericInterface : raw.getGenericInterfaces()) {
        Type generic;
        if (
            genericInterface == null ||
            genericInterface.equals(Object.class) || 
            (generic = getGenericType(genericInterface, target)) == null) {
          continue;
        }
        
        return generic;
      }
    }

    Type superType = raw.getGenericSuperclass();

    Type generic;
    // The walk stops at Object, which ends the recursion for classes.
    if (superType != null && !superType.equals(Object.class)) {
      if ((generic = getGenericType(superType, target)) != null) {
        return generic;
      }
    }
    
    return null;
  }
  
  /**
   * Resolve the effective type variables for a given type.
   * This method recursively descends the type, replacing the type variables
   * with actual subtypes. It creates the map of type variables by iterating
   * over the most concrete type, traversing the contravariant superclass and 
   * superinterface as it goes. When it hits the top, it does the actual substitution.
   * 
   * @param generic type to resolve.
   * @param target class whose type variables are used for the resolution.
   * @return Class to which the type variables in the type are resolved.
   */
  private static Class<?> getClass(Type generic, Class<?> target) {
    if (generic instanceof Class) {
      return (Class<?>)generic;
    } else if (generic instanceof ParameterizedType) {
      // Some class or interface
      return getClass(((ParameterizedType)generic).getRawType(), target);
    } else if (generic instanceof GenericArrayType) {
      // Array
      GenericArrayType arrayType = (GenericArrayType)generic;
      // Arrays are rebuilt from their resolved component, e.g. T[] with T bound to String gives
      // String[].class.
      Class<?> component = getClass(arrayType.getGenericComponentType(), target);
      return Array.newInstance(component, 0).getClass();
    } else if (generic instanceof TypeVariable) {
      // Type variable
      TypeVariable<?> variable = (TypeVariable<?>)generic;
      // The map is rebuilt on every variable lookup.
      generic = getMap(target).get(variable);
      
      // Unbound variable: the first bound is used, so <X extends Number> gives Number, while an
      // unbounded variable gives UnknownClass.
      if (generic == null) {
        // No type => use the bounds
        generic = getBound(variable);
      } else {
        // A mapped value may itself be parameterized or an array, so it is resolved again.
        generic = getClass(generic, target);
      }
    }

    // Wildcards, and bounds that are parameterized types, are not Classes and end as UnknownClass.
    return generic instanceof Class ? (Class<?>)generic : UnknownClass.class;
  }

  /**
   * Walks from the target up to Object, adding each superclass parameterization and its
   * interfaces. Because more derived bindings go in first, a later entry such as Base<Y> can look
   * up Y, already bound to String by Mid<String>.
   */
  private static Map<TypeVariable<?>, Type> getMap(Class<?> target) {
    Map<TypeVariable<?>, Type> map = new HashMap<TypeVariable<?>, Type>();

    addToMap(target.getGenericInterfaces(), map);
    Type generic = target.getGenericSuperclass();
    Class<?> type = target.getSuperclass();

    while (type != null && !Object.class.equals(type)) {
      if (generic instanceof ParameterizedType) {
        addToMap((ParameterizedType)generic, map);
      }

      addToMap(type.getGenericInterfaces(), map);

      generic = type.getGenericSuperclass();
      type = type.getSuperclass();
    }

    type = target;
    // For member classes, also adds the generic superclass at each nesting level while moving
    // outward.
    while (type.isMemberClass()) {
      generic = type.getGenericSuperclass();
      if (generic instanceof ParameterizedType) {
        addToMap((ParameterizedType)generic, map);
      }
      type = type.getEnclosingClass();
    }

    return map;
  }

  private static void addToMap(Type[] types, Map<TypeVariable<?>, Type> map)
  {
    for (Type type : types) {
      if (type instanceof ParameterizedType) {
        ParameterizedType paramType = (ParameterizedType)type;
        addToMap(paramType, map);
  
        // Cascade down to superinterfaces
        Type raw = paramType.getRawType();
        if (raw instanceof Class<?>) {
          addToMap(((Class<?>)raw).getGenericInterfaces(), map);
        }
      } else if (type instanceof Class<?>) {
        addToMap(((Class<?>)type).getGenericInterfaces(), map);
      }
    }
  }

  private static void addToMap(ParameterizedType param, Map<TypeVariable<?>, Type> map) {
    if (!(param.getRawType() instanceof Class<?>))
      return;

    TypeVariable<?>[] typeVars = ((Class<?>)param.getRawType()).getTypeParameters();
    Type[] typeArgs = param.getActualTypeArguments();
    // Declared parameters and actual arguments are paired by index; wildcard arguments are not
    // recorded.
    for (int idx = 0; idx < typeArgs.length; idx++) {
      TypeVariable<?> var = typeVars[idx];
      Type typeArg = typeArgs[idx];
      if (typeArg instanceof Class ||
          typeArg instanceof GenericArrayType ||
          typeArg instanceof ParameterizedType) {
        map.put(var, typeArg);
      } else if (typeArg instanceof TypeVariable) {
        // Go recursive
        TypeVariable<?> typeVar = (TypeVariable<?>)typeArg;
        // A variable argument takes whatever the more derived class bound it to, else its bound.
        Type type = map.get(typeVar);
        
        if (type == null) {
          // No type => use the bounds
          type = getBound(typeVar);
        }

        map.put(var, type);
      }
    }
  }

  private static Type getBound(TypeVariable<?> typeVariable) {
    Type[] bounds = typeVariable.getBounds();
    if (bounds.length == 0)
      return UnknownClass.class;

    Type bound = bounds[0];
    // A bound naming another variable, as in <A, B extends A>, is followed to that variable's
    // bound.
    if (bound instanceof TypeVariable)
      bound = getBound((TypeVariable<?>)bound);

    // An Object bound carries no information, so it counts as unknown.
    if (bound == Object.class)
      return UnknownClass.class;
    else
      return bound;
  }
}
