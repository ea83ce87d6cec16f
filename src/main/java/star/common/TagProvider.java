package star.common;

import java.util.Vector;

/**
 * Interface for objects that provide tags.
 */

public interface TagProvider
{

    /**
     * Get this Tag provider's tags.
     *
     * @return The tag provider's tags.
     */
    public Vector getTags();

    /**
     * Get this Tag provider's tag.
     *
     * @return The tag provider's tag.
     */
    public String getTag();

   
    /**
     * Set this Tag provider's tag.
     *
     * @param tag The tag provider's tag.
     */
    public void setTag(String tag);
}
