package star.common;

/**
 * <code>BubbleStyleProvider</code> defines an interface
 * capable of supplying a BubbleStyle.
 *
 */
public interface BubbleStyleProvider
{
  /**
   * @return the bubble style.
   */
  <W extends BubbleStyle> W getBubbleStyle();
}
