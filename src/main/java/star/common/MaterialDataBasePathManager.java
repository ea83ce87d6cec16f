package star.common;

/**
 * Interface defining method used by materials table interface with a property editor that uses a custom editor to set material file path.
 */

public interface MaterialDataBasePathManager {

    /**
     * Sets path of materials path to object
     *
     * @param path           Path to materials DB
     */

    void setPath(String path);

}
