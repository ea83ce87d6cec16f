package star.assistant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoScript;
import star.base.neo.NeoSystemOut;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Utility class used to load a {@link SimulationAssistant} from a {@link File}. The 
 * following formats are supported:
 * <ol>
 * <li>Java (*.java) file containing classes that extend either the <code>SimulationAssistant</code> class 
 * or the <code>SimulationAssistantLibrary</code> class</li>
 * <li>Jar (*.jar) file containing a class that extends the <code>SimulationAssistant</code> class, either
 * specifically specified in the file's manifest or to be discovered by scanning the compile jar file.</li>
 * </ol>
 */
public abstract class SimulationAssistantLoader {
    
private static final Logger logger = Logger.getLogger(SimulationAssistantLoader.class.getName());
    
    /*
     * Manifest properties
     */
    /**
     * The attribute in the file manifest indicating the Simulation Assistant class
     * in the archive file.
     */
    public static final String MANIFEST_ASSISTANT_CLASS = "Assistant-Class";

    /**
     * The attribute in the file manifest indicating the version of Simulation
     * Assistant used by the archive file.
     */
    public static final String MANIFEST_ASSISTANT_VERSION = "Assistant-Version";
    
    @StarField("Unrecognized Simulation Assistant file type.")
    private static final String UNRECOGNIZED_FILE_TYPE = Localizer.getField("UNRECOGNIZED_FILE_TYPE");

    @StarField("Simulation Assistant class specified in manifest file does not derive from SimulationAssistant.")
    private static final String INCORRECT_SIMULATION_ASSISTANT_CLASS = Localizer.getField("INCORRECT_SIMULATION_ASSISTANT_CLASS");
    
    @StarField("No SimulationAssistant-derived class found in file: %1$s.")
    private static final String SIMULATIONASSISTANT_CLASS_NOT_FOUND = Localizer.getField("SIMULATIONASSISTANT_CLASS_NOT_FOUND");
    
    @StarField("Unable to create temporary directory for compilation.")
    private static final String NO_TEMP_FILE = Localizer.getField("NO_TEMP_FILE");

    @StarField("No Assistant-Version tag found in the manifest file.")
    private static final String MANIFEST_ASSISTANT_VERSION_NOT_FOUND = Localizer.getField("MANIFEST_ASSISTANT_VERSION_NOT_FOUND");
  
