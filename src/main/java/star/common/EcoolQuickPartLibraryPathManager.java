package star.common;

/**
 * Interface declaring methods required to manage Ecool quick parts library path.
 */

public interface EcoolQuickPartLibraryPathManager
{
    /**
     * Replaces the library path used by the implementing manager.
     */
    public void setPath(String path);
}
