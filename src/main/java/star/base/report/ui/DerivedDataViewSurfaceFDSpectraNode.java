/*
 * Node for a surface frequency-domain spectra view. It adds only constructors, so children, leaf
 * handling, observer registration and clipboard copy all come from DerivedDataViewFDSpectraNode.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.DerivedDataViewSurfaceFDSpectra;

public class DerivedDataViewSurfaceFDSpectraNode extends DerivedDataViewFDSpectraNode {

   //====================================================================
   // CONSTRUCTORS
   //====================================================================
   //--------------------------------------------------------------------
   protected DerivedDataViewSurfaceFDSpectraNode(DerivedDataViewSurfaceFDSpectra derivedDataViewSurfaceFDSpectra,
      boolean hasKids)
      throws IntrospectionException {
      super(derivedDataViewSurfaceFDSpectra, true);
   }

   //--------------------------------------------------------------------
   public DerivedDataViewSurfaceFDSpectraNode(DerivedDataViewSurfaceFDSpectra derivedDataViewSurfaceFDSpectra)
      throws IntrospectionException {
      // Delegates to the protected constructor, which in turn sets up the inherited observer and
      // leaf handling.
      this(derivedDataViewSurfaceFDSpectra, true);
   }
}
