/*
 * Node for DerivedDerivedData that relies entirely on DerivedDataNode for its behaviour and only
 * supplies typed constructors.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.DerivedDerivedData;

public class DerivedDerivedDataNode extends DerivedDataNode {

   //====================================================================
   // CONSTRUCTORS
   //====================================================================
   //--------------------------------------------------------------------
   public DerivedDerivedDataNode(DerivedDerivedData derivedDerivedData,
      boolean hasKids)
      throws IntrospectionException {
      super(derivedDerivedData, hasKids);
   }

   //--------------------------------------------------------------------
   public DerivedDerivedDataNode(DerivedDerivedData derivedDerivedData) throws IntrospectionException {
      // The single-argument form defaults hasKids to false, while the spectra nodes in this
      // package default to true.
      this(derivedDerivedData, false);
   }
}
