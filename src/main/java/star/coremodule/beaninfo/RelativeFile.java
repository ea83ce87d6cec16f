/*
 * Represents a file that keeps its path as given and only resolves it against a stored base
 * directory when an absolute form is asked for. getAbsolutePath, getAbsoluteFile and
 * getCanonicalPath all route through that resolution unless the path is already absolute. exists,
 * isFile and isDirectory accept a match either for the path as given or for the resolved file.
 * getParentFile carries the same base directory along, so a parent stays relative to it.
 */
package star.coremodule.beaninfo;

import java.io.File;
import java.io.IOException;

import star.base.neo.NeoFileUtils;

/** 
 * A file with a relative path that is resolved against a base directory.
 */
public class RelativeFile extends File
{
    private File _baseDir;
    
    public RelativeFile(File baseDir, String relativePath)
    {
        super(relativePath);
        _baseDir = baseDir;
    }
    
    public File getBaseDir()
    {
        return _baseDir;
    }
 
    @Override
    public String getAbsolutePath()
    {
        if (super.isAbsolute())
            return super.getAbsolutePath();
        else
            return NeoFileUtils.getAbsolutePath(_baseDir, new File(toString()));
    }
    
    @Override
    public File getAbsoluteFile()
    {
        if (super.isAbsolute())
            return super.getAbsoluteFile();
        else
            return new File(getAbsolutePath());
    }
    
    @Override
    public String getCanonicalPath() throws IOException
    {
        return getAbsoluteFile().getCanonicalPath();
    }

    @Override
    public File getParentFile()
    {
        String p = getParent();
        if (p == null) return null;
        // For base /data and path mesh/a.stl, the parent is a RelativeFile with base /data and
        // path mesh.
        return new RelativeFile(_baseDir, p);
    }
    
    @Override
    public boolean exists()
    {
        return super.exists() || getAbsoluteFile().exists();
    }

    @Override
    public boolean isFile()
    {
        return super.isFile() || getAbsoluteFile().isFile();
    }

    @Override
    public boolean isDirectory()
    {
        return super.isDirectory() || getAbsoluteFile().isDirectory();
    }
}
