/*
 * Three pieces of state move together: the open side writer, the statement count that triggers a
 * new method, and the set of objects declared in the current side file. closeMethod resets all
 * three, because each executeN is a separate Java method whose local variables the next one cannot
 * see. Imports, by contrast, build up over the whole class. The constructor opens the target at
 * once, so FileWriter empties it at creation, even though its content is written only by finish.
 */
package star.base.neo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * NeoJournalFile writes a Java macro file from the journaled statements.
 * Statements are collected in temporary method files next to the macro file,
 * a new one every ADDS_PER_METHOD statements or on request.  On finish the
 * macro class is written with an execute() method calling execute0(),
 * execute1(), ... and the temporary files are copied in and deleted.
 */
public class NeoJournalFile
{
  public static final String FILE_EXTENSION = "java";

  @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Macro files (*.java)")
  public static final String FILE_DESCRIPTION = Localizer.
    getField("FILE_DESCRIPTION");

  /**
   * Checked only by newMethodIfNeeded; add never starts a new method by itself, so a method can
   * grow past this count if callers skip the check.
   */
  private static final int ADDS_PER_METHOD = 250;

  @StarField("Macro name is not a valid Java class name:")
  private static final String INVALID_NAME = Localizer.getField(
    "INVALID_NAME");

  /**
   * Static and shared by every file; setExtends affects only files constructed afterwards, since
   * each constructor copies this value into _baseClass.
   */
  private static Class<?> _defaultBaseClass = NeoMacro.class;

  /**
   * Specifies the default base class of all created macros.
   */
  public static void setExtends(Class<?> defaultBaseClass)
  {
    _defaultBaseClass = defaultBaseClass;
  }

  private String _packageName;
  private Class<?> _baseClass;
  private File _file;
  private String _className;
  private PrintWriter _mainFileWriter;
  private PrintWriter _methodFileWriter;
  private int _methodCount;
  private int _addCount;
  /**
   * Objects declared in the current executeN body; identity-keyed and replaced at each method
   * boundary.
   */
  private IdentityHashMap<NeoJournalObject, Boolean> _declaredObjects;
  private Set<Package> _importedPackages;
  /**
   * Indexed by method number; entries stay null for methods started without a comment.
   */
  private Vector<String> _methodComments;
  private boolean _echo;

  public NeoJournalFile(File theFile, boolean echo)
  {
    _packageName = "macro";
    _echo = echo;
    _className = NeoFileUtils.getNameMinusExtension(theFile);
    // The name is checked before the writer is opened, so an invalid name throws before the target
    // is created or emptied.
    if (!isValidJournalFile(theFile))
      throw new UserException(INVALID_NAME + " " + _className);
    try {
      _mainFileWriter = new PrintWriter(new BufferedWriter(new FileWriter(theFile)));
      _file = theFile;
    }
    catch (Exception e) {
      throw new NeoException(e);
    }
    _methodFileWriter = null;
    _methodCount = 0;
    _addCount = 0;
    _declaredObjects = new IdentityHashMap<NeoJournalObject, Boolean>();
    _importedPackages = new HashSet<Package>();
    _baseClass = _defaultBaseClass;

    _methodComments = new Vector<String>();

    if (_echo)
      NeoSystemOut.println(_className, "// begin macro: " + _className);
  }

  public void setBaseClass(Class<? extends NeoMacro> baseClass)
  {
    _baseClass = Objects.requireNonNull(baseClass);
  }

  public File getFile()
  {
    return _file;
  }

  /**
   * Adds the declaration of the object's variable to the current method,
   * unless it was already declared there.  The variable is initialized with
   * init, or with the object's journal form when init is null.
   */
  public synchronized void declare(NeoJournalObject o, String init)
  {
    // Inlined objects get no variable; only a non-null init is written, as a bare statement.
    // Otherwise the line reads, for example, Region region_0 = with the initializer on the next
    // line.
    if (!_declaredObjects.containsKey(o)) {
      String name = NeoJournal.getJournal(o).getVariableName(o);
      // Registers imports for the object's own type before its declaration line uses that type.
      declareArg(o);
      if (o.inlineJournalSymbol()) {
        if (init != null)
          add(init + ";");
      }
      else
        add(o.getJournalClassName() + " " + name + " = \n      " + (init == null ? o.asJournal() : init) + ";");
      // The object is marked even when nothing was written, so later calls in this method do
      // nothing for it.
      _declaredObjects.put(o, true);
    }
  }

