/*
 * Records which ends of a value range are clipped, as one of four constants with fixed integer
 * codes and localized names. Static helpers convert between a mode and a pair of min/max flags.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ClipMode implements Localizable, SerializableEnum {
    @StarField("Off")
    NONE(0),
    
    @StarField("Below Min, Above Max")
    BOTH(1),
    
    @StarField("Below Min")
    MIN(2),
    
    @StarField("Above Max")
    MAX(3);
    
    private final int value;
    private final String presentationName;
    
    private ClipMode(int value) {        
        this.value = value;
        this.presentationName = Localizer.getField(name());
    }
    
    /**
     * For example, clipMin true with clipMax false gives MIN, false with true gives MAX, and both
     * false give NONE.
     */
    public static ClipMode getClipMode(boolean clipMin, boolean clipMax) {
        if (clipMin)
            return clipMax ? BOTH : MIN ;
        else            
            return clipMax ? MAX : NONE ;
    }
    
    /**
     * isMinEnabled and isMaxEnabled undo getClipMode: getClipMode(isMinEnabled(m),
     * isMaxEnabled(m)) returns m for each of the four constants. A null mode gives false from
     * both.
     */
    public static boolean isMinEnabled(ClipMode mode) {
        return mode == BOTH || mode == MIN;
    }

    public static boolean isMaxEnabled(ClipMode mode) {
        return mode == BOTH || mode == MAX;
    }
    
    @Override
    public int getValue() {        
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
