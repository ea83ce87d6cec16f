/*
 * Shows a frequency-domain spectra view as a tree node whose children depend on the view's output
 * type. For the sound-pressure-level style output types (SPL, A_SPL, B_SPL, C_SPL and
 * LOG_VAL_dB_Hz), getChildrenKeys adds the reference sound pressure object as an extra child.
 * initializeHandle makes the node a leaf when the 2D view type is 0 and the output type is none of
 * those. The constructor registers an inner observer on the view's changed observable; on each
 * change it refreshes the child nodes, and finish unregisters it. clipboardCopy adds a flavor that
 * carries the view object itself.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.report.DerivedDataViewFDSpectra;
import star.vis.FDSpectraType;

public class DerivedDataViewFDSpectraNode extends DerivedDataView2DNode {

   /**
    * Typed reference to the spectra view. It is read by initializeHandle, getChildrenKeys, finish
    * and the clipboard data.
    */
   private DerivedDataViewFDSpectra _derivedDataViewFDSpectra;

   //====================================================================
   // CONSTRUCTORS
   //====================================================================
   //--------------------------------------------------------------------
   protected DerivedDataViewFDSpectraNode(DerivedDataViewFDSpectra derivedDataViewFDSpectra,
      boolean hasKids)
      throws IntrospectionException {
      super(derivedDataViewFDSpectra, hasKids);

      // Must be set before the next line, because the observer's constructor calls
      // getDerivedDataViewFDSpectra() and would get a NullPointerException while this field is
      // still null.
      _derivedDataViewFDSpectra = derivedDataViewFDSpectra;
      // Building the observer also subscribes it to the view's changed observable, so from here on
      // every change notification refreshes this node's children until finish removes it.
      _outputTypeChangedObserver = new OutputTypeChangedObserver(this);

      // Runs after the field is assigned, since the leaf test reads the output type through
      // getDerivedDataViewFDSpectra().
      initializeHandle();
   }

   //--------------------------------------------------------------------
   public DerivedDataViewFDSpectraNode(DerivedDataViewFDSpectra derivedDataViewFDSpectra)
      throws IntrospectionException {
      // Delegates with hasKids true, which also creates and registers the output-type observer.
      this(derivedDataViewFDSpectra, true);
      _derivedDataViewFDSpectra = derivedDataViewFDSpectra;

      initializeHandle();
   }

   /**
    * Makes the node a leaf only when both conditions hold. For example, view type 0 with an output
    * type outside the five listed makes it a leaf; view type 0 with SPL keeps children, so the
    * reference sound pressure child can show. The five types must match the list in
    * getChildrenKeys.
    */
   @Override
   protected void initializeHandle() {
      if(getDerivedDataView2D().getView2DType()==0 
            && getDerivedDataViewFDSpectra().getOutputType()!=FDSpectraType.SPL.getValue()
            && getDerivedDataViewFDSpectra().getOutputType()!=FDSpectraType.A_SPL.getValue()
            && getDerivedDataViewFDSpectra().getOutputType()!=FDSpectraType.B_SPL.getValue()
            && getDerivedDataViewFDSpectra().getOutputType()!=FDSpectraType.C_SPL.getValue()
            && getDerivedDataViewFDSpectra().getOutputType()!=FDSpectraType.LOG_VAL_dB_Hz.getValue()){
         // Inherited from DerivedDataViewNode, where it replaces the children with Children.LEAF.
         initializeNoHandle();
      } 
   }

   //====================================================================
   // PUBLIC METHODS
   //====================================================================
   //--------------------------------------------------------------------
   public DerivedDataViewFDSpectra getDerivedDataViewFDSpectra() {
      return _derivedDataViewFDSpectra;
   }

   /**
    * Removes the observer before the base cleanup, so later changes to the view no longer call
    * updateChildrenNodes on this node.
    */
   @Override
   public void finish() {
      getDerivedDataViewFDSpectra().getChangedObservable().deleteObserver(_outputTypeChangedObserver);
      super.finish();
   }


   /**
    * an instance of this class listens to changes of the spectra view and
    * refreshes the child nodes of the given node.
    */
   private class OutputTypeChangedObserver extends NeoObserver {

      /**
       * Node whose children are refreshed; set once in the constructor.
       */
      DerivedDataViewFDSpectraNode _derivedDataViewFDSpectraNode = null;

      public OutputTypeChangedObserver(DerivedDataViewFDSpectraNode derivedDataViewFDSpectraNode) {
         _derivedDataViewFDSpectraNode = derivedDataViewFDSpectraNode;

         // Registration happens here, inside the constructor, so creating an instance is enough to
         // start receiving updates.
         derivedDataViewFDSpectraNode.getDerivedDataViewFDSpectra()
            .getChangedObservable()
            .addObserver(this);

      }


      @Override
      public void update(NeoSubject subject,
         Object statusObject) {
         // Every notification triggers a refresh, whatever the subject or status object; neither
         // argument is inspected.
         _derivedDataViewFDSpectraNode.updateChildrenNodes();
      }

   }

   /**
    * Null until the constructor assigns it; finish passes it to deleteObserver.
    */
   protected DerivedDataViewFDSpectraNode.OutputTypeChangedObserver _outputTypeChangedObserver = null;

   //-----------------------------------------------------------------------------------
   @Override
   protected Collection<Object> getChildrenKeys() {

      // The cast assumes the superclass returns a Vector; any other Collection would throw
      // ClassCastException here.
      @SuppressWarnings("unchecked")
      Vector<Object> keys = (Vector<Object>)super.getChildrenKeys();

      // Same five output types as in initializeHandle. For example, output type C_SPL appends the
      // reference sound pressure object after the inherited keys, and any other type leaves the
      // keys unchanged.
      if (getDerivedDataViewFDSpectra().getOutputType() == FDSpectraType.SPL.getValue()
         || getDerivedDataViewFDSpectra().getOutputType() == FDSpectraType.A_SPL.getValue()
         || getDerivedDataViewFDSpectra().getOutputType() == FDSpectraType.B_SPL.getValue()
         || getDerivedDataViewFDSpectra().getOutputType() == FDSpectraType.C_SPL.getValue()
         || getDerivedDataViewFDSpectra().getOutputType() == FDSpectraType.LOG_VAL_dB_Hz.getValue()
         ) {
          keys.add(getDerivedDataViewFDSpectra().getReferenceSoundPressureFDSpectra());
      }

      return keys;
   }

   //====================================================================
   // DATA FLAVORS AND TRANSFERABLE OBJECTS
   //====================================================================
   //--------------------------------------------------------------------
   public static final DataFlavor DERIVED_DATA_VIEW_FDSPECTRA = 
      new DataFlavor(DerivedDataViewFDSpectra.class, "DerivedDataViewFDSpectra");

   //--------------------------------------------------------------------
   @Override
   public Transferable clipboardCopy() throws IOException {
      // Wraps the superclass transferable, so its existing flavors stay available and this flavor
      // is added to them.
      ExTransferable et = ExTransferable.create(super.clipboardCopy());
      et.put(new ExTransferable.Single(DERIVED_DATA_VIEW_FDSPECTRA) {

         protected Object getData() {
            // Returns the view object held by this node at the time the data is requested.
            return _derivedDataViewFDSpectra;
         }

      });
      return et;

   }
}