  /**
   * Adds the packages required by the argument to the imports of the macro.
   */
  synchronized public void declareArg(NeoJournableArgument arg)
  {
    addImports(NeoPackageProviderArg.Utils.getRequiredPackages(arg));
  }

  /**
   * Adds the package of the class to the imports of the macro.
   */
  synchronized public void declareArg(Class<?> argClass)
  {
    addImport(argClass.getPackage());
  }

  synchronized private void addImport(Package argPackage)
  {
    _importedPackages.add(argPackage);
  }

  synchronized private void addImports(Collection<Package> packages)
  {
    _importedPackages.addAll(packages);
  }

  synchronized public void add(String text)
  {
    // The first statement opens method 0 lazily, so a file with no statements gets no side files.
    if (_methodFileWriter == null)
      newMethod(null);

    // Each statement is preceded by a blank line and indented four spaces to sit inside its
    // executeN body.
    String l = "\n    " + text;

    _methodFileWriter.println(l);
    _addCount++;

    if (_echo)
      NeoSystemOut.println(_className, l);
  }

  synchronized public void newMethodIfNeeded()
  {
    if (_addCount >= ADDS_PER_METHOD)
      newMethod(null);
  }

  synchronized public void newMethod(String comment)
  {
    // A new side file opens only if none is open or the current one has statements, so repeated
    // calls with no adds in between create no empty methods. Example: after 250 adds to method 0,
    // a call closes it, opens side file 1, and _methodCount becomes 2.
    if (_methodFileWriter == null || _addCount > 0) {
      closeMethod();
      try {
        File mf = getMethodFile(_methodCount);
        _methodFileWriter = new PrintWriter(new BufferedWriter(new FileWriter(mf)));
      }
      catch (Exception e) {
        throw new NeoException(e);
      }

      if (comment != null && !comment.isEmpty()) {
        // Pads the vector with null entries so the comment can be stored at this method's index;
        // earlier comments stay in place.
        if (_methodComments.size() <= _methodCount)
          _methodComments.setSize(_methodCount + 1);

        _methodComments.set(_methodCount, comment);
      }

      _methodCount++;
    }
  }

  private synchronized void closeMethod()
  {
    if (_methodFileWriter != null) {
      _methodFileWriter.close();
      _methodFileWriter = null;
    }
    _addCount = 0;
    // Clearing this set means any object used in the next method is declared again there.
    _declaredObjects = new IdentityHashMap<NeoJournalObject, Boolean>();
  }

  synchronized public void finish()
  {
    if (_mainFileWriter != null) {
      if (_echo)
        NeoSystemOut.println(_className, "// end macro: " + _className);
      saveTo(_className, _mainFileWriter);
      _mainFileWriter.close();
      _mainFileWriter = null;
    }
    // Removes every side file that was written; a failed delete moves on to the next index.
    for (int i = 0; i < _methodCount; i++)
      try {
        getMethodFile(i).delete();
      }
      catch (Exception e) {
        continue;
      }

    _methodCount = 0;
  }

  synchronized public void saveTo(File f)
  {
    String className = NeoFileUtils.getNameMinusExtension(f);
    // An invalid name is reported, but the file is still written.
    if (!isValidJournalFile(f)) {
      UserException ue = new UserException(INVALID_NAME + " " + className);
      NeoErrorManager.getSingleton().notify(ue);
    }
    try {
      saveTo(className, new PrintWriter(new BufferedWriter(new FileWriter(f))));
    }
    catch (IOException ioe) {
      NeoErrorManager.getSingleton().notify(ioe);
    }
  }

