/*
 * Compiles a macro source file with the JDK's in-process compiler and runs the resulting macro, or
 * runs a NeoMacro instance passed in directly. play drives the sequence. compileInternal compiles
 * the macro together with any base classes and interfaces found beside it into a temporary class
 * directory. getNeoMacroObject then loads and instantiates the compiled class through a fresh
 * class loader, and the temporary classes are deleted afterwards. The compile class path is built
 * from a user class path, the JVM class path and installed NetBeans module jars; the last two are
 * read through static helpers shared by every instance.
 */
package star.base.neo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Objects of this class hold script file specific information 
 * and operate on that file in a user agnostic way.
 */

public class NeoScript {
    
    /**
     * Class and method names used reflectively by getInstalledModulesClassPathImpl, so no
     * compile-time NetBeans dependency is needed.
     */
    private static         final String NB_MAIN_CLASS               = "org.netbeans.core.startup.Main";
    private static         final String GET_MODULE_SYSTEM           = "getModuleSystem";
    private static         final String NB_MODULE_SYSTEM_CLASS      = "org.netbeans.core.startup.ModuleSystem";
    private static         final String GET_MODULE_JARS             = "getModuleJars";
    private                final static Logger     logger                      = Logger.getLogger(NeoScript.class.getName());
    /**
     * Set only by the file constructor. Null means the script wraps an already built macro and
     * nothing is compiled.
     */
    private NeoScriptFile _scriptFile = null;
    private ClassLoader   _classLoader = null;
    /**
     * The compiler and file manager are created by the first compileInternal call on this object.
     */
    private JavaCompiler compiler = null;
    private DiagnosticCollector<JavaFileObject> diagnostics = null;
    private StandardJavaFileManager fileManager = null;
    private boolean _compileSuccess = false;
    protected NeoMacro _macro = null;
    /**
     * Shared by all instances. When non-null it overrides the system property and the settings in
     * getUserClassPath.
     */
    private static String _userClasspath = null;
    
    @StarField("%s%n")
    private static final String DIAGNOSTIC_MSG = Localizer.getField("DIAGNOSTIC_MSG");
    
    @StarField("Compile")
    private static final String COMPILE = Localizer.getField("COMPILE");

    @StarField("No java compiler found. Please ensure that a valid Java Development Kit (JDK) is installed.\n"
                                                                                + "The Java Runtime Environment does not supply a Java compiler, and cannot be used to run macros.")
    private static final String NO_COMPILER_MSG = Localizer.getField("NO_COMPILER_MSG");
    
    @StarField("Could not open macro file: ")
    private static final String NO_FILE_MSG = Localizer.getField("NO_FILE_MSG");


    /**
     * Simple names searched for in failed compile output. The first one found in array order adds
     * the motion compatibility note to the error.
     */
    private static String[] _motionClasses = 
    {
        "MovingReferenceFrameModel",
        "MovingReferenceFrame",
        "RigidMotionModel",
        "DofModel",
        "DofEmbeddedMotionModel",
        "DofMotionModel",
        "DofMorpherModel",
        "MorpherModel",
        "HbFlutterModel",
        "SolidDisplacementMotionModel",
        "AdditionalRotation",
        "StationaryModel",
        "UserDefinedVertexModel"

    }; 
    
    
    @StarField("Note: There is likely a motion macro backward compatibility issue involving the use of %s.\n"
              +"      Motion was substantially reorganized in STAR-CCM+ Version 5.02 to provide greater functionality.\n"
              +"      Please see the release notes for guidance on upgrading your macro.\n")
    private static final String MOTION_MSG = Localizer.getField("MOTION_MSG");


    /**
     * Creates a script for the given macro source file.
     *
     * @param javaFile    the macro source file to compile and run
     * @param classLoader the parent class loader for the macro classes
     */
    public NeoScript(File javaFile, ClassLoader classLoader) {
        _classLoader = classLoader; 
        _scriptFile = new NeoScriptFile(javaFile);
    }

    /** Wraps an already instantiated macro. */
    public NeoScript(NeoMacro macro) {
        _macro = macro;
        _scriptFile = null;
        _classLoader = null;
    }

    public File getFile() {
        if (_scriptFile != null) {
            return _scriptFile.getFile();
        } else {
            return null;
        }
    }
    
    /**
     * Execute the script
     * 
     * Compiles on the fly using JAVAC api.
     */
    public void play() {
        try {
            if (_scriptFile != null) {
                compileInternal();
            } 

            // For a wrapped macro this executes _macro itself. For a file it instantiates the
            // class just compiled.
            getNeoMacroObject().execute();

        } finally {
            // This runs even when compiling or executing throws, so the temporary class directory
            // is removed in every case.
            if (_scriptFile != null) {
                _scriptFile.cleanClassFiles();
            }
            System.gc();
        }
    }

