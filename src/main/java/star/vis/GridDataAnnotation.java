/*
 * Text annotation tied to a derived-data object held in its "GridData" property; the text it shows
 * is the inherited text with a fixed English heading swapped for its localized form, and
 * getDisplayText shows the same result.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Derived Data Annotation", hint = "Displays derived data")
public class GridDataAnnotation extends TextAnnotation {

  private static final String GRIDDATA_TEXT = "Derived Data Infomation";

  public GridDataAnnotation(final ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(editor = GridDataSourceEditor.class, display = "Derived Data", hint = "Derived data for which information is displayed")
  public NamedObject getGridData() {
    return gridData();
  }

  public void setGridData(final NamedObject newValue) {
    set("GridData", newValue);
  }

  /**
   * Reads the stored "GridData" reference and casts it to NamedObject; the bean getter above
   * delegates here.
   */
  public NamedObject gridData() {
    return (NamedObject)getClientServerObject("GridData");
  }

  @StarField("Derived Data Information") private static final String GRIDDATA_ANNOTATION_TEXT = Localizer.getField("GRIDDATA_ANNOTATION_TEXT");

  @Override
  @StarBeanProperty(display = "Text", hint = "Annotation Text", readOnly = true)
  public String getText() {
    // Null or empty text is returned as is; otherwise only the first match of the English heading
    // is replaced, and later copies stay.
    String s = super.getText();
    if ((s != null) && (!s.isEmpty()))
      s = s.replaceFirst(GRIDDATA_TEXT, GRIDDATA_ANNOTATION_TEXT);
    return s;
  }

  @Override public String getDisplayText() {
    return getText();
  }

}
