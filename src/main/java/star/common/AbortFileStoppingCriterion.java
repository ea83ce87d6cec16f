/*
 * Holds a stop-file criterion as object properties: a flag choosing inner versus outer iteration
 * stopping, and a file path. The abort-path accessors delegate to the file-path accessors, so both
 * read and write the single "FilePath" value.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Stop File", hint = "Specify a stop file")
public class AbortFileStoppingCriterion extends SolverStoppingCriterionWithInnerSpecification
{
    /**
     * The same key string is written literally in setFilePath, so the two must stay identical.
     */
    private static final String FILE_PATH = "FilePath";

    public AbortFileStoppingCriterion(ClientServerObjectKey key)
    {
        super(key);

    }

    @StarBeanProperty(display = "Stop Inner Iterations", hint = "Stop inner iterations if set, otherwise stop outer iterations only.")
    public boolean isInnerIterationCriterion()
    {

        return this.getBoolean("InnerIterationCriterion");

    }

    public void setInnerIterationCriterion(boolean b)
    {

        this.set("InnerIterationCriterion", b);

    }

    @StarBeanProperty(display = "Path", hint = "Abort file path", link = "FilePath")
    public String getAbortFilePath()
    {

        return getFilePath();

    }

    public void setAbortFilePath(String path)
    {

        setFilePath(path);

    }

    public String getFilePath()
    {

        return this.getString(FILE_PATH);

    }

    public void setFilePath(String path)
    {

        this.set("FilePath", path);

    }

    /**
     * Renaming is always refused for this criterion.
     */
    @Override
    public boolean canRename()
    {

        return false;

    }
}