    @StarField("The Simulation Assistant version %1$s specified in the jar file " +
            "is incompatible with the current version (%2$s).")
    private static final String MANIFEST_ASSISTANT_VERSION_INCOMPATIBLE = Localizer.getField("MANIFEST_ASSISTANT_VERSION_INCOMPATIBLE");  
   
    
    /**
     * Open a Simulation Assistant from the {@link File}.
     * @param assistantFile .jar or .java file
     * @return the {@link SimulationAssistant} loaded from the file.
     * @throws Exception if assistant could not be loaded
     */
    public static SimulationAssistant openSimulationAssistant(File assistantFile) throws Exception {
        SimulationAssistant assistant = null;

        // Dispatch is by case-sensitive file suffix, so "Name.JAR" is rejected as unrecognized.
        if (assistantFile.getName().endsWith(".java")) {
            assistant = openSimulationAssistantJava(assistantFile);
        } else if (assistantFile.getName().endsWith(".jar")) {
            assistant= openSimulationAssistantJar(assistantFile);
        } else {
            throw new IllegalArgumentException(UNRECOGNIZED_FILE_TYPE);
        }

        return assistant;
    }
    
   
    /**
     * Open a Simulation Assistant with a jar file.
     * @param assistantFile
     * @return the {@link SimulationAssistant} loaded from the file
     * @throws Exception when something goes wrong
     */
    private static SimulationAssistant openSimulationAssistantJar(File assistantFile) throws Exception {
    	// A jar URL ending in "!/" addresses the archive root. It is put first on the path, so
    	// classes in the jar are found before the module and user classpath entries.
    	URL jarURL = new URL("jar", "", assistantFile.toURI() + "!/");
    	List<URL> prelimURLs = DynamicClassLoader.getURLs(NeoScript.getInstalledModuleClassPathInString() + 
    			NeoScript.getUserClassPathInString());
    	prelimURLs.add(0, jarURL);
    	URLClassLoader cl = URLClassLoader.newInstance(prelimURLs.toArray(new URL[prelimURLs.size()]),
    			SimulationAssistantLoader.class.getClassLoader());
    	
    	
    	// check for the version tag
    	URL[] urls = cl.getURLs();
    	// urls[0] is the jar URL inserted at index 0 above.
    	JarURLConnection uc = (JarURLConnection) urls[0].openConnection();
    	JarFile archive = uc.getJarFile(); 
    	String versionString = archive.getManifest().getMainAttributes().getValue(MANIFEST_ASSISTANT_VERSION);
    	if(versionString == null) {
    		// A missing version tag is only logged, and loading continues.
    		logger.log(Level.FINE, MANIFEST_ASSISTANT_VERSION_NOT_FOUND);
    		
    	}
    		
    		
    	// first, find the SimulationAssistant-derived class in the manifest
        String assistantClassStr = archive.getManifest().getMainAttributes().getValue(MANIFEST_ASSISTANT_CLASS);
        // The manifest entry takes precedence. If it names a class that is not a
        // SimulationAssistant, the load fails without falling back to scanning.
        if (assistantClassStr!=null) {
        	Class<?> c = cl.loadClass(assistantClassStr);
        	if (SimulationAssistant.class.isAssignableFrom(c)) {
        		// Requires an accessible no-arg constructor. Exceptions from the constructor
        		// propagate to the caller.
        		return (SimulationAssistant) c.newInstance();
			} else {
				throw new IllegalArgumentException(INCORRECT_SIMULATION_ASSISTANT_CLASS);
			}
        } 
        // we didn't find the manifest specification
        // so do a search through jar file to find the assistant class
		Enumeration<JarEntry> entries = archive.entries();
		// Entries are scanned in archive order, and the first assistant subclass found is
		// returned.
		while(entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if(!entry.isDirectory()) {
				if(entry.getName().toLowerCase().endsWith(".class")) {
					// this is a class file, so see if it's an assistant
					String entryName = entry.getName();
	    			// Turns the entry path into a binary class name, e.g.
	    			// "pkg/sub/MyAssistant.class" gives "pkg.sub.MyAssistant".
	    			String name = entryName.substring(0, entryName.length() - ".class".length()).replace("/",".");
	    			// The base class itself is skipped because it is always assignable to itself.
	    			// Every other class is loaded, so one class that fails to load ends the scan
	    			// with an exception.
	    			if(!name.equals(SimulationAssistant.class.getName())) {
			    		Class<?> c = cl.loadClass(name);
			    		if (SimulationAssistant.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
			    			return (SimulationAssistant) c.newInstance();
						}
	    			}
		    	}
			}
	    }
		// if we got here, we couldn't find the class
		throw new IllegalArgumentException(String.format(SIMULATIONASSISTANT_CLASS_NOT_FOUND, assistantFile));
    }

    
    /**
     * Open a Simulation Assistant with a Java file. 
     * @param assistantJavaFile java file
     * @return the {@link SimulationAssistant} loaded from the file
     * @throws Exception when something goes wrong
     */
    public static SimulationAssistant openSimulationAssistantJava(File assistantJavaFile) throws Exception {
        // Each call compiles into a new temporary directory.
        File classOutputDir = getClassOutputDir();
        CompilationTools.compileInternal(Collections.singleton(assistantJavaFile), NeoScript.getUserClasspathList(), 
                classOutputDir);
        // The output directory comes first on the loader path, followed by the module and user
        // classpath.
        DynamicClassLoader cl = new DynamicClassLoader(assistantJavaFile, classOutputDir, NeoScript.getInstalledModuleClassPathInString() + NeoScript.getUserClassPathInString(), SimulationAssistantLoader.class.getClassLoader());
        Class<?> saClass = cl.findClass();
        Object o = saClass.newInstance();
        // The library case is checked first, and its assistant may be null.
        if(o instanceof SimulationAssistantLibrary) {
        	return ((SimulationAssistantLibrary)o).getSimulationAssistant();
        }
        else if(o instanceof SimulationAssistant) {
        	return (SimulationAssistant) o;
        }
        else {
        	throw new IllegalArgumentException(String.format(SIMULATIONASSISTANT_CLASS_NOT_FOUND, assistantJavaFile));
        }
    }
 
