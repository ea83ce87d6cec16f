/*
 * Abstract 3D annotation tied to a report: the report is the server-side child object stored under
 * the "Report" key and is exposed as a read-only bean property.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Annotation;

@StarBean(visualId = "3DAnnotationNodeIcon")
public abstract class ReportAnnotation3D extends Annotation {

  private static final String REPORT_TAG = "Report";

  protected ReportAnnotation3D(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Report", hint = "Referenced report by this annotation", readOnly = true)
  public Report getReport() {
    return (Report) this.getClientServerObject(REPORT_TAG);
  }
}
