/*
 * Stand-in for the simulation server (a host program that is not part of this project): what a
 * client class reads of its own server object, told from its class file (read with ASM, once per
 * class). A read is a call on the object itself with a string constant (or a static field of the
 * class that holds one, or an enum constant's name()), "this.getX("Tag")":
 * getClientServerObject (or getObjectKey then getObject) gives a sub-object of the class of the cast that follows it, the plain
 * getters (getInt, getDouble, getBoolean, getString, getDoubleVector, ...) and getProperty cast to
 * a wire type a value of that type.
 */
package starserver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import star.locale.annotation.StarBeanProperty;

final class ClassReads {

    /** A sub-object read whose result is not cast: its class is not told. */
    static final Object UNKNOWN_CLASS = new Object();

    /** ClientServerObject's getters of a value under a tag, and the zero value of their wire type. */
    private static final Map<String, Object> ZERO = Map.ofEntries(
            Map.entry("getInt", 0), Map.entry("getEnum", 0), Map.entry("getLong", 0L),
            Map.entry("getDouble", 0.0), Map.entry("getBoolean", false),
            Map.entry("getString", ""), Map.entry("getFile", ""), Map.entry("getFont", ""),
            Map.entry("getVector", List.of()), Map.entry("getDoubleVector", List.of()),
            Map.entry("getIntVector", List.of()), Map.entry("getBooleanVector", List.of()),
            Map.entry("getStringVector", List.of()), Map.entry("getObjectVector", List.of()),
            Map.entry("getFiles", List.of()), Map.entry("getNeoProperty", Map.of()));

    /** The zero value of a wire type that getProperty's result is cast to. */
    private static final Map<String, Object> CAST_ZERO = Map.of("java/lang/Integer", 0, "java/lang/Long", 0L,
            "java/lang/Double", 0.0, "java/lang/Boolean", false, "java/lang/String", "", "java/util/Vector", List.of());

    private static final String GET_OBJECT = "getClientServerObject";

    /** getObjectKey("X").getObject(), read as getClientServerObject (Displayer.getTransform). */
    private static final String GET_OBJECT_KEY = "getObjectKey";


    /** A manager's lookups of a member by name. */
    private static final Set<String> LOOKUPS = Set.of("getUnits", "hasUnits", "getObject", "hasObject",
            "getObjectIgnoreCase", "hasObjectIgnoreCase");

    private static final Map<Class<?>, Map<String, Object>> CACHE = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Map<String, List<Class<?>>>> LISTS = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Set<String>> SHOWN = new ConcurrentHashMap<>();

    /** The editor of a property row that shows objects by name and edits none. */
    private static final String OBJECTS_EDITOR = "star.coremodule.objectselector.ReadOnlyObjectsEditorSupport";

    private ClassReads() {
    }

    /**
     * The tags the class, its superclasses (up to ClientServerObject) and their interfaces read of
     * their object: for
     * a sub-object the class it is cast to (UNKNOWN_CLASS where it is not cast), for a plain value
     * its zero value (a list or map is shared: copy it). A subclass's cast overrides its
     * superclass's.
     */
    static Map<String, Object> of(Class<?> cls) {
        if (cls == null || !ObjectStore.isA(cls, ObjectStore.OBJECT_CLASS)) {
            return Map.of();
        }
        Map<String, Object> reads = CACHE.get(cls);
        if (reads == null) {
            reads = new LinkedHashMap<>(of(cls.getSuperclass()));
            List<Class<?>> declaring = new ArrayList<>(interfaces(cls));
            declaring.add(cls);
            for (Class<?> c : declaring) {
                for (Map.Entry<String, Object> e : declared(c, m -> true).entrySet()) {
                    if (e.getValue() != UNKNOWN_CLASS || !reads.containsKey(e.getKey())) {
                        reads.put(e.getKey(), e.getValue());
                    }
                }
            }
            reads = Collections.unmodifiableMap(reads);
            CACHE.put(cls, reads);
        }
        return reads;
    }

    /**
     * The interfaces the class declares and their superinterfaces (their default methods read the
     * object too: ScalarFunctionProvider.getScalarFunction).
     */
    private static Set<Class<?>> interfaces(Class<?> cls) {
        Set<Class<?>> found = new LinkedHashSet<>();
        for (Class<?> i : cls.getInterfaces()) {
            found.addAll(interfaces(i));
            found.add(i);
        }
        return found;
    }

