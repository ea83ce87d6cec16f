/*
 * Collector node for a DerivedDataGroup that adds nothing of its own; its public constructor
 * passes the group unchanged to DerivedDataCollectorNode.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.DerivedDataGroup;

public class DerivedDerivedDataCollectorNode
   extends DerivedDataCollectorNode {

   //====================================================================
   // CONSTRUCTORS
   //====================================================================
   //--------------------------------------------------------------------
   public DerivedDerivedDataCollectorNode(DerivedDataGroup collector)
      throws IntrospectionException {
      super(collector);
   }

}
