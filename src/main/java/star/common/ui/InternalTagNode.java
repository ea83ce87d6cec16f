package star.common.ui;

import java.beans.IntrospectionException;

import star.common.InternalTag;

/**
 * Class to expose InternalTag in the neo presentation.
 *
 */
public class InternalTagNode extends TagNode {

  /**
   * All behaviour comes from TagNode; nothing is added here.
   */
  public InternalTagNode(final InternalTag aTag) throws IntrospectionException {
    super(aTag);
  }
}
