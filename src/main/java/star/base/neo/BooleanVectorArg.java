package star.base.neo;

import java.util.Collection;

/**
 * Get the booleans from the vector in a string
 * 
 */
public class BooleanVectorArg extends VectorArgument {

  /**
   * Create a boolean vector.
   * 
   * @param items booleans
   */
  public BooleanVectorArg(Collection items) {
    // The element type name is "boolean", unlike "boolean []" in the array variant.
    super(items, "BooleanVector", "boolean");
  }

}
