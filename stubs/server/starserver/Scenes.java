/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands of scenes and of the coordinates they and the coordinate systems show. A coordinate's
 * CoordinateSetAll (its units and value) and CoordinateSetCoordinateSystem set what they send on
 * the coordinate (a view's focal point, a local system's origin); PrepareAnimation answers whether
 * the animation director is prepared (AnimationDirectorBase.prepareAnimation reads Result): it is,
 * where the store holds it.
 */
package starserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Scenes {

    private static final String COORDINATE = "Coordinate";

    private Scenes() {
    }

    /**
     * The properties a coordinate command sets on its coordinate: its arguments but the coordinate.
     */
    static Map<String, Object> coordinateSettings(Map<String, Object> params) {
        Map<String, Object> settings = new LinkedHashMap<>(params);
        settings.remove(COORDINATE);
        return settings;
    }

    /**
     * PrepareAnimation: Result, true where the store holds the director.
     */
    static Map<String, Object> prepareAnimation(ObjectStore store, Map<String, Object> params) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Result", store.has(String.valueOf(params.get("AnimationDirector"))));
        return reply;
    }
}
