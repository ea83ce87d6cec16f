/*
 * Settings bean for the sparse direct solver: verbosity, storage mode, ordering and temp-directory
 * choice as serializable enums under string keys, plus memory limits, a temp path and two child
 * option objects. Deprecated int accessors translate to and from the enum constants through their
 * integer codes. The temp path is journaled as a call to the silent setter and is also copied into
 * the global StarSettings. getChildren lists the direct-solver option always and the hybrid MUMPS
 * scope option only when HYBRID_MUMPS is selected.
 */
package star.common;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoServerPathArg;
import star.base.neo.SerializableEnum;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean( display = "Sparse Direct Solver", hint = "Sparse Direct Solver")
public class SparseSolverProperties extends ClientServerObject {
  /**
   * Property key of the temp path, shared by its getter and the silent setter.
   */
  public static final String PROP_TEMPORARY_WRITE_DIRECTORY =
                                     "TemporaryWriteDirectory";

  public static final String PROP_TEMPORARY_WRITE_DIRECTORY_ENUM =
                                     "TemporaryWriteDirectoryEnum";

  private static final String VERBOSITY_TAG = "Verbosity";
  private static final String MODE_TAG = "Mode";
  private static final String ORDERING_TAG = "Ordering";

  public SparseSolverProperties(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty( display = "Verbosity",
                                           hint = "Verbosity Level",
                                           link = VERBOSITY_TAG )
  public Verbosity getVerbosityEnum() {
    return getEnum(VERBOSITY_TAG, Verbosity.class);
  }

  public void setVerbosity(Verbosity v) {
    set(VERBOSITY_TAG, v);
  }

  @Deprecated
  public int getVerbosity() {
    return getVerbosityEnum().getValue();
  }

  @Deprecated
  public void setVerbosity(int v) {
    // Maps an integer code to its Verbosity constant, so callers of the old int API end up with
    // the same stored enum as setVerbosity(Verbosity).
    setVerbosity(SerializableEnum.Utils.getElement(Verbosity.class, v));
  }

  @StarBeanProperty( display = "Mode",
      hint = "Specifies whether the solver uses the physical memory (In-Core)" +
                        " or disk memory (Out-Of-Core) to store the matrix.",
      expert = true,
      link = MODE_TAG)
  public SparseSolverMode getModeEnum() {
    return getEnum(MODE_TAG, SparseSolverMode.class);
  }

  public void setMode(SparseSolverMode v) {
    set(MODE_TAG, v);
  }

  @Deprecated
  public int getMode() {
    return getModeEnum().getValue();
  }

  @Deprecated
  public void setMode(int v) {
    // Code 0, 1 or 2 selects AUTO, IC or OOC through the enum's value codes.
    setMode(SerializableEnum.Utils.getElement(SparseSolverMode.class,  v));
  }

  @Deprecated
  public int getModeAsInt() {
    return getModeEnum().getValue();
  }

  @Deprecated
  public void setModeAsInt(int v) {
    setMode(SerializableEnum.Utils.getElement(SparseSolverMode.class,  v));
  }

  @StarBeanProperty(display = "Temp Write Directory", hint = "Path to write out temporary data by direct solver",
      expert = true,
      link = "TemporaryWriteDirectoryEnum")
  public SparseSolverTmpDirEnum getTmpDirEnum() {
    return getEnum("TemporaryWriteDirectoryEnum", SparseSolverTmpDirEnum.class);
  }

  public void setTmpDirEnum(SparseSolverTmpDirEnum v) {
    set("TemporaryWriteDirectoryEnum", v);
  }

  @StarBeanProperty(expert = true, display = "Temp Write Directory",
      hint = "Path to write out temporary data by direct solver",
      hidden = true,
      booleanValues = @StarBeanProperty.BooleanValue(key = "files", value = true) )
  public File getTemporaryWriteDirectory() {
    return getFile(PROP_TEMPORARY_WRITE_DIRECTORY);
  }

  /**
   * Expects a non-null File, since its path is read at once.
   */
  public void setTemporaryWriteDirectory(File f) {
    String fileName = f.getPath();
    NeoJournableArgument[] argsArray =
      new NeoJournableArgument[] { new NeoServerPathArg(fileName) };
    // Journals the silent setter with the path rather than this method, then performs that same
    // call, so the journal records exactly the step that changes state.
    methodToJournal("setTemporaryDirectoryPathSilently", argsArray);
    setTemporaryDirectoryPathSilently(fileName);
  }

  public void setTemporaryDirectoryPathSilently(String fileName) {
    // The global setting receives the path as given, while the property below stores it with
    // surrounding whitespace trimmed.
    StarSettings.getSingleton().setSparseDirectSolverTmpDirectory(fileName);
    setSilently(PROP_TEMPORARY_WRITE_DIRECTORY, fileName.trim());
  }

  @StarBeanProperty(expert = true, hidden = true, display = "Total Mem Allowed (MB)", hint = "Total memory allowed from all nodes.")
  public long getTotalMemAllowed() {
    return getLong("TotalMemAllowed");
  }

  public void setTotalMemAllowed(long newValue) {
    set("TotalMemAllowed", newValue);
  }

  @StarBeanProperty(expert = true, display = "Stop If Not Enough Mem", hint = "Stop the numerical factorization if not enough Mem")
  public boolean getStopIfNotEnoughMem() {
    return getBoolean("StopIfNotEnoughMem");
  }

  public void setStopIfNotEnoughMem(boolean newValue) {
    set("StopIfNotEnoughMem", newValue);
  }

  @StarBeanProperty( display = "Ordering",
                                         hint = "Sparse Solver Orderings",
                                         expert = true,
                                         hidden = true,
                                         link = ORDERING_TAG)
  public SparseSolverOrdering getOrderingEnum() {
    return getEnum(ORDERING_TAG, SparseSolverOrdering.class);
  }

  public void setOrdering(SparseSolverOrdering v) {
    set(ORDERING_TAG, v);
  }

  @Deprecated
  public int getOrdering() {
    return getOrderingEnum().getValue();
  }

  @Deprecated
  public void setOrdering(int v) {
    // Codes 0 to 3 resolve through SparseSolverOrdering values, including the two deprecated block
    // orderings.
    setOrdering(SerializableEnum.Utils.getElement(SparseSolverOrdering.class, v));
  }

  @Deprecated
  public int getOrderingAsInt() {
    return getOrderingEnum().getValue();
  }

  @Deprecated
  public void setOrderingAsInt(int v) {
    setOrdering(SerializableEnum.Utils.getElement(SparseSolverOrdering.class, v));
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    // After the base handling, this also signals the general changed observable so whole-object
    // listeners hear of every property edit.
    getChangedObservable().notifyObservers();
  }

  public void setEnvVariables(String newValue) {
    set("EnvVariables", newValue);
  }


  public DirectSolverOption getDirectSolverOption() {
    return (DirectSolverOption)getClientServerObject("DirectSolverOption");
  }

  public HybridMumpsShmemScopeOption getHybridMumpsShmemScopeOption() {
    return (HybridMumpsShmemScopeOption)getClientServerObject("HybridMumpsShmemScopeOption");
  }

  /**
   * Asks the application's root object for this bean whether the run is parallel.
   */
  boolean isParallel() {
    return ApplicationManager.getSingleton().getRootObject(this).isParallel();
  }

  @Override
  public Collection<Object> getChildren() {
    // Copies the base children into a new Vector so the extra options can be appended without
    // touching the base collection.
    Vector<Object> keys = new Vector<Object>(super.getChildren());
    keys.add(getDirectSolverOption() );
    // The hybrid scope option is listed only while HYBRID_MUMPS is the selected direct-solver
    // type; otherwise it stays out of the children.
    if (getDirectSolverOption().getSelectedElement() == DirectSolverOption.Type.HYBRID_MUMPS) {
      keys.add(getHybridMumpsShmemScopeOption());
    }
    return keys;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Known children are written as this object's journal symbol followed by their getter call,
    // e.g. a symbol s gives s.getDirectSolverOption().
    String j = asJournalSymbol() + ".";
    if (child == getDirectSolverOption()) {
      j += "getDirectSolverOption()";
    } else if (child == getHybridMumpsShmemScopeOption()) {
      j += "getHybridMumpsShmemScopeOption()";
    } else {
      // Other children replace the whole string with the base class's journal text.
      j = super.journalChild(child);
    }
    return j;
  }
}
