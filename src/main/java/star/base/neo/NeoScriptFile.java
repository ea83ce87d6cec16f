package star.base.neo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The NeoScriptFile is a utility class for analyzing a script text and 
 * providing attributes that are shared between script classes.
 */

public class NeoScriptFile {
    private File        _javaFile;
    private Vector  packageNames = new Vector();
    
    @StarField("Can not create temporary directory for macro: ")
    private static final String NO_TEMP_FILE = Localizer.getField("NO_TEMP_FILE");


    /**
     * Creates a NeoScriptFile for a java package.
    
     * @param javaFile The java file you wish to analyze
     */
    public NeoScriptFile(File javaFile) {
        _javaFile            = javaFile;
    }    

    /**
     * Returns the file this NeoScriptFile is associated with.
     *
     * @return The File type associated with this NeoScriptFile.
     */
    public File getFile() {
        return _javaFile;
    }


    /**
     * Get the directory where class files will be placed.
     *
     * @return the directory for the class files.
     */
    private File _classDir = null;
    /**
     * The temporary file reserves a unique name and is then replaced by a directory of that name.
     * Creation is tried up to three times, and the result is cached until cleanClassFiles.
     */
    public File getClassDirectory() {
        if(_classDir == null) {
            final int MAX_TRIES = 3;
            for(int tries = 0; _classDir == null && tries < MAX_TRIES; tries++) {
                try {
                    _classDir = File.createTempFile("star", ".macro");
                } catch(IOException e) {
                    if (tries + 1 == MAX_TRIES) {
                        throw new UserException(NO_TEMP_FILE + e);
                    }
                }
            }
            _classDir.delete();
            _classDir.mkdir();
        }
        return _classDir;
    }

    /**
     * Clean and delete the class file directory, if it was created.
     */
    public void cleanClassFiles() {
        if(_classDir != null) { 
            File d = _classDir;
            // Cleared before deleting, so the next getClassDirectory creates a fresh directory.
            _classDir = null;
            deleteDir(d);
        }
    }
    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory.
     */
    private void deleteDir(File dir) { 
        File [] f = dir.listFiles(); 
        for(int i=0; i < f.length; i++) {
            if(f[i].isDirectory()) {
                deleteDir(f[i]);
            } else { 
                f[i].delete();
            }
        }
        dir.delete();
    }

    /**
     * Get the full path of the class file, as based on the package name.
     * If no package name is specified, it is just the class directory.
     *
     * @return the full directory of the class file.
     */
    private String getPackagePath() {
        // For package "a.b" this yields the class directory plus "/a/b".
        String packageName = getPackageName();
        String packagePath = packageName.replace('.', '/');
        File classPath = new File(getClassDirectory().getAbsolutePath() + File.separator + packagePath);
        return classPath.getAbsolutePath();
    }
    
    
    
    /**
    * extract the location of the java macro.
    */
    public File getDirectory() { 
        File dir = _javaFile.getParentFile();
        // A bare file name has no parent, so the working directory is used instead.
        if (null == dir) {
            dir = NeoFileUtils.getPwd();
        }
        
        return dir;
    }
    
    
    /**
     * extract simple class name
     */
    private String getJustClassName() { 
        return NeoFileUtils.getNameMinusExtension(_javaFile);
    }
    
    
    /**
     * extract class name
     */
    public String getClassName() { 
        // An empty package name means the default package, and the simple name is used unchanged.
        String pkgName = getPackageName();
        if (pkgName == null || pkgName.isEmpty()) {
            return getJustClassName();
        }
        return pkgName + "." + getJustClassName();
    }
    
    /**
     * Get the name of the Java file
     *
     * @return the name of the Java file.
     */
    public String getJavaFileName() {
        return _javaFile.getAbsolutePath();
    }

    /**
     * Get the names of all of the base class Java files in the macro's directory.
     *
     * @return All Java base class files.
     */
    public String[] getBaseClassJavaFileNames() { 
        return getBaseClassFileNames(".java",getDirectory().getAbsolutePath());
    }
    
    /**
     * Get the interface Java file(s) from a path.
     */
    public String[] getInterfaceJavaFileNames(String path) { 
        return getInterfaceFileNames(".java", path);
    }
    
    
    /**
     * The same as getInterfaceJavaFileNames(String path)
     * but will only look in the same dir as the macro.
     */
    public String[] getInterfaceJavaFileNames() { 
        return getInterfaceJavaFileNames(getDirectory().getAbsolutePath());
    }
    
    /**
     * Get the names of all the base class Class files, as based on the package name.
     *
     * @return All base class class files.
     */
    public String[] getBaseClassFileNames() {
        return getBaseClassFileNames(".class", getPackagePath());
    }

