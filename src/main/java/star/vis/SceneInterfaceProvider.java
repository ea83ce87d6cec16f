package star.vis;

/**
 * Interface to provide proxy object for SceneInterface.
 *
 */
public interface SceneInterfaceProvider {

  /**
   * Returns the SceneInterface that implementing classes expose for use by vis code.
   */
  SceneInterface getSceneInterface();

}
