/*
 * Represents the palette manager as a tree node whose context menu offers new palette, edit, paste
 * and refresh. New palettes are created through the manager and then selected in the tree. Pasting
 * accepts a connected ColorPalette read from the clipboard's palette flavor. Next to the base
 * class's paste types, it offers one that copies the palette into a new palette named by the
 * manager's copy format.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.CopyPropertiesPasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;
import star.vis.EdtUtils;
import star.vis.UserColorPalette;

public class ColorPaletteManagerNode extends ClientServerObjectManagerNode {

    public ColorPaletteManagerNode(ColorPaletteManager colorPaletteManager) throws IntrospectionException {
        super(colorPaletteManager);
    }

    public ColorPaletteManager getColorPaletteManager() {
        return (ColorPaletteManager)getBean();
    }

    @Override
    //Make sure refresh is the last option
    protected SystemAction[] createActions() {
        // The null entry is shown as a menu separator between the edit and paste groups.
        return new SystemAction[] {       
            SystemAction.get(NewObjectAction.class),       
            getEditAction(),       
            null,      
            SystemAction.get(PasteAction.class),      
            SystemAction.get(RefreshAction.class)
        };
    }

    @Override
    public NewType[] getNewTypes() { 
        return new NewType[] {      
            new CreateColorPalette()
        }; 
    }

    @StarField("Color Palette")
    private static final String COLOR_PALETTE_LABEL = Localizer.getField("COLOR_PALETTE_LABEL");
    @StarField("Copy Palette")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class CreateColorPalette extends NewType {

        @Override
        public String getName() { 
            return COLOR_PALETTE_LABEL; 
        }

        @Override
        public void create() throws IOException {
            // The manager's createColorPalette is passed to EdtUtils.supplyAsync as the supplier,
            // and selectNodeFor receives the palette it returns.
            EdtUtils.supplyAsync(getColorPaletteManager()::createColorPalette, ColorPaletteManagerNode.this::selectNodeFor);
        }
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        ClientServerObject cso = getClientServerObject();
        // This node's object and the pasted one must both be connected, and only palettes are
        // accepted; a null or disconnected source gives false.
        boolean canPaste = (cso != null) && cso.isConnected() && (other != null) && other.isConnected() && 
        other instanceof ColorPalette;
        return canPaste;
    }

    public class ColorPalettePasteType extends CopyPropertiesPasteType<ColorPalette> {
        public ColorPalettePasteType(ColorPalette palette) {
            super(ColorPaletteManagerNode.this, palette, COPY_LABEL);    
        }

        @Override
        protected ColorPalette createNew() {
            return getColorPaletteManager().createColorPalette();
        }

        /**
         * The display name is formatted from the copy source before the copy is made. The result
         * of super.createCopy is taken as a UserColorPalette, and the name is applied only when a
         * copy was produced; otherwise null is returned.
         */
        @Override
        protected ColorPalette createCopy() {
            String displayName = getColorPaletteManager().formatDisplayNameForCopy(getCopySource());
            UserColorPalette copied = (UserColorPalette)super.createCopy();
            if (copied != null) {
                copied.setPresentationName(displayName);    
            }
            return copied;
        }
    }

    @Override 
    protected void createPasteTypes(Transferable trnsf, List<PasteType> types) {
        // The base class's paste types are kept, and the palette copy is added after them when the
        // clipboard carries the palette flavor.
        super.createPasteTypes(trnsf, types);
        try {
            if (trnsf.isDataFlavorSupported(ColorPalette.COLOR_PALETTE_FLAVOR)) {
                Object source = trnsf.getTransferData(ColorPalette.COLOR_PALETTE_FLAVOR);
                if (source instanceof ColorPalette) {
                    ColorPalette colorPalette = (ColorPalette)source;
                    if (canPaste(colorPalette)) {
                        types.add(new ColorPalettePasteType(colorPalette));    
                    } 
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // Flavor or read failures are logged at INFO level, leaving only the types already
            // added by the base class.
            LOGGER.log(NeoErrorManager.INFO, "Unable to create paste types", e);
        }
    }
    
    private static final Logger LOGGER = Logger.getLogger(ColorPaletteManagerNode.class.getName());

}
