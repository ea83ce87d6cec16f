/*
 * Represents a shared library of user functions as a client-server object that manages
 * UserFunction children and sits under a UserFunctionManager parent, which destroy() asks to
 * remove it. The library location is stored under one key and is read either as a string
 * (getLibraryName, which also feeds the display name) or as a File (getLibraryPath, edited through
 * a file chooser limited by SharedLibraryFilter). Functions are looked up by name, reload() sends
 * a server command, and journal output reaches each child function through getFunction on this
 * library's symbol.
 */
package star.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoFileUtils;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * User library - a container for a set of user functions.
 */
@StarBean(display="User Library", hint="User library")
public class UserLibrary extends ClientServerObjectManager<UserFunction>
{
    @StarField("Shared Library files (*.dll, *.sl, *.so)")
    private static final String LIB_FILES = Localizer.getField("LIB_FILES");

    /**
     * Shared by the name accessors and the path accessors, so setLibraryPath and setLibraryName
     * overwrite the same stored value and either getter reads what the other set.
     */
    private static final String LIBRARY_NAME_KEY = "LibraryName";

    public UserLibrary(ClientServerObjectKey key)
    {
        super(key);
    }

    public void destroy()
    {
        getUserFunctionManager().remove(this);
    }

    public UserFunctionManager getUserFunctionManager()
    {
        // The cast requires the parent to be a UserFunctionManager; any other parent type throws
        // ClassCastException here and in destroy().
        return (UserFunctionManager) getParent();
    }

    @StarBeanProperty(display="Language", hint="Programming language of the shared library", booleanValues = @StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true))
    public String getLanguage()
    {
        return getString("Language");
    }

    public String getLibraryName()
    {
        return getString(LIBRARY_NAME_KEY);
    }

    public void setLibraryName(String v)
    {
        set(LIBRARY_NAME_KEY, v);
    }

    @StarBeanProperty(display="Library", hint="Path to the shared library file",
                      editor=ServerFileEditor.class,
                      instanceValues=@StarBeanProperty.InstanceValue(key="filter", value=SharedLibraryFilter.class), 
                      booleanValues={@StarBeanProperty.BooleanValue(key="files", value=true),
                                     @StarBeanProperty.BooleanValue(key="directories", value=true),
                                     @StarBeanProperty.BooleanValue(key="open", value=true)})
    public File getLibraryPath()
    {
        return getFile(LIBRARY_NAME_KEY);
    }

    public void setLibraryPath(File f)
    {
        set(LIBRARY_NAME_KEY, f);
    }
        
    @StarField("<not bound>")
    private static final String NOT_BOUND = Localizer.getField("NOT_BOUND");

    @Override
    public String getPresentationName() {
        String lib = getLibraryName();
        // Strips the directory part for both separator styles, forward slash first and then
        // backslash. For example "C:\\libs/x\\foo.so" becomes "x\\foo.so" after the slash step and
        // "foo.so" after the backslash step.
        int slash = lib.lastIndexOf('/');
        if (slash != -1) {
            lib = lib.substring(slash + 1);
        }
        int backslash = lib.lastIndexOf('\\');
        if (backslash != -1) {
            lib = lib.substring(backslash + 1);
        }

        // An empty name shows the localized "<not bound>" text instead of a blank label.
        return lib.equals("") ? NOT_BOUND : lib;
    }

    public UserFunction getFunction(String name)
    {
        return getObject(name);
    }

    /**
     * Reloads the shared library.
     */
    public void reload()
    {
        // The reload runs as the server command "ReloadUserLibrary"; nothing is reloaded on the
        // client side.
        execute("ReloadUserLibrary");
    }

    /**
     * Filter - accepts directories and shared library files.
     */
    public static class SharedLibraryFilter extends FileFilter
    {
        @Override
        public boolean accept(File f)
        {
            // Directories are accepted so the chooser can navigate into them.
            if(f.isDirectory())
                return true;

            String ext = NeoFileUtils.getExtension(f);
            // A file with no extension (null) is rejected; only dll, sl and so pass.
            return ((ext != null) && (ext.equals("dll") || ext.equals("sl") || ext.equals("so")));
        }

        @Override
        public String getDescription()
        {
            return LIB_FILES;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean inlineJournalSymbol()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // Produces "<library symbol>.getFunction(<child's string argument>)", so a journal finds a
        // function again by asking its library.
        return asJournalSymbol() + ".getFunction(" + child.getAsStringArg() + ")";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class< ? extends ClientServerObject> getManagedType()
    {
        return UserFunction.class;
    }
}
