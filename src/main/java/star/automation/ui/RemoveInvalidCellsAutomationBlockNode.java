/*
 * Keeps the block node's property sheet in step with the block's check flags, so each threshold
 * property is editable only while its check is on. The constructor registers one listener per flag
 * through WeakListeners, so the block holds only weak references to them. Each listener re-reads
 * its flag from the block and enables or disables the matching properties. The constructor also
 * applies the current state once, because the listeners react only to later changes. Turning the
 * discontiguous-cells check off also switches the contiguous face area check off on the block
 * itself, not just in the sheet.
 */
package star.automation.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.automation.RemoveInvalidCellsAutomationBlock;
import star.common.FieldFunction;

public class RemoveInvalidCellsAutomationBlockNode extends AutomationBlockNode {

  private RemoveInvalidCellsAutomationBlock block;
  /**
   * These fields hold the only strong references to the listeners wrapped by WeakListeners;
   * without them the listeners could be garbage collected and stop reacting while the node is
   * still in use.
   */
  private FaceValidityCheckChangeListener faceValidityCheckChangeListener;
  private CellQualityCheckChangeListener cellQualityCheckChangeListener;
  private VolumeChangeCheckChangeListener volumeChangeCheckChangeListener;
  private CellVolumeCheckChangeListener cellVolumeCheckChangeListener;
  private ContiguousCellsCheckChangeListener contiguousCellsCheckChangeListener;
  private ContiguousFaceAreaCheckChangeListener contiguousFaceAreaCheckChangeListener;
  private FunctionChangeListener functionChangeListener;

  public RemoveInvalidCellsAutomationBlockNode(RemoveInvalidCellsAutomationBlock bean) 
                                                                    throws IntrospectionException {
    super(bean);
    this.block = bean;
    this.faceValidityCheckChangeListener = new FaceValidityCheckChangeListener();
    // Registered under a single property name, so this listener fires only for FaceValidityCheck;
    // passing the property name and source lets the weak wrapper remove itself from the block once
    // the listener is collected.
    this.block.addPropertyChangeListener("FaceValidityCheck",
           WeakListeners.propertyChange(faceValidityCheckChangeListener, "FaceValidityCheck", this.block));

    this.cellQualityCheckChangeListener = new CellQualityCheckChangeListener();
    this.block.addPropertyChangeListener("CellQualityCheck",
           WeakListeners.propertyChange(cellQualityCheckChangeListener, "CellQualityCheck", this.block));

    this.volumeChangeCheckChangeListener = new VolumeChangeCheckChangeListener();
    this.block.addPropertyChangeListener("VolumeChangeCheck",
           WeakListeners.propertyChange(volumeChangeCheckChangeListener, "VolumeChangeCheck", this.block));

    this.cellVolumeCheckChangeListener = new CellVolumeCheckChangeListener();
    this.block.addPropertyChangeListener("CellVolumeCheck",
           WeakListeners.propertyChange(cellVolumeCheckChangeListener, "CellVolumeCheck", this.block));

    this.contiguousCellsCheckChangeListener = new ContiguousCellsCheckChangeListener();
    // Listens to DiscontiguousCellsCheck, the flag that updateContiguousFaceAreaCheckWritability
    // reads.
    this.block.addPropertyChangeListener("DiscontiguousCellsCheck",
           WeakListeners.propertyChange(contiguousCellsCheckChangeListener, "DiscontiguousCellsCheck", this.block));

    this.contiguousFaceAreaCheckChangeListener = new ContiguousFaceAreaCheckChangeListener();
    this.block.addPropertyChangeListener("ContiguousFaceAreaCheck",
           WeakListeners.propertyChange(contiguousFaceAreaCheckChangeListener, "ContiguousFaceAreaCheck", this.block));

    this.functionChangeListener = new FunctionChangeListener();
    this.block.addPropertyChangeListener("Function",
           WeakListeners.propertyChange(functionChangeListener, "Function", this.block));

    // Apply the flags as they stand now; for example a block that starts with FaceValidityCheck
    // false leaves MinFaceValidity read-only from the first display.
    setPropertyWriteAllowed("MinFaceValidity",
                    block.getFaceValidityCheck());
    setPropertyWriteAllowed("MinCellQuality",
                    block.getCellQualityCheck());
    setPropertyWriteAllowed("MinVolumeChange",
                    block.getVolumeChangeCheck());
    // The cell volume threshold has a value and a units property, and both follow the single
    // CellVolumeCheck flag.
    setPropertyWriteAllowed("MinCellVolumeValue",
                    block.getCellVolumeCheck());
    setPropertyWriteAllowed("MinCellVolumeUnits",
                    block.getCellVolumeCheck());
    setPropertyWriteAllowed("MinContFaceAreaValue",
                    block.getContiguousFaceAreaCheck());
    setPropertyWriteAllowed("MinContFaceAreaUnits",
                    block.getContiguousFaceAreaCheck());
    // Runs after the face area lines above so that, when the discontiguous-cells check is off, it
    // can still switch the contiguous face area check off on the block.
    updateContiguousFaceAreaCheckWritability();
    updateFunctionPropertiesWritability();
  }


