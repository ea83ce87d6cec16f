/*
 * Monitors a single report as a scalar monitor: the report is chosen through a single-selection
 * object selector, and its change notifications are re-fired as changes of this monitor. A
 * value-type option decides which extra child subsets appear: part group, collocated field
 * function or cotemporal monitor. journalChild names each of these children by its getter.
 */
package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.EnumeratedOptionInput;
import star.common.FilterModel;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Report Monitor",
    hint = "Report Monitor",
    visualId = "ReportMonitorIcon"
)
public class ReportMonitor extends ScalarMonitor {
  private static final String _valueTypeTag = "ValueType";
  private static final String _partGroupSubsetTag = "PartGroupSubset";
  private static final String _collocatedFFSelectorTag = "CollocatedFieldFunctionSubset";
  private static final String _cotemporalMonitorSubsetTag = "CotemporalMonitorSubset";

  public ReportMonitor(ClientServerObjectKey key) {
    super(key);
    // Forwards every change of the monitored report to this monitor's own observers; the observer
    // is registered on the report present at construction time.
    this.getReport().getChangedObservable().addObserver(new NeoObserver() {
      public void update(NeoSubject sub, Object args) {
        ReportMonitor.this.getChangedObservable().notifyObservers();
      }
    });
  }

  public Report getReport() {
    return (Report) this.getClientServerObject("Report");
  }

  public void setReport(Report report) {
    this.set("Report", report);
  }

  @StarBeanProperty(
    display = "Report",
    hint = "Report being monitored"
  )
  public ObjectSelectorInput getReportInput() {
    // Builds a selector over this simulation's reports that preselects the current report and
    // allows only one selection.
    SelectorDescriptor descriptor =
        new SelectorDescriptor.Builder(this.getSimulation(), FilterModel.ReportsFilterModelBase).selected(this
            .getReport()).multiSelect(false).build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setReportInput(ObjectSelectorInput v) {
    // An empty selection leaves the current report unchanged; if several are selected, only the
    // first in iteration order is used.
    Collection<Report> reports = v.getSelectedInstances();
    if (!reports.isEmpty()) {
      this.setReport((Report) reports.toArray()[0]);
    }

  }

  public ReportMonitorValueType getValueType() {
    return (ReportMonitorValueType) this.getClientServerObject("ValueType");
  }

  @StarBeanProperty(
    display = "Value Type",
    hint = "Select a value type"
  )
  public EnumeratedOptionInput getSelectedValueType() {
    return this.getValueType().getSelectedInput();
  }

  /**
   * Fires SelectedValueType after the option changes, which matters because getChildren depends on
   * the selection.
   */
  public void setSelectedValueType(EnumeratedOptionInput option) {
    this.getValueType().setSelectedInput(option);
    this.firePropertyChange("SelectedValueType");
  }

  public AnalysisReportPartGroupSubset getPartGroupSubset() {
    return (AnalysisReportPartGroupSubset) this.getClientServerObject("PartGroupSubset");
  }

  public CollocatedFieldFunctionSubset getCollocatedFieldFunctionSubset() {
    return (CollocatedFieldFunctionSubset) this.getClientServerObject("CollocatedFieldFunctionSubset");
  }

  public CotemporalMonitorSubset getCotemporalMonitorSubset() {
    return (CotemporalMonitorSubset) this.getClientServerObject("CotemporalMonitorSubset");
  }

  /**
   * Adds subsets to the inherited children by selected type: PartValue adds the part group,
   * CollocatedValue adds the field-function subset, PartCollocatedValue adds both, CotemporalValue
   * adds the monitor subset, and TotalValue adds none.
   */
  public Collection<Object> getChildren() {
    Collection<Object> objects = super.getChildren();
    ReportMonitorValueType.Type selectedType = this.getValueType().getSelectedElement();
    if (selectedType == ReportMonitorValueType.Type.PartValue || selectedType == ReportMonitorValueType.Type.PartCollocatedValue) {
      objects.add(this.getPartGroupSubset());
    }

    if (selectedType == ReportMonitorValueType.Type.CollocatedValue || selectedType == ReportMonitorValueType.Type.PartCollocatedValue) {
      objects.add(this.getCollocatedFieldFunctionSubset());
    }

    if (selectedType == ReportMonitorValueType.Type.CotemporalValue) {
      objects.add(this.getCotemporalMonitorSubset());
    }

    return objects;
  }

  /**
   * Children that match none of the four held objects fall through to the inherited journaling.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getValueType()) {
      j = j + "getValueType()";
    } else if (child == this.getPartGroupSubset()) {
      j = j + "getPartGroupSubset()";
    } else if (child == this.getCollocatedFieldFunctionSubset()) {
      j = j + "getCollocatedFieldFunctionSubset()";
    } else if (child == this.getCotemporalMonitorSubset()) {
      j = j + "getCotemporalMonitorSubset()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