  private void saveTo(String className, PrintWriter pw)
  {
    pw.println("// Simcenter STAR-CCM+ macro: " + className + NeoFileUtils.getDotExtension(FILE_EXTENSION));
    String version = ClientVersion.getVersion();
    if (version != null)
      pw.println("// Written by Simcenter STAR-CCM+ " + version);
    pw.println("package " + _packageName + ";\n");
    pw.println("import java.util.*;\n");
    // The base class package is added just before the imports are printed, so it is imported even
    // if setBaseClass changed the class after construction.
    addImport(_baseClass.getPackage());
    for (Package importedPackage : _importedPackages)
      pw.println("import " + importedPackage.getName() + ".*;");
    pw.println("\npublic class " + className + " extends " + StringHelper.getJustClassName(_baseClass) + " {");
    pw.println("\n  public void execute() {");
    // Each stored comment is printed just above the call of the method it was given for.
    for (int i = 0; i < _methodCount; i++) {
      if (_methodComments.size() > i && _methodComments.get(i) != null)
        pw.println("    " + _methodComments.get(i));

      pw.println("    execute" + i + "();");
    }
    pw.println("  }");
    // Closes the open side file so its buffered statements reach disk before they are copied; the
    // next add then starts a new method.
    closeMethod();
    for (int i = 0; i < _methodCount; i++)
      copyMethod(i, pw);

    pw.println("}");
    pw.close();

  }

  private void copyMethod(int i, PrintWriter pw)
  {
    // Each side file becomes the body of private executeI, copied line by line; on a read failure
    // the error is reported and the method is closed after whatever lines were already copied.
    pw.println("\n  private void execute" + i + "() {");
    try {
      File mf = getMethodFile(i);
      BufferedReader in = new BufferedReader(new FileReader(mf));
      do {
        String s = in.readLine();
        if (s == null)
          break;
        pw.println(s);
      }
      while (true);
      in.close();
    }
    catch (Exception e) {
      NeoErrorManager.getSingleton().notify(new NeoException(e));
    }
    pw.println("  }");
  }

  private File getMethodFile(int i)
  {
    // Side file names append the index to the full name, for example MyMacro.java0 beside
    // MyMacro.java.
    return new File(_file.getParentFile(), _file.getName() + i);
  }

  /**
   * @return true if the name of theFile, without extension, is usable as a
   * Java class name.
   */
  public static boolean isValidJournalFile(File theFile)
  {
    String className = NeoFileUtils.getNameMinusExtension(theFile);
    // Java keywords and literals are rejected because they cannot be used as class names.
    if (className.equals("null") ||
        className.equals("true") ||
        className.equals("false") ||
        className.equals("boolean") ||
        className.equals("byte") ||
        className.equals("char") ||
        className.equals("double") ||
        className.equals("float") ||
        className.equals("int") ||
        className.equals("long") ||
        className.equals("short") ||
        className.equals("void") ||
        className.equals("new") ||
        className.equals("this") ||
        className.equals("super") ||
        className.equals("if") ||
        className.equals("else") ||
        className.equals("switch") ||
        className.equals("case") ||
        className.equals("break") ||
        className.equals("default") ||
        className.equals("for") ||
        className.equals("continue") ||
        className.equals("do") ||
        className.equals("while") ||
        className.equals("return") ||
        className.equals("throw") ||
        className.equals("try") ||
        className.equals("catch") ||
        className.equals("finally") ||
        className.equals("synchronized") ||
        className.equals("throw") ||
        className.equals("abstract") ||
        className.equals("final") ||
        className.equals("protected") ||
        className.equals("private") ||
        className.equals("public") ||
        className.equals("throws") ||
        className.equals("class") ||
        className.equals("instanceof") ||
        className.equals("native") ||
        className.equals("transient") ||
        className.equals("volatile") ||
        className.equals("extends") ||
        className.equals("interface") ||
        className.equals("implements") ||
        className.equals("package") ||
        className.equals("import") ||
        className.equals("static") ||
        className.equals("enum") ||
        className.equals("assert") ||
        className.equals("const") ||
        className.equals("goto") ||
        className.equals("strictfp"))
      return false;
    // The name must start with an ASCII letter, then contain only letters, digits or underscores:
    // Macro1 passes, while 1Macro and my-macro fail.
    return className.matches("[a-zA-Z][a-zA-Z0-9_]*");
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
    // Only marks the object as declared in the current method, writing nothing, so a later declare
    // skips it.
    if (!_declaredObjects.containsKey(o))
      _declaredObjects.put(o, true);
  }

  @Deprecated
  public boolean isDeclared(Object cadExportJournal, NeoJournalObject obj)
  {
    requireCadExportJournal(cadExportJournal);
    return _declaredObjects.containsKey(obj);
  }
}