  private class FaceValidityCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setPropertyWriteAllowed("MinFaceValidity",
                      block.getFaceValidityCheck());
    }  
  };


  private class CellQualityCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setPropertyWriteAllowed("MinCellQuality",
                      block.getCellQualityCheck());
    }  
  };


  private class VolumeChangeCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setPropertyWriteAllowed("MinVolumeChange",
                      block.getVolumeChangeCheck());
    }  
  };


  private class CellVolumeCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Value and units are toggled together so one is never editable without the other.
      setPropertyWriteAllowed("MinCellVolumeValue",
                      block.getCellVolumeCheck());
      setPropertyWriteAllowed("MinCellVolumeUnits",
                      block.getCellVolumeCheck());
    }  
  };


  private class ContiguousCellsCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // This flag gates another check rather than a single threshold, so the shared update method
      // is used.
      updateContiguousFaceAreaCheckWritability();
    }  
  };


  private class ContiguousFaceAreaCheckChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setPropertyWriteAllowed("MinContFaceAreaValue",
                      block.getContiguousFaceAreaCheck());
      setPropertyWriteAllowed("MinContFaceAreaUnits",
                      block.getContiguousFaceAreaCheck());
    }  
  };


  private class FunctionChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      updateFunctionPropertiesWritability();
    }  
  };


  /**
   * Example: DiscontiguousCellsCheck going from true to false makes MinDiscontiguousCells and
   * ContiguousFaceAreaCheck read-only and clears ContiguousFaceAreaCheck, so the face area check
   * is not left on while the user cannot edit it; going back to true only makes it editable again
   * and leaves it off.
   */
  private void updateContiguousFaceAreaCheckWritability() {
      setPropertyWriteAllowed("MinDiscontiguousCells",
                      block.getDiscontiguousCellsCheck());
      if(!block.getDiscontiguousCellsCheck()) {
        setPropertyWriteAllowed("ContiguousFaceAreaCheck",
                      false);
        // This writes to the block itself, not only to the sheet.
        block.setContiguousFaceAreaCheck(false);
      } else {
        setPropertyWriteAllowed("ContiguousFaceAreaCheck",
                      true);
      }
  }


  /**
   * The function properties are editable only when a real field function is chosen; the
   * simulation's null function object counts as none and is found by identity, not equals.
   * getFunction must not return null here, or the getSimulation call throws NullPointerException.
   */
  private void updateFunctionPropertiesWritability() {
      FieldFunction fun = block.getFunction();
      boolean nonNull = (fun != fun.getSimulation().getFieldFunctionManager().getNullFunction());

      setPropertyWriteAllowed("FunctionIsMin",
                      nonNull);
      setPropertyWriteAllowed("FunctionValue",
                      nonNull);      
  }
}
