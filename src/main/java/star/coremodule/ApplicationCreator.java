package star.coremodule;

/**
 * Interface for something that knows how to create an application.
 */
public interface ApplicationCreator {

  /**
   * Create an application.
   *
   * @param config used to construct the application
   * @return new application instance.
   */
  Application create(ApplicationConfig config);
}