    public void compileInternal() {
        
        // Reset first, so an exception thrown during this call never leaves an earlier success
        // recorded.
        _compileSuccess = false;
        
        // The compiler and file manager are created once per object and reused by later calls. The
        // compile task gets a fresh collector on every call.
        if(compiler == null) {
            compiler = ToolProvider.getSystemJavaCompiler();
            if (compiler == null) {
                throw new NeoException(NO_COMPILER_MSG, Level.WARNING);
            }
            
            diagnostics = new DiagnosticCollector<JavaFileObject>();
            fileManager = compiler.getStandardFileManager(diagnostics,null,null);
        }
        diagnostics = new DiagnosticCollector<JavaFileObject>();
        
        if(!_scriptFile.getFile().exists()) {
            throw new NeoException(NO_FILE_MSG + _scriptFile.getFile(),256);
        }
        
        // Base classes and interfaces sitting next to the macro are compiled in the same task. A
        // macro can therefore extend or implement sibling source files without a prebuilt jar. The
        // macro file itself is added last.
        String[] base = _scriptFile.getBaseClassJavaFileNames();
        String[] interfaces = _scriptFile.getInterfaceJavaFileNames();
        List<File> inputs = new ArrayList<File>();
        for (String s : base) {
            inputs.add(new File(s));
        }
        
        for (String i : interfaces)
        {
            inputs.add(new File(i));
        }
        
        inputs.add(getFile());
        Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(inputs);
        
        try {
            // Classes are written to the script file's temporary directory, which cleanClassFiles
            // deletes at the end of play.
            fileManager.setLocation(StandardLocation.CLASS_PATH, macroClasspathFileSet());
            
            fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(_scriptFile.getClassDirectory()));
        } catch (IOException e){ 
            throw new NeoException(e);
        }
        
