/*
 * Common base for table interpolation settings held on a server object. It reads its table, its
 * single interpolated column and its manager of interpolating columns from server properties, and
 * lists the column and the manager as its children. Data-set names come from the table, and the
 * stored table-format code is turned into localized text. Subclasses decide whether new
 * interpolating columns may be made, and that choice also decides isEmpty.
 */
package star.base.profile;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.common.Table;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Table", hint="Table interpolation parameters")
public abstract class TableInterpolationParameters extends ClientServerObject {
  /**
   * Display strings for the table format, looked up by key through Localizer, with the annotation
   * holding the default text.
   */
  @StarField("-Unprocessed-")
  private static final String UNPROCESSED = Localizer.getField("UNPROCESSED");
  @StarField("Unstructured")
  private static final String UNSTRUCTURED = Localizer.getField("UNSTRUCTURED");
  @StarField("Structured")
  private static final String STRUCTURED = Localizer.getField("STRUCTURED");
  @StarField("Cartesian")
  private static final String CARTESIAN = Localizer.getField("CARTESIAN");

  public TableInterpolationParameters(ClientServerObjectKey key) {
    super(key);
  }

  public InterpolatedTableColumn getInterpolatedTableColumn() {
    return (InterpolatedTableColumn) this.getClientServerObject("InterpolatedTableColumn");
  }

  public InterpolatingTableColumnManager getInterpolatingTableColumnManager() {
    return (InterpolatingTableColumnManager) this.getClientServerObject("InterpolatingTableColumnManager");
  }

  /**
   * Empty means no new interpolating columns can be made, so a subclass that answers true is never
   * empty.
   */
  public boolean isEmpty() {
    return !this.canCreateNewInterpolatingColumns();
  }

  /**
   * Children are listed as the interpolated column first and the manager second. Either one is
   * left out when its server property is null, so the result holds zero to two entries.
   */
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector();
    InterpolatedTableColumn column = this.getInterpolatedTableColumn();
    InterpolatingTableColumnManager mgr = this.getInterpolatingTableColumnManager();
    if (column != null) {
      objects.add(column);
    }

    if (mgr != null) {
      objects.add(mgr);
    }

    return objects;
  }

  public Table getTable() {
    return (Table) this.getClientServerObject("Table");
  }

  @StarBeanProperty(readOnly=true, display="Columns", hint="Column headings")
  public StringVector getDataSets() {
    Table t = this.getTable();
    if (t != null) {
      return t.getDataSets();
    } else {
      return new StringVector(new Vector());
    }
  }

  @StarBeanProperty(display="Table Format", expert=true, readOnly=true, hint="Format of the data stored in the table")
  public String getTableFormat() {
    // Codes 0 to 3 map to unprocessed, unstructured, structured and Cartesian. Any other code,
    // such as 7, is also shown as unprocessed.
    switch(this.getInt("TableFormat")) {
      case 0:
        return UNPROCESSED;
      case 1:
        return UNSTRUCTURED;
      case 2:
        return STRUCTURED;
      case 3:
        return CARTESIAN;
      default:
        return UNPROCESSED;
    }
  }

  @StarBeanProperty(display="Verbose", expert=true, hint="Verbose output")
  public boolean getVerbose() {
    return this.getBoolean("Verbose");
  }

  public void setVerbose(boolean verbose) {
    this.set("Verbose", verbose);
  }

  @StarBeanProperty(display="Cubic Interpolation", expert=true, hint="Use cubic interpolation (if supported)")
  public boolean getCubicInterpolation() {
    return this.getBoolean("CubicInterpolation");
  }

  public void setCubicInterpolation(boolean cubicInterpolation) {
    this.set("CubicInterpolation", cubicInterpolation);
  }

  public abstract boolean canCreateNewInterpolatingColumns();

  /**
   * The returned text is what the superclass journals for the child.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    j = super.journalChild(child);
    return j;
  }
}