    /**
     * Get a class output directory for compiling assistants
     * @return File the directory
     * @throws Exception
     */
    private static File getClassOutputDir() throws Exception {
        // createTempFile reserves a unique name. Deleting the file and creating a directory reuses
        // that name as the output directory.
        File classOutputDir = File.createTempFile("star", ".assistant");
        classOutputDir.delete();
        classOutputDir.mkdir();
        return classOutputDir;
    }

        
    /**
     * Dynamic class loader for loading Simulation Assistant files
     */
    public static class DynamicClassLoader extends URLClassLoader {
        
        private File javaFile;
        
        public DynamicClassLoader(File javaFile, File classOutputDir, String userClassPath, ClassLoader loader) throws MalformedURLException {
            super(getUrls(classOutputDir, userClassPath), loader);
            this.javaFile = javaFile;
        }
        
        public Class<?> findClass() throws ClassNotFoundException {
            // Calls findClass directly, which searches only this loader's URLs and skips parent
            // delegation. The freshly compiled class is used even if the parent has a class of the
            // same name.
            return findClass(getClassName());
        }

        /**
         * The class name must match the file name. For example, package "pkg.sub" and file
         * "MyAssistant.java" give "pkg.sub.MyAssistant".
         */
        private String getClassName() {
            String pkgName = getPackageName();
            if (pkgName !=null && !pkgName.isEmpty()) {
               return pkgName + "." + getJustClassName(); 
            } else {
                return getJustClassName();
            }
        }
        
        private String getJustClassName() {
            return NeoFileUtils.getNameMinusExtension(javaFile);
        }

