/*
 * Declares one no-argument method, restoreAgain, that every implementing class must provide.
 */
package star.vis;

public interface MultiPassRestorable {
  public void restoreAgain();
}
