/*
 * Client-side handle for a server-held curve list and its selection. Each method packs its
 * arguments into a NeoProperty and runs one named server command; no state is kept locally.
 * getSelected reads the server's current selection back.
 */
package star.meshing;

public class SelectableCurveEditor extends star.base.neo.ClientServerObject {
  public SelectableCurveEditor(star.base.neo.ClientServerObjectKey key) {
    super(key);
  }

  /**
   * A single curve goes into the "Curve" entry as the object itself; the server command decides
   * what selecting means.
   */
  public <T extends star.base.neo.NamedObject> void selectCurve(T curve) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("Curve", curve);
    execute("SelectableCurveEditorSelectCurve", args);
  }

  public <T extends star.base.neo.NamedObject> void deselectCurve(T curve) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("Curve", curve);
    execute("SelectableCurveEditorDeselectCurve", args);
  }

  public <T extends star.base.neo.NamedObject> void addCurves(java.util.Collection<T> curves) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    // A collection is first turned into object keys by the helper, unlike the single-curve
    // methods, which put the object directly.
    args.put("Curves", star.base.neo.NeoCommandHelper.getObjectsAsKeys(curves));
    execute("SelectableCurveEditorAddCurves", args);
  }

  public <T extends star.base.neo.NamedObject> void addCurve(T curve) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("Curve", curve);
    execute("SelectableCurveEditorAddCurve", args);
  }

  public <T extends star.base.neo.NamedObject> void removeCurve(T curve) {
    star.base.neo.NeoProperty args = new star.base.neo.NeoProperty();
    args.put("Curve", curve);
    execute("SelectableCurveEditorRemoveCurve", args);
  }

  public void removeAll() {
    // The commands below take no arguments and act on the server's whole list or current
    // selection.
    execute("SelectableCurveEditorRemoveAll");
  }

  public void addSelected() {
    execute("SelectableCurveEditorAddSelected");
  }

  public void removeSelected() {
    execute("SelectableCurveEditorRemoveSelected");
  }

  public void deselectAll() {
    execute("SelectableCurveEditorDeselectAll");
  }

  //////////////////////////////
  // READ ONLY FIELDS
  //////////////////////////////

  public java.util.Collection<star.base.neo.NamedObject> getSelected() {
    // Reads the "SelectedCurves" property from the server object on every call.
    return this.getObjectVector("SelectedCurves");
  }

}
