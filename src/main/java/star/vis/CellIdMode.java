/*
 * Lists the two ways a cell id can be read. Each constant carries a fixed integer code for
 * serialization and a display name that is looked up once, when the enum is loaded.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** CellIdMode
 * represents available cell part id modes
 */
public enum CellIdMode implements Localizable, SerializableEnum {
    /** prostar style cell ids */
    @StarField("STAR-CD pro-STAR Cell Ids")
    PROSTAR(0),
    /** local 0-based cell indices */
    @StarField("Local Cell Ids")
    LOCAL(1);
    
    private final int value;
    private final String presentationName;

    private CellIdMode(int value) {        
        this.value = value;
        // The lookup key is the constant's own name, so a constant's name and its localized field
        // entry must stay in step.
        this.presentationName = Localizer.getField(name());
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
