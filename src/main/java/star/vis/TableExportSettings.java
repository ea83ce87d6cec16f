/*
 * Holds the CSV separator choice and writes each Table in a collection of named objects to a .csv
 * file. export filters the collection down to tables. For each table it builds a file name through
 * ExportUtils from the directory, base name, postfix and csv extension, then calls the table's own
 * export with the separator string. containsApplicableType lets a caller check beforehand whether
 * any table is present.
 */
package star.vis;

import java.io.File;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Table;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Table Settings", hint = "Customize the export of tables")
public class TableExportSettings extends ClientServerObject {

  private final static String SEPARATOR_TAG = "Separator";
  private final static String CSV_EXTENSION = "csv";

  public TableExportSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Separator", hint = "Separator between entries")
  public CsvSeparator getSeparator() {
    return getEnum(SEPARATOR_TAG, CsvSeparator.class);
  }

  public void setSeparator(CsvSeparator sep) {
    set(SEPARATOR_TAG, sep);
  }

  @Internal
  public boolean containsApplicableType(Collection<NamedObject> objects) {
    // Returns false for an empty collection or one that holds no Table.
    return objects.stream().anyMatch(Table.class::isInstance);
  }

  @Internal
  public void export(
      Collection<NamedObject> objects, File path, String baseFilename, String postfix) {
    // export each table with the same base name
    objects
        .stream()
        .filter(Table.class::isInstance)
        .map(Table.class::cast)
        .forEach(plot -> exportTable(plot, path, baseFilename, postfix));
  }

  private void exportTable(
      Table table, File path, String baseFilename, String postfix) {
    String filename =
        ExportUtils.getOutputFilename(table, path, baseFilename, postfix, CSV_EXTENSION);
    // The separator is read from the stored enum again for each table, so all tables in one export
    // call use the same setting.
    table.export(filename, getSeparator().getSeparator());
  }
}
