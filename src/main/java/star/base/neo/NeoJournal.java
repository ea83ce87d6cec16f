/*
 * Keeps one recorder per journal key and sends each recorded statement to up to two NeoJournalFile
 * targets: a default file created lazily in the user directory's var/journal folder, and a macro
 * file opened on request. A nesting counter set through setJournalEnable blocks writes while it is
 * positive. isRecording needs that counter at zero and at least one file open. Variable names are
 * assigned here per object, so the same object has the same name in both files.
 */
package star.base.neo;

import java.io.File;
import java.util.Hashtable;
import java.util.IdentityHashMap;

import org.openide.modules.Places;

/**
 * Records the methods called on NeoJournalObjects into Java macro files.
 * There is one NeoJournal per journal key; it forwards every recorded
 * statement to the default journal file and to the macro journal file,
 * whichever of them currently exist.
 */
public class NeoJournal
{
  /**
   * Maps each journal key to its recorder. getJournal locks the table so the lookup and the
   * insertion of a new recorder happen as one step, and two threads cannot create two recorders
   * for one key.
   */
  private static final Hashtable<Object, NeoJournal> _journals =
    new Hashtable<>();

  /**
   * Returns the journal for the key of the given object, creating it on
   * first use, or null if the object has no journal key.
   */
  public static NeoJournal getJournal(NeoJournalObject jo)
  {
    synchronized (_journals) {
      // A null key means the object is not journaled at all; isJournaling treats the resulting
      // null journal as not recording.
      Object k = jo.getJournalKey();
      if (k == null)
        return null;
      NeoJournal j = _journals.get(k);
      if (j == null) {
        j = new NeoJournal();
        _journals.put(k, j);
      }
      return j;
    }
  }

  private NeoJournalFile _defaultJournalFile;
  private NeoJournalFile _macroJournalFile;
  // number of outstanding setJournalEnable(false) calls
  private int _disableCount;
  /**
   * Identity-keyed, so two equal but distinct objects get distinct variable names; filled only by
   * getVariableName and kept for the life of this recorder.
   */
  private IdentityHashMap _staticVariableName;
  /**
   * Holds the last number handed out for each runtime class, used to number variable names.
   */
  private Hashtable _staticInstanceCount;
  /**
   * Set when the macro file is created; isRecordingGraphics uses it so calls on graphics objects
   * can be left out of a recording.
   */
  private boolean _includeGraphics;

  private NeoJournal()
  {
    _defaultJournalFile = null;
    _macroJournalFile = null;
    _disableCount = 0;
    _staticVariableName = new IdentityHashMap();
    _staticInstanceCount = new Hashtable();
    _includeGraphics = true;
  }

  public synchronized NeoJournalFile getDefaultJournalFile()
  {
    // Created on first request as a temp file starting with star and ending in .java in the
    // journal directory; createDefaultJournalFile returns null if the directory or file cannot be
    // made.
    if (_defaultJournalFile == null)
      _defaultJournalFile =
        new NeoJournalFile(createDefaultJournalFile(), false);
    return _defaultJournalFile;
  }

  public boolean hasDefaultJournalFile()
  {
    return _defaultJournalFile != null;
  }

  public synchronized void finishDefaultJournalFile()
  {
    if (_defaultJournalFile != null) {
      _defaultJournalFile.finish();
      _defaultJournalFile = null;
    }
    // With no file left open, the disable counter is cleared so recording starts enabled when a
    // file is next opened. It is also cleared when exactly one disable is outstanding, even while
    // the macro file stays open.
    if (_macroJournalFile == null || _disableCount == 1)
      _disableCount = 0;
  }

  public NeoJournalFile createMacroJournalFile(File f)
  {
    return createMacroJournalFile(f, true, true);
  }

  public synchronized NeoJournalFile createMacroJournalFile(
    File f, boolean includeGraphics)
  {
    return createMacroJournalFile(f, includeGraphics, true);
  }

  public synchronized NeoJournalFile createMacroJournalFile(
    File f, boolean includeGraphics, boolean echo)
  {
    // The previous macro file is finished first, so its class is written and its side method files
    // are removed before the new file replaces it.
    finishMacroJournalFile();
    _macroJournalFile = new NeoJournalFile(f, echo);
    _includeGraphics = includeGraphics;
    return _macroJournalFile;
  }

  public NeoJournalFile getMacroJournalFile()
  {
    return _macroJournalFile;
  }

  public boolean hasMacroJournalFile()
  {
    return _macroJournalFile != null;
  }

  public synchronized void finishMacroJournalFile()
  {
    if (_macroJournalFile != null) {
      _macroJournalFile.finish();
      _macroJournalFile = null;
    }
    // Mirrors finishDefaultJournalFile: the counter is cleared when no default file remains or
    // exactly one disable is outstanding.
    if (_defaultJournalFile == null || _disableCount == 1)
      _disableCount = 0;
  }

  public boolean isRecording()
  {
    // Opening a file does not by itself clear disables made earlier, so both conditions are
    // checked.
    return (_disableCount == 0)
      && (_defaultJournalFile != null || _macroJournalFile != null);
  }

  public boolean isRecordingGraphics()
  {
    return isRecording() && _includeGraphics;
  }

  public synchronized void setJournalEnable(boolean enable)
  {
    // Disables nest: two calls with false need two calls with true before recording resumes. An
    // extra true at zero is ignored, so the counter never goes negative.
    if (!enable)
      _disableCount++;
    else if (_disableCount > 0)
      _disableCount--;
  }

