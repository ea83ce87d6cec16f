/*
 * Annotation that displays a report's value. The report is read from the object stored under the
 * Report tag, while the text and number format come from the simple-annotation superclass.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Report annotation.
 */
@StarBean(display="Report Annotation", hint="Displays the value of a Report")
public class ReportAnnotation extends SimpleAnnotation {

  static private final String REPORT_TAG = "Report";

  /**
   * Primary constructor to be used by clients.
   * @param key the object key
   */
  public ReportAnnotation(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Text is marked read-only in the property sheet, and setText leaves it unchanged, so the shown
   * text is whatever the superclass holds.
   */
  @StarBeanProperty(display="Text", hint="Text to display", readOnly=true)
  public String getText() {
    return super.getText();
  }

  public void setText(String text) {
  }

  /**
   * Get reference to the report.
   * @return Report reference
   */
  @StarBeanProperty(display="Report", hint="Select a report to be displayed as an annotation", readOnly=true, editor=NodePropertyEditorSupport.class)
  public Report getReport() {
    return (Report)getClientServerObject(REPORT_TAG);
  }

  /**
   * Overridden only to attach the printf-style format editor; reads and writes go straight to the
   * superclass.
   */
  @StarBeanProperty(display="Number Format", hint="Format string (printf-style)", editor=LabelFormatEditor.class)
  public String getNumberFormat() {
    return super.getNumberFormat();
  }

  public void setNumberFormat(String nf) {
    super.setNumberFormat(nf);
  }

}
