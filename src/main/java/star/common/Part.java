/*
 * Defines an abstract derived part whose inputs live in a PartGroup child named "InputParts". The
 * inputs are set either as an explicit list or as a query, and that list drives the scalar range,
 * extents and region bounds computed here. setShowWidgetInScene uses getEditor to build a new
 * editor panel, which is kept in _editor together with the showingEditor flag. disconnect reads
 * both to close a visible editor. The String export overloads and the File export overloads all
 * funnel into one private method, but only the File overloads journal the call.
 */
package star.common;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.ui.PartEditorPanel;

@StarBean(display = "Derived Part", hint = "Part Definition", visualId="DataSourceNodeIcon")
abstract public class Part extends SimulationObject 
implements Comparable<Object>, Selectable, ProvidesIcon {
  public static final String DERIVED_TAG = "derived";
  
  /**
   * Set true only by setShowWidgetInScene(true) and cleared by editorFinished, by hiding, or by a
   * null scene; disconnect calls onClose only while it is true.
   */
  private boolean showingEditor;
  /**
   * Replaced on every getEditor call; createEditorPanel does not store its panel here, so
   * disconnect never closes that one.
   */
  private SourceEditorPanel _editor;
  
  public Part(ClientServerObjectKey myKey) {
    super(myKey);
  }
  
  public PartGroup getInputParts() {
    return (PartGroup) getClientServerObject("InputParts");
  }

  /**
   * Takes the first element in the group's iteration order, or null when there are no inputs.
   */
  public SimulationObject getInputPart() {
    Collection<NamedObject> parts = getInputParts().getObjects();

    if (parts.size() > 0) {
      return (SimulationObject) parts.iterator().next();
    } else {
      return null;
    }
  }
  
  /**
   * Walks the inputs depth-first, comparing by identity. Example: if A has input B and B has input
   * C, then A.containsPart(C) is true through B. A null argument returns false.
   */
  public boolean containsPart(Part p) {
    if (p != null) {
      Collection<NamedObject> parts = getInputParts().getObjects();
      for (NamedObject obj : parts) {
        if (obj == p) {
          return true;
        } else if (obj instanceof Part) {
          Part pp = (Part)obj;
          if (pp.containsPart(p)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public DoubleVector getColor() {
    return getDoubleVector("Color");
  }

  @Override
  public void disconnect() {
    // An exception from onClose is ignored so _editor is still cleared and super.disconnect still
    // runs.
    if (_editor != null) {
      if (showingEditor) {
        try {
          _editor.onClose();
        } catch (Exception e) {
        }
      }
    }
    _editor = null;
    super.disconnect();
  }
  
  public boolean usesWidget() {
    return true;
  }

  @StarBeanProperty(display = "Parts", hint = "Parts which are used by the parent object to create output")
  public DynamicQuerySelectorInput getInputPartsInput() {
    return new DynamicQuerySelectorInput(getInputParts());
  }
  @StarField("A part cannot contain itself as an input, removing from inputs.")
  private static final String BAD_PART = Localizer.getField("BAD_PART");
  /**
   * Without a query, the query is cleared and the explicit selection is applied minus this part,
   * with the user notified if it was selected. The two containsAll checks compare contents
   * regardless of order, so current {A,B} and selection {B,A} send no command. With a query, only
   * the query is set and the explicit list is left as is.
   */
  public void setInputPartsInput(DynamicQuerySelectorInput input) {
    if (!input.hasQuery()) { 
      getInputParts().setQuery(null);
      
      Vector<NamedObject> n = new Vector<NamedObject>(input.getSelectedInstances());
      
      boolean wasRemoved = n.remove(this);
      if(wasRemoved) {
    	  NeoErrorManager.getSingleton().notify(
    			  new UserException(BAD_PART));
      }
      
      Collection<NamedObject> myobjs = getInputParts().getObjects();

      if (!myobjs.containsAll(n) || !n.containsAll(myobjs))
        setInputsBatch(n);
    } else {
      getInputParts().setQuery(input.getQuery());
    }
  }

  /**
   * Runs SetInputParts with the list and this part, then records the same list through the group's
   * journal so replay reproduces it.
   */
  private void setInputsBatch(Vector<NamedObject> inputs) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", inputs);
    args.put("Part", this);

    execute("SetInputParts", args);
    getInputParts().journalSetParts(inputs);
  }

  public Collection<NamedObject> getInputPartsCollection() {
    return getInputParts().getObjects();
  }
  
  public void setInputPartsCollection(Collection<NamedObject> v) {
    getInputParts().setObjects(v);
  }

  public Collection<DataSource> getInputDataSources(Representation rep) {
    DataSourceManager mgr = getSimulation().getDataSourceManager();
    return mgr.getDataSources(getInputPartsCollection(), rep);
  }

  public boolean isShowingEditor() {
    return showingEditor;
  }

  public void setShowingEditor(boolean v) {
    showingEditor = v;
  }

  /**
   * Executes the command first, then journals the call with the flag as its only argument.
   */
  public void setBatched(boolean isBatched) {
    NeoProperty args = new NeoProperty();
    args.put("Part", this);
    args.put("Batched", isBatched);
    execute("SetPartBatched", args);
    
    NeoJournableArgument[] argsArray = {
        new NeoBoolArg(isBatched)
    };
    methodToJournal("setBatched", argsArray);
  }

  public void editorFinished() {
    showingEditor = false;
  }

  /**
   * A null scene only clears the flag. Showing installs a fresh editor from getEditor and makes it
   * apply/close. Hiding hides the panel before detaching it.
   */
  public void setShowWidgetInScene(boolean v, Scene s) {
    if (s == null) {
      showingEditor = false;
      return;
    }

    if (v) {
      s.setWidgetPanel(getEditor(s));
      s.setWidgetPanelToApplyClose();
      
      s.showWidgetPanel();
      showingEditor = true;
    } else {
      s.hideWidgetPanel();
      showingEditor = false;
      s.setWidgetPanel(null);
    }
  }

  protected double[] getInputScalarRange(FieldFunction _fun,
      Representation rep, boolean useNodes) {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(
             args, "Inputs", new Vector<NamedObject>(getInputPartsCollection()));
      args.put("Representation", rep);
      args.put("FieldFunction", _fun);
      args.put("useNodes", useNodes);
    
      NeoProperty response = execute("GetPartScalarRange", args);
      Vector<Double> range = response.getVector("range");
      int status = response.getInt("status");
      // The defaults are float bounds widened to double (about ±3.4e38), not Double bounds. They
      // are returned unchanged when status is 0.
      double[] minmax = { -Float.MAX_VALUE, Float.MAX_VALUE };
      if(status != 0) {
        minmax[0] = range.get(0);
        minmax[1] = range.get(1);
      }
      
      return minmax;
   }

  protected double[] getInputExtents(Representation rep) {
	  Vector<NamedObject> vec = new Vector<NamedObject>(
	        getInputPartsCollection());
	  
	  DataSourceManager dsm = getSimulation().getDataSourceManager();
	  return dsm.getPartExtents(vec, rep).toDoubleArray();
  }
  
  protected double[] getInputRegionExtents(Representation rep) {
	  // The set removes duplicates, so a region reached through several inputs or boundaries
	  // counts once.
	  HashSet<Region> unique = new HashSet<Region>();
    extractRegions(this, unique);
    return getRegionBounds(unique, rep);
  }

  /**
   * Even indices hold minima and odd indices hold maxima, starting inverted so the first region
   * sets all six. Example: x-ranges [0,1] and [-2,0.5] give bnds[0]=-2 and bnds[1]=1. An empty set
   * returns the inverted box, and null entries are skipped.
   */
  private double[] getRegionBounds(HashSet<Region> regions, Representation rep) {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;

    double[] bnds = { min, max, min, max, min, max };
    
    for (Region reg : regions) {
      if (reg != null) {
        double[] lb = rep.getRegionExtents(reg);
        if (lb[0] < bnds[0])
          bnds[0] = lb[0];
        if (lb[1] > bnds[1])
          bnds[1] = lb[1];
        
        if (lb[2] < bnds[2])
          bnds[2] = lb[2];
        if (lb[3] > bnds[3])
          bnds[3] = lb[3];
        
        if (lb[4] < bnds[4])
          bnds[4] = lb[4];
        if (lb[5] > bnds[5])
          bnds[5] = lb[5];
      }
    }

    return bnds;
  }

  /**
   * A Region is added directly, a Boundary contributes its region, and a nested Part is recursed
   * into. Other input types add nothing.
   */
  private void extractRegions(Part p, HashSet<Region> s) {
    Collection<NamedObject> parts = p.getInputParts().getObjects();
    for (Iterator<NamedObject> it = parts.iterator(); it.hasNext();) {
      Object o = it.next();

      if (o instanceof Region) {
        s.add((Region) o);
      } else if (o instanceof Boundary) {
        s.add(((Boundary) o).getRegion());
      } else if (o instanceof Part) {
        extractRegions((Part) o, s);
      }
    }
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // Only the InputParts child gets a path built here; every other child takes the superclass
    // path.
    if(child == getInputParts()) {
      j+="getInputParts()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  public void notifyAnimate() {
    firePropertyChange("pushComplete");
  }

  /**
   * Creates a new panel on each call and keeps it in _editor. A null result from createEditor is
   * returned without setup.
   */
  public final SourceEditorPanel getEditor(Scene s) {
    _editor = createEditor();

    if (_editor != null) {
      _editor.update(getSimulation());
      _editor.setSource(this);
      _editor.setScene(s);
    }
    return _editor;
  }
  

  /**
   * Subclasses supply the panel and may return null.
   */
  abstract protected SourceEditorPanel createEditor();
  
  public final PartEditorPanel createEditorPanel() {
    // The subclass's createEditor must return a PartEditorPanel, or this cast throws
    // ClassCastException.
    PartEditorPanel editor = (PartEditorPanel)createEditor(); 
    if(editor != null) {
      editor.setSource(this);
    }
    return editor;
  }

  @Override
  public int compareTo(Object anotherObject) {
    // Orders by display text, so the comparison is case-sensitive and lexical; a null argument
    // throws NullPointerException.
    return toString().compareTo(anotherObject.toString());
  }

  /**
   * Error on export when the part is empty.
   */
  @StarField("Export failed, \"%1$s\" is empty.")
  private static final String PART_EMPTY
      = Localizer.getField("PART_EMPTY");
  
  /**
   * Could not write the part to the file.
   */
  @StarField("Could not write \"%1$s\" to file %2$s (unknown error).  "
      + "Please check that you have write permissions and that the disk is not full.")
  private static final String WRITE_FAILED
      = Localizer.getField("WRITE_FAILED");
  
  /**
   * Data has been written to the file.
   */
  @StarField("Exported \"%1$s\" to file %2$s")
  private static final String WROTE_FILE
      = Localizer.getField("WROTE_FILE");

  /**
   * Exports a derived part as an .stl file
   *
   * @param rep   the representation
   * @param fname the file name
   */
  public void exportDataSourceSTL(Representation rep, String fname) {
      // Defaults to the binary format.
      exportDataSourceSTL(rep, false, fname);
  }

  /**
   * Exports a derived part as an .stl file
   *
   * @param rep   the representation
   * @param ascii is the file an ascii file or a binary file
   * @param fname the file name
   */
  public void exportDataSourceSTL(Representation rep, boolean ascii, String fname) {
      File f = new File(fname);

      exportDataSourceSTL(rep, ascii, fname, f);
  }

  /**
   * Exports a derived part as an stl file
   *
   * @param rep   the representation
   * @param ascii is the file an ascii file or a binary file
   * @param fname the file name
   * @param f     the file to export
   */
  private void exportDataSourceSTL(Representation rep, boolean ascii, final String fname, File f) {
    // When the root reports the student version, the export is skipped without any message.
    if (!getRootObject().isStudentVersion()) {
      
      NeoProperty args = new NeoProperty();
      args.put("Part", this);
      args.put("Ascii", ascii);
      args.put("File", fname);
      args.put("Representation", rep);
      
      NeoProperty response = execute("ExportDataSourceSTL", args);
      int status = response.getInt("ReturnStatus");

      // ReturnStatus 1 prints a success line to the simulation output, 0 reports a write failure,
      // and any other value is reported as an empty part.
      if(status == 1) {
        getSimulation().println(String.format(WROTE_FILE, toString(), fname));
      } else if (status == 0) {
        NeoErrorManager.getSingleton().notify(
                   new UserException(
                       String.format(WRITE_FAILED, this.toString(), fname)));
      } else {
        NeoErrorManager.getSingleton().notify(
                  new UserException(String.format(PART_EMPTY, this.toString())));
      }
    }
  }

  /**
   * Exports a derived part as an stl file
   * Uses the binary file format
   * @param rep the representation
   * @param f   the file to export
   */
  public void exportDataSourceSTL(Representation rep, File f) {
    // Defaults to binary and goes through the journaling overload.
    exportDataSourceSTL(rep, false, f);
  }

  /**
   * Exports a derived part as an stl file and journals the call
   *
   * @param rep   the representation
   * @param ascii is the file an ascii file or a binary file
   * @param f     the file to export
   */
  public void exportDataSourceSTL(Representation rep, boolean ascii, File f) {
    // A null file does nothing and is not journaled. The absolute path is journaled before export,
    // so the entry is recorded even if the export then fails.
    if (f != null) {
        String fileName = f.getAbsolutePath();
        
        NeoJournableArgument[] argsArray = {
            rep,
            new NeoBoolArg(ascii),
            new NeoPathArg(fileName)
        };
        methodToJournal("exportDataSourceSTL", argsArray);
        
        exportDataSourceSTL(rep, ascii, fileName, f);
    }
  }
}
