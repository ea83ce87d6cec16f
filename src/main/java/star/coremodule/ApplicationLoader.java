/*
 * Reads a text resource that lists one class name per line and registers each named Application
 * through its static registerApplication(int). Each class gets a rising sort order. Every name is
 * resolved and type-checked before the first registration call, so a bad entry anywhere in the
 * list stops loading before any application registers.
 */
package star.coremodule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoException;
import star.base.neo.NeoResource;

/**
 * Registers the applications whose class names are listed in the given text resource.
 */
public class ApplicationLoader {

    private static final String REGISTER_METHOD_NAME = "registerApplication";
    private static final String READ_ERROR = "Error reading the Application registration list.";
    private static final String CLASS_NOT_FOUND = "Cannot get the class for class name %1$s.";
    private static final String NOT_ASSIGNABLE = "%1$s does not inherit from or implement %2$s.";
    private static final String ERROR_CALLING_REGISTER
            = "Error calling static method registerApplication(int) on %1$s.";

    public static void loadConfigAndRegisterApplications(String applicationConfigurationResourceName,
            int sortOrder) {
        List<Class<? extends Application>> appTypes =
                readApplicationClasses(applicationConfigurationResourceName);
        for (Class<? extends Application> appType : appTypes) {
            registerApplication(sortOrder, appType);
            // The sort order steps by 10 per class. For example, starting at 100 with three
            // classes gives 100, 110 and 120.
            sortOrder += 10;
        }
    }

    private static void registerApplication(int sortOrder, Class<? extends Application> appType) {
        try {
            // getMethod finds only public methods, including inherited ones. Invoking with a null
            // receiver requires the method to be static.
            Method method = appType.getMethod(REGISTER_METHOD_NAME, int.class);
            method.invoke(null, sortOrder);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException ex) {
            // Reflection failures are rethrown as a NeoException that names the class. This
            // includes an exception thrown inside registerApplication, which arrives wrapped as
            // InvocationTargetException.
            throw new NeoException(String.format(ERROR_CALLING_REGISTER, appType.getSimpleName()), ex);
        }
    }

    private static List<Class<? extends Application>> readApplicationClasses(
            String applicationConfigurationResourceName) {
        try {
            List<Class<? extends Application>> types = new ArrayList<>();
            for (String className : NeoResource.getSingleton().readTextResource(applicationConfigurationResourceName)) {
                // The blank test uses the trimmed line, but the comment test and the class lookup
                // use the line as read.
                if (!className.trim().isEmpty() && !className.startsWith("//")) {
                    types.add(getApplicationClassForName(className));
                }
            }
            return types;
        } catch (NeoException e) {
            throw new NeoException(ApplicationLoader.READ_ERROR, e);
        }
    }

    private static Class<? extends Application> getApplicationClassForName(String className) {
        Class<?> rawType;
        try {
            // The one-argument Class.forName also initializes the class, so its static
            // initializers run here.
            rawType = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NeoException(String.format(CLASS_NOT_FOUND, className), e);
        }

        // Rejecting classes that neither extend nor implement Application is what makes the
        // unchecked cast on return hold.
        if (!Application.class.isAssignableFrom(rawType)) {
            throw new NeoException(String.format(NOT_ASSIGNABLE, rawType.getSimpleName(),
                    Application.class.getSimpleName()));
        }

        return (Class<? extends Application>) rawType;
    }
}
