/*
 * Declares no members; TrackFileManager implements it as a type marker.
 */
package star.common;

public interface ToolsManager {
}
