/*
 * Holds the widget's display options on the server object. The color mode and part color mode are
 * stored as enum ordinals and read back through SurfaceMeshWidgetColorPartOption.toEnum. Each
 * setter journals a ClassName.Symbol literal, so a replay names the enum constant rather than its
 * number.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.StringHelper;
import star.common.Simulation;

public class SurfaceMeshWidgetDisplayOptions
        extends SurfaceMeshWidgetOptions {

    public SurfaceMeshWidgetDisplayOptions(ClientServerObjectKey key) {
        super(key);
    }

    public void setColorMode(SurfaceMeshWidgetColorPartOption mode) {
        String argStr = StringHelper.getJustClassName(mode) + '.' +
                mode.getJournalSymbol();
        journalPropertyChange("ColorMode",
                new NeoPrimitiveArgument(argStr));
        // setSilently stores the ordinal only after the journal entry is written. getColorMode
        // depends on toEnum mapping that ordinal back, so reordering the enum changes the meaning
        // of stored values.
        setSilently("ColorMode", mode.ordinal());
    }

    public SurfaceMeshWidgetColorPartOption getColorMode() {
        int value = getInt("ColorMode");
        return SurfaceMeshWidgetColorPartOption.toEnum(value);
    }

    public void setPartColorMode(SurfaceMeshWidgetColorPartOption mode) {
        String argStr = StringHelper.getJustClassName(mode) + '.' +
                mode.getJournalSymbol();
        journalPropertyChange("PartColorMode",
                new NeoPrimitiveArgument(argStr));
        setSilently("PartColorMode", mode.ordinal());
    }

    public SurfaceMeshWidgetColorPartOption getPartColorMode() {
        int value = getInt("PartColorMode");
        return SurfaceMeshWidgetColorPartOption.toEnum(value);
    }

    @Override
    public String asJournal()
    {
        // Journals as the display controller's symbol plus .getOptions(), matching
        // SurfaceMeshWidgetDisplayController.getOptions. It needs the simulation to hold a
        // SurfaceMeshWidgetBase.
        Simulation sim = getManager().getSimulation();
        SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
        return widget.getDisplayController().asJournalSymbol() + ".getOptions()";
    }
}
