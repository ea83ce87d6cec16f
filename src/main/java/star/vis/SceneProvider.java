/*
 * Interface for objects that can hand out a Scene.
 */
package star.vis;

public interface SceneProvider {
    Scene getScene();
}
