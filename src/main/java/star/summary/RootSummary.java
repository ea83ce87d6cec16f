package star.summary;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.RootObject;

/**
 * Summary class for root objects from the Simulation Tree hierarchy.
 */
@Internal
public class RootSummary extends SummaryElement implements SummaryTargetProvider<RootObject> {

  /**
   * Creates a new instance of this class.
   * <p>
   * This code should never be called directly by any clients. An instance of this class will
   * get constructed when it is created by other methods in a {@link SummaryElementManager}
   * instance.
   */
  public RootSummary(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returning null ends any upward walk over parent elements at this node.
   */
  @Override
  @Internal
  public SummaryElement getParentElement() {
    return null;  // root summary node has no parent
  }

  @Override
  public RootSummary getRootSummary() {
    return this;  // root summary node is its own root
  }

  // The target is the root object this summary belongs to.
  @Override
  public RootObject getTargetObject() {
    // The root is looked up from this summary on each call and is not stored as a property.
    return RootObject.getInstance(this);
  }
}
