/*
 * Contract for option objects that run specific work, copy values from another option, and
 * restore.
 */
package star.vis;

public interface DisplayOption {

  public void executeSpecific();
  public void getValues(DisplayOption option);
  public void restore();

}