    //Returns the word following tokenName in the file, or "" if not found
    private static String executeStreamTokenizer(String tokenName, File tokenFile) {

        // Returns the token after the first tokenName found, or an empty string when there is
        // none.
        String name = "";

        try {
            BufferedReader in = new BufferedReader(new FileReader(tokenFile));
            StreamTokenizer st = new StreamTokenizer(in);
            st.nextToken();
            // Set after the first token has been read, so only later tokens may contain
            // underscores.
            st.wordChars('_', '_');  //allows underscores in identifiers

            while (st.ttype != StreamTokenizer.TT_EOF) {
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    String checkName = st.sval;
                    if (checkName.contentEquals(new StringBuffer(tokenName))) {
                        st.nextToken();
                        name = st.sval;
                        in.close();
                        return name;
                    }
                }
                st.nextToken();
            }
            in.close();
        } catch (Exception e) {
            throw new NeoException(e);
        }

        return name;
    }

    //Returns the names of the interfaces listed after 'implements' in the file
    public static Vector<String> getInterfacesClass(File tokenFile) {

        // Collects the names after the first "implements" only, for example "implements A, B {"
        // gives A and B.
        Vector<String> interfaces = new Vector<String>();
        String tokenName = "implements";

        try {
            BufferedReader in = new BufferedReader(new FileReader(tokenFile));
            StreamTokenizer st = new StreamTokenizer(in);
            st.nextToken();
            st.wordChars('_', '_');  //allows underscores in identifiers 

            while (st.ttype != StreamTokenizer.TT_EOF) { 
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    String checkName = st.sval;
                    if (checkName.contentEquals(new StringBuffer(tokenName))) {
                        st.nextToken();//get the name after 'implements', which is the next token 
                        interfaces.add(st.sval); 
                        //if there is more than one interface then continue on till there are no more commas
                        int commaChar = st.nextToken();
                        // Stops at the first token that is not a comma. A non-word token after a
                        // comma is skipped.
                        while(commaChar == ','){
                           st.nextToken();
                           if (st.ttype == StreamTokenizer.TT_WORD) {
                               interfaces.add(st.sval); 
                           } 
                        commaChar = st.nextToken();
                        }
                        in.close();
                        return interfaces;
                    }
                }
                st.nextToken();
            }
            in.close();
        } catch (Exception e) {
            throw new NeoException(e);
        }

        return interfaces;
    }

    /**
     * Follows the extends chain. Each base found as path/Name plus appendName becomes the next
     * file scanned, and the walk ends at the first base missing from path. If A extends B, B
     * extends C, and only B.java exists, the result is just B.java.
     */
    private String[] getBaseClassFileNames(String appendName, String path) {
        Vector baseClassFileNames = new Vector();
        File tokenFile = _javaFile;
        while (true) {
            String tokenString = executeStreamTokenizer("extends", tokenFile);
            String tmpString = path + File.separator + tokenString + appendName;

            File tmpFile = new File(tmpString);
            if (tmpFile.isFile() && !baseClassFileNames.contains(tmpString)
                    && !tmpFile.getAbsoluteFile().equals(_javaFile.getAbsoluteFile())) {
                packageNames.add(tokenString);
                baseClassFileNames.add(tmpString);
                tokenFile = tmpFile;
            } else {
                break;
            }
        }

        return (String[]) baseClassFileNames.toArray(new String[0]);
    }
    
    /**
     * Find if any interfaces contained in either the main java macro or its base classes
     * exist in the path and should be compiled as well.
     */
    private String[] getInterfaceFileNames(String appendName, String path) {
        
        // Interfaces are gathered from the macro and its local base classes, kept only if the file
        // exists in path. Duplicates are not removed.
        Vector<String> interfaces = new Vector<String>();
        
        Vector<String> impl = getInterfacesClass(_javaFile);
        for(String i : impl) { 
            if(new File(path, i+appendName).exists()) {
                interfaces.add(path + File.separator + i + appendName);
            }
        }
        
        String [] base = getBaseClassFileNames(appendName, path);
        for(String b : base) {
            Vector<String> baseImpl = getInterfacesClass(new File(b));
            for(String bi : baseImpl) { 
                if(new File(path, bi+appendName).exists()) {
                    interfaces.add(path + File.separator + bi + appendName);
                }
            }
        }
        
        return interfaces.toArray(new String[0]);
    }

    //gets the package name
    private String getPackageName() {
        // The first line starting with "package" that also contains ';' wins. If there is none,
        // the result is an empty string, which means the default package.
        int packageStart = 0;
        int packageEnd = 0;

        try {
            InputStreamReader stream = new InputStreamReader(new FileInputStream(_javaFile));
            BufferedReader reader = new BufferedReader(stream);
            String line = reader.readLine();

            while (line != null) {
                if (line.trim().startsWith("package")) {
                    // The offset of 8 skips "package" and the following character, so "package
                    // a.b;" yields "a.b".
                    packageStart = line.indexOf("package") + 8;
                    packageEnd = line.indexOf(";");
                    if (packageStart < line.length() && packageEnd != -1) {
                        reader.close();
                        return line.substring(packageStart, packageEnd).trim();
                    }
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            throw new NeoException(e);
        }
        return "";
    }
}