        // Deprecation warnings are reported in detail, and debug information is generated for the
        // macro classes.
        List<String> compilerOptions = Arrays.asList("-Xlint:deprecation","-g");
        
        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager,diagnostics, compilerOptions, null,compilationUnits);
        // An empty processor list turns off discovery of annotation processors on the class path.
        task.setProcessors(Collections.emptyList()); 
        _compileSuccess = task.call();
        
        StringBuffer res = new StringBuffer();
        for(Diagnostic<?> diagnostic : diagnostics.getDiagnostics()) {
            res.append(String.format(DIAGNOSTIC_MSG, diagnostic.toString()));
        }
        
        // The compile output pane is cleared and refilled only when diagnostics exist, so a clean
        // compile leaves earlier output in place.
        if(res.length() > 0) {
            NeoSystemOut.getSingleton().clear(COMPILE);
            NeoSystemOut.println(COMPILE,res.toString());
        }
        
        try {
            fileManager.close();
        } catch (IOException e) {
            throw new NeoException(e);
        }
        
        if(!_compileSuccess) {
            
            String resString = res.toString();
            
            // Only one note is added. For example, diagnostics mentioning "DofMotionModel" first
            // match "DofModel"? No: they match the first array entry contained in the text.
            // "MovingReferenceFrameModel" matches the first entry, so that name is the one
            // reported.
            for(String dep : _motionClasses) {
                if(resString.contains(dep)) {
                    res.append(String.format(MOTION_MSG, dep));
                    break;
                } 
            }
            
            throw new UserException(res.toString());
        }
    }
    
    /**
     * The order is user entries, then the JVM class path, then installed module jars, skipping
     * files already present, and finally the current directory. For example, user "a.jar" plus JVM
     * "a.jar:b.jar" gives a.jar, b.jar, the module jars, then ".".
     */
    private List<File> macroClasspathFileSet() {
        List<File> ret = new ArrayList<File>();
        
        List<File> ucp = getUserClasspathList();
        ret.addAll(ucp);
        
        

        List<File> sysClassPath = getSystemClassPath();
        for(File file : sysClassPath) 
        { 
            if(!ret.contains(file)) {
                ret.add(file);
            }
        }        
        
        List<File> installedModules = getInstalledModulesClassPath();
        for(File file : installedModules) 
        { 
            if(!ret.contains(file)) {
                ret.add(file);
            }
        }
        
        ret.add(new File("."));
        
        return ret;
    } 
    
    /**
     * Each call builds a new NeoDynamicClassLoader whose path string lists installed module jars
     * before user entries. Joining the two strings works because each ends with a separator. The
     * class name includes the package read from the source. The macro needs a public no-argument
     * constructor, and any failure, including the cast, is wrapped in NeoException.
     */
    public NeoMacro getNeoMacroObject() {
        if (_scriptFile != null) {
            try  {
                NeoDynamicClassLoader cl = new NeoDynamicClassLoader(_scriptFile, getInstalledModuleClassPathInString() + getUserClassPathInString(),_classLoader);
                Class<?> macroClass = cl.loadClass(_scriptFile.getClassName());
                NeoMacro macroObj = (NeoMacro)macroClass.getConstructor().newInstance();
                macroObj.savePath(_scriptFile);
                return macroObj;
            } catch(Exception e) {
                throw new NeoException(e);
            }
        } else {
            return _macro;
        } 
    }

    /**
     * Retrieves the user class path from various properties.
     *
     * @return a {@code String} representation of the user class path
     */
    public static String getUserClassPath() {
        // Precedence: a value from setUserClassPath, then the "starccm.classpath" system property,
        // then the stored settings. Setting null restores the fallbacks.
        if(_userClasspath != null) {
            return _userClasspath;
        }
        
        String sessionClassPath = System.getProperty("starccm.classpath");
        if (sessionClassPath != null) {
            return sessionClassPath;
        }

        return StarSettings.getSingleton().getUserClassPath();
    }
    
    /**
     * Sets the user class path, taking precedence over the system property
     * and the settings.
     * 
     * params classpath - a class path string wherein jar and class files 
     * are separated by the path separator
     */
    public static void setUserClassPath(String s) {
        _userClasspath = s;
    }
    
    
    /**
     * Stays null until initializeInstalledModulesClassPath runs. Until then, every lookup repeats
     * the reflective walk.
     */
    private static List<File> _installedModulesCP = null;

    /**
     * Loads and caches the installed module class path so that later lookups
     * do not need to traverse the NetBeans module system.
     */
    public static void initializeInstalledModulesClassPath() { 
        _installedModulesCP = getInstalledModulesClassPathImpl();
    }
    
    
    public static List<File> getInstalledModulesClassPath() {
        if (_installedModulesCP != null) {
            return _installedModulesCP;
        }
        return getInstalledModulesClassPathImpl();
    }

    @SuppressWarnings("unchecked")
    private static List<File> getInstalledModulesClassPathImpl() {
        List<File> ret = new ArrayList<File>();

        try {
            // Uses reflection to avoid a dependency on the NetBeans jars.
            ClassLoader classloader = Thread.currentThread().getContextClassLoader();

            Class<?> mainClass = Class.forName(NB_MAIN_CLASS, true, classloader);
            Method getModuleSystemMethod = mainClass.getMethod(GET_MODULE_SYSTEM);
            Object moduleSystem = getModuleSystemMethod.invoke(null);
            Class<?> moduleSystemClass = Class.forName(NB_MODULE_SYSTEM_CLASS, true, classloader);
            Method getModuleJarsMethod = moduleSystemClass.getMethod(GET_MODULE_JARS);

            List<File> jars = (List<File>) getModuleJarsMethod.invoke(moduleSystem);

            for (Object j : jars) {
                ret.add(new File(j.toString()));
            }

        } catch (ClassNotFoundException | NoSuchMethodException | 
                 SecurityException | IllegalAccessException | 
                 IllegalArgumentException | InvocationTargetException e) {
            logger.log(Level.INFO, "Unable to load installed modules classpath", e);
        }

        return ret;
    }
    
    /**
     * Entries that do not exist are dropped, and repeats are kept once. A directory contributes
     * its .jar files, without searching subdirectories, before the directory itself. For example,
     * "lib" holding a.jar, then "x.jar", gives lib/a.jar, lib, x.jar.
     */
    public static List<File> getUserClasspathList() {
        List<File> ret = new ArrayList<File>();
        String[] usersClassPath = getUserClassPath().split(File.pathSeparator);
        for(int i = 0; i < usersClassPath.length; i++)
        {
            File f = new File(usersClassPath[i]);
            if(f.exists()) {
                if(f.isDirectory()) {
                    //a directory...
                    FilenameFilter jarFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return(name.endsWith(".jar"));
                        }
                    };

                    File[] jarFiles = f.listFiles(jarFilter);
                    for(File df : jarFiles) { 
                        if(!ret.contains(df)) {
                            ret.add(df);
                        }
                     }
                    if(!ret.contains(f)) {
                        ret.add(f);
                    }
                } else {
                    if(!ret.contains(f)) {
                        ret.add(f);
                    }
                }
            }
        } 
        return ret; 
    }
    
    /**
     * Every entry, including the last, is followed by the separator, as in "/m/a.jar:/m/b.jar:" on
     * Unix. This lets getNeoMacroObject append the user string directly.
     */
    public static String getInstalledModuleClassPathInString() {
        List<File> f = getInstalledModulesClassPath();
        StringBuffer s = new StringBuffer();
        for(File file : f) {
            s.append(file.getAbsolutePath());
            s.append(File.pathSeparator);
        }
        return s.toString();
     } 
    
    public static String getUserClassPathInString() {
        List<File> f = getUserClasspathList();
        StringBuffer s = new StringBuffer();
        for(File file : f) { 
            s.append(file.getAbsolutePath());
            s.append(File.pathSeparator);
        }
        return s.toString();
     }
    
    /**
     * Splits the JVM's java.class.path property. Entries are kept even when the file does not
     * exist.
     */
    private List<File> getSystemClassPath() {
        List<File> f = new ArrayList<File>();
        String cp = System.getProperty("java.class.path");
        String[] cps = cp.split(File.pathSeparator);
        for(String string : cps) { 
            f.add(new File(string));
        }
        return f;
    }
}
