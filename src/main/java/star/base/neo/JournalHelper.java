package star.base.neo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Utility class for helping with journaling of methods in ClientServerObjects.
 * The main point is to allow the creation of journable scripting APIs for these
 * objects, completely automatically if required.
 *
 */
public class JournalHelper {
    private static final Logger logger = Logger.getLogger(JournalHelper.class.getName());

    // This maps the primitives to their boxed type.
    private static final Map<Class<?>, Class<?>> primitiveWrapperMap = Map.of(Boolean.TYPE, Boolean.class,
            Byte.TYPE, Byte.class,
            Character.TYPE, Character.class,
            Double.TYPE, Double.class,
            Float.TYPE, Float.class,
            Integer.TYPE, Integer.class,
            Long.TYPE, Long.class,
            Short.TYPE, Short.class);

    /**
     * See if a method or constructor accepts the sorted args, resolving object keys to ClientServerObjects
     */
    private static boolean isCallable(List<Object> sortedArgs, Object[] resolvedArgs, Executable e, ObjectRegistry csoRegistry) {
        // Arguments are matched by position and the counts must be equal. resolvedArgs is written
        // in place, so it needs at least sortedArgs.size() slots and may be partly filled when
        // this returns false. Every argument is dereferenced, so none may be null.
        Class[] methodParamTypes = e.getParameterTypes();
        if (sortedArgs.size() != methodParamTypes.length)
            return false;

        for (int currentArg=0; currentArg<sortedArgs.size(); ++currentArg) {
            Object o = sortedArgs.get(currentArg);
            resolvedArgs[currentArg] = o;

            // A primitive parameter accepts only its own boxed type, with no widening: an Integer
            // argument does not match a long parameter.
            if (primitiveWrapperMap.containsKey(methodParamTypes[currentArg])) {
                if (!primitiveWrapperMap.get(methodParamTypes[currentArg]).isAssignableFrom(o.getClass()))
                    return false;
            }  else if (o.getClass() == String.class &&
                        ClientServerObject.class.isAssignableFrom(methodParamTypes[currentArg])) {

                // For a ClientServerObject parameter, a String argument is treated as an object
                // key. If no registered object has that key, this executable is rejected.
                ClientServerObject cso = csoRegistry.hasObject(csoRegistry.generateObjectKey((String)o));
                if (cso == null) return false;

                resolvedArgs[currentArg] = cso;
            } else if (!methodParamTypes[currentArg].isAssignableFrom(o.getClass()))
                return false;
        }

        return true;
    }

    /*
     * Utility function to take a NeoProperty object containing "Arguments" and return a sorted list of those
     * arguments as a list of primitives (Integers, Strings, etc) or NeoProperty objects.
     */
    private static List<Object> createSortedArguments(NeoProperty prop) {
        // Only the number of keys is used. Values are then read under the keys "0" to "n-1", so a
        // list of three arguments must be keyed "0", "1", "2", and the stored key order does not
        // matter.
        NeoProperty args = prop.getNeoProperty("Arguments");
        Vector<String> argIndices = args.getKeys();
        return  IntStream.range(0, argIndices.size())
                .boxed()
                .map(i-> args.get(Integer.toString(i)))
                .collect(Collectors.toList());
    }

