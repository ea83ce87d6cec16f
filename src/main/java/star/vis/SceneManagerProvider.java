/*
 * Interface for objects that can hand out a SceneManager.
 */
package star.vis;

public interface SceneManagerProvider {
    SceneManager getSceneManager();
}
