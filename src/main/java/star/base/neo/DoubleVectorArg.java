/*
 * Passes a collection to VectorArgument with the labels "DoubleVector" and "double", adding
 * nothing else.
 */
package star.base.neo;

import java.util.Collection;

public class DoubleVectorArg extends VectorArgument {

  public DoubleVectorArg(final Collection items) {
    super(items, "DoubleVector", "double");

  }
}