  public synchronized void newMethodIfNeeded()
  {
    if (_defaultJournalFile != null)
      _defaultJournalFile.newMethodIfNeeded();
    if (_macroJournalFile != null)
      _macroJournalFile.newMethodIfNeeded();
  }

  public synchronized void newMethod(String comment)
  {
    if (_defaultJournalFile != null)
      _defaultJournalFile.newMethod(comment);
    if (_macroJournalFile != null)
      _macroJournalFile.newMethod(comment);
  }

  /**
   * Returns the variable name of the object, assigning a new one numbered
   * per class on first use.
   */
  public synchronized String getVariableName(NeoJournalObject o)
  {
    // Each object is named once and its name is reused. For example, the first object whose
    // getVariableName is Region gets region_0 and the next Region object gets region_1, because
    // the counter is kept per class.
    String name = (String) _staticVariableName.get(o);
    if (name == null) {
      Object n = _staticInstanceCount.get(o.getClass());
      if (n == null)
        n = new Integer(0);
      else
        n = new Integer(((Integer) n).intValue() + 1);
      name = o.getVariableName() + "_" + n.toString();
      // Lower-cases only the first character, so the name reads as a Java local variable.
      name = name.substring(0, 1).toLowerCase() + name.substring(1);
      _staticInstanceCount.put(o.getClass(), n);
      _staticVariableName.put(o, name);
    }
    return name;
  }

  public void declare(NeoJournalObject njo)
  {
    declare(njo, null);
  }

  private void requireCadExportJournal(Object cadExportJournal)
  {
    if (!cadExportJournal.getClass().getName().equals("star.cadmodeler.CadExportJournal"))
      throw new IllegalArgumentException(
        "This method is only valid when called from CadExportJournal");
  }

  @Deprecated
  public synchronized void addTodeclare(
    Object cadExportJournal, NeoJournalObject o)
  {
    requireCadExportJournal(cadExportJournal);
    if (_defaultJournalFile != null)
      _defaultJournalFile.addTodeclare(cadExportJournal, o);
    if (_macroJournalFile != null)
      _macroJournalFile.addTodeclare(cadExportJournal, o);
  }

  @Deprecated
  public synchronized boolean isDeclared(Object cadExportJournal,
                                         NeoJournalObject o)
  {
    requireCadExportJournal(cadExportJournal);
    // The default file answers whenever it exists; the macro file is asked only when no default
    // file is open.
    if (_defaultJournalFile != null)
      return _defaultJournalFile.isDeclared(cadExportJournal, o);
    else if (_macroJournalFile != null)
      return _macroJournalFile.isDeclared(cadExportJournal, o);
    else
      return false;
  }

  public synchronized void declare(NeoJournalObject o, String init)
  {
    // Nothing is declared while recording is disabled, so an object first used in a disabled
    // stretch is declared on its first use after recording is enabled again.
    if (_disableCount == 0) {
      if (_defaultJournalFile != null)
        _defaultJournalFile.declare(o, init);
      if (_macroJournalFile != null)
        _macroJournalFile.declare(o, init);
    }
  }

  public synchronized void declareArg(NeoJournableArgument arg)
  {
    if (_disableCount == 0) {
      if (_defaultJournalFile != null)
        _defaultJournalFile.declareArg(arg);
      if (_macroJournalFile != null)
        _macroJournalFile.declareArg(arg);
    }
  }

  public synchronized void declareArg(Class<?> argClass)
  {
    if (_disableCount == 0) {
      if (_defaultJournalFile != null)
        _defaultJournalFile.declareArg(argClass);
      if (_macroJournalFile != null)
        _macroJournalFile.declareArg(argClass);
    }
  }

  public synchronized void add(String text)
  {
    if (_disableCount == 0) {
      if (_defaultJournalFile != null)
        _defaultJournalFile.add(text);
      if (_macroJournalFile != null)
        _macroJournalFile.add(text);
    }
  }

  /**
   * Declares the object if needed and returns the text that refers to it in
   * the journal: either its inlined form or its variable name.
   */
  public synchronized String asJournalSymbol(NeoJournalObject o)
  {
    // Declaring first makes each open file call getVariableName, which stores the name that is
    // read back below for non-inlined objects.
    declare(o, null);
    if (o.inlineJournalSymbol())
      return o.asJournal();
    else
      return (String) _staticVariableName.get(o);
  }

  public static File getDefaultJournalDir()
  {
    // This is the platform user directory; without it there is nowhere to put the default journal.
    File nbuserDir = Places.getUserDirectory();
    if (nbuserDir == null)
      return null;
    File nbvar = new File(nbuserDir, "var");
    File nbjournal = new File(nbvar, "journal");
    try {
      // The directory is returned whether or not mkdirs created it; only an exception thrown here
      // leads to null.
      nbjournal.mkdirs();
      return nbjournal;
    }
    catch (Exception e) {
    }
    return null;
  }

  private static File createDefaultJournalFile()
  {
    File f = null;
    File nbjournal = getDefaultJournalDir();
    if (nbjournal != null) {
      try {
        // createTempFile picks a name not yet used in the directory; on failure f stays null.
        f = File.createTempFile("star", ".java", nbjournal);
      }
      catch (Exception e) {
      }
    }
    return f;
  }
}
