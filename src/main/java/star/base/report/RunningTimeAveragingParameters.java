/*
 * Holds the sampling delay for running time averaging: a scalar quantity stored under
 * "SamplingDelayTime", edited through its input and journaled through its getter.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Running Time Averaging Parameters",
    hint = "Running time averaging parameters",
    visualId = "BoundaryConditionNodeIcon"
)
public class RunningTimeAveragingParameters extends ClientServerObject {
  public RunningTimeAveragingParameters(ClientServerObjectKey key) {
    super(key);
  }

  public ScalarPhysicalQuantity getSamplingDelayTime() {
    return (ScalarPhysicalQuantity) this.getClientServerObject("SamplingDelayTime");
  }

  @StarBeanProperty(
    display = "Sampling Delay Time",
    hint = "Minimum time before start of sample collection for averaging"
  )
  public ScalarPhysicalQuantityInput getSamplingDelayTimeInput() {
    // Getting and setting both go through the stored quantity's input, so changes land on that
    // child object rather than on this one.
    return this.getSamplingDelayTime().getInput();
  }

  public void setSamplingDelayTimeInput(ScalarPhysicalQuantityInput newInput) {
    this.getSamplingDelayTime().setInput(newInput);
  }

  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getSamplingDelayTime()) {
      j = j + "getSamplingDelayTime()";
    }

    return j;
  }
}
