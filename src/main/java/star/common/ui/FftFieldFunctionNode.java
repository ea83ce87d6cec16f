/*
 * Tree node for an FFT field function whose child nodes follow the function's current settings.
 * The constructor registers an observer on the function's changed observable, and each
 * notification makes the node rebuild its children. The rebuilt children come from
 * getChildrenKeys, which picks keys from the frequency range type and the ordinate type. finish
 * detaches the observer before the base class cleanup runs.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.FftFieldFunction;

public class FftFieldFunctionNode extends SignalFieldFunctionNode {
  /**
   * getChildrenKeys compares these codes with getFrequencyRangeType(), and each code adds its own
   * frequency child key.
   */
  public static final int FREQUENCY_VALUE = 0;
  public static final int FREQUENCY_RANGE = 1;
  public static final int FREQUENCY_OCTAVE = 2;
  public static final int FREQUENCY_3RD_OCTAVE = 3;

  /**
   * Ordinate codes 1, 3, 4 and 5 each add the reference sound pressure child, and any other
   * ordinate code adds none.
   */
  public static final int SURFACE_ORDINATE_SPL = 1;

  public static final int SURFACE_ORDINATE_A_SPL = 3;

  public static final int SURFACE_ORDINATE_B_SPL = 4;

  public static final int SURFACE_ORDINATE_C_SPL = 5;
  /**
   * Created in the constructor and registered with the field function until finish() is called.
   */
  protected FrequencyRangeTypeChangedObserver frequencyRangeTypeObserver = null;

  public FftFieldFunctionNode(FftFieldFunction fieldFunction) throws IntrospectionException {
    super(fieldFunction);
    this.frequencyRangeTypeObserver = new FrequencyRangeTypeChangedObserver(this);
  }

  @Override
  public void finish() {
    // The observer is finished before the base class cleanup, so a change notification cannot
    // rebuild children of a node being torn down.
    frequencyRangeTypeObserver.finish();
    super.finish();
  }

  /**
   * The cast holds because the only constructor accepts an FftFieldFunction.
   */
  protected FftFieldFunction getFFTFieldFunction() {
    return (FftFieldFunction) this.getFieldFunction();
  }

  /**
   * Rebuilds the child nodes whenever the field function changes.
   */
  private class FrequencyRangeTypeChangedObserver extends NeoObserver {

    FftFieldFunctionNode _fftFieldFunctionNode = null;

    public FrequencyRangeTypeChangedObserver(FftFieldFunctionNode fftFieldFunctionNode) {
      _fftFieldFunctionNode = fftFieldFunctionNode;
      fftFieldFunctionNode.getFieldFunction().getChangedObservable().addObserver(this);
    }

    @Override
    public void update(NeoSubject subject, Object arg) {
      // Subject and argument are ignored, so any change to the field function rebuilds the
      // children, not just a range type change.
      _fftFieldFunctionNode.updateChildrenNodes();
    }
  }


  @Override
  protected Collection getChildrenKeys() {

    // Assumes the inherited keys come back as a Vector, which is extended in place; the window
    // function key always follows the inherited keys.
    Vector keys = (Vector) super.getChildrenKeys();
    keys.add(this.getFFTFieldFunction().getWindowFunction());

    // The range type equals one value at a time, so at most one frequency key is added; for
    // example, type 2 adds the octave bands object.
    if (this.getFFTFieldFunction().getFrequencyRangeType() == FftFieldFunctionNode.FREQUENCY_VALUE) {
      keys.add(this.getFFTFieldFunction().getFrequency());
    }
    if (this.getFFTFieldFunction().getFrequencyRangeType() == FftFieldFunctionNode.FREQUENCY_RANGE) {
      keys.add(this.getFFTFieldFunction().getFrequencyRange());
    }
    if (this.getFFTFieldFunction().getFrequencyRangeType() == FftFieldFunctionNode.FREQUENCY_OCTAVE) {
      keys.add(this.getFFTFieldFunction().getFrequencyOctaveBands());
    }
    if (this.getFFTFieldFunction().getFrequencyRangeType() == FftFieldFunctionNode.FREQUENCY_3RD_OCTAVE) {
      keys.add(this.getFFTFieldFunction().getFrequency3rdOctaveBands());
    }
    // The four ordinate checks test distinct values, so the reference sound pressure key is added
    // at most once; for example, ordinate type 3 adds it through the second check.
    if (this.getFFTFieldFunction().getOrdinateType() == FftFieldFunctionNode.SURFACE_ORDINATE_SPL) {
      keys.add(this.getFFTFieldFunction().getReferenceSoundPressureFft());
    }
    if (this.getFFTFieldFunction().getOrdinateType() == FftFieldFunctionNode.SURFACE_ORDINATE_A_SPL) {
      keys.add(this.getFFTFieldFunction().getReferenceSoundPressureFft());
    }
    if (this.getFFTFieldFunction().getOrdinateType() == FftFieldFunctionNode.SURFACE_ORDINATE_B_SPL) {
      keys.add(this.getFFTFieldFunction().getReferenceSoundPressureFft());
    }
    if (this.getFFTFieldFunction().getOrdinateType() == FftFieldFunctionNode.SURFACE_ORDINATE_C_SPL) {
      keys.add(this.getFFTFieldFunction().getReferenceSoundPressureFft());
    }
    return keys;
  }
}
