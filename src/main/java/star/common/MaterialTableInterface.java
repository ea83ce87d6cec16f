package star.common;

/**
 * Marker interface for material tables edited with a custom property editor.
 */

public interface MaterialTableInterface {

}
