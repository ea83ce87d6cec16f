package star.common;

/**
 * Interface for classes that have an AnimationDirectorBase.
 */
public interface AnimationDirectorBaseProvider {

  /**
   * Returns the AnimationDirectorBase.
   *
   * @return The director (may be null).
   */
  AnimationDirectorBase getAnimationDirectorBase();
}
