/*
 * Contract for objects that can hand back an associated Displayer.
 */
package star.vis;

public interface DisplayerProvider
{
  public Displayer getDisplayer();
}
