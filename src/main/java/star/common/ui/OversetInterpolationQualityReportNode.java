package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

import star.base.report.ui.ReportNode;
import star.common.OversetInterpolationQualityReport;
import star.coremodule.beaninfo.ReflectiveProperty;

//Hides an inactive option from the node properties sheet.
public class OversetInterpolationQualityReportNode extends ReportNode
{
  private OversetInterpolationQualityReport _report;
  private OversetInterpolationThresholdListener _thresholdListener;

  public OversetInterpolationQualityReportNode(OversetInterpolationQualityReport report) throws IntrospectionException
  {
    super(report);
    _report = report;

    _thresholdListener = new OversetInterpolationThresholdListener();
    // Weak listener that removes itself from the report's NormType listeners, so the report does
    // not keep the node alive. The field holds the listener strongly so it is not collected early.
    report.addPropertyChangeListener("NormType", WeakListeners.propertyChange(_thresholdListener, "NormType", report));

    // Initial visibility; the listener only reacts to later NormType changes.
    boolean isThresholdReportType = _report.isThresholdOptionReport();
    setPropertyHidden("InterpolationQualityThreshold", !isThresholdReportType);
  }

  private class OversetInterpolationThresholdListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      boolean isThresholdReportType = _report.isThresholdOptionReport();
      setPropertyHidden("InterpolationQualityThreshold", !isThresholdReportType);
    }
  }

  private void setPropertyHidden(String propertyName, boolean hidden)
  {
    Node.Property<?> property = getProperty(propertyName);
    // Properties that are not reflective are left as they are and fire no event.
    if (property instanceof ReflectiveProperty) {
      ((ReflectiveProperty)property).setHidden(hidden);
      // Makes the property sheet rebuild so the new hidden state shows.
      firePropertySetsChange(null, null);
    }
  }

}
