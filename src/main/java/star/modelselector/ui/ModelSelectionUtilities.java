package star.modelselector.ui;

import star.common.ui.StarProxyNode;
import star.coremodule.StarBeanNode;

/**
 * This class encompasses common functionality shared by the proxy node
 * classes of this package.
 */
final class ModelSelectionUtilities
{
  private static final String PROXY_NODE_NULL_DISPLAY_NAME = "(not yet named)";
  
  /**
   * Static methods only; this class has no instances.
   */
  private ModelSelectionUtilities()
  {
  }
  
  /** Utility method that fetches the targeted node's display name. The
   * following steps are taken:
   * <p><ul><li>The original node is first fetched, through
   * {@link StarProxyNode#getOriginalNode()}.</li>
   * <li>The target node's display name is extracted from the original to be
   * returned. If no such node exists, the {@code PROXY_NODE_NULL_DISPLAY_NAME}
   * constant value is used in lieu of the name.</li></ul>
   * @param proxyNode
   *        The target node.
   * @return The fetched display name.
   */
  static String getTargetNodeDisplayName(StarProxyNode proxyNode)
  {
    StarBeanNode targetNode = proxyNode.getOriginalNode();
    // A missing original node yields the placeholder, so no null is introduced at this step.
    String displayName = (targetNode != null) ? targetNode.getDisplayName() :
      PROXY_NODE_NULL_DISPLAY_NAME;
    
    return displayName;
  }
  
}
