/*
 * A package-private Children.Array whose constructor passes null to its superclass.
 */
package star.coremodule.ui;

import org.openide.nodes.Children;

final class AllMixedServerChildren extends Children.Array {
  public AllMixedServerChildren() {
    super(null);
  }
}
