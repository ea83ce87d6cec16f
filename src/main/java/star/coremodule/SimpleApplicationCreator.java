package star.coremodule;

import java.util.Objects;

import star.base.neo.NeoException;

/**
 * Very simple application creator that is given an Application class and is able to instantiate it
 * by using the ApplicationConfig constructor.
 *
 * @param <T> the application type to be created.
 */
public class SimpleApplicationCreator<T extends Application> implements ApplicationCreator {

   /**
    * Constructor referencing the concrete application type to create.
    *
    * @param appClass application type to create
    */
   public SimpleApplicationCreator(Class<T> appClass) {
      // Fails at construction, not on the first create call.
      Objects.requireNonNull(appClass, "Given application class must not be null!");
      _appClass = appClass;
   }

   private Class<T> _appClass = null;

   @Override
   public Application create(ApplicationConfig config) {
      try {
         // Needs a public constructor taking exactly one ApplicationConfig. Any reflective
         // failure, including an exception thrown by that constructor, becomes a NeoException
         // carrying only the cause's text.
         return _appClass.getConstructor(ApplicationConfig.class).newInstance(config);
      } catch (Exception e) {
         throw new NeoException("Cannot isntantiate application class " + _appClass.getName() + ": " + e.toString());
      }
   }
}
