/*
 * Spectrum color lookup table that differs from its parent only by reporting the fixed color map
 * id 25.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Concrete class for color lookup table data.
 */
@StarBean(display = "spectrum", hint = "spectrum lookup table")
public class SpectrumLookupTable extends LookupTable {

    public SpectrumLookupTable(ClientServerObjectKey csok) {
        super(csok);
    }


    @Override
    public int getColorMapId() {
        return 25;
    }

}
