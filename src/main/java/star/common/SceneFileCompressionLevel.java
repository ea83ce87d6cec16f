/*
 * Lists the compression settings for scene files. Each carries a serialized integer and a display
 * name looked up by the constant's name, and two helpers map that integer to the lossy level and
 * the binary-compression switch.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Defines the permitted compression levels for scene files.
 */
public enum SceneFileCompressionLevel implements Localizable, SerializableEnum {

    @StarField("Off")
    OFF(0),

    @StarField("Lossless")
    LOSSLESS(1),

    @StarField("Low (Lossy)")
    LOW(2),

    @StarField("Medium (Lossy)")
    MEDIUM(3),

    @StarField("High (Lossy)")
    HIGH(4);

    SceneFileCompressionLevel(int level) {
        this.value = level;
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * @see SerializableEnum#getValue
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * @see Localizable#getPresentationName
     */
    @Override
    public String getPresentationName() {
        return presentationName;
    }

    public int getLossyCompressionLevel() {
        // Shifts the serialized level down by one and clamps it at zero. OFF and LOSSLESS both
        // give 0, LOW gives 1, MEDIUM 2 and HIGH 3.
        return Math.max(0, value - 1);
    }

    public boolean getCompressBinary(){
        // Every level except OFF turns on binary compression, LOSSLESS included.
        return value > 0;
    }
    
    private final int value;
    private final String presentationName;
}