        private String getPackageName() {
            InputStreamReader stream = null;
            try {
                stream = new InputStreamReader(new FileInputStream(javaFile));
                BufferedReader reader = new BufferedReader(stream);
                String line = reader.readLine();
                while (line != null) {
                    if (line.trim().startsWith("package")) {
                        reader.close();
                        // Uses the first line starting with "package", taking the text after the 8
                        // characters of "package " up to the first ';'. For example, "package
                        // pkg.sub;" gives "pkg.sub".
                        return line.substring(line.indexOf("package")+8, line.indexOf(";")).trim();
                    } 
                    line = reader.readLine();
                }
                
                reader.close();
                // No package line means the default package, so getClassName returns the bare
                // name.
                return "";

            } catch (Exception e) {
                throw new NeoException(e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        
        /**
         * The class directory is placed before the classpath entries, so compiled classes are
         * found first.
         */
        static URL[] getUrls(File classDir, String userClassPath) throws MalformedURLException {
            List<URL> urls = new ArrayList<URL>();
            if (classDir !=null)
                urls.add(classDir.toURI().toURL());
            urls.addAll(getURLs(userClassPath));
            return urls.toArray(new URL[urls.size()]);
        }

        static List<URL> getURLs(String userClassPath) throws MalformedURLException {
            List<URL> urls = new ArrayList<URL>();
            // A null or empty path yields an empty list. Otherwise the path is split on the
            // platform separator, ';' or ':'.
            if (userClassPath !=null && userClassPath.length() > 0) {
                String[] s = userClassPath.split(File.pathSeparator);
                for (int i = 0; i < s.length; i++) {
                    urls.add(new File(s[i]).toURI().toURL());
                }
            }
            return urls;
        }

        @Override
        public URL findResource(String name) {
            URL resourceURL = super.findResource(name);
            if (resourceURL !=null) {
                return resourceURL;
            } else {
                // Falls back to a path relative to the source file's directory. The URL is built
                // without checking that the file exists.
                File resourceFile = new File(javaFile.getParent(), name);
                try {
                    resourceURL = resourceFile.toURI().toURL();
                } catch (MalformedURLException e) {
                    resourceURL = null;
                }
                return resourceURL;
            }
        }
        
        @Override
        public Enumeration<URL> findResources(String name) throws IOException {
            return super.findResources(name);
        }
        
        @Override
        public URL getResource(String name) {
            return super.getResource(name);
        }
        
        @Override
        public Enumeration<URL> getResources(String name) throws IOException {
            return super.getResources(name);
        }
        
        @Override
        public InputStream getResourceAsStream(String name) {
            return super.getResourceAsStream(name);
        }
    }

    /**
     * Tools for compiling assistant source files
     */
    public static class CompilationTools {
        
        @StarField(
                "No java compiler found. Please ensure that a valid Java Development Kit (JDK) is installed.\n" +
                "The Java Runtime Environment does not supply a Java compiler, and can not be used to run ${Branding.STAR_CCM_PRODUCT_NAME} macros."
            )
            private static final String NO_COMPILER_MSG = Localizer.getField("NO_COMPILER_MSG");
        
        @StarField(
            "%s%n"
        )
        private static final String DIAGNOSTIC_MSG = Localizer.getField("DIAGNOSTIC_MSG");
        
        @StarField("Compile")
        private static final String COMPILE = Localizer.getField("COMPILE");
        
        /**
         * Compile the specified java files
         * @param javaFiles the java files to be compiled
         * @param classpathAdditions the optional additional items for the classpath
         * @param classOutputDirectory the directory in which to output the class files
         * @throws Exception if no compiler is available or compilation fails
         */
        private static void compileInternal(Set<File> javaFiles, List<File> classpathAdditions, File classOutputDirectory) throws Exception {

            // Returns null when running on a runtime that has no compiler, such as a JRE.
            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            if (compiler == null) {
                throw new NeoException(NO_COMPILER_MSG, Level.WARNING);
            }

            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
            StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);

            Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(javaFiles);
            fileManager.setLocation(StandardLocation.CLASS_PATH, createClasspathFileSet(classpathAdditions));
                fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(classOutputDirectory));

            // -g keeps debug information in the classes, and -Xlint:deprecation reports uses of
            // deprecated APIs.
            List<String> compilerOptions = Arrays.asList("-Xlint:deprecation", "-g");
            JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, compilerOptions, null, compilationUnits);
            // An empty processor list stops annotation processors found on the classpath from
            // running during the compile.
            task.setProcessors(Collections.emptyList());
            final boolean compileSuccess = task.call();

            final StringBuffer res= new StringBuffer();
            
            // Every diagnostic is collected, warnings as well as errors.
            for (Diagnostic<?> diagnostic : diagnostics.getDiagnostics()) {
                res.append(String.format(DIAGNOSTIC_MSG, diagnostic.getMessage(null)));
            }

            // The Compile output is cleared and rewritten only when there are diagnostics, so a
            // silent success leaves earlier output in place.
            if (res.length() > 0) {
                NeoSystemOut.getSingleton().clear(COMPILE);
                NeoSystemOut.println(COMPILE, res.toString());
            }
                        
            fileManager.close();

            if (!compileSuccess) {
                // The exception message is the collected diagnostics text, so it may be empty.
                throw new Exception(res.toString());
            }
        }
        
        /**
         * Entries keep this order: caller additions, then the system classpath, then installed
         * modules. Duplicates are skipped by File equality, and the current directory is always
         * appended last.
         */
        private static List<File> createClasspathFileSet(List<File> classpathAdditions) {

            List<File> ret = new ArrayList<File>();
            if (classpathAdditions!=null) {
                ret.addAll(classpathAdditions);
            }
            
            // add system jars
            List<File> sysClassPath = getSystemClassPath();
            for (File file : sysClassPath) {
                if (!ret.contains(file))
                    ret.add(file);                  
            }
            
            // add installed modules
            List<File> installedModules = getInstalledModulesClassPath();
            for (File file : installedModules) {
                if (!ret.contains(file))
                    ret.add(file); 
            }

            ret.add(new File("."));
            return ret;
        }
        public static List<File> getSystemClassPath() {
            List<File> f = new ArrayList<File>();
            // Split on the platform path separator; each piece becomes one File, including empty
            // pieces.
            String cp = System.getProperty("java.class.path");
            String[] cps = cp.split(File.pathSeparator);
            for (String string : cps) {
                f.add(new File(string));
            }
            return f;
        }   
        
        public static List<File> getInstalledModulesClassPath() {
            return NeoScript.getInstalledModulesClassPath();
        }

    }

}
