package star.common;

import java.util.Objects;

/**
 * Two values held together; equal when both values are equal, so a pair can be a map key.
 */
public class Pair<L, R>
{
  private final L _left;
  private final R _right;

  public Pair(L left, R right)
  {
    _left = left;
    _right = right;
  }

  public static <L, R> Pair<L, R> create(L left, R right)
  {
    return new Pair<>(left, right);
  }

  public L getLeft()
  {
    return _left;
  }

  public R getRight()
  {
    return _right;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Pair))
      return false;
    Pair<?, ?> p = (Pair<?, ?>) o;
    return Objects.equals(_left, p._left) && Objects.equals(_right, p._right);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_left, _right);
  }

  @Override
  public String toString()
  {
    return "(" + _left + ", " + _right + ")";
  }
}
