package star.locale;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import star.locale.annotation.StarField;

/**
 * Gives the text shown to users. The text of a constant is declared by its {@link StarField}
 * annotation; a class may also have localized entries in the resource bundle {@code Bundle} of
 * its package, under the key {@code <simple class name>.<key>}.
 */
public final class Localizer {

    private static final StackWalker WALKER =
        StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private static final ConcurrentHashMap<Class<?>, Localizer> INSTANCES = new ConcurrentHashMap<>();

    private final Class<?> _class;

    private Localizer(Class<?> c) {
        _class = c;
    }

    public static Localizer getInstance(Class<?> c) {
        return INSTANCES.computeIfAbsent(c, Localizer::new);
    }

    /**
     * The text of the {@link StarField} on the calling class's field (or enum constant) of that
     * name; the name itself where there is none.
     */
    public static String getField(String name) {
        Class<?> caller = WALKER.walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass)
            .filter(c -> c != Localizer.class).findFirst().orElse(Localizer.class));
        return getField(caller, name);
    }

    /**
     * The text of the {@link StarField} on the field of that name in the class, its enclosing
     * classes or its superclasses, else of the field the class's static initializer sets with it;
     * the name itself where there is none.
     */
    public static String getField(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getEnclosingClass()) {
            for (Class<?> s = k; s != null && s != Object.class; s = s.getSuperclass()) {
                try {
                    Field f = s.getDeclaredField(name);
                    StarField sf = f.getAnnotation(StarField.class);
                    if (sf != null) {
                        return sf.value();
                    }
                } catch (NoSuchFieldException | SecurityException e) {
                    // look further
                }
            }
        }
        // a key that is not its field's name, passed by the class's static initializer: the text of
        // the field being initialized, the first static one still unset
        StackWalker.StackFrame caller = WALKER.walk(s -> s
            .filter(f -> f.getDeclaringClass() != Localizer.class).findFirst().orElseThrow());
        if (caller.getDeclaringClass() == c && caller.getMethodName().equals("<clinit>")) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    if (Modifier.isStatic(f.getModifiers()) && f.isAnnotationPresent(StarField.class)
                        && f.trySetAccessible() && f.get(null) == null) {
                        return f.getAnnotation(StarField.class).value();
                    }
                } catch (IllegalAccessException e) {
                    // look further
                }
            }
        }
        return name;
    }

    /** The localized entry of the key for this localizer's class. */
    public String get(String key) {
        return get(_class, key);
    }

    /** The localized entry of the key for the class, in the default locale. */
    public String get(Class<?> c, String key) {
        return lookup(c, key, Locale.getDefault());
    }

    /** The entry of the key for the class in the base bundle, whatever the locale. */
    public String getBase(Class<?> c, String key) {
        return lookup(c, key, Locale.ROOT);
    }

    private static String lookup(Class<?> c, String key, Locale locale) {
        String bundleName = c.getPackageName() + ".Bundle";
        String fullKey = c.getSimpleName() + "." + key;
        ResourceBundle bundle;
        try {
            ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(
                ResourceBundle.Control.FORMAT_DEFAULT);
            ClassLoader loader = c.getClassLoader() != null ? c.getClassLoader()
                : ClassLoader.getSystemClassLoader();
            bundle = ResourceBundle.getBundle(bundleName, locale, loader, control);
        } catch (MissingResourceException e) {
            throw new MissingResourceException("No text for " + fullKey, c.getName(), fullKey);
        }
        return bundle.getString(fullKey);
    }
}
