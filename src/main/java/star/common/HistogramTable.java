/*
 * Exposes a table that bins data over a group of parts. It reaches its part group, representation
 * and histogram as child objects by fixed key, edits the parts through a query-selector wrapper,
 * and builds a journal expression for each of those children.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Histogram Table", hint = "Binned table", visualId = "histogramPlotIcon")
public class HistogramTable extends AutoUpdateTable implements ApplyRepresentation {

  public HistogramTable(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Parts", hint = "Group of parts.")
  public DynamicQuerySelectorInput getPartsInput() {
    // A new wrapper is built on each call. Changes made to it take effect only when it is passed
    // back through setPartsInput, which applies them to the live part group.
    return new DynamicQuerySelectorInput(getParts());
  }

  public void setPartsInput(DynamicQuerySelectorInput v) {
    v.applyTo(getParts());
  }

  public PartGroup getParts() {
    return (PartGroup) getClientServerObject("Parts");
  }

  @StarBeanProperty(display = "Representation", hint = "Finite Volume or Mesh representation")
  public Representation getRepresentation() {
    return (Representation) getClientServerObject("Representation");
  }

  @Override
  public void applyRepresentation(Representation r) {
    setRepresentation(r);
  }

  public void setRepresentation(Representation r) {
    set("Representation", r);
  }

  public HistogramBase getHistogram() {
    return (HistogramBase) getClientServerObject("Histogram");
  }

  @Override
  public boolean isEmpty() {
    // Reports non-empty unconditionally, whatever the parts or data.
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    final Vector<Object> keys = new Vector<>();
    keys.add(getHistogram());
    keys.addAll(super.getChildren());
    return keys;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getParts()) {
      j += "getParts()";
    } else if (child == getRepresentation()) {
      j += "getRepresentation()";
    }else if (child == getHistogram()) {
        j += "getHistogram()";
        // The histogram's expression is wrapped in a type cast and returned at once, unlike the
        // other children.
        return child.getTypeCast(j);
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