    /*
     * Utility function that instantiates an object given the following NeoProperty including:
     * - "ClassName": name of the class
     * - "Arguments": NeoProperty object as list of arguments (ints, floats, strings, etc) or sub NeoProperty objects
     *                that are used to instantiate other ClientServerObject.
     * The first public constructor accepting the arguments is used.
     * If no constructor matches, or instantiation fails, this returns a null object.
     */
    private static Object instantiateViaProp(NeoProperty prop, ObjectRegistry csoRegistry) {
        try {
            List<Object> sortedArgs = createSortedArguments(prop);

            Class objectClass = Class.forName(prop.getString("ClassName"));
            // getConstructors returns public constructors only, in no guaranteed order. When
            // several constructors accept the arguments, which one is used depends on that order.
            Constructor[] constructors = objectClass.getConstructors();
            for (Constructor c : constructors) {
                // A fresh array is used for each constructor because isCallable can leave a
                // rejected constructor's partial resolution in it.
                final Object[] resolvedArgs = new Object[sortedArgs.size()];
                if (isCallable(sortedArgs, resolvedArgs, c, csoRegistry)) {
                    return c.newInstance(resolvedArgs);
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure is logged and turned into null, including an unknown class name, a
            // failed argument read or an exception thrown by the constructor.
            logger.log(NeoErrorManager.WARNING,
                    "JournalHelper: Unable to instantiate class via " + prop);
            return null;
        }
    }

    /*
     * Function to convert from passed arg (as a primitive or subNeoProperty) to the method parameter object class.
     */
    private static Function<Object, NeoJournableArgument> parameterAssignableFrom(ObjectRegistry csoRegistry, final Class inputClass, final Class methodParamClass) {
        // The input class is compared with ==, so only exactly Vector, Hashtable, Double and so on
        // are converted. Returning null means no conversion exists, and the caller then rejects
        // the method.
        if (inputClass == Vector.class && methodParamClass == DoubleVector.class) {
            return (Object o)-> new DoubleVectorArg((Collection)o);
        } else if (inputClass == Vector.class && methodParamClass == IntVector.class) {
            return (Object o)-> new IntVectorArg((Collection)o);
        } else if (inputClass == Vector.class && methodParamClass == StringVector.class) {
            return (Object o)-> new StringVectorArg((Collection)o);
        } else if (inputClass == Vector.class && methodParamClass == BooleanVector.class) {
            return (Object o)-> new BooleanVectorArg((Collection)o);
        } else if (inputClass == Vector.class && methodParamClass == Vector.class) {
            // Each element must be a Hashtable describing an object to instantiate. All instances
            // must be of one exact class, and the first element fixes it. An empty vector yields a
            // null element class.
            return (Object o)-> {
                Vector instanceVector = new Vector();
                Class instanceClass = null;

                Vector v = (Vector)o;
                for (Object hashTable: v) {
                    if (!(hashTable instanceof Hashtable)) {
                        logger.log(NeoErrorManager.WARNING,
                                "JournalHelper: generic class instantiation requires input hashtable instead of " + hashTable);
                        return null;
                    }
                    NeoProperty prop = new NeoProperty((Hashtable)hashTable);
                    Object instance  = instantiateViaProp(prop, csoRegistry);
                    if (instance == null) return null;

                    if (instanceClass == null) instanceClass = instance.getClass();
                    else if (instanceClass != instance.getClass()) {
                        logger.log(NeoErrorManager.WARNING,
                                "JournalHelper: Mismatching types in argument vector " + instanceClass + " vs " + instance.getClass());
                        return null;
                    }

                    instanceVector.add(instance);
                }

                return new NeoJournableArgumentVectorArg(instanceClass, instanceVector);
            };
        } else if (inputClass == Double.class && methodParamClass == double.class) {
            return (Object o)-> new NeoDoubleArg((Double)o);
        } else if (inputClass == Boolean.class && methodParamClass == boolean.class) {
            return (Object o)-> new NeoBoolArg((Boolean)o);
        } else if (inputClass == Integer.class && methodParamClass == int.class) {
            return (Object o)-> new NeoIntArg((Integer)o);
        } else if (inputClass == Integer.class && methodParamClass.isEnum()) {
            return (Object o)-> {
                Enum[] enumVals = (Enum[]) methodParamClass.getEnumConstants();
                return new NeoEnumArg(enumVals[((Integer)o).intValue()]);
            };
        } else if (inputClass == Long.class && methodParamClass == long.class) {
            return (Object o)-> new NeoLongArg((Long)o);
        } else if (inputClass == String.class) {
            if (methodParamClass == String.class) {
                return (Object o)-> new NeoStringArg((String)o);
            } else if (ClientServerObject.class.isAssignableFrom(methodParamClass)) {
                // The key is resolved only when the converter is applied, so matching does not
                // check here that the object exists.
                return (Object o)-> new NeoJournalObjectArg(csoRegistry.hasObject(csoRegistry.generateObjectKey((String)o)));
            }
        } else if (inputClass == Hashtable.class && !methodParamClass.isPrimitive()) {
            return (Object o)-> {
                NeoProperty prop = new NeoProperty((Hashtable) o);
                Object instance = instantiateViaProp(prop, csoRegistry);

                if (instance instanceof NeoJournableArgument) return (NeoJournableArgument)instance;

                logger.log(NeoErrorManager.WARNING,
                        "JournalHelper: Object created via properties is not journable " + instance);
                return null;
            }; // Instantiate an object via properties.
        }

        return null;
    }

    /*
     * Function to see if a method parameters match the sorted passed args. Assumes methods are in order.
     */
    private static List methodParametersMatch(ObjectRegistry csoRegistry, Executable m, List<Object> paramTypes) {
        // Returns one converter per parameter, or null when the counts differ or any parameter has
        // no converter. No converter is applied yet.
        Class[] methodParamTypes = m.getParameterTypes();
        if (paramTypes.size() != methodParamTypes.length) return null;

        // This does the work. It converts from a given set of args (list of primitives or NeoProperties) into
        // a matched set of NeoJournalableArgument objects that can be passed to the journaling system.
        // A null is returned if an argument doesn't match.
        final List<Function<Object, NeoJournableArgument>> converters =
                IntStream.range(0, paramTypes.size())
                        .boxed()
                        .map(i-> parameterAssignableFrom(csoRegistry, paramTypes.get(i).getClass(), methodParamTypes[i]))
                        .collect(Collectors.toList());

        // Weed out if we are missing an object. We could also count here to report back useful info.
        for (final Object object : converters) if (object == null) return null;

        return converters;
    }
    /**
     * Given a NeoProperty object, attempt to journal that method arguments to an object. The
     * expected NeoProperty object contains the following:
     * - String "MethodName": name of the method
     * - NeoProperty "Arguments": list of key to values (sort from ints as strings). Values are either a
     *    primitive or sub-neoProperty object.
     * - Bool set "StaticMethod": true or false.
     *
     * If the method name and arguments result in a match, then this routine will convert the arguments
     * into a set of NeoJournableArgument objects and journal them if successful and return true.
     * Otherwise false is returned.
     */
    public static boolean journalFromProperties(ClientServerObject cso, NeoProperty journalProps) {
        List<Object> sortedArgs = createSortedArguments(journalProps);
        String methodName = journalProps.getString("MethodName");
        // getMethods includes inherited public methods, in no guaranteed order. Among overloads
        // with the same name, the first one whose parameters all have converters is used.
        Method[] methods = cso.getClass().getMethods();
        // converters is the route from the passed argument objects to a NeoJournable object.
        // We use this stored list to help construct the neoJournable argument array.
        List<Function<Object, NeoJournableArgument>> converters = null;

        // We simply grab the first successful parameter conversion list found for a method with a matching name.
        for (Method m : methods)
            if (m.getName().compareTo(methodName) == 0) {
                converters = methodParametersMatch(cso.getObjectRegistry(), m, sortedArgs);
                if (converters != null) break;
            }

        if (converters == null)
            return false;

        // This process makes a set of NeoJournableArguments from the successful list of converters.
        final List<Function<Object, NeoJournableArgument>> fConverters = converters;
        // Converters run only now, after a method has been chosen, so instantiation and lookup
        // happen once, for that method only.
        final List<NeoJournableArgument> neoArgs =
                        IntStream.range(0, fConverters.size())
                                 .boxed()
                                 .map(i-> fConverters.get(i).apply(sortedArgs.get(i)))
                                 .collect(Collectors.toList());
        if (neoArgs.contains(null))
            return false;

        // Only this flag picks the journaling call. The method lookup above does not check whether
        // the matched method is static.
        boolean staticMethod = journalProps.getBoolean("StaticMethod");
        if (staticMethod) {
            cso.staticMethodToJournal(methodName,
                    neoArgs.toArray(new NeoJournableArgument[0]));
        } else {
            cso.methodToJournal(methodName,
                    neoArgs.toArray(new NeoJournableArgument[0]));
        }

        return true;
    }
}