    /**
     * The tags that the getters of the class's property rows shown in a read-only objects editor
     * (StarBeanProperty editor ReadOnlyObjectsEditorSupport, which names objects held elsewhere)
     * read: a workflow's Active Action (AutomationWorkflow.java:110).
     */
    static Set<String> shownAsObjects(Class<?> cls) {
        return SHOWN.computeIfAbsent(cls, c -> {
            Set<String> tags = new LinkedHashSet<>();
            try {
                for (Method getter : c.getMethods()) {
                    StarBeanProperty row = getter.getAnnotation(StarBeanProperty.class);
                    if (row != null && ObjectStore.isA(row.editor(), OBJECTS_EDITOR)) {
                        tags.addAll(declared(getter.getDeclaringClass(), m -> m.name.equals(getter.getName())
                                && m.desc.equals(Type.getMethodDescriptor(getter))).keySet());
                    }
                }
            } catch (LinkageError e) {
                // a class whose methods name a class that does not load
            }
            return tags;
        });
    }

    /**
     * The reads in the class's (or interface's) own methods that the filter takes.
     */
    private static Map<String, Object> declared(Class<?> cls, Predicate<MethodNode> methods) {
        Map<String, Object> reads = new LinkedHashMap<>();
        ClassNode node = node(cls.getName());
        if (node == null) {
            return reads;
        }
        // string constants the class's own static fields hold (final or set once in its initializer)
        Map<String, String> constants = new HashMap<>();
        for (FieldNode f : node.fields) {
            if (f.value instanceof String) {
                constants.put(f.name, (String) f.value);
            }
        }
        for (MethodNode m : node.methods) {
            for (AbstractInsnNode i = m.instructions.getFirst(); m.name.equals("<clinit>") && i != null; i = i.getNext()) {
                if (i.getOpcode() == Opcodes.PUTSTATIC && ((FieldInsnNode) i).owner.equals(node.name)
                        && previous(i) instanceof LdcInsnNode && ((LdcInsnNode) previous(i)).cst instanceof String) {
                    constants.put(((FieldInsnNode) i).name, (String) ((LdcInsnNode) previous(i)).cst);
                }
            }
        }
        for (MethodNode m : node.methods) {
            if ((m.access & Opcodes.ACC_STATIC) != 0 || !methods.test(m)) {
                continue;
            }
            for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
                if (!(i instanceof MethodInsnNode) || i.getOpcode() == Opcodes.INVOKESTATIC) {
                    continue;
                }
                MethodInsnNode call = (MethodInsnNode) i;
                boolean object = call.name.equals(GET_OBJECT) || call.name.equals(GET_OBJECT_KEY);
                boolean property = call.name.equals("getProperty");
                if (!object && !property && !ZERO.containsKey(call.name) || !call.desc.startsWith("(Ljava/lang/String;")) {
                    continue;
                }
                AbstractInsnNode arg = previous(call);
                if (call.name.equals("getEnum") && arg instanceof LdcInsnNode && ((LdcInsnNode) arg).cst instanceof Type) {
                    arg = previous(arg);
                } else if (call.name.equals("getEnum") && arg instanceof MethodInsnNode
                        && ((MethodInsnNode) arg).desc.equals("()Ljava/lang/Class;") && isThis(previous(arg))) {
                    arg = previous(previous(arg));
                }
                // an enum constant's name() (HistogramBase.getNumberOfBin: HistogramBaseKey.NumberOfBin.name())
                String named = arg instanceof MethodInsnNode && ((MethodInsnNode) arg).name.equals("name")
                        && ((MethodInsnNode) arg).desc.equals("()Ljava/lang/String;") && previous(arg) != null
                        && previous(arg).getOpcode() == Opcodes.GETSTATIC ? ((FieldInsnNode) previous(arg)).name : null;
                arg = named != null ? previous(arg) : arg;
                AbstractInsnNode receiver = arg == null ? null : previous(arg);
                String tag = named != null ? named : arg instanceof LdcInsnNode && ((LdcInsnNode) arg).cst instanceof String ? (String) ((LdcInsnNode) arg).cst
                        : arg != null && arg.getOpcode() == Opcodes.GETSTATIC && ((FieldInsnNode) arg).owner.equals(node.name)
                        ? constants.get(((FieldInsnNode) arg).name) : null;
                Class<?> owner = ObjectStore.clientClass(call.owner.replace('/', '.'));
                if (tag == null || !isThis(receiver) || owner == null
                        || !owner.isInterface() && !ObjectStore.isA(owner, ObjectStore.OBJECT_CLASS)) {
                    continue;
                }
                AbstractInsnNode next = call.getNext();
                while (next != null && (next.getOpcode() < 0 || call.name.equals(GET_OBJECT_KEY) && next instanceof MethodInsnNode
                        && ((MethodInsnNode) next).name.equals("getObject"))) {
                    next = next.getNext();
                }
                String castName = next != null && next.getOpcode() == Opcodes.CHECKCAST ? ((TypeInsnNode) next).desc : null;
                if (property) {
                    // a value read as an object and cast to its wire type
                    if (castName != null && CAST_ZERO.containsKey(castName)) {
                        reads.putIfAbsent(tag, CAST_ZERO.get(castName));
                    }
                    continue;
                } else if (!object) {
                    // a vector with as many zero components as the client reads (Components)
                    reads.merge(tag, Components.zero(node, m, call, ZERO.get(call.name)), (a, b) -> b instanceof List
                            && a instanceof List && ((List<?>) b).size() > ((List<?>) a).size() ? b : a);
                    continue;
                }
                Class<?> cast = castName == null ? null : ObjectStore.clientClass(castName.replace('/', '.'));
                if (cast != null && !(reads.get(tag) instanceof Class)) {
                    reads.put(tag, cast);
                } else {
                    reads.putIfAbsent(tag, UNKNOWN_CLASS);
                }
            }
        }
        return reads;
    }

    /**
     * The lists the class (or a superclass) reads with getObjectVector("X") in a getter that gives
     * a list of a client object class and has no setter for, which the server derives from the
     * objects that name it: each tag with that class and the class whose getter it is
     * (Boundary.getDependentInterfaces: dependentInterfaces, of BoundaryInterface, by Boundary).
     */
    static Map<String, List<Class<?>>> derivedLists(Class<?> cls) {
        return cls == null ? Map.of() : LISTS.computeIfAbsent(cls, k -> {
            Map<String, List<Class<?>>> lists = new LinkedHashMap<>();
            for (Class<?> c = cls; c != null && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS); c = c.getSuperclass()) {
                ClassNode node = node(c.getName());
                for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                    for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
                        String tag = i instanceof MethodInsnNode && ((MethodInsnNode) i).name.equals("getObjectVector")
                                && previous(i) instanceof LdcInsnNode && isThis(previous(previous(i)))
                                ? String.valueOf(((LdcInsnNode) previous(i)).cst) : null;
                        Class<?> element = tag == null ? null : listElement(c, m);
                        if (element != null && !ObjectStore.hasMethod(cls, "set" + Character.toUpperCase(tag.charAt(0)) + tag.substring(1))) {
                            lists.putIfAbsent(tag, List.of(element, c));
                        }
                    }
                }
            }
            return lists;
        });
    }

    /** The client object class of the list that the class's method gives (Vector&lt;BoundaryInterface&gt;), else null. */
    private static Class<?> listElement(Class<?> cls, MethodNode m) {
        try {
            for (Method method : cls.getDeclaredMethods()) {
                java.lang.reflect.Type type = method.getGenericReturnType();
                if (method.getName().equals(m.name) && Type.getMethodDescriptor(method).equals(m.desc)
                        && List.class.isAssignableFrom(method.getReturnType()) && type instanceof ParameterizedType
                        && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class
                        && ObjectStore.isA((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0], ObjectStore.OBJECT_CLASS)) {
                    return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        } catch (LinkageError e) {
            // a class whose methods name a class that does not load
        }
        return null;
    }

    /**
     * The classes that an object (and its superclasses) looks up in its typed objects by a class
     * constant, this.get(X.class) or this.has(X.class) (ModelPart.getConditions: a part's
     * PhysicsConditionManager, ObjectWithConditions.java:81; PhysicsContinuum.getInitialConditions).
     */
    static Set<Class<?>> typedMembers(Class<?> cls) {
        Set<Class<?>> found = new LinkedHashSet<>();
        for (Class<?> c = cls; c != null && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS); c = c.getSuperclass()) {
            ClassNode node = node(c.getName());
            for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
                    if (i instanceof MethodInsnNode && (((MethodInsnNode) i).name.equals("get") || ((MethodInsnNode) i).name.equals("has"))
                            && ((MethodInsnNode) i).desc.startsWith("(Ljava/lang/Class;)") && previous(i) instanceof LdcInsnNode
                            && ((LdcInsnNode) previous(i)).cst instanceof Type && isThis(previous(previous(i)))) {
                        Class<?> member = ObjectStore.clientClass(((Type) ((LdcInsnNode) previous(i)).cst).getClassName());
                        if (member != null) {
                            found.add(member);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * The names of the units the client looks up in a units manager by a string constant
     * (getUnits("m"), hasUnits("deg"), getObject("m")), in all its classes (a class file that does
     * not name the units manager is not parsed).
     */
    static Set<String> unitNames(List<Path> classFiles) {
        Class<?> manager = ObjectStore.clientClass("star.common.UnitsManager");
        return classFiles.parallelStream().flatMap(f -> {
            List<String> names = new ArrayList<>();
            ClassNode node = manager == null ? null : node(f, "UnitsManager");
            for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
                    if (i instanceof MethodInsnNode && LOOKUPS.contains(((MethodInsnNode) i).name)
                            && manager.equals(ObjectStore.clientClass(((MethodInsnNode) i).owner.replace('/', '.')))
                            && previous(i) instanceof LdcInsnNode && ((LdcInsnNode) previous(i)).cst instanceof String) {
                        names.add((String) ((LdcInsnNode) previous(i)).cst);
                    }
                }
            }
            return names.stream();
        }).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Where an object of the class holds the value its setter of that name sets (setOrientation for
     * "orientation", in the class or a superclass) in a sub-object: the tag the getter it calls on
     * the object reads (getOrientationCoordinate: Normal), and the tag of the sub-object's setter
     * it hands its value to (Coordinate.setValue: Value), as in PlaneSection.setOrientation and
     * SphereSection.setRadius; null where the setter does not hand its value to a sub-object.
     */
    static List<String> heldIn(Class<?> cls, String name) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Class<?> c = cls; c != null && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS); c = c.getSuperclass()) {
            ClassNode node = node(c.getName());
            for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                for (AbstractInsnNode i = m.name.equals(setter) && Type.getArgumentTypes(m.desc).length == 1
                        ? m.instructions.getFirst() : null; i != null; i = i.getNext()) {
                    AbstractInsnNode value = previous(i);
                    AbstractInsnNode getter = value == null ? null : previous(value);
                    if (i instanceof MethodInsnNode && ((MethodInsnNode) i).name.startsWith("set") && value instanceof VarInsnNode
                            && ((VarInsnNode) value).var == 1 && getter instanceof MethodInsnNode && isThis(previous(getter))
                            && ((MethodInsnNode) getter).desc.startsWith("()")) {
                        String tag = readBy((MethodInsnNode) getter);
                        if (tag != null && of(cls).get(tag) instanceof Class) {
                            return List.of(tag, ((MethodInsnNode) i).name.substring(3));
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The tag that a getter of the object reads a sub-object under (getClientServerObject("Normal")). */
    private static String readBy(MethodInsnNode getter) {
        for (Class<?> c = ObjectStore.clientClass(getter.owner.replace('/', '.')); c != null; c = c.getSuperclass()) {
            ClassNode node = node(c.getName());
            for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                for (AbstractInsnNode i = m.name.equals(getter.name) && m.desc.equals(getter.desc) ? m.instructions.getFirst() : null;
                        i != null; i = i.getNext()) {
                    if (i instanceof MethodInsnNode && ((MethodInsnNode) i).name.equals(GET_OBJECT) && previous(i) instanceof LdcInsnNode
                            && isThis(previous(previous(i)))) {
                        return String.valueOf(((LdcInsnNode) previous(i)).cst);
                    }
                }
            }
        }
        return null;
    }

    private static boolean isThis(AbstractInsnNode i) {
        return i instanceof VarInsnNode && i.getOpcode() == Opcodes.ALOAD && ((VarInsnNode) i).var == 0;
    }

    private static AbstractInsnNode previous(AbstractInsnNode i) {
        AbstractInsnNode p = i.getPrevious();
        while (p != null && p.getOpcode() < 0) {
            p = p.getPrevious();
        }
        return p;
    }

    /**
     * The class file of that class on the stand-in's class path, parsed without debug information;
     * null where there is none.
     */
    static ClassNode node(String className) {
        try (InputStream in = ObjectStore.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
            return in == null ? null : node(in.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The class file parsed, if it holds the given text (a quick test before parsing); else null.
     */
    private static ClassNode node(Path classFile, String holding) {
        try {
            byte[] bytes = Files.readAllBytes(classFile);
            return new String(bytes, StandardCharsets.ISO_8859_1).contains(holding) ? node(bytes) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static ClassNode node(byte[] bytes) {
        try {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return node;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A value to store: a list or map is copied, as the store changes them in place. */
    static Object copy(Object value) {
        return value instanceof List ? new ArrayList<>((List<?>) value)
                : value instanceof Map ? new LinkedHashMap<>((Map<?, ?>) value) : value;
    }
}
