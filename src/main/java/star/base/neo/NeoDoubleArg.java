/*
 * Wraps a double, boxed as a Double, as a primitive argument.
 */
package star.base.neo;

public class NeoDoubleArg extends NeoPrimitiveArgument {

  public NeoDoubleArg(double arg) {
    super(new Double(arg));
  }

}
