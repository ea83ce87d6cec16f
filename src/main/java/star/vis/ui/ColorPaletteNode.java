/*
 * Shows one color palette as a tree node whose icon is drawn from the palette's colors. Copy puts
 * the palette on the clipboard under its own flavor, which both this node and the manager node
 * read back when building paste types. Pasting onto a palette node overwrites that palette's
 * properties and name with the source's, and only if the target is user-editable. Deleting removes
 * the palette from its manager, and only when it is unused and user-editable.
 */
package star.vis.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.vis.ColorPalette;
import star.vis.DisplayColorPaletteEditorAction;

public class ColorPaletteNode extends NamedObjectNode {
    private static final Logger LOGGER = Logger.getLogger(ColorPaletteNode.class.getName());

    public ColorPaletteNode(ColorPalette bean) throws IntrospectionException {
        super(bean);
    }

    public ColorPalette getColorPalette() {
        return (ColorPalette)getBean();
    }

    @Override
    protected Image getUndecoratedIcon(int type) {
        // A 16 by 16 RGB image is redrawn from the palette on each request, so the icon tracks the
        // current colors.
        BufferedImage image = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_RGB);
        ColorPalette.drawColorPaletteToImage(getColorPalette(), image, 1);
        return image;
    }

    /**
     * Lets palette code make the tree fetch the icon again after the colors change.
     */
    public void notifyIconChanged() {
        fireIconChange();
    }

    @Override
    public Action[] getActions(boolean context) {
        List<SystemAction> actionsList = new ArrayList<SystemAction>();
        // The editor action and a separator are offered only when exactly one node is selected in
        // the root view; copy, paste, delete and rename always follow. The context flag is not
        // consulted.
        Node[] selected = getRootObjectView().getSelectedNodes();
        if (selected.length == 1) {
            actionsList.addAll(new ArrayList(Arrays.asList(SystemAction.get(DisplayColorPaletteEditorAction.class), null)));
        }
        actionsList.addAll(new ArrayList(Arrays.asList(SystemAction.get(CopyAction.class),
                        SystemAction.get(PasteAction.class),
                        SystemAction.get(DeleteAction.class),
                        SystemAction.get(RenameObjectAction.class))));
        return actionsList.toArray(new Action[actionsList.size()]);
    }

    @Override
    public boolean canDestroy() {
        ColorPalette palette = getColorPalette();
        if (palette != null) {
            // A palette that is in use or not user-editable cannot be deleted, and a node without
            // a palette refuses as well.
            return !palette.inUse() && palette.isUserEditable();  
        } else {
            return false;
        }  
    }

    @Override
    public void destroy() throws IOException {
        final ColorPalette palette = getColorPalette();
        palette.getColorPaletteManager().remove(palette);
    } 

    @Override
    public boolean canRename() {
        return getColorPalette().canRename();
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        ClientServerObject cso = getClientServerObject();
        boolean canPaste = (cso != null) && cso.isConnected() && (other != null) && other.isConnected() && 
        other instanceof ColorPalette;
        // Adds one condition to the manager node's test: the target palette itself must be
        // user-editable.
        return canPaste && getColorPalette().isUserEditable();
    }

    private class ColorPaletteTransferable extends ExTransferable.Single {

        private final ColorPalette data;

        public ColorPaletteTransferable(ColorPalette data) {
            super(ColorPalette.COLOR_PALETTE_FLAVOR);
            this.data = data;
        }

        protected Object getData() {
            return data;
        } 
    }

    @Override 
    public Transferable clipboardCopy() throws IOException {
        // Wraps the base class's transferable and adds the palette under COLOR_PALETTE_FLAVOR, so
        // the existing clipboard flavors stay available.
        ExTransferable transfer = ExTransferable.create(super.clipboardCopy());
        transfer.put(new ColorPaletteTransferable(getColorPalette()));
        return transfer;
    }

    public class ColorPalettePasteType extends PasteType {

        private final Object sourceData;

        public ColorPalettePasteType(Object data) {
            this.sourceData = data;
        }

        @Override
        public Transferable paste() throws IOException {
            // Copies the source's properties into this node's palette, then its presentation name,
            // so the target ends up named like the source. Non-palette data is ignored, and null
            // is returned in every case.
            if (sourceData instanceof ColorPalette) {
                ColorPalette destination = getColorPalette();
                ColorPalette sourcePalette = (ColorPalette) sourceData;
                destination.copyProperties(sourcePalette);
                destination.setPresentationName(sourcePalette.getPresentationName());
            }
            return null;
        }      
    }

    @Override 
    protected void createPasteTypes(Transferable trnsf, List<PasteType> types) {
        // Unlike the manager node, this method collects no base paste types, so only the palette
        // overwrite is offered, and only when canPaste allows it.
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
            LOGGER.log(NeoErrorManager.INFO, "Unable to create paste types", e);
        }
    }
}
